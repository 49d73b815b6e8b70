/*
 * Marker subtype of JdbcOperation; the implementations here use Void and return null.
 */
package com.galvaro.extensionalDB.h2.intern;

public interface VoidOperation<T> extends JdbcOperation<T>{}
