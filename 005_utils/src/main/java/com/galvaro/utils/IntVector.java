/*
 * Keeps a growable list of primitive ints in a backing array, where size counts the used slots and
 * the array length is the capacity. Appending grows the array by capacityIncrement slots when the
 * next slot would fall past its end, copying the old contents over. Clearing only resets the count
 * and leaves old values in the array. Exception messages come from a static table filled once when
 * the class loads.
 */
package com.galvaro.utils;

import java.lang.reflect.Array;
import java.util.NoSuchElementException;

/**
 * Slightly modified implementation of java.util.Vector avoiding autoboxing.
 */
public class IntVector{
	
	/**
	 * Slots from index size upward hold leftover or zero values.
	 */
	protected int[] data;
	
	protected int size;
	
	/**
	 * All three constructors chain to the two-argument one, so this default is always overwritten.
	 */
	protected int capacityIncrement = 100;
	
	int initialCapacity;

	
	
	public IntVector(int anInitialCapacity, int aCapacityIncrement){
		if( anInitialCapacity < 0){
			throw new IllegalArgumentException(strings[2] + anInitialCapacity);
		}
		
		this.initialCapacity = anInitialCapacity;
		capacityIncrement = aCapacityIncrement;
		data = new int[ this.initialCapacity];
		// Only resets the count; the array keeps its length and contents.
		clear();
	}
	
	public void clear(){
		this.size = 0;
	}
	
	public IntVector(int anInitialCapacity){
		this(anInitialCapacity, 100);
	}
	
	public IntVector(){
		this(10, 100);
	}
	
	public synchronized void copyInto( int[] anIntArray){
		// Copies at most the target's length, e.g. size 5 into a length-3 array copies 3 elements.
		System.arraycopy(data, 0, anIntArray, 0, Math.min( anIntArray.length, size));
	}
	
	public synchronized void ensureCapacity(int aCapacity){
		grow(aCapacity);
	}

	// grows the backing array by a single capacity increment
	private void grow( int aCapacity){
		// E.g. length 10 and increment 100: adding at size 10 asks for 11, so the new array has
		// 110 slots.
		if( aCapacity > data.length){
			int[] oldData = data;
			data = new int[ data.length + capacityIncrement];
			System.arraycopy(oldData, 0, data, 0, oldData.length);
		}
	}

	public int capacity(){
		return data.length;
	}

	public int size(){
		return size;
	}

	public boolean isEmpty(){
		return size == 0;
	}

	public synchronized int get(int anIndex){
		// Checked against size, not capacity; a negative index passes here, fails on the array
		// access and is rethrown.
		if( anIndex >= size){
			throw new ArrayIndexOutOfBoundsException(anIndex + strings[0] + size);
		}
		try{
			return data[ anIndex ];
		}catch(ArrayIndexOutOfBoundsException e){
			throw new ArrayIndexOutOfBoundsException(anIndex + strings[1]);
		}
	}

	public synchronized int first(){
		if( size == 0){
			throw new NoSuchElementException();
		} else{
			return  data[ 0 ];
		}
	}
	
	public synchronized int last(){
		if( size == 0){
			throw new NoSuchElementException();
		}else{
			return data[ size -1];
		}
	}
	
	// writes the value at the index without changing the size
	public synchronized void set(int anInt, int anIndex){	
		ensureCapacity(anIndex);
		data[ anIndex ] = anInt;
	}
	
	public synchronized void removeAt(int anIndex){
		// Shifts the elements after the index left by one, e.g. size 4 and index 1 moves 2
		// elements.
		System.arraycopy( data, anIndex + 1, data, anIndex, size - anIndex - 1);
		--size;
	}
	
	public synchronized void add(int anInt){
		// Growing first guarantees that slot size exists before the write.
		grow(size + 1);
		data[ size ] = anInt;
		++size;
	}

	public synchronized Object[] toArray(){
		Object[] result = new Object[ size ];
		for(int i=0; i<size; ++i){
			result[ i ] = data[ i ]; //boxed into an Integer
		}
		return result;
	}
	
	public synchronized Object[] toArray(Object[] anArray){
		Object[] result = anArray;
		if( result.length < size){
			// A too-short array is replaced by a new one of the same component type; otherwise the
			// caller's array is filled.
			result = (Object[]) Array.newInstance(result.getClass().getComponentType(), size);
		}
		
		for(int i=0; i<size; ++i){
			result[ i ] = get( i ); //primitive types will automatically
									//be boxed into an Integer here
		}
		
		if(result.length > size){
			// A null after the last element marks where the contents end.
			result[ size ] = null;
		}
		return result;
	}

	private static final long serialVersionUID = -2767605614048989439L;
	
	private static final String[] strings;

	static {
		String[] strs = new String[3];
		strs[0] = decode("");
		strs[1] = decode("");
		strs[2] = decode("");
		strings = strs;
	}

	private static String decode(String s){
		char[] array = s.toCharArray();
		for(int i = 0; i < array.length; ++i){
			int key;
			switch(i % 5){
			case 0:
				key = 102;
				break;
			case 1:
				key = 21;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 105;
				break;
			}
			// Each character is XORed with a key picked by its position modulo 5.
			array[i] = (char) (array[i] ^ key);
		}
		return new String(array).intern();
	}
		
}
