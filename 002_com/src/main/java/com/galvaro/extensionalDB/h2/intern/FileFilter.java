package com.galvaro.extensionalDB.h2.intern;

import java.io.File;

/**
 * Accepts the files of a database copy: the file itself and the files
 * starting with its name.
 */
class FileFilter implements java.io.FileFilter {
	private final String name;

	FileFilter(String fileName) {
		name = new File(fileName).getName();
	}

	public boolean accept(File file) {
		// This is a prefix match, so "db" also accepts "db.lock.db"; directories are never
		// accepted.
		return file.isFile() && file.getName().startsWith(name);
	}
}
