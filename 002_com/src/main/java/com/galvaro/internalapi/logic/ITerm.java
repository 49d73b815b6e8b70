/*
 * Extends the library term type with an integer code accessor.
 */
package com.galvaro.internalapi.logic;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public interface ITerm extends Term {
	
	int getCode();
}
