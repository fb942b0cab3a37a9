/*
 * Turns a RatingSubmission into a CSV file, and reads a text file into one string with no
 * whitespace. dumpData builds a CSV in memory: a header row from the CsvColumn labels, then one
 * row per rating, with each value placed by looking up its label's column. It then quotes the
 * Comments column and writes the whole file. readData works apart from the CSV class and drops the
 * mail-style header lines at the top of the file.
 */
package edu.iu.abitc.sass.util;

import edu.iu.abitc.sass.model.Rating;
import edu.iu.abitc.sass.model.RatingSubmission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Utility class for converting RatingSubmission objects to Comma-Separated Value (CSV)
 * strings for writing to an Excel spreadsheet.
 */
public class CsvUtil {
    
    /**
     * Output pattern for the Time column, using a 24-hour clock (HH).
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
    
    /** Number of columns in the CSV spreadsheet. */
    public static final int NUMBER_OF_SPREADSHEET_COLUMNS = 18;
    
    /**
     * Same titles, in the same order, as the CsvColumn labels; dumpData takes its headers from
     * CsvColumn, so changing only this array does not change the file.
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
        
        // Leading lines that begin with From:, Sent:, To: or Subject:, and blank lines, are echoed
        // to standard output and dropped; the first other line starts the data.
        while( (line = br.readLine())!=null ) {
            // Skip e-mail header lines and blank lines before the data.
            if( line.startsWith("From:") || line.startsWith("Sent:") ||
                line.startsWith("To:") || line.startsWith("Subject:") ||
                line.trim().equals("") ) {
                System.out.println("LINE: " + line);
                continue;
            }
            
            data += line.replaceAll("\\s+", "") + "\n";
                    // Once data starts, this inner loop reads the rest of the file, so later
                    // header-like lines are kept; only blank lines are dropped after this point.
                    while( (line = br.readLine())!=null ) {
                        if( !line.trim().equals("") ) {
                         data += line.replaceAll("\\s+", "") + "\n";
                        }
                    }
        }
        
        // Also removes the newline separators, so the result is one unbroken string: the lines
        // "From: x", "", "ab c" and "d e" give "abcde".
        data = data.replaceAll("\\s+", "");
        br.close();
        return data;
    }
    
    /**
     * Write the specified RatingSubmission to a new CSV file, one row per rating under the
     * CsvColumn titles. Fails if the output file already exists.
     *
     * @param ratingSubmission
     * @param outputFileName
     *
     * @throws FileNotFoundException
     * @throws IOException
     * @throws ParseException
     * @throws CSVException
     */
    public static void dumpData( RatingSubmission ratingSubmission, String outputFileName )
        throws FileNotFoundException, IOException, ParseException, CSVException {
        
        File file = new File(outputFileName);
        CSV csv = new CSV();
        
        // An existing file is never overwritten, and the check runs before any header or rating is
        // built.
        if( file.exists() ) {
            throw new IOException("The file " + outputFileName + " already exists.");
        } else {
            // On the empty CSV the first call creates row 0 and each later call appends to it,
            // which gives one header row of 18 titles in declaration order.
            for( CsvColumn column: CsvColumn.values() ) {
                csv.appendHeaderColumnIfNotExists( column.getLabel() );
            }
        }
        
        // The stored time is re-formatted, and each value goes under its column's title.
        SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat csvFormat = new SimpleDateFormat(DATE_FORMAT);
        // Starts at 0 and is increased before use, so the first rating lands in row 1 and row 0
        // stays the header.
        int rowIndex = 0;
        for( Rating rating: ratingSubmission.getRatings() ) {
            // The entries must follow CsvColumn positions, because values[column.getPosition()] is
            // how each one finds its column; a creation time that does not match yyyy-MM-dd
            // HH:mm:ss makes parse throw ParseException, and nothing is written.
            String[] values = {
                csvFormat.format(storedFormat.parse(rating.getCreationTime())),
                String.valueOf(ratingSubmission.getApplicationId()),
                String.valueOf(ratingSubmission.getApplicationVersionCode()),
                String.valueOf(ratingSubmission.getAppVersion()),
                String.valueOf(rating.getRatingId()),
                String.valueOf(rating.getSubjectId()),
                String.valueOf(rating.getMood()),
                String.valueOf(rating.getMotivation()),
                String.valueOf(rating.getMovement()),
                String.valueOf(rating.getThinking()),
                String.valueOf(rating.getSelfEsteem()),
                String.valueOf(rating.getInterest()),
                String.valueOf(rating.getAppetite()),
                String.valueOf(rating.getAnxiety()),
                String.valueOf(rating.getUncertainty()),
                String.valueOf(rating.getFear()),
                String.valueOf(rating.getAnger()),
                // Inner quotes are doubled, so the quoted comment stays one field.
                rating.getComments().replaceAll("\"", "\"\"")
            };
            // addRow sizes the new row to the widest row, the 18 header cells, so each set below
            // has a cell to replace.
            csv.addRow();
            rowIndex++;
            for( CsvColumn column: CsvColumn.values() ) {
                // set looks the label up in row 0 on every call, so the header must hold each
                // label exactly as CsvColumn spells it.
                csv.set(rowIndex, column.getLabel(), values[column.getPosition()]);
            }
        }
        // Wraps each non-header Comments value in quotes after the doubling above, so the comment
        // say "hi" is written as "say ""hi"""; the other columns are written as they are.
        csv.quoteColumn(CsvColumn.COMMENTS.getLabel());
        // CSV.write wraps any failure, including an error reported after close, in CSVException.
        csv.write(outputFileName);
    }
    
    public enum Columns {
        TIME ,
        APPLICATION_ID ;
    }
    
}
