/*
 * A unit of database work run against Spring's SimpleJdbcOperations that returns a result of type
 * T.
 */
package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

public interface JdbcOperation<T> {
	T execute(SimpleJdbcOperations sjo) throws InternalStorageException,InterruptedException;
}
