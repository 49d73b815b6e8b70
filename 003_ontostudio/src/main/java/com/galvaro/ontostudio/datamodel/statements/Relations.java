package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.ontostudio.datamodel.api.Statement;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Statement class for 'relations'
 */
public class Relations extends Statement {
	/**
	 * Create a new statement.
	 * @param relation the relation
	 * @param module the module
	 */
	public Relations(Term relation, Term module) {
		super(module);
		// Single-slot layout: index 0 is the relation.
		_arguments = new Term[]{relation};
	}

	public void setRelation(Term relation){
		_arguments[0] = relation;
	}
	
	public Term getRelation(){
		return _arguments[0];
	}
	
	public String getPredicateName(){
		return "relations_";
	}
}
