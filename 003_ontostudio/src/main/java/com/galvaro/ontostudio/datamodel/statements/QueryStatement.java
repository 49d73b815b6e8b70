package com.galvaro.ontostudio.datamodel.statements;

import com.galvaro.utils.StringUtil;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Define a query in the datamodel.
 */
public class QueryStatement extends RuleStatement {
	/**
	 * Create a new query statement.
	 * @param identifier the id of the query
	 * @param query the query in F-Logic
	 * @param module the module
	 */
	public QueryStatement(Term identifier, Term query, Term module){
		// A query reuses the rule layout: index 0 is the identifier and index 1 is the F-Logic
		// text.
		super(identifier, query, module);
	}
	
	/**
	 * Returns the string representation of this query.
	 */
	public String toString(){
		StringBuffer str = new StringBuffer();
		str.append("QUERY ");
		str.append(_arguments[0].toString());
		str.append(" @");
		str.append(_module);
		str.append(": ");
		// The query text is unquoted so the output shows plain F-Logic rather than a quoted string
		// term.
		str.append(StringUtil.unQuote(_arguments[1].toString()));
		return str.toString();
	}
}
