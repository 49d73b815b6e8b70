package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Statement class for 'att'.
 */
public class InstanceProperty extends Statement {
	/**
	 * Create a new statement.
	 * @param instance the instance
	 * @param attribute the property
	 * @param value the value
	 * @param module the module
	 */
	public InstanceProperty(Term instance, Term attribute, Term value, Term module) {
		super(module);
		// Slots hold instance, property and value in that order, and the accessors below use this
		// fixed order.
		_arguments = new Term[]{instance, attribute, value};
	}
	
	public void setInstance(Term instance){
		_arguments[0] = instance;
	}
	
	public Term getInstance(){
		return _arguments[0];
	}
	
	public void setAttribute(Term attribute){
		_arguments[1] = attribute;
	}
	
	public Term getAttribute(){
		return _arguments[1];
	}
	
	public void setValue(Term value){
		_arguments[2] = value;
	}
	
	public Term getValue(){
		return _arguments[2];
	}

	public String getPredicateName(){
		return "att_";
	}
}
