package edu.iu.abitc.sass;

/**
 * The build of the app. INDIVIDUAL is one person's app; MULTIPLE is the lab build, where each
 * rating is stored under a subject ID. The name is what a submission carries as its app version.
 */
public enum AppVersion {
	INDIVIDUAL,
	MULTIPLE
}
