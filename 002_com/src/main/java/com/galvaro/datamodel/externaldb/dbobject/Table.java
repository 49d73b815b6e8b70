/*
 * A table named within an optional schema, whose identity rests only on its qualified text:
 * "schema.name", or just "name" when the schema is null.
 */
package com.galvaro.datamodel.externaldb.dbobject;

/**
 * A table of an external database, named within its schema.
 */
public class Table {

	private final String schema;
	private final String name;

	public Table(String schema, String name) {
		this.schema = schema;
		this.name = name;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	/**
	 * The classes must match exactly, so a View never equals a Table with the same schema and
	 * name.
	 */
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && toString().equals(o.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return schema == null ? name : schema + "." + name;
	}
}
