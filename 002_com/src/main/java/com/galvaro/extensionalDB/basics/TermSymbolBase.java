package com.galvaro.extensionalDB.basics;

import org.semanticweb.kaon2.apicore.logic.m;

public class TermSymbolBase extends m{

    protected TermSymbolBase() {
        super("", 1);
    }

    public static void clearCache() {
        c_2.clear();
    }

}
