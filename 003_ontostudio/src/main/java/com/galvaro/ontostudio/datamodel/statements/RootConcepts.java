package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Statement class for 'rootconcepts'
 */
public class RootConcepts extends Statement {
	/**
	 * Create a new statement.
	 * @param concept the rootconcept
	 * @param module the module
	 */
	public RootConcepts(Term concept, Term module) {
		super(module);
		// Index 0 holds the root concept, and the module is stored separately by the superclass.
		_arguments = new Term[]{concept};
	}

	public void setConcept(Term concept){
		_arguments[0] = concept;
	}
	
	public Term getConcept(){
		return _arguments[0];
	}
	
	public String getPredicateName(){
		return "rootconcepts_";
	}
}
