/*
 * Base for SQL expressions that apply a prefix operator to exactly one inner expression. It writes
 * an open bracket, operatorSymbol, the inner text and a close bracket, and takes its type from the
 * inner expression. For example, a symbol "-" with inner text "a" gives "(-a)". Subclasses supply
 * only the symbol.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public abstract class WrappedSqlExpression implements SQLExpression {

	protected final SQLExpression inner;
	
	public WrappedSqlExpression(SQLExpression[] args) throws KAON2Exception {
		// Any argument count other than one is rejected.
		if (args.length!=1) throw new KAON2Exception(errorMessage);
		else inner=args[0];
	}

	@Override
	public int getType() {
		return inner.getType();
	}

	@Override
	public void writeExpression(StringBuffer buffer,DatabaseSpecifics specifics) throws KAON2Exception {
		buffer.append('(');
		buffer.append(operatorSymbol());
		inner.writeExpression(buffer,specifics);
		buffer.append(')');
	}

	@Override
	public boolean isTautology() {
		return false;
	}
	
	protected abstract String operatorSymbol();

	@Override
	public int hashCode() {
		return inner.hashCode()+operatorSymbol().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this==obj) return true;
		// Equality needs the same concrete class and an equal inner expression; hashCode also
		// mixes in the operator symbol.
		if (obj==null || !getClass().equals(obj.getClass())) return false;
		return inner.equals(((WrappedSqlExpression)obj).inner);
	}
	
	private static final String errorMessage="";
}
