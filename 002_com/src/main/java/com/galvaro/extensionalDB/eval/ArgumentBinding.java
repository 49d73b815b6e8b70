/*
 * Holds either an Integer constant with its position or a Variable; the field a constructor does
 * not set stays null or zero.
 */
package com.galvaro.extensionalDB.eval;

import org.semanticweb.kaon2.api.logic.Variable;

public class ArgumentBinding {
	public ArgumentBinding(Integer value, int pos)
	{
		constant = value;
		position = pos;
	}
	public ArgumentBinding(Variable var)
	{
		variable = var;
	}
	public Integer constant = null;
	public int position = 0;
	public Variable variable = null;
}
