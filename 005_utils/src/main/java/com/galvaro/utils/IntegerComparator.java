/*
 * Orders Integers by unboxed value, returning only -1, 0 or 1.
 */
package com.galvaro.utils;

import java.util.Comparator;

public  class IntegerComparator implements Comparator<Integer>{

	public int compare(Integer a, Integer b){
		int m = a; 
		int n = b; 
		return  m != n ? m < n ? -1 : 1: 0;
	}
	
}
