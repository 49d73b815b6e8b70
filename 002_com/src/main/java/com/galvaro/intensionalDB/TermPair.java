package com.galvaro.intensionalDB;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * a pair of pointers to Term objects, used
 * to check whether a binding has already been seen.
 */
public class TermPair {
	Term first;
	Term second;
	
	public TermPair(Term f, Term s) {
		first = f;
		second = s;
	}
	
	/**
	 * The sum is symmetric, so (a,b) and (b,a) share a hash. equals, however, is ordered and
	 * compares by identity.
	 */
	public int hashCode() {
		return first.hashCode() + second.hashCode();
	}

	public boolean equals(Object a) { // used by a set
		TermPair otp = (TermPair) a; // cast throws error if unlike classes...
		if (this.first==otp.first && this.second==otp.second) 
			return true;
		return false;
	}

	public String toString() {
		return first.toString() + " " + second.toString();
	}
	
}
