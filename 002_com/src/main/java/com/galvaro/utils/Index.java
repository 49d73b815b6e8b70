package com.galvaro.utils;

/**
 * An index over elements of type T, as tuple sets hand it out.
 */
public interface Index<T> {
}
