package edu.iu.abitc.sass;

/**
 * The build's settings. A lab build sets version to MULTIPLE and a test build sets testVersion
 * to true.
 */
public class Configuration {

	static AppVersion version = AppVersion.INDIVIDUAL;
	static boolean testVersion = false;

	public static AppVersion getVersion() {
		return version;
	}

	public static boolean isTestVersion() {
		return testVersion;
	}
}
