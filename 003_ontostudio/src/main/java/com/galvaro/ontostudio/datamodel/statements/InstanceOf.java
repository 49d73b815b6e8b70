package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.DerivedStatement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Derived statement class for 'isa'.
 */
public class InstanceOf extends DerivedStatement {
	/**
	 * Create a new statement.
	 * @param instance the instance
	 * @param concept the concept
	 * @param module the module
	 */
	public InstanceOf(Term instance, Term concept, Term module) {
		super(module);
		// The arguments are laid out like DirectInstanceOf, but as a derived statement this one
		// has no setters.
		_arguments = new Term[]{instance, concept};
	}

	public String getPredicateName(){
		return "isa_";
	}
}
