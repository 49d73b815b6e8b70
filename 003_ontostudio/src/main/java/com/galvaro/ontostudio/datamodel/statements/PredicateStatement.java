package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Generic statement class.
 */
public class PredicateStatement extends Statement{
	private String _pred;
	
	/**
	 * Creates a new generic statement with the specified predicate name.
	 * @param predicateName the predicate name
	 * @param arguments the arguments of the statement
	 * @param module the module
	 */
	public PredicateStatement(String predicateName, Term[] arguments, Term module) {
		super(module);
		_pred = predicateName;
		// The caller's array is stored as it is, so the caller decides how many arguments there
		// are and in what order.
		_arguments = arguments;
	}
	
	public String getPredicateName(){
		return _pred;
	}
}
