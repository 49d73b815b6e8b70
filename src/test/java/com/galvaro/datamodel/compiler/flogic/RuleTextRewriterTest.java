/*
 * Checks that rewriteRule replaces the term a wherever it stands, inside f(a) and after != too,
 * while spacing, line breaks and the names b and X stay unchanged.
 */
package com.galvaro.datamodel.compiler.flogic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RuleTextRewriterTest {

    @Test
    public void renamesATermWhereverItStandsAndKeepsTheRestOfTheText() throws Exception {
        String rule = "a[b->X] :-\n  X:a, p(a,  f(a)), X != a.";
        assertEquals("c[b->X] :-\n  X:c, p(c,  f(c)), X != c.", new RuleTextRewriter().rewriteRule(rule, "a", "c"));
    }
}
