package com.galvaro.internalapi.logic;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Variable;

public interface RuleLiteral extends Literal {
	
	/**
	 * Return all variables contained in this Literal object.
	 * 
	 * @return list of all variables.
	 */
	List<Variable> getVariables();
	
}
