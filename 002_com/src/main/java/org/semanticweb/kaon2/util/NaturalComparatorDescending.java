/*
 * Orders terms in reverse of NaturalComparatorAscending by negating its result. For example, an
 * ascending result of 3 becomes -3, so o1 sorts after o2.
 */
package org.semanticweb.kaon2.util;

import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Term;

public class NaturalComparatorDescending extends NaturalComparatorAscending {

    public static final Comparator<Term> INSTANCE = new NaturalComparatorDescending();

    @Override
    public int compare(Term o1, Term o2) {
        return -super.compare(o1, o2);
    }
}
