/*
 * Checked exception that signals cancellation. RenameNamingOperation catches it from renameNaming
 * and then finishes normally.
 */
package com.galvaro.extensionalDB.h2.intern;

class CancelledException extends Exception {
	private static final long serialVersionUID = 244598245058371351L;
	public CancelledException() { super(); }
	public CancelledException(String msg) { super(msg); }
}
