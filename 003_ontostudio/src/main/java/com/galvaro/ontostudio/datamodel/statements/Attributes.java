package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Statement class for 'attributes'.
 */
public class Attributes extends Statement {
	/**
	 * Create a new statement.
	 * @param attribute the attribute
	 * @param module the module
	 */
	public Attributes(Term attribute, Term module) {
		super(module);
		// The single-slot argument array holds only the attribute; the module is passed to the
		// superclass and kept outside it.
		_arguments = new Term[]{attribute};
	}

	public Term getAttribute(){
		return _arguments[0];
	}
	
	public void setAttribute(Term attribute){
		_arguments[0] = attribute;
	}
	
	public String getPredicateName(){
		// The predicate name ends in an underscore, like every other statement class here.
		return "attributes_";
	}
}
