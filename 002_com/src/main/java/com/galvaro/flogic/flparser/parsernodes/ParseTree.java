package com.galvaro.flogic.flparser.parsernodes;

import com.galvaro.flogic.flparser.compilernodes.CompilerNode;
import com.galvaro.flogic.flparser.terms.FLogicTerm;

/**
 * The parse tree of one statement of an F-Logic text, handed to a
 * {@link com.galvaro.parsers.ModuleListener}.
 */
public class ParseTree {

    private final CompilerNode root;

    private final FLogicTerm term;

    private final String moduleName;

    /**
     * @param root the root node, null for a single term
     * @param term the term of a text that is a single term, else null
     * @param moduleName the module the statement belongs to, null for the default module
     */
    public ParseTree(CompilerNode root, FLogicTerm term, String moduleName) {
        // One of root and term is expected to be null, as the parameter rules above say; nothing
        // here checks it.
        this.root = root;
        this.term = term;
        this.moduleName = moduleName;
    }

    /**
     * Null when the tree holds a single term rather than a statement.
     */
    public CompilerNode getRoot() {
        return root;
    }

    /**
     * @return the term of a text that is a single term, else null
     */
    public FLogicTerm getTerm() {
        return term;
    }

    /**
     * @return the module the statement belongs to, null for the default module
     */
    public String getModuleName() {
        return moduleName;
    }
}
