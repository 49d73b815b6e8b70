package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.DerivedStatement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Derived statement class for modules.
 */
public class Module extends DerivedStatement {
	/**
	 * Creates a new module statement.
	 * @param module the module
	 */
	public Module(Term module) {
		// The module statement belongs to no module itself, so null is passed as its own module.
		super(null);
		_arguments = new Term[]{module};
	}

	public String getPredicateName(){
		return "module_";
	}
}
