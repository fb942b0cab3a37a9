package edu.iu.abitc.sass.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Runs a tool's main as its users do: in a JVM of its own, in the given folder. */
public final class MainRunner {

	/** The output of main; classpathFirst goes before the test class path. */
	public static String run(Class<?> mainClass, File folder, String... classpathFirst) throws Exception {
		StringBuilder classpath = new StringBuilder();
		for (String entry : classpathFirst) {
			classpath.append(entry).append(File.pathSeparator);
		}
		classpath.append(System.getProperty("java.class.path"));
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				classpath.toString(), mainClass.getName()).directory(folder).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(output, 0, process.waitFor());
		return output;
	}
}
