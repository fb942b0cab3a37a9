/*
 * Appends each rating of a RatingSubmission as one row on the first sheet of an .xls workbook
 * through jxl, and separately reads a text body out of a file. dumpData checks the name, then
 * either copies an existing file that readExistingData has checked cell by cell, or starts a new
 * sheet with a title row. getNextRowNumber picks the first free row, and hasRecord skips any
 * rating whose application ID and rating ID already appear in a row. The finished workbook goes to
 * a byte buffer first, and that buffer then replaces the file's contents.
 */
package edu.iu.abitc.sass.util;

import edu.iu.abitc.sass.model.Rating;
import edu.iu.abitc.sass.model.RatingSubmission;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jxl.BooleanCell;
import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.LabelCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExcelUtil {
	/**
	 * Display pattern of the time cell only; parsing and checking use yyyy-MM-dd HH:mm:ss, the
	 * form that COLUMN_REGEX[0] accepts.
	 */
	private static final String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
	/**
	 * Must equal the length of COLUMN_TITLES and COLUMN_REGEX (18 each); readExistingData rejects
	 * a title row or data row with any other cell count.
	 */
	public static final int NUMBER_OF_SPREADSHEET_COLUMNS = 18;
	
	/**
	 * Index i is column i: dumpData writes cells in this order, and readExistingData requires row
	 * 0 to hold exactly these strings.
	 */
	public static final String[] COLUMN_TITLES = {
		"Time",
		"Application ID",
		"App Version Code",
		"App Version",
		"Rating ID",
		"Subject ID",
        "Mood",
        "Motivation",
        "Movement",
        "Thinking",
        "Self-Esteem",
        "Interest",
        "Appetite",
        "Anxiety",
        "Uncertainty",
        "Fear",
        "Anger",
        "Comments"
	};
	
	/**
	 * Whole-value patterns per column, used by readExistingData on text, date and boolean cells.
	 * Numeric cells are skipped, so the score patterns bite only when a score is stored as text:
	 * "-5" passes, "1000" fails (four digits).
	 */
	public static final String[] COLUMN_REGEX = {
		"\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}",
		"[0-9a-zA-Z\\-]+",
		"[0-9]+",
		"[0-9a-zA-Z\\-]+",
		"[0-9]+",
		"[0-9a-zA-Z]+",
        "-{0,1}\\d{1,3}",
        "-{0,1}\\d{1,3}",
        "-{0,1}\\d{1,3}",
        "-{0,1}\\d{1,3}",
        "-{0,1}\\d{1,3}",
        "-{0,1}\\d{1,3}",
        "-{0,1}\\d{1,3}",
        "-{0,1}\\d{1,3}",
        "-{0,1}\\d{1,3}",
        "-{0,1}\\d{1,3}",
        "-{0,1}\\d{1,3}",
        ".*"
	};
	
	/**
	 * Skips leading blank lines and lines starting with From:, Sent:, To: or Subject:, printing
	 * each, then takes the first other line and all later non-blank lines. A file with no such
	 * line gives "".
	 */
	public static String readData(String fileName) throws IOException {
		FileInputStream is = new FileInputStream(fileName);
		InputStreamReader isr = new InputStreamReader(is, "UTF8");
		BufferedReader br = new BufferedReader(isr);
		
		String data = "";
		String line = "";
		
		while (true) {
			line = br.readLine();
			if (line == null) break;
			
			// Header lines are dropped only before the first kept line; once the inner loop starts
			// they are kept like any other text.
			if (line.startsWith("From:") || line.startsWith("Sent:") ||
				line.startsWith("To:") || line.startsWith("Subject:") || line.trim().equals("")) {
				System.out.println("LINE: " + line);
				continue;
			}
			
			// The inner loop reads to end of file, so the outer loop runs its body at most once
			// more before breaking.
			data = line.replaceAll("\\s+", "") + "\n";
			
			while (true) {
				line = br.readLine();
				if (line == null) break;
				if (!line.trim().equals("")) data += line.replaceAll("\\s+", "") + "\n";
			}
			
			// Also removes the "\n" separators added above, so "a b" then "c" becomes "abc".
			data = data.replaceAll("\\s+", "");
			
			break;
		}
		
		br.close();
		
		return data;
	}
	
	/**
	 * Throws IOException before reading or writing anything when the name lacks ".xls". Ratings
	 * whose creation time does not parse raise ParseException.
	 */
	public static void dumpData(RatingSubmission ratingSubmission, String outputFileName,
								String title, String sheetTitle, boolean isLandscape)
								throws BiffException, FileNotFoundException, IOException,
								ParseException, RowsExceededException, WriteException {
		File file = new File(outputFileName);
		// Index of the next row to fill: 0 here, 1 after a new title row, or one past the last
		// used row of an existing sheet.
		int currentRow = 0;
		
		if (!outputFileName.endsWith(".xls"))
			throw new IOException("Unreconized file extension for file name \"" +
								  outputFileName + "\". The file name must end in \".xls\"");
		
		WritableWorkbook workbook;
		WritableSheet sheet;
		// The workbook is built in memory, so a rating that fails part way leaves the file as it was.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		if (file.exists()) {
			// Throws if the file's title row or any data cell breaks the column rules, so a bad
			// file is never rewritten.
			Workbook existingWorkbook = readExistingData(outputFileName);
			
			// Copies the read workbook into a writable one aimed at the buffer; the copy is made
			// before the source is closed on the next line.
			workbook = Workbook.createWorkbook(out, existingWorkbook, new WorkbookSettings());
			existingWorkbook.close();
			sheet = workbook.getSheet(0);
			// For example, title in row 0 and data in rows 1 to 5 gives 6.
			currentRow = getNextRowNumber(sheet);
		} else {
			workbook = Workbook.createWorkbook(out);
			// The sheet is named sheetTitle, or title when sheetTitle is null.
			sheet = workbook.createSheet((sheetTitle == null ? title : sheetTitle), 0);		
			
			//  Write the column titles in the first row.
			
			currentRow++;
			
			for (int currentColumn = 0; currentColumn < NUMBER_OF_SPREADSHEET_COLUMNS; currentColumn++) {
				Label label = new Label(currentColumn, 0, COLUMN_TITLES[currentColumn]);
				sheet.addCell(label);
			}
		}
						
		//  Write each row of data.
		
		for (Rating rating : ratingSubmission.getRatings()) {
			String applicationId = ratingSubmission.getApplicationId();
			Long ratingId = rating.getRatingId();
			
			// Compares against the rows of sheet 0 of the writable workbook; a skipped rating does
			// not advance currentRow.
			if (hasRecord(workbook, applicationId, ratingId)) {
				System.out.println("Record " + applicationId + " " + ratingId + " already exists.");
			} else {
				//  Each cell below advances the column first, so the first cell lands in column 0.
				int currentColumn = -1;
				
					//  ===========================
					//  =====  Creation Time  =====
					//  ===========================
	
					  currentColumn++;
	
					  String dateString = rating.getCreationTime();
					  // A creation time not in this form makes parse throw ParseException, ending
					  // dumpData before the file is touched.
					  DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					  Date date = df.parse(dateString);
					  
					  // Stored as a date value but shown with DATE_FORMAT, month first.
					  jxl.write.DateFormat customDateFormat = new jxl.write.DateFormat(DATE_FORMAT);
					  WritableCellFormat dateFormat = new WritableCellFormat(customDateFormat);
					  DateTime dateCell = new DateTime(currentColumn, currentRow, date, dateFormat);
	
					  sheet.addCell(dateCell);
					  
					//  ===============================
					//  =====  Application ID CELL =====
					//  ===============================
					
					currentColumn++;
					
					// One integer format object shared by every numeric cell of this row.
					WritableCellFormat integerFormat = new WritableCellFormat(NumberFormats.INTEGER);
					// The application ID is a UUID, so it is written as text. hasRecord compares it
					// as text with this cell's contents.
					Label appIdLabel = new Label(currentColumn, currentRow, ratingSubmission.getApplicationId());
					sheet.addCell(appIdLabel);
						
					//    ==================================
					//  =====  Application Version Code  =====
					//    ==================================
					
					currentColumn++;
		
					int versionCode = ratingSubmission.getApplicationVersionCode();
					// Written as a number; readExistingData skips numeric cells rather than
					// matching them.
					jxl.write.Number versionCodeNumber = new jxl.write.Number(currentColumn, currentRow, versionCode, integerFormat);
					sheet.addCell(versionCodeNumber);
					
					//    ===============================
					//  =====  Application Version  =====
					//    ===============================
					
					currentColumn++;
					
					String appVersion = ratingSubmission.getAppVersion();
					Label label = new Label(currentColumn, currentRow, appVersion);
					sheet.addCell(label);
					
					//  ============================
					//  =====  Rating ID CELL =====
					//  ============================
					
					currentColumn++;
					
					// Unboxes the Long from getRatingId into a long for the numeric cell.
					long ratingIdValue = rating.getRatingId();
					// Column 4 must stay numeric: hasRecord casts it to NumberCell and rounds its
					// value.
					jxl.write.Number ratingIdNumber = new jxl.write.Number(currentColumn, currentRow, ratingIdValue, integerFormat);
					sheet.addCell(ratingIdNumber);
					
					//  ===============================
					//  =====  Subject ID  =====
					//  ===============================
		
					currentColumn++;
		
					String subjectId = rating.getSubjectId();
					Label subjectIdLabel = new Label(currentColumn, currentRow, subjectId);
					sheet.addCell(subjectIdLabel);
					
					//  =====================
					//  =====  Mood CELL =====
					//  =====================
					
					currentColumn++;
					
					// Each score from here to anger is written as an integer-format number, in
					// COLUMN_TITLES order.
					int mood = rating.getMood();
					jxl.write.Number moodNumber = new jxl.write.Number(currentColumn, currentRow, mood, integerFormat);
					sheet.addCell(moodNumber);
				
					//  ============================
					//  =====  Motivation CELL =====
					//  ============================
		
					currentColumn++;
		
					int motivation = rating.getMotivation();
					jxl.write.Number motivationNumber = new jxl.write.Number(currentColumn, currentRow, motivation, integerFormat);
					sheet.addCell(motivationNumber);
					
					//  ===========================
					//  =====  Movement CELL =====
					//  ===========================
		
					currentColumn++;
		
					int movement = rating.getMovement();
					jxl.write.Number movementNumber = new jxl.write.Number(currentColumn, currentRow, movement, integerFormat);
					sheet.addCell(movementNumber);
		
					//  ==========================
					//  =====  Thinking CELL =====
					//  ==========================
		
					currentColumn++;
		
					int thinking = rating.getThinking();
					jxl.write.Number thinkingNumber = new jxl.write.Number(currentColumn, currentRow, thinking, integerFormat);
					sheet.addCell(thinkingNumber);
		
					//    ==============================
					//  =====  Self-Esteem CELL =====
					//  ==============================
		
					currentColumn++;
		
					int selfEsteem = rating.getSelfEsteem();
					jxl.write.Number selfEsteemNumber = new jxl.write.Number(currentColumn, currentRow, selfEsteem, integerFormat);
					sheet.addCell(selfEsteemNumber);
					
					//    ===========================
					//  =====  Interest CELL =====
					//  ===========================
		
					currentColumn++;
		
					int interest = rating.getInterest();
					jxl.write.Number interestNumber = new jxl.write.Number(currentColumn, currentRow, interest, integerFormat);
					sheet.addCell(interestNumber);
		
					//  ===========================
					//  =====  Appetite CELL =====
					//  ===========================
		
					currentColumn++;
		
					int appetite = rating.getAppetite();
					jxl.write.Number appetiteNumber = new jxl.write.Number(currentColumn, currentRow, appetite, integerFormat);
					sheet.addCell(appetiteNumber);
		
					//  ===========================
					//  =====  Anxiety CELL =====
					//  ===========================
		
					currentColumn++;
		
					int anxiety = rating.getAnxiety();
					jxl.write.Number anxietyNumber = new jxl.write.Number(currentColumn, currentRow, anxiety, integerFormat);
					sheet.addCell(anxietyNumber);
		
					//    ===============================
					//  =====  Uncertainty CELL =====
					//  ===============================
		
					currentColumn++;
		
					int uncertainty = rating.getUncertainty();
					jxl.write.Number uncertaintyNumber = new jxl.write.Number(currentColumn, currentRow, uncertainty, integerFormat);
					sheet.addCell(uncertaintyNumber);
		
					//  =========================
					//  =====  Fear ========
					//  =========================
		
					currentColumn++;
		
					int fear = rating.getFear();
					jxl.write.Number fearNumber = new jxl.write.Number(currentColumn, currentRow, fear, integerFormat);
					sheet.addCell(fearNumber);
		
					//    =========================
					//  =====  Anger =========
					//  =========================
		
					currentColumn++;
		
					int anger = rating.getAnger();
					jxl.write.Number angerNumber = new jxl.write.Number(currentColumn, currentRow, anger, integerFormat);
					sheet.addCell(angerNumber);
		
					     //  ==========================
					//  =====  Comments CELL =====
					//  ==========================
			
					currentColumn++;
			
					// Column 17; its pattern ".*" accepts any text, including empty.
					String comments = rating.getComments();
					Label commentsLabel = new Label(currentColumn, currentRow, comments);
					sheet.addCell(commentsLabel);		
					// Only written ratings advance the row, so skipped duplicates leave no gaps.
					currentRow++;
			  }		
			}
					
		// Nothing reaches the file until the finished workbook is written and closed.
		workbook.write();
		// Closing completes the workbook bytes in the buffer; the file is opened only after that.
		workbook.close();
		// Opening truncates any existing file, whose old rows were copied into the buffer above.
		FileOutputStream fileOut = new FileOutputStream(outputFileName);
		out.writeTo(fileOut);
		fileOut.close();
	}
	
	/**
	 * For a name ending in ".xls", returns the opened workbook after checking it; the caller
	 * closes it. For any other name returns null without reading. Throws IOException naming the
	 * first row or cell that breaks the rules.
	 */
	public static Workbook readExistingData(String fileName)
		throws BiffException, IOException {
		Workbook workbook = null;
		
		if (fileName.endsWith(".xls")) {
			InputStream inp = new FileInputStream(fileName);
			
			workbook = Workbook.getWorkbook(new File(fileName));
			Sheet sheet = workbook.getSheet(0);
			
			System.out.println("NUMBER OF ROWS: " + getNumberOfRows(sheet));
			
			int numberOfRows = getNumberOfRows(sheet);
			
			// A sheet with no rows, even without a title, is rejected.
			if (numberOfRows < 1)
				throw new IOException("The spreadsheet \"" + fileName + "\" contains no rows.");
			
			int currentRow = 0;
			Cell[] row = sheet.getRow(currentRow);
			int numberOfColumns = row.length;
				
			// The title row must have exactly 18 cells, each equal to the matching COLUMN_TITLES
			// entry.
			if (numberOfColumns != NUMBER_OF_SPREADSHEET_COLUMNS) {
				String message = "Expecting " + NUMBER_OF_SPREADSHEET_COLUMNS + " in the first row, but " +
								 numberOfColumns + " were found.";
				throw new IOException(message);
			}
				
			for (int i = 0; i < numberOfColumns; i++) {
				String value = sheet.getCell(i, currentRow).getContents();
				
				if (!value.equals(COLUMN_TITLES[i])) {
					String message = "Expected column title \"" + COLUMN_TITLES[i] + "\" in column number " +
							 			(i + 1) + ", but found \"" + value + "\"";
					throw new IOException(message);
				}
			}
			
			// Data rows start at 1; null or empty rows are skipped, but any other row must hold
			// exactly 18 cells.
			for (currentRow = 1; currentRow < numberOfRows; currentRow++) {
				Cell[] row1 = sheet.getRow(currentRow);
				
				if (row1 != null && row1.length > 0) {
					numberOfColumns = row1.length;
					
					if (numberOfColumns != NUMBER_OF_SPREADSHEET_COLUMNS) {
						String message = "Expecting " + NUMBER_OF_SPREADSHEET_COLUMNS +
										 " data columns in row " + (currentRow + 1) + ", but " +
						 				 numberOfColumns + " were found.";
						throw new IOException(message);
					}
					
					// Each cell is turned into text for matching: empty gives "", boolean gives
					// "true" or "false", date is reformatted, label gives its string. Error and
					// formula cells throw, numbers are skipped.
					for (int i = 0; i < numberOfColumns; i++) {
						Cell cell = row1[i];
						CellType type = cell.getType();
						String value;
						
						if (type == CellType.EMPTY) {
							// An empty cell's "" fails every pattern except the comments column's
							// ".*", so it throws in columns 0 to 16.
							value = "";
						} else if (type == CellType.BOOLEAN) {
							BooleanCell bc = (BooleanCell) cell;
							value = "" + bc.getValue();
						} else if (type == CellType.ERROR || type == CellType.FORMULA_ERROR) {
							throw new IOException("Illegal cell type encountered.");
						} else if (type == CellType.BOOLEAN_FORMULA ||
								   type == CellType.DATE_FORMULA ||
								   type == CellType.NUMBER_FORMULA ||
								   type == CellType.STRING_FORMULA) {
							throw new IOException("Illegal formula cell type encountered.");
						} else if (type == CellType.DATE) {
							DateCell dc = (DateCell) cell;
							Date date = dc.getDate();
							DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// Puts the date back into yyyy-MM-dd HH:mm:ss, the form
							// COLUMN_REGEX[0] checks.
							value = df.format(date);
						} else if (type == CellType.NUMBER) {
							//  A numeric cell is not matched against its pattern; the next column is checked.
							continue;
						} else if (type == CellType.LABEL) {
							LabelCell lc = (LabelCell) cell;
							value = lc.getString();
						} else {
							throw new IOException("Unkown cell type " + type + " encountered, row " + (currentRow + 1) + ".");
						}
						
						// String.matches needs the whole value to match; the message gives the
						// 1-based column.
						if (!value.matches(COLUMN_REGEX[i])) {
							throw new IOException("Value " + value + " in column number " + (i + 1) +
												  " is not in the right format.");
						}
							
						System.out.println("VALUE: " + value);
					}
				}
			}
			
			inp.close();
		}
		
		return workbook;
	}
	
	/**
	 * Returns true on the first row from 1 whose column 1 text equals applicationId and whose
	 * column 4 number rounds to ratingId. Row 0 holds titles and is skipped. Each non-empty row
	 * needs at least 5 cells with column 4 numeric, or the index or cast fails.
	 */
	static boolean hasRecord(WritableWorkbook workbook, String applicationId, Long ratingId) {
		boolean hasRecord = false;
		Sheet sheet = workbook.getSheet(0);
		int numberOfRows = sheet.getRows();
	
		for (int i = 1; i < numberOfRows; i++) {
			Cell[] row = sheet.getRow(i);
			
			if (row != null && row.length > 0) {
				Cell applicationIdCell = row[1];
				Cell ratingIdCell = row[4];
				
				NumberCell nc = (NumberCell) ratingIdCell;
				
				String applicationIdValue = applicationIdCell.getContents();
				// Math.round gives a long, boxed to Long so Long.equals can match; 42.0 becomes
				// 42L.
				Long ratingIdValue = Math.round(nc.getValue());
				
				if (applicationId.equals(applicationIdValue) && ratingId.equals(ratingIdValue)) return true;
			}
		}
		
		return hasRecord;
	}
	
	/**
	 * Scans from the last row up and returns one past the first row holding cells, or 0 when every
	 * row is null or empty. With 7 rows where row 6 is empty but row 5 has cells, it returns 6.
	 */
	static int getNextRowNumber(Sheet sheet) {
		int num = 0;
		int numberOfRows = getNumberOfRows(sheet);
		
		for (int i = numberOfRows - 1; i >= 0; i--) {
			Cell[] row = sheet.getRow(i);
			
			if (row != null && row.length > 0) {
				num = i + 1;
				break;
			}
		}
		
		return num;
	}
	
	/**
	 * Row count as jxl reports it, used for validation, logging and the next free row.
	 */
	static int getNumberOfRows(Sheet sheet) {
        return sheet.getRows();
    }
}
