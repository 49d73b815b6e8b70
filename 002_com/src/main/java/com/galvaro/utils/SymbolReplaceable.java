package com.galvaro.utils;

/**
 * A term whose symbol can be exchanged in place.
 */
public interface SymbolReplaceable {

	/**
	 * Changes the term in place, so every holder of the term sees the new symbol.
	 */
	void replaceSymbol(Object newSymbol);
}
