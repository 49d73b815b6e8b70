package com.galvaro.files.rdf.shared;

import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The kinds of terms that represent RDF values.
 */
public enum RdfTerms {

    RESOURCE,
    URI,
    BNODE,
    LITERAL,
    VALUE;

    /**
     * Tells whether a term represents an RDF value of this kind.
     * 
     * @param term the term
     * @return <code>true</code> if the term is of this kind
     */
    public boolean matches(Term term) {
        // Goes by the value ordinalMap holds for this constant. Case 1 accepts URIs and blank
        // nodes, 4 only literals; any other value falls to the default, which accepts all three.
        switch (TermKindOrdinals.ordinalMap[ordinal()]) {
        case 1:
            return isURI(term) || isBNode(term);
        case 2:
            return isURI(term);
        case 3:
            return isBNode(term);
        case 4:
            return isLiteral(term);
        default:
            return isURI(term) || isBNode(term) || isLiteral(term);
        }
    }

    public static boolean isURI(Term term) {
        return hasSymbol(term, NFunctionSymbols.URI);
    }

    public static boolean isBNode(Term term) {
        return hasSymbol(term, NFunctionSymbols.BNODE);
    }

    public static boolean isLiteral(Term term) {
        return hasSymbol(term, NFunctionSymbols.LITERAL);
    }

    private static boolean hasSymbol(Term term, NFunctionSymbols symbol) {
        // A null term fails instanceof, so it matches no kind. The arity must match as well as the
        // functor name.
        return term instanceof FunctionalTerm && term.getArity() == symbol.getArity()
            && symbol.getName().equals(((FunctionalTerm) term).getFunctionSymbol());
    }
}
