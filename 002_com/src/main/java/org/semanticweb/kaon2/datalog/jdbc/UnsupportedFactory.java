/*
 * Registry subclass whose rejectRegistration override always throws a KAON2Exception, whatever
 * function id and class are passed.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * Rejects every registration by throwing an exception.
 */
class UnsupportedFactory extends ExpressionRegistry {
	private static final String message="".intern();
	
	/**
	 * Construction runs the ExpressionRegistry constructor, which is declared to throw
	 * KAON2Exception.
	 */
	UnsupportedFactory() throws KAON2Exception {
		super();
	}
	
	@Override
	public <T extends SQLExpression> void rejectRegistration(String functionId,Class<T> functionClass) throws KAON2Exception {
		throw new KAON2Exception(message);
	}
}
