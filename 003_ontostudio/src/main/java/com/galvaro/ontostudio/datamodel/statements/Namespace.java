package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.DerivedStatement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Derived Statement class for namespaces.
 */
public class Namespace extends DerivedStatement {

	/**
	 * Constructor for a new statement
	 * @param ns the namespace
	 */
	public Namespace(Term ns) {
		// Namespaces are not scoped to a module, so null is passed as the module.
		super(null);
		_arguments = new Term[]{ns};
	}
	
	public void setNamespace(Term ns){
		_arguments[0] = ns;
	}
	
	public Term getNamespace(){
		return _arguments[0];
	}

	public String getPredicateName(){
		return "ns_";
	}
}
