/*
 * Renders the inner expression followed by a constant suffix and reports the fixed type code 9
 * whatever the inner expression's type.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * Appends a fixed suffix to the wrapped expression.
 */
public class SuffixedExpression implements SQLExpression {
	protected final SQLExpression inner;
	private static final String suffix="".intern();
	
	public SuffixedExpression(SQLExpression inner) {
		this.inner=inner;
	}
	
	public int getType() {
		return 9;
	}

	public void writeExpression(StringBuffer buffer,DatabaseSpecifics specifics) throws KAON2Exception {
		inner.writeExpression(buffer,specifics);
		// The suffix comes after the full inner text, with no separator added here.
		buffer.append(suffix);
	}
	
	public boolean isTautology() {
		return false;
	}
	
	@Override
	public int hashCode() {
		// The hash is the negated inner hash, consistent with equals, which compares only the
		// inner expressions.
		return -inner.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this==obj)
			return true;
		if (!(obj instanceof SuffixedExpression))
			return false;
		return inner.equals(((SuffixedExpression)obj).inner);
	}
}
