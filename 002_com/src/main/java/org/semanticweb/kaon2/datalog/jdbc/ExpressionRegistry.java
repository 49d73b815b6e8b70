package org.semanticweb.kaon2.datalog.jdbc;

import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * The functions of built-in expressions that can be computed in SQL, each by
 * the class of its SQL expression.
 */
public class ExpressionRegistry {
	protected final Map<String, Class<? extends SQLExpression>> functions = new HashMap<String, Class<? extends SQLExpression>>();

	public ExpressionRegistry() throws KAON2Exception {
	}

	public <T extends SQLExpression> void register(String functionId, Class<T> functionClass) throws KAON2Exception {
		// Checked before storing, so a subclass can refuse a function before it is registered.
		rejectRegistration(functionId, functionClass);
		// Registering the same id again replaces the earlier class.
		functions.put(functionId, functionClass);
	}

	/**
	 * Throws if the function may not be registered; this registry takes all.
	 */
	public <T extends SQLExpression> void rejectRegistration(String functionId, Class<T> functionClass) throws KAON2Exception {
	}

	/**
	 * @return <code>true</code> if the function can be computed in SQL
	 */
	public boolean supports(String functionId) {
		// A null id gives false instead of a lookup.
		return functionId != null && functions.containsKey(functionId);
	}
}
