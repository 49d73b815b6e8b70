package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludePublicMembers;

/**
 * This interface is responsible for converting objects to string and 
 * vice versa.
 */
@ExcludePublicMembers
public interface ObjectConverter {
	
	/**
	 * Converts an object to a string.
	 * 
	 * @param obj arbitrary object.
	 * @return a unique Strings representing the given arbitrary object.
	 */
	public String objectToString(Object obj);
	
	/**
	 * Converts a unique string to an object.
	 * 
	 * @param str a unique string representation of an object.
	 * @return the obtained object.
	 */
	public Object stringToObject(String str) throws Exception;

}
