package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.DerivedStatement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 *  Derived statement class for 'sub'.
 */
public class SubclassOf extends DerivedStatement {
	/**
	 * Create a new statement.
	 * @param subClass the subclass
	 * @param superClass the superclass
	 * @param module the module
	 */
	public SubclassOf(Term subClass, Term superClass, Term module) {
		super(module);
		// The subclass is at index 0 and the superclass at index 1, the same as DirectSubclassOf.
		_arguments = new Term[]{subClass, superClass};
	}

	public Term getSuperclass() {
		// Only the superclass has a getter; the subclass at index 0 can only be reached through
		// the argument array.
		return _arguments[1];
	}
	
	public String getPredicateName(){
		return "sub_";
	}
}
