package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * An expression selected by a query: a column of a table or a computed value.
 */
public interface ColumnDescriptor extends SQLExpression {

	/**
	 * Writes the SQL of this expression into the select list.
	 */
	public void appendTo(StringBuffer to, DatabaseSpecifics specifics) throws KAON2Exception;

	public boolean isTautology();
}
