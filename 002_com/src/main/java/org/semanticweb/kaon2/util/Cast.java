package org.semanticweb.kaon2.util;

import com.galvaro.obfuscation.ExcludePublicMembers;

/**
 * Helper for casting an object to a generic type without an unchecked-cast
 * warning at the call site.
 */
@ExcludePublicMembers
public class Cast {

	/**
	 * Type erasure means no check happens here. A wrong target type fails with ClassCastException
	 * at the caller, when the result is used as T, not inside this method. A null argument is
	 * returned as null for any T.
	 */
	@SuppressWarnings("unchecked")
	public static final <T> T cast(Object obj) {
		return (T) obj;
	}

}
