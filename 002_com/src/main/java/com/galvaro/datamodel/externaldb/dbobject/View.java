package com.galvaro.datamodel.externaldb.dbobject;

/**
 * A view of an external database; it is read like a table.
 */
public class View extends Table {

	/**
	 * Differs from Table only by its class, which Table.equals compares.
	 */
	public View(String schema, String name) {
		super(schema, name);
	}
}
