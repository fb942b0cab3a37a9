/*
 * Opens a named resource through this class and prints the stream, null if absent.
 */
package edu.iu.abitc.sass.util;

import java.io.InputStream;

public class Util {
	public InputStream getStream(String fileName) {
		InputStream stream = this.getClass().getResourceAsStream(fileName);
		
		System.out.println("stream = " + stream);
		System.out.flush();
		
		return stream;
	}
}
