package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.exception.DataModelException;

/**
 * A store for the extensional knowledge with transactions of its own.
 */
public interface ExtensionalDataStore {

	/**
	 * Unlike commit and rollback, begin declares no checked exception.
	 */
	void beginTransaction();

	void commitTransaction() throws DataModelException;

	void rollbackTransaction() throws DataModelException;

	void close();
}
