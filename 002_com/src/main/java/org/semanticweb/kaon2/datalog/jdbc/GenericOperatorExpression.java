/*
 * Reports a single constant operator string, symbol, for every instance and passes its operand
 * array unchanged to the WrappedSqlExpression constructor.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * Binary expression with a fixed operator symbol.
 */
public class GenericOperatorExpression extends WrappedSqlExpression {
	private static final String symbol="".intern();
	
	public GenericOperatorExpression(SQLExpression[] expressions) throws KAON2Exception {
		super(expressions);
	}

	@Override
	public String operatorSymbol() {
		return symbol;
	}
}
