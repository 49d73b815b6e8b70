package com.galvaro.internalapi.builtin;

/**
 * Marker interface for arithmetic built-ins.
 */
public interface ArithmeticBuiltin extends Builtin {
	
}
