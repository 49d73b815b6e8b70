package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Statement class for 'concepts'
 */
public class Concepts extends Statement {
	/**
	 * Create a new statement.
	 * @param concept the concept
	 * @param module the module
	 */
	public Concepts(Term concept, Term module) {
		super(module);
		// Same layout as Concept, but this class is kept apart by its own predicate name,
		// "concepts_".
		_arguments = new Term[]{concept};
	}

	public void setConcept(Term concept){
		_arguments[0] = concept;
	}
	
	public Term getConcept(){
		return _arguments[0];
	}

	public String getPredicateName(){
		return "concepts_";
	}
}
