package edu.iu.abitc.sass.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVTest {

	private static final String GEOCODER = "test-data/NIH_geocoder.csv";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainCopiesTheGeocoderFile() throws Exception {
		File testData = folder.newFolder("test-data");
		Files.copy(new File(GEOCODER).toPath(), new File(testData, "NIH_geocoder.csv").toPath());

		MainRunner.run(CSV.class, folder.getRoot());

		assertArrayEquals(Files.readAllBytes(new File(GEOCODER).toPath()),
				Files.readAllBytes(new File(testData, "NIH_test.csv").toPath()));
	}

	@Test
	public void readEditAndWriteKeepQuotedFieldsWhole() throws Exception {
		CSV csv = new CSV();
		assertEquals(4, csv.read(GEOCODER));
		assertEquals(8, csv.getNumbeOfColumns());
		assertEquals("\"100 Main St, Apt 2\"", csv.getValue(1, "\"Address\""));
		assertEquals("\"7 Oak Ave, Unit \"\"B\"\"\"", csv.getValue(3, "\"Address\""));
		assertEquals("", csv.getValue(3, "\"Latitude\""));
		assertEquals(Arrays.asList(1, 2, 3), csv.getRowIndexesForColumnValue("\"City\"", "\"Springfield\""));

		csv.set(3, "\"Match\"", "Exact");
		csv.appendColumn("yes", "Checked");
		csv.deleteColumnWithHeader("\"ZIP\"");
		csv.quoteColumn("\"City\"");
		String fileName = new File(folder.getRoot(), "edited.csv").getPath();
		csv.write(fileName);

		CSV edited = new CSV();
		edited.read(fileName);
		assertEquals(Arrays.asList(1, 3), edited.getRowIndexesForColumnValue("\"Match\"", "Exact"));
		assertEquals("yes", edited.getValue(2, "Checked"));
		assertEquals("\"Springfield\"", edited.getValue(1, "\"City\""));
		assertEquals(8, edited.getNumbeOfColumns());
		assertThrows(CSVException.class, () -> edited.getColumnWithHeader("\"ZIP\""));
		assertThrows(CSVException.class, () -> edited.deleteColumnWithHeader("\"ZIP\""));
	}
}
