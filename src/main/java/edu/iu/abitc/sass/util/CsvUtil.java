package edu.iu.abitc.sass.util;

import edu.iu.abitc.sass.model.RatingSubmission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;

/**
 * Utility class for converting RatingSubmission objects to Comma-Separated Value (CSV)
 * strings for writing to an Excel spreadsheet.
 */
public class CsvUtil {
    
    private static final String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
    
    /** Number of columns in the CSV spreadsheet. */
    public static final int NUMBER_OF_SPREADSHEET_COLUMNS = 18;
    
    /**
     * The 18 titles match NUMBER_OF_SPREADSHEET_COLUMNS and the CsvColumn labels, index for index.
     */
    public static final String[] COLUMN_TITLES = {
            
            /*  0 */ "Time" ,
            /*  1 */ "Application ID" ,
            /*  2 */ "App Version Code" ,
            /*  3 */ "App Version" ,
            /*  4 */ "Rating ID" ,
            /*  5 */ "Subject ID" ,
            /*  6 */ "Mood" ,
            /*  7 */ "Motivation",
            /*  8 */ "Movement",
            /*  9 */ "Thinking",
            /* 10 */ "Self-Esteem",
            /* 11 */ "Interest",
            /* 12 */ "Appetite",
            /* 13 */ "Anxiety",
            /* 14 */ "Uncertainty",
            /* 15 */ "Fear",
            /* 16 */ "Anger",
            /* 17 */ "Comments"
        
    };
    
    
    public static String readData( String fileName )
            throws IOException {
        String data = "";
        FileInputStream is = new FileInputStream(fileName);
        InputStreamReader isr = new InputStreamReader(is, "UTF8");
        BufferedReader br = new BufferedReader(isr);
        String line;
        
        // Header and blank lines are skipped only before the first data line. The inner loop then
        // consumes the rest of the file, so the outer loop ends after it.
        while( (line = br.readLine())!=null ) {
            // Skip e-mail header lines and blank lines before the data.
            if( line.startsWith("From:") || line.startsWith("Sent:") ||
                line.startsWith("To:") || line.startsWith("Subject:") ||
                line.trim().equals("") ) {
                System.out.println("LINE: " + line);
                continue;
            }
            
            data += line.replaceAll("\\s+", "") + "\n";
                    while( (line = br.readLine())!=null ) {
                        if( !line.trim().equals("") ) {
                         data += line.replaceAll("\\s+", "") + "\n";
                        }
                    }
        }
        
        // All whitespace is removed, including the newlines just added. For example, "ab c\nde"
        // becomes "abcde".
        data = data.replaceAll("\\s+", "");
        br.close();
        return data;
    }
    
    /**
     * Build the CSV column headers for the specified RatingSubmission object. Fails if the
     * output file already exists.
     *
     * @param ratingSubmission
     * @param outputFileName
     *
     * @throws FileNotFoundException
     * @throws IOException
     * @throws ParseException
     */
    public static void dumpData( RatingSubmission ratingSubmission, String outputFileName )
        throws FileNotFoundException, IOException, ParseException {
        
        File file = new File(outputFileName);
        CSV csv = new CSV();
        
        // An existing file is never overwritten, and the check happens before any header is built.
        if( file.exists() ) {
            throw new IOException("The file " + outputFileName + " already exists.");
        } else {
            // Headers are appended in CsvColumn declaration order. A repeated label is appended
            // only once.
            for( CsvColumn column: CsvColumn.values() ) {
                csv.appendHeaderColumnIfNotExists( column.getLabel() );
            }
        }
        
        ratingSubmission.toCsvString();
    }
    
    public enum Columns {
        TIME ,
        APPLICATION_ID ;
    }
    
}
