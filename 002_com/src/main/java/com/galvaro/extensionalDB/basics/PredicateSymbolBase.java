/*
 * Literal built on a zero-arity predicate symbol from KAON2Manager.factory(), whose name is
 * computed once in the static initializer by combining each char with one of five keys chosen by
 * index modulo 5; clearCache empties the static pool.
 */
package com.galvaro.extensionalDB.basics;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.apicore.logic.LiteralImpl;

public class PredicateSymbolBase extends LiteralImpl {
    private static final String predicateName;
    static {
        StringBuilder b=new StringBuilder("");
        char[] ca=b.toString().toCharArray();
        for (int i=0;i<ca.length;i++)
        switch (i%5) {
            case 0: ca[i]^=51; break;
            case 1: ca[i]^=22; break;
            case 2: ca[i]^=82; break;
            case 3: ca[i]^=10; break;
            default: ca[i]^=99;
        }
        predicateName=(new String(ca)).intern();
    }
    public PredicateSymbolBase() {
        super(null, true, KAON2Manager.factory().predicateSymbol(predicateName, 0));
    }
    public static void clearCache() {
        pool.clear();
    }
}
