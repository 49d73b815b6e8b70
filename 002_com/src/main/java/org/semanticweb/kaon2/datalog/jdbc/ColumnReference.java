/*
 * Names one column within one table alias and writes it as alias.column; both output methods
 * produce the same text, and equality compares the table reference and the column.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;

/**
 * Reference to a logical column definition within a specific alias
 * of a TableRef.
 */
public class ColumnReference implements ColumnDescriptor {
	/**
	 * Not final, so the alias can be repointed after construction; doing so changes hashCode and
	 * equals for an instance already stored in a hash collection.
	 */
	public TableRef table;
	public final ColumnDef column;
	
	public ColumnReference(TableRef table,ColumnDef column) {
		this.table=table;
		this.column=column;
	}
	
	public void appendTo(StringBuffer to,DatabaseSpecifics specifics) {
		to.append(table.alias);
		to.append('.');
		to.append(column.toString());
	}

	public int getType() {
		return column.getType();
	}
	
	public void writeExpression(StringBuffer buffer,DatabaseSpecifics specifics) {
		buffer.append(table.alias);
		buffer.append('.');
		buffer.append(column.toString());
	}
	
	public boolean isTautology() {
		return false;
	}
	
	@Override
	public int hashCode() {
		return table.hashCode()+column.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this==obj)
			return true;
		if (!(obj instanceof ColumnReference))
			return false;
		ColumnReference other=(ColumnReference)obj;
		return (table.equals(other.table) && column.equals(other.column));
	}
}
