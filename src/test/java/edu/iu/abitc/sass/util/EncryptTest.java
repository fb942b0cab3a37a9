/*
 * Checks RSA key generation and text encryption. RSAKeys.main is run to write a key pair to disk,
 * and the test confirms the printed original and reloaded keys match. Encrypt.main then
 * round-trips text with that private key found on the class path. Direct calls check the
 * 60-character line limit, that two encodings of the same text differ, and that only the matching
 * private key decodes.
 */
package edu.iu.abitc.sass.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Returns the first run of non-space characters after "label: " in the output, and fails with
	 * the label as the message if none is found.
	 */
	private static String printed(String output, String label) {
		Matcher matcher = Pattern.compile(label + ": (\\S+)").matcher(output);
		assertTrue(label, matcher.find());
		return matcher.group(1);
	}

	@Test
	public void rsaKeysMainWritesAPairThatEncryptMainRoundTripsWith() throws Exception {
		File dir = folder.getRoot();
		String keys = MainRunner.run(RSAKeys.class, dir);
		assertEquals(printed(keys, "orig private key"), printed(keys, "load private key"));
		assertEquals(printed(keys, "orig public key"), printed(keys, "load public key"));

		// Encrypt.decode finds the private key on the class path, as the README sets it up.
		File keyDir = new File(dir, "classes/edu/iu/abitc/sass/util");
		keyDir.mkdirs();
		// Putting this folder first on the class path makes the copied private key take precedence
		// over any other on the test class path.
		Files.copy(new File(dir, "private-key").toPath(), new File(keyDir, "private-key").toPath());
		String roundTrip = MainRunner.run(Encrypt.class, dir, new File(dir, "classes").getPath());
		assertTrue(roundTrip, roundTrip.contains("DECRYPTED STRING:\nThis is a test. Some more text\nline 2\n"));
		assertTrue(roundTrip, roundTrip.trim().endsWith("more text; more text;\n123"));
	}

	@Test
	public void encodeWrapsAt60AndOnlyTheMatchingPrivateKeyDecodes() throws Exception {
		// The public key shipped in the app's assets must match the private key that decode finds
		// on the test class path, or this round trip fails.
		PublicKey publicKey = RSAKeys.loadPublicKey("src/main/assets/public-key");
		// The text includes line breaks, a semicolon and non-ASCII letters, so decoding must
		// restore all of them exactly.
		String text = "1\nline two; \u00fcml\u00e4ut\n";

		String encoded = Encrypt.encode(text, publicKey);
		for (String line : encoded.split("\n")) {
			assertTrue(line, line.length() <= 60);
		}
		assertEquals(text, Encrypt.decode(encoded));
		// Encoding the same text twice with the same key gives different results, so tests cannot
		// compare against a fixed ciphertext.
		assertNotEquals(encoded, Encrypt.encode(text, publicKey));

		// A freshly generated key pair has a public key that does not match the private key decode
		// uses, so decoding its output throws.
		String other = Encrypt.encode(text, (PublicKey) new RSAKeys().getPublicKey());
		assertThrows(GeneralSecurityException.class, () -> Encrypt.decode(other));
	}
}
