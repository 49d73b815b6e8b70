/*
 * Range that can also open a fresh iterator and seek to a given row or the last row.
 */
package com.galvaro.storage;

public interface QueryResult extends Range {

	Range openIterator();

	int seek(int row);

	int seekLast();

}
