package edu.iu.abitc.sass.util;

import java.io.IOException;

/**
 * Base64 text for Encrypt and RSAKeys, handed on to net.iharder.Base64.
 */
public class Base64 {

	/**
	 * One line of Base64, with no line breaks.
	 */
	public static String encodeBytes(byte[] source) {
		return net.iharder.Base64.encodeBytes(source);
	}

	/**
	 * White space, such as the line breaks that Encrypt puts every 60 characters, is skipped.
	 */
	public static byte[] decode(String s) throws IOException {
		return net.iharder.Base64.decode(s);
	}
}
