package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Statement class for 'directsub'
 */
public class DirectSubclassOf extends Statement {
	/**
	 * Create a new statement.
	 * @param subClass the subclass
	 * @param superClass the superclass
	 * @param module the module
	 */
	public DirectSubclassOf(Term subClass, Term superClass, Term module) {
		super(module);
		// Subclass goes at index 0 and superclass at index 1; swapping them would turn the
		// hierarchy upside down.
		_arguments = new Term[]{subClass, superClass};
	}

	public void setSubclass(Term subclass){
		_arguments[0] = subclass;
	}
	
	public Term getSubclass(){
		return _arguments[0];
	}
	
	public void setSuperclass(Term superclass){
		_arguments[1] = superclass;
	}
	
	public Term getSuperclass(){
		return _arguments[1];
	}

	public String getPredicateName(){
		return "directsub_";
	}
}
