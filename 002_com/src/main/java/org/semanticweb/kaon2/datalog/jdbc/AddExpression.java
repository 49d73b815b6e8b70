/*
 * Represents SQL addition; the TypedBinaryExpression constructor rejects operands of differing
 * types, and getOperator supplies the plus sign joining them.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * A SQL expression representing addition.
 */
public class AddExpression extends TypedBinaryExpression {

	public AddExpression(SQLExpression[] arguments) throws KAON2Exception {
		super(arguments);
	}

	@Override
	public String getOperator() {
		return "+";

	}

}
