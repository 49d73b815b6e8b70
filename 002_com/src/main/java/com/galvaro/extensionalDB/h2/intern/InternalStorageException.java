/*
 * Checked storage error within this package, built from a message, a cause, or both.
 */
package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.exception.DataModelException;

public class InternalStorageException extends DataModelException {
	private static final long serialVersionUID = 468441059730728904L;
	/**
	 * Mutable static counter shared by every user of the class; GraphNode reads it when allocating
	 * its first link array.
	 */
	public static int errorCount;
	public InternalStorageException() { super(""); }
	public InternalStorageException(String msg) { super(msg); }
	public InternalStorageException(String msg,Throwable cause) { super(msg,cause);}
	public InternalStorageException(Throwable cause) { super(cause); }
}
