/*
 * Minimal iterator over int values, with hasNext checked before each next call.
 */
package com.galvaro.storage;

public interface Range {

	boolean hasNext();

	int next();

}
