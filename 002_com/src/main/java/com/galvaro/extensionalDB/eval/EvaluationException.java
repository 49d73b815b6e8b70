/*
 * Checked exception that carries only a message string to its caller.
 */
package com.galvaro.extensionalDB.eval;

public class EvaluationException extends Exception {
	public EvaluationException(String message)
	{
		super(message);
	}
}
