package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Statement class for 'documentation'
 */
public class Documentation extends Statement {
	/**
	 * Create a new statement.
	 * @param entity the entity
	 * @param language the language
	 * @param value the documentation value
	 * @param module the module
	 */
	public Documentation(Term entity, Term language, Term value, Term module) {
		super(module);
		// Slots hold entity, language and value in that order, so each entity can have a separate
		// value for each language.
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
		return "documentation_";
	}
}
