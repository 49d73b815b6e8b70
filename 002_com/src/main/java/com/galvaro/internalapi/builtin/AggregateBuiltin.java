package com.galvaro.internalapi.builtin;

/**
 * Marker interface for aggregate built-ins.
 */
public interface AggregateBuiltin extends Builtin {
	
}
