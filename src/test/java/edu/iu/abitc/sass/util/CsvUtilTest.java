/*
 * Checks that dumping a parsed rating submission to CSV writes a titled header and one row per
 * rating. The test reads the file back with the CSV class to compare fields, then shows that
 * dumping to an existing file fails.
 */
package edu.iu.abitc.sass.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import edu.iu.abitc.sass.model.RatingSubmission;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void dumpDataWritesEachRatingUnderItsTitleToANewFile() throws Exception {
		// The first rating's comments are replaced with text holding quotes and a comma, so the
		// written field must be quoted with its inner quotes doubled.
		RatingSubmission submission = RatingSubmission.parse(ExcelUtilTest.HEADER
				+ ExcelUtilTest.FIRST.replace("fine", "said \"hi\", then left") + ExcelUtilTest.SECOND);
		String fileName = new File(folder.getRoot(), "ratings.csv").getPath();

		CsvUtil.dumpData(submission, fileName);
		CSV csv = new CSV();
		csv.read(fileName);
		assertEquals(3, csv.getNumberOfRows());
		// The time is rewritten from the submission's form into a form with slashes.
		assertEquals("01/01/2013 10:00:00", csv.getValue(1, "Time"));
		assertEquals("0b6f7a2c-1d2e-4f50-8a9b-0c1d2e3f4a5b", csv.getValue(1, "Application ID"));
		// The submission's three header values are repeated on every rating row.
		assertEquals("3", csv.getValue(1, "App Version Code"));
		assertEquals("MULTIPLE", csv.getValue(1, "App Version"));
		assertEquals("S1", csv.getValue(1, "Subject ID"));
		assertEquals("60", csv.getValue(1, "Anxiety"));
		assertEquals("\"said \"\"hi\"\", then left\"", csv.getValue(1, "Comments"));
		assertEquals("2", csv.getValue(2, "Rating ID"));
		assertEquals("100", csv.getValue(2, "Motivation"));
		// Empty comments are still written as a quoted empty field.
		assertEquals("\"\"", csv.getValue(2, "Comments"));

		// The file already exists from the first dump, so the second dump throws rather than
		// overwrite it.
		assertThrows(IOException.class, () -> CsvUtil.dumpData(submission, fileName));
	}
}
