package com.galvaro.flogic.flparser.terms;

import com.galvaro.flogic.flparser.compilernodes.CompilerNodeVisitor;

/**
 * A term of an F-Logic text: a constant, a variable or a compound term.
 * {@link #toString()} gives the term in F-Logic syntax.
 */
public abstract class FLogicTerm extends TermNode {

    /**
     * @return true if this is a namespace qualified name (<code>ns#local</code>)
     */
    public boolean isNamespaceQualified() {
        return false;
    }

    /**
     * @return true if the term has a namespace, i.e. is namespace qualified
     */
    public boolean hasNamespace() {
        // Gives the same answer as isNamespaceQualified, so subclasses override only that one.
        return isNamespaceQualified();
    }

    /**
     * @return the namespace of a namespace qualified name, else null
     */
    public String getNamespace() {
        return null;
    }

    /**
     * @return the local name of a namespace qualified name, else the term
     */
    public String getLocalName() {
        // Without a namespace, the local name is the full F-Logic text from toString.
        return toString();
    }

    /**
     * @return true if the term contains no variable
     */
    public abstract boolean isGround();

    /**
     * Hands this term and its subterms, in the order of the text, to the visitor.
     * 
     * @param visitor the visitor
     */
    public void accept(CompilerNodeVisitor visitor) {
        // A leaf term visits only itself. Compound terms visit themselves first, then each
        // subterm.
        visitor.visit(this);
    }
}
