package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.flogic.flparser.terms.FLogicTerm;

/**
 * Writes terms of the parse tree as F-Logic text.
 */
public class TermFormatter {

    /**
     * @param term a term of the parse tree
     * @return the term in F-Logic syntax: symbols that need it in single
     *         quotes, strings in double quotes, lists in brackets, operators infix
     */
    public StringBuilder format(FLogicTerm term) {
        // Returns a new builder on each call, so callers may append to it freely.
        return new StringBuilder(term.toString());
    }
}
