/*
 * Adapts an SQL expression to the column-descriptor interface by forwarding rendering and type
 * queries to it, so the same text appears whether written via appendTo or writeExpression.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * Wraps an SQLExpression as a ColumnDescriptor.
 */
public class ExpressionWrapper implements ColumnDescriptor {
	public final SQLExpression expression;
	
	public ExpressionWrapper(SQLExpression expression) {
		this.expression=expression;
	}
	
	public void appendTo(StringBuffer to,DatabaseSpecifics specifics) throws KAON2Exception {
		expression.writeExpression(to,specifics);
	}
	
	public int getType() {
		return expression.getType();
	}

	public void writeExpression(StringBuffer buffer,DatabaseSpecifics specifics) throws KAON2Exception {
		expression.writeExpression(buffer,specifics);
	}
	
	public boolean isTautology() {
		return false;
	}
	
	@Override
	public int hashCode() {
		return expression.hashCode();
	}
	
	/**
	 * Two wrappers are equal exactly when their wrapped expressions are equal, matching hashCode,
	 * which returns the wrapped expression's hash.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this==obj)
			return true;
		if (!(obj instanceof ExpressionWrapper))
			return false;
		return expression.equals(((ExpressionWrapper)obj).expression);
	}
}
