package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Statement class for 'directisa'.
 */
public class DirectInstanceOf extends Statement {
	/**
	 * Create a new statement.
	 * @param instance the instance
	 * @param concept the concept
	 * @param module the module
	 */
	public DirectInstanceOf(Term instance, Term concept, Term module) {
		super(module);
		// Argument order is instance first and concept second, and the accessors below depend on
		// it.
		_arguments = new Term[]{instance, concept};
	}

	public void setInstance(Term instance){
		_arguments[0] = instance;
	}
	
	public Term getInstance(){
		return _arguments[0];
	}
	
	public void setConcept(Term concept){
		_arguments[1] = concept;
	}
	
	public Term getConcept(){
		// Index 1 holds the concept because the constructor puts the instance at index 0.
		return _arguments[1];
	}
	
	public String getPredicateName(){
		return "directisa_";
	}
}
