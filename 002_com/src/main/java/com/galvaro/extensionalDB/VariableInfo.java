package com.galvaro.extensionalDB;

import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Holds a variable together with its name, a start and end value and a set of related variables.
 */
public class VariableInfo implements RetrievalContext {
	/** The name of the variable. */
	private String name = null;
	/** The variable. */
	private Variable variable = null;
	/** The start of the range; 0 by default. */
	private int start = 0;
	/** The end of the range; -1 by default. */
	private int end = -1;
	/** The related variables; empty by default. */
	private Variable[] variables = new Variable[0];
	
	/**
	 * @param name1 the name of the variable.
	 * @param variable1 the variable.
	 */
	public void setNameAndVariable(String name1, Variable variable1) {
		name = name1;
		variable = variable1;
	}

	/**
	 * @param start1 the start of the range.
	 * @param end1 the end of the range.
	 */
	public void setRange(int start1, int end1) {
		start = start1;
		end = end1;
	}

	/**
	 * @param variables1 the related variables.
	 */
	public void setVariables(Variable[] variables1) {
		variables = variables1;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the variable.
	 */
	public Variable getVariable() {
		return variable;
	}

	/**
	 * @return Returns the start.
	 */
	public int getStart() {
		return start;
	}

	/**
	 * @return Returns the end.
	 */
	public int getEnd() {
		return end;
	}

	/**
	 * @return Returns the variables.
	 */
	public Variable[] getVariables() {
		return variables;
	}

}
