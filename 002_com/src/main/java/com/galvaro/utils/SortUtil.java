package com.galvaro.utils;

/**
 * The array sorts of the utilities, under the name the engine uses.
 */
public class SortUtil extends ArraySorter {
}
