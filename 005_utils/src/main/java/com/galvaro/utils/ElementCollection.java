/*
 * A generic collection contract for looking up, adding, removing and iterating elements.
 */
package com.galvaro.utils;

import java.util.Iterator;

public interface ElementCollection<E>{

	int size();

	E searchElement(E element);

	boolean contains(E element);
	
	void removeElement(E element);
	
	E addElement(E element);
	
	Iterator<E> iterator();

	void clear();
	
}
