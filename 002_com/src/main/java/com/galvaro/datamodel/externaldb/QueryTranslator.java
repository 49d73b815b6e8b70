package com.galvaro.datamodel.externaldb;

import com.galvaro.exception.DataModelException;

import java.util.Collection;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A QueryTranslator transforms logical queries to SQL queries
 *
 */
public interface QueryTranslator {
	
	/**
	 * transforms a Collection of KAON2 Literals to a SQL query
	 * @param literals KAON2 Literals
	 * @param innerJoins term references of the join variables
	 * @return String containing the SQL statement
	 * @throws DataModelException if the SQL statement could not be formulated
	 */
    public abstract String toSql(Collection<Literal> literals, Map<Variable, TermRef> innerJoins)
            throws DataModelException;
	
	/**
	 * rewrites a Collection of KAON2 Literals with respect to the given join variables
	 */
	public abstract Collection<Literal> rewriteLiterals(Collection<Literal> literals, Collection<Variable> joinVariables)
 throws DataModelException;
}
