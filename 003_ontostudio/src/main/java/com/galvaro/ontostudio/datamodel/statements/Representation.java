package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Statement class for 'representation'
 */
public class Representation extends Statement {
	/**
	 * Create a new statement.
	 * @param entity the entity
	 * @param language the language
	 * @param value the value
	 * @param module the module
	 */
	public Representation(Term entity, Term language, Term value, Term module) {
		super(module);
		// Same entity, language and value layout as Documentation, but kept apart by the predicate
		// name "representation_".
		_arguments = new Term[]{entity, language, value};
	}

	public void setEntity(Term entity){
		_arguments[0] = entity;
	}
	
	public Term getEntity(){
		return _arguments[0];
	}
	
	public void setLanguage(Term language){
		_arguments[1] = language;
	}
	
	public Term getLanguage(){
		return _arguments[1];
	}
	
	public void setValue(Term value){
		_arguments[2] = value;
	}
	
	public Term getValue(){
		return _arguments[2];
	}
	
	public String getPredicateName(){
		return "representation_";
	}
}
