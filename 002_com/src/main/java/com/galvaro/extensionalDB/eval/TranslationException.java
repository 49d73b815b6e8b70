/*
 * Checked exception that carries only a message string to its caller.
 */
package com.galvaro.extensionalDB.eval;

public class TranslationException extends Exception {
	public TranslationException(String message)
	{
		super(message);
	}
}
