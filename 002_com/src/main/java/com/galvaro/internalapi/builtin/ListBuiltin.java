package com.galvaro.internalapi.builtin;

/**
 * Marker interface for list-processing builtins.
 */
public interface ListBuiltin extends Builtin {
}
