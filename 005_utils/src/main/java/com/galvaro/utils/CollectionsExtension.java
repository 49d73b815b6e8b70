/*
 * Static helpers that test whether an iterator yields an element and that build a HashSet from
 * varargs.
 */
package com.galvaro.utils;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

@ExcludePublicMembers
public class CollectionsExtension {

	public static <E> boolean contains(Iterator<E> iterator, E element) {
		int c = StringUtil.breakFlag;
		if (iterator == null) {
			return false;
		}
		while (iterator.hasNext()) {
			E value = iterator.next();
			// Matches null only to null; otherwise uses the element's equals.
			if (element == null ? value == null : element.equals(value)) {
				return true;
			}
			// A nonzero breakFlag ends the scan after the first value.
			if (c != 0)
				break;
		}
		return false;
	}
	
	public static <E> HashSet<E> asHashSet(E... e){
		// Duplicate arguments collapse into a single entry.
		HashSet<E> set = new HashSet<E>(Arrays.asList(e));
		return set;
	}
	
}
