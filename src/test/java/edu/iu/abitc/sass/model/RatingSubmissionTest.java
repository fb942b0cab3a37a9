/*
 * Checks the text form of a rating submission. That form has three header lines (a version code,
 * an id and a version name), then one semicolon-separated line per rating. The tests check that
 * parse and toString round-trip this text exactly and that the CSV form quotes comments. They also
 * check that reading from a file skips a leading header and accepts unset scores, and that main
 * writes and re-reads its own test file.
 */
package edu.iu.abitc.sass.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import edu.iu.abitc.sass.util.MainRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RatingSubmissionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each rating line has fifteen fields, with the comments last. The first line's comments hold
	 * quotes and a comma to test CSV escaping; the second line's comments are empty.
	 */
	private static final String TEXT = "3\n0b6f7a2c-1d2e-4f50-8a9b-0c1d2e3f4a5b\nMULTIPLE\n"
			+ "1;2013-01-01 10:00:00;S1;10;-1;-1;-1;-1;-1;-1;60;-1;-1;-1;said \"hi\", then left\n"
			+ "2;2013-01-02 10:00:00;S1;0;100;-1;-1;-1;-1;-1;-1;-1;-1;-1;\n";

	@Test
	public void parseReadsWhatToStringWrites() throws Exception {
		RatingSubmission submission = RatingSubmission.parse(TEXT);

		assertEquals(TEXT, submission.toString());
		assertEquals(Integer.valueOf(3), submission.getApplicationVersionCode());
		Rating first = submission.getRatings().get(0);
		assertEquals(Integer.valueOf(60), first.getAnxiety());
		assertEquals("", submission.getRatings().get(1).getComments());
		// In the CSV form, fields are joined by commas and the subject field is dropped. The
		// comments are wrapped in quotes, with each inner quote doubled.
		assertTrue(submission.toCsvString().contains("\n1,2013-01-01 10:00:00,10,-1,-1,-1,-1,-1,-1,60,-1,-1,-1,\"said \"\"hi\"\", then left\"\n"));
	}

	@Test
	public void readSkipsToTheSeparatorAndTakesUnsetScoresAsUnanswered() throws Exception {
		// This turns three unset -1 scores into "null", an empty field and "null". read writes
		// these back as -1, but parse rejects them.
		String unset = TEXT.replace(";-1;-1;-1;said", ";null;;null;said");
		File file = folder.newFile("submission.txt");
		// read ignores everything up to and including the line of dashes, then parses the rest.
		Files.write(file.toPath(), ("header\n---------------------\n" + unset + "\n").getBytes(StandardCharsets.UTF_8));

		RatingSubmission submission = RatingSubmission.read(file.getPath());
		assertEquals(TEXT, submission.toString());
		assertThrows(NumberFormatException.class, () -> RatingSubmission.parse(unset));
	}

	@Test
	public void mainRoundTripsThroughTestTxt() throws Exception {
		// main runs in the temporary folder, so the test.txt it writes lands there. The printed
		// text after "PARSED OUTPUT" holds the re-read rating lines.
		String output = MainRunner.run(RatingSubmission.class, folder.getRoot());

		assertTrue(new File(folder.getRoot(), "test.txt").exists());
		String parsed = output.substring(output.indexOf("PARSED OUTPUT"));
		assertTrue(parsed, parsed.contains("\n2;2013-01-01 02:23:00;NC123;20;10;-1;-1;-1;-1;-1;-1;-1;-1;-1;"
				+ "This is another test of comments. A new line.\n"));
	}
}
