package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Statement class for 'concept'.
 */
public class Concept extends Statement {
	/**
	 * Create a new statement.
	 * @param concept the concept
	 * @param module the module
	 */
	public Concept(Term concept, Term module) {
		super(module);
		// The argument array has exactly one slot, so index 0 is the only valid position.
		_arguments = new Term[]{concept};
	}

	public void setConcept(Term concept){
		_arguments[0] = concept;
	}
	
	public Term getConcept(){
		return _arguments[0];
	}
	
	public String getPredicateName(){
		// Returned unchanged on every call, so statements of this class always share one predicate
		// name.
		return "concept_";
	}
}
