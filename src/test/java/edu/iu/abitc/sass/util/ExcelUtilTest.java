/*
 * Checks the spreadsheet export for rating submissions. readData takes the body of a saved mail
 * and strips out its whitespace. dumpData appends to a workbook only the ratings whose ids it does
 * not yet hold, and a failed dump leaves the file unchanged. readExistingData refuses any workbook
 * whose title row or subject column does not match its own layout, and the error names the 1-based
 * column. The submission text constants here are shared with the CSV export test.
 */
package edu.iu.abitc.sass.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import edu.iu.abitc.sass.model.RatingSubmission;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * These are the submission's three header lines: a version code, an id and a version name.
	 */
	static final String HEADER = "3\n0b6f7a2c-1d2e-4f50-8a9b-0c1d2e3f4a5b\nMULTIPLE\n";
	static final String FIRST = "1;2013-01-01 10:00:00;S1;10;-1;-1;-1;-1;-1;-1;60;-1;-1;-1;fine\n";
	static final String SECOND = "2;2013-01-02 10:00:00;S1;0;100;-1;-1;-1;-1;-1;-1;-1;-1;-1;\n";

	/**
	 * Counts the non-empty rows below the title row, read back through the class's own reader.
	 */
	private static int dataRows(String fileName) throws Exception {
		Sheet sheet = ExcelUtil.readExistingData(fileName).getSheet(0);
		int rows = 0;
		for (int i = 1; i < sheet.getRows(); i++) {
			rows += sheet.getRow(i).length > 0 ? 1 : 0;
		}
		return rows;
	}

	@Test
	public void readDataTakesTheTextAfterTheMailHeaders() throws Exception {
		File mail = folder.newFile("mail.txt");
		// The body after the four mail header lines and the blank line is " ab c\n\nde". Dropping
		// its spaces and line breaks gives "abcde".
		Files.write(mail.toPath(), "From: a\nSent: b\nTo: c\nSubject: d\n\n ab c\n\nde\n".getBytes(StandardCharsets.UTF_8));

		assertEquals("abcde", ExcelUtil.readData(mail.getPath()));
		assertEquals("abcde", CsvUtil.readData(mail.getPath()));
	}

	@Test
	public void dumpDataAppendsOnlyRatingsNotYetInTheWorkbook() throws Exception {
		String fileName = new File(folder.getRoot(), "ratings.xls").getPath();

		ExcelUtil.dumpData(RatingSubmission.parse(HEADER + FIRST), fileName, "SASS", null, false);
		assertEquals(1, dataRows(fileName));
		// Rating 1 is already in the workbook, so dumping it again adds nothing.
		ExcelUtil.dumpData(RatingSubmission.parse(HEADER + FIRST), fileName, "SASS", null, false);
		assertEquals(1, dataRows(fileName));
		// Only rating 2 is new here, so the count goes from 1 to 2.
		ExcelUtil.dumpData(RatingSubmission.parse(HEADER + FIRST + SECOND), fileName, "SASS", null, false);
		assertEquals(2, dataRows(fileName));
		// A rating that fails part way leaves the workbook as it was.
		assertThrows(ParseException.class, () -> ExcelUtil.dumpData(RatingSubmission.parse(
				HEADER + SECOND.replace("2;2013-01-02", "3;01/03/2013")), fileName, "SASS", null, false));
		assertEquals(2, dataRows(fileName));

		Sheet sheet = Workbook.getWorkbook(new File(fileName)).getSheet(0);
		// The sheet holds a title row plus the two ratings.
		assertEquals(3, sheet.getRows());
		assertEquals("Comments", sheet.getCell(17, 0).getContents());
		// Column 1 holds the application id, column 13 the anxiety score, column 7 the motivation
		// score and column 17 the comments.
		assertEquals("0b6f7a2c-1d2e-4f50-8a9b-0c1d2e3f4a5b", sheet.getCell(1, 1).getContents());
		assertEquals("60", sheet.getCell(13, 1).getContents());
		assertEquals("100", sheet.getCell(7, 2).getContents());
	}

	@Test
	public void workbooksOtherThanItsOwnAreRefused() throws Exception {
		File file = new File(folder.getRoot(), "other.xls");
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("other", 0);
		for (int i = 0; i < ExcelUtil.NUMBER_OF_SPREADSHEET_COLUMNS; i++) {
			// Every title is correct except index 5, which reads "Subject" instead of "Subject
			// ID". The error message counts columns from 1, so it reports column 6.
			sheet.addCell(new Label(i, 0, i == 5 ? "Subject" : ExcelUtil.COLUMN_TITLES[i]));
		}
		workbook.write();
		workbook.close();

		IOException titles = assertThrows(IOException.class, () -> ExcelUtil.readExistingData(file.getPath()));
		assertTrue(titles.getMessage().contains("\"Subject ID\" in column number 6"));
		// A file name ending in .xlsx is refused with an IOException too.
		assertThrows(IOException.class, () -> ExcelUtil.dumpData(RatingSubmission.parse(HEADER + FIRST),
				new File(folder.getRoot(), "ratings.xlsx").getPath(), "SASS", null, false));

		// Columns after the numeric ones are checked too.
		String badSubject = new File(folder.getRoot(), "subject.xls").getPath();
		// The subject "S 1" holds a space; the dump still writes it, but reading the workbook back
		// rejects its subject column.
		ExcelUtil.dumpData(RatingSubmission.parse(HEADER + FIRST.replace("S1", "S 1")), badSubject, "SASS", null, false);
		IOException subject = assertThrows(IOException.class, () -> ExcelUtil.readExistingData(badSubject));
		assertTrue(subject.getMessage().contains("column number 6"));
	}
}
