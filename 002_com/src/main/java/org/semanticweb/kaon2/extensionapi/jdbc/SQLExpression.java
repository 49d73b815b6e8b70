package org.semanticweb.kaon2.extensionapi.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * An SQL expression.
 */
public interface SQLExpression {
	/**
	 * @return the type of the value of the expression
	 */
	int getType();
	/**
	 * Appends the SQL text to buffer instead of returning it. specifics supplies what differs
	 * between databases.
	 */
	void writeExpression(StringBuffer buffer, DatabaseSpecifics specifics) throws KAON2Exception;
	/**
	 * @return true if the expression always holds
	 */
	boolean isTautology();
}
