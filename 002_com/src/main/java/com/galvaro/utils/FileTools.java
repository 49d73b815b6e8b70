package com.galvaro.utils;

import java.io.File;

/**
 * File system helpers.
 */
public class FileTools {

	/**
	 * The working directory of the program, ending with a separator.
	 */
	public static String getLocalDirAsPath() {
		// Reads user.dir on each call, and always appends a trailing separator.
		return new File(System.getProperty("user.dir")).getAbsolutePath() + File.separator;
	}
}
