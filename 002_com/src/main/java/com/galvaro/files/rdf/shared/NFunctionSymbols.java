package com.galvaro.files.rdf.shared;

/**
 * The function symbols of the terms that represent RDF values: a URI as
 * <code>uri("namespace", localName)</code>, a blank node as
 * <code>bnode(id)</code> and a literal as <code>literal(value, languageOrDatatype)</code>.
 */
public enum NFunctionSymbols {

    /**
     * hasSymbol in RdfTerms checks name and arity together, so a "uri" term with one argument is
     * not a URI. FLogicParser builds namespace qualified names with this functor.
     */
    URI("uri", 2),
    BNODE("bnode", 1),
    LITERAL("literal", 2);

    private final String name;

    private final int arity;

    private NFunctionSymbols(String name, int arity) {
        this.name = name;
        this.arity = arity;
    }

    public String getName() {
        return name;
    }

    public int getArity() {
        return arity;
    }
}
