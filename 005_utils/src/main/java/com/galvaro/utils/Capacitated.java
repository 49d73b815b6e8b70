package com.galvaro.utils;

public interface Capacitated{

	/**
	 * Returns the capacity of this object, like that of array lists or hash maps.
	 * 
	 * @return the capacity
	 */
	public int capacity();

}
