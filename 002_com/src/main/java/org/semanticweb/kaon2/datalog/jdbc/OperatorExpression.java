/*
 * Binary SQL operator whose symbol a subclass supplies; getOperator hands that symbol to the
 * superclass, and the result type is that of the left operand.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * A binary SQL operator whose symbol the subclass gives.
 */
public abstract class OperatorExpression extends BinaryExpression {

	public OperatorExpression(SQLExpression[] arguments) throws KAON2Exception {
		super(arguments);
	}

	public int getType() {
		return left.getType();
	}

	public abstract String getSymbol();

	@Override
	protected String getOperator() {
		return getSymbol();
	}
}
