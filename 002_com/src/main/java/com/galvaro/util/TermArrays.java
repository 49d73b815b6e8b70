package com.galvaro.util;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Tests on arrays of terms.
 */
public class TermArrays {

    /** @return whether some term of the array is not ground */
    public static boolean hasNonGround(Term[] terms) {
        // An empty array gives false. A null element throws NullPointerException.
        for (Term term : terms) {
            if (!term.isGround()) {
                return true;
            }
        }
        return false;
    }
}
