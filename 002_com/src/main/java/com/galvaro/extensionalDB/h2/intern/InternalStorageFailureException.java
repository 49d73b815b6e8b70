/*
 * Subtype of InternalStorageException that callers can catch separately; it offers only the
 * no-argument and message constructors.
 */
package com.galvaro.extensionalDB.h2.intern;

public class InternalStorageFailureException extends InternalStorageException {
	private static final long serialVersionUID = 796770958424413393L;
	
	public InternalStorageFailureException() { super(); }
	public InternalStorageFailureException(String msg) { super(msg);}
}
