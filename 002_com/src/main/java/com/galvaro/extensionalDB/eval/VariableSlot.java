package com.galvaro.extensionalDB.eval;

import org.semanticweb.kaon2.api.logic.Variable;

/**
 * <p>Slot for a predicate or a variable.</p>
 * 
 */
public class VariableSlot {
	/**
	 * Slot fields. A predicate slot sets name and arity and leaves variable null; a variable slot
	 * does the opposite.
	 */
	public String name=null;           // predicate name, for variable slots: null
	public int arity=0;                // predicate arity, for variable slots: 0
	public Variable variable=null;     // KAON2 variable, for predicate slots: null
	final EvalContext context; 
	
	/**
	 * Creates a predicate slot.
	 */
	public VariableSlot(EvalContext context, String name, int arity) {
		// The predicate slot constructor leaves variable null.
		this.context = context;
		this.name = name;
		this.arity = arity;
	}
	
	/**
	 * Creates a variable slot with a <code>Variable</code>.
	 */
	public VariableSlot(EvalContext context, Variable variable) {
		// The variable slot constructor leaves name null and arity 0.
		this.context = context;
		this.variable = variable;
	}	
}
