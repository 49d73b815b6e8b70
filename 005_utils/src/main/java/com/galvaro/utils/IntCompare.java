/*
 * Three-way int comparison giving exactly -1, 0 or 1, with no subtraction.
 */
package com.galvaro.utils;

public class IntCompare {
	static public int compareInts(int i1, int i2) {
		if (i1 < i2) {
			return -1;
		}
		if (i1 == i2) {
		  return 0;
		} else {
			return 1;
		}
	}
}
