package com.galvaro.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Used to iterate over terms that form an internal term chain: each link is a
 * binary term whose first argument is the element and whose second argument
 * is the rest of the chain.
 */
class TermChainIterator implements Iterator<Term> {

	private Term remaining;

	private static final String chainErrorPrefix = xorToString("".toCharArray());

	TermChainIterator(Term chain) {
		this.remaining = chain;
	}

	public boolean hasNext() {
		return this.remaining.getArity() == 2;
	}

	public Term next() {
		if (!this.hasNext()) {
			throw new NoSuchElementException();
		}
		if (this.remaining.getArity() != 2) {
			throw new IllegalStateException(chainErrorPrefix + this.remaining);
		}
		FunctionalTerm chain = (FunctionalTerm)this.remaining;
		Term result = chain.getArgument(0);
		this.remaining = chain.getArgument(1);
		return result;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

    /**
     * Decodes an encoded string constant by XORing each character with a
     * rotating key.
     */
    private static String xorToString(char[] val){
        for (int i = 0; i<val.length; i++){
            switch (i % 5) {
            case (0):
                val[i] ^= '{';
                break;
            case (1):
                val[i] ^= ';';
                break;
            case (2):
                val[i] ^= 'k';
                break;
            case (3):
                val[i] ^= 'l';
                break;
            default:
                val[i] ^= '1';
                break;
            }
        }
        return new String(val).intern();
    }

}
