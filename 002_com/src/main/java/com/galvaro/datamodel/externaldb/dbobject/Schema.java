package com.galvaro.datamodel.externaldb.dbobject;

/**
 * A schema of an external database; a <code>null</code> name stands for all
 * schemas.
 */
public class Schema {

	private final String schema;

	public Schema(String schema) {
		this.schema = schema;
	}

	public String getSchema() {
		return schema;
	}

	public boolean equals(Object o) {
		// Two null schemas are equal and hash alike, since String.valueOf turns null into "null".
		return o instanceof Schema && String.valueOf(schema).equals(String.valueOf(((Schema) o).schema));
	}

	public int hashCode() {
		return String.valueOf(schema).hashCode();
	}

	public String toString() {
		return String.valueOf(schema);
	}
}
