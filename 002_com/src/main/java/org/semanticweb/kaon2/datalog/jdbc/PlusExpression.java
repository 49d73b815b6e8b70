/*
 * Reports + as its operator symbol and passes its operand array unchanged to the
 * WrappedSqlExpression constructor.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * Special-case binary a+b expression.
 */
public class PlusExpression extends WrappedSqlExpression {
	public PlusExpression(SQLExpression[] expressions) throws KAON2Exception {
		super(expressions);
	}
	
	@Override
	public String operatorSymbol() {
		return "+";
	}
}
