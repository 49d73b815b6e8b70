/*
 * Adapts a TableMaintenance to the operation interface: execute hands the supplied connection
 * operations to its maintain method and returns null.
 */
package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

class DatabaseOperation implements VoidOperation<Void>{
	private TableMaintenance database;
	DatabaseOperation(TableMaintenance db){
		database = db;
	}
	@Override
	public Void execute(SimpleJdbcOperations dbc) throws InternalStorageException, InterruptedException {
		database.maintain(dbc);
		return null;
	}
}
