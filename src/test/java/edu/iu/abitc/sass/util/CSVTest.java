/*
 * Checks the CSV table class against a small geocoder sample file and hand-written files. Header
 * names and values keep their surrounding quotes as they appear in the file, and doubled inner
 * quotes stay doubled. Rows are numbered from 0, with the header as row 0. The tests cover edits
 * followed by a write and a re-read, quoted fields that span lines, and text that follows a
 * closing quote, which is an error.
 */
package edu.iu.abitc.sass.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVTest {

	/**
	 * The path is relative, so it resolves against the working directory the tests run from.
	 */
	private static final String GEOCODER = "test-data/NIH_geocoder.csv";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainCopiesTheGeocoderFile() throws Exception {
		// main reads and writes under test-data in its working directory, so the sample is copied
		// into the temporary folder that main runs in.
		File testData = folder.newFolder("test-data");
		Files.copy(new File(GEOCODER).toPath(), new File(testData, "NIH_geocoder.csv").toPath());

		MainRunner.run(CSV.class, folder.getRoot());

		assertArrayEquals(Files.readAllBytes(new File(GEOCODER).toPath()),
				Files.readAllBytes(new File(testData, "NIH_test.csv").toPath()));
	}

	@Test
	public void readEditAndWriteKeepQuotedFieldsWhole() throws Exception {
		CSV csv = new CSV();
		// read returns the row count including the header, so 4 means three data rows, numbered 1
		// to 3.
		assertEquals(4, csv.read(GEOCODER));
		assertEquals(8, csv.getNumbeOfColumns());
		assertEquals("\"100 Main St, Apt 2\"", csv.getValue(1, "\"Address\""));
		assertEquals("\"7 Oak Ave, Unit \"\"B\"\"\"", csv.getValue(3, "\"Address\""));
		// An empty field reads back as an empty string.
		assertEquals("", csv.getValue(3, "\"Latitude\""));
		assertEquals(Arrays.asList(1, 2, 3), csv.getRowIndexesForColumnValue("\"City\"", "\"Springfield\""));

		csv.set(3, "\"Match\"", "Exact");
		csv.appendColumn("yes", "Checked");
		csv.deleteColumnWithHeader("\"ZIP\"");
		// City values are already quoted in the sample, and the assert below shows they stay
		// quoted only once after quoteColumn.
		csv.quoteColumn("\"City\"");
		String fileName = new File(folder.getRoot(), "edited.csv").getPath();
		csv.write(fileName);

		CSV edited = new CSV();
		edited.read(fileName);
		assertEquals(Arrays.asList(1, 3), edited.getRowIndexesForColumnValue("\"Match\"", "Exact"));
		assertEquals("yes", edited.getValue(2, "Checked"));
		assertEquals("\"Springfield\"", edited.getValue(1, "\"City\""));
		// One column was appended and one deleted, so the count is back at 8.
		assertEquals(8, edited.getNumbeOfColumns());
		assertThrows(CSVException.class, () -> edited.getColumnWithHeader("\"ZIP\""));
		assertThrows(CSVException.class, () -> edited.deleteColumnWithHeader("\"ZIP\""));
	}

	@Test
	public void quotedFieldsMayHoldLineBreaksButNotStrayText() throws Exception {
		File file = folder.newFile("comments.csv");
		// The first data row's comments hold a comma and an empty line inside quotes, yet the file
		// still reads as a header plus two rows.
		Files.write(file.toPath(), "ID,Comments,Mood\n1,\"slept badly,\n\nwoke early\",40\n2,,50\n".getBytes(StandardCharsets.UTF_8));
		CSV csv = new CSV();
		csv.read(file.getPath());
		assertEquals(3, csv.getNumberOfRows());
		assertEquals("\"slept badly,\n\nwoke early\"", csv.getValue(1, "Comments"));
		assertEquals("40", csv.getValue(1, "Mood"));
		assertEquals("50", csv.getValue(2, "Mood"));

		// Text after a closing quote within the same field makes read throw.
		Files.write(file.toPath(), "ID,Comments\n1,\"fine\" thanks\n".getBytes(StandardCharsets.UTF_8));
		assertThrows(IOException.class, () -> new CSV().read(file.getPath()));
	}
}
