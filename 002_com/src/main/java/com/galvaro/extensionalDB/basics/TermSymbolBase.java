/*
 * Predicate2 built with fixed constructor arguments; clearCache empties the static pool.
 */
package com.galvaro.extensionalDB.basics;

import org.semanticweb.kaon2.apicore.logic.Predicate2;

public class TermSymbolBase extends Predicate2{

    protected TermSymbolBase() {
        super("", 1);
    }

    public static void clearCache() {
        pool.clear();
    }

}
