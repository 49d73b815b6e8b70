package com.galvaro.utils;

/**
 * Cache slot of one column of a tuple carrier.
 */
public class ColumnCache {
}
