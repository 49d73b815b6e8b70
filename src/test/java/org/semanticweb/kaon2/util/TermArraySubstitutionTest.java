/*
 * Checks the toArray(T[]) of a one-pair substitution's entry, key and value views, each given an
 * array of length zero. The array is too short, so each view has to allocate a new array of length
 * one that holds x, the entry for x, or a.
 */
package org.semanticweb.kaon2.util;

import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class TermArraySubstitutionTest {

    @Test
    public void toArrayAllocatesWhenTheGivenArrayIsTooShort() {
        KAON2Factory factory = KAON2Manager.factory();
        Variable x = factory.variable("x");
        Term a = factory.constant("a");
        TermArraySubstitution substitution = new TermArraySubstitution(new Variable[] { x }, new Term[] { a });
        // The zero-length array cannot hold the single entry, so a new array of length 1 must come
        // back.
        Map.Entry<?, ?>[] entries = substitution.entrySet().toArray(new Map.Entry<?, ?>[0]);
        Assert.assertEquals(1, entries.length);
        Assert.assertEquals(x, entries[0].getKey());
        // The key and value views are checked the same way, so all three views allocate.
        Assert.assertArrayEquals(new Variable[] { x }, substitution.keySet().toArray(new Variable[0]));
        Assert.assertArrayEquals(new Term[] { a }, substitution.values().toArray(new Term[0]));
    }
}
