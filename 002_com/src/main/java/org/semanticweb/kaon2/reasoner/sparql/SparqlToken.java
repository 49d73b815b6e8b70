package org.semanticweb.kaon2.reasoner.sparql;

/**
 * A token of a SPARQL query.
 */
public class SparqlToken {
    /** The kind of the token, one of the constants in {@link QueryParser}. */
    public int kind;
    /** The line and column of the first and the last character of the token. */
    public int beginLine,beginColumn,endLine,endColumn;
    /** The text of the token. */
    public String image;
    /** The next token, once it has been read. */
    public SparqlToken next;

    public SparqlToken() {
    }

    /**
     * The position fields stay zero here; nextToken sets them after scanning.
     */
    public SparqlToken(int kind,String image) {
        this.kind=kind;
        this.image=image;
    }

    /**
     * A token prints as its source text; the image is null for a token made with the no-argument
     * constructor.
     */
    public String toString() {
        return image;
    }
}
