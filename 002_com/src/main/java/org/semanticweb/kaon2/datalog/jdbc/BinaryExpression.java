/*
 * Renders a two-operand SQL expression as parenthesised infix text, with each subclass supplying
 * only the operator string; equality and hashing are built from both operands.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * Convenience class for binary expressions that follow the pattern:
 * (A operator B). Concrete subclass just needs to provide the "operator"
 * symbol.
 */
public abstract class BinaryExpression implements SQLExpression {
	protected final SQLExpression left;
	protected final SQLExpression right;
	public static boolean disabled;
	private static final String arityError="".intern();
	
	/**
	 * Exactly two children are required; element 0 becomes the left operand and element 1 the
	 * right.
	 */
	public BinaryExpression(SQLExpression[] children) throws KAON2Exception {
		if (children.length!=2)
			throw new KAON2Exception(arityError);
		this.left=children[0];
		this.right=children[1];
	}
	
	public BinaryExpression(SQLExpression left,SQLExpression right) {
		this.left=left;
		this.right=right;
	}
	
	/**
	 * With operands rendering as a and b and operator +, the buffer gains (a+b); the parentheses
	 * keep nested expressions unambiguous.
	 */
	public void writeExpression(StringBuffer buffer,DatabaseSpecifics specifics) throws KAON2Exception {
		buffer.append('(');
		left.writeExpression(buffer,specifics);
		buffer.append(getOperator());
		right.writeExpression(buffer,specifics);
		buffer.append(')');
	}
	
	public boolean isTautology() {
		return false;
	}
	
	@Override
	public int hashCode() {
		return left.hashCode()+getOperator().hashCode()+right.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this==obj)
			return true;
		// The exact runtime class must match, so different subclasses with the same operands are
		// never equal.
		if (!getClass().equals(obj.getClass()))
			return false;
		BinaryExpression other=(BinaryExpression)obj;
		return left.equals(other.left) && right.equals(other.right);
	}
	
	protected abstract String getOperator();
}
