/*
 * Reports a failed parse with a fixed text, with a given text, or with a message built from the
 * last good token and the token sequences the parser would have accepted.
 */
package org.semanticweb.kaon2.reasoner.sparql;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when a SPARQL query cannot be parsed.
 */
public class SparqlParseException extends KAON2Exception {

    /** The last token consumed successfully, or <code>null</code>. */
    public SparqlToken currentToken;
    /** The token sequences that would have been accepted. */
    public int[][] expectedTokenSequences;

    public SparqlParseException() {
        super("Invalid SPARQL query.");
    }

    public SparqlParseException(String message) {
        super(message);
    }

    /**
     * The token must not be null, because the message reads the token that follows it.
     */
    public SparqlParseException(SparqlToken currentToken,int[][] expectedTokenSequences,String[] tokenImage) {
        super(message(currentToken,expectedTokenSequences,tokenImage));
        this.currentToken=currentToken;
        this.expectedTokenSequences=expectedTokenSequences;
    }

    /**
     * Alternatives are joined by a comma and the tokens within one sequence by a space, so
     * {{RBRACE},{DOT}} gives "}", ".". An end-of-input token shows as <EOF>, and the line and
     * column are added only when a following token exists.
     */
    private static String message(SparqlToken currentToken,int[][] expectedTokenSequences,String[] tokenImage) {
        StringBuffer expected=new StringBuffer();
        for (int[] sequence : expectedTokenSequences) {
            if (expected.length()>0)
                expected.append(", ");
            for (int j=0;j<sequence.length;j++) {
                if (j>0)
                    expected.append(' ');
                expected.append(tokenImage[sequence[j]]);
            }
        }
        SparqlToken found=currentToken.next;
        StringBuffer message=new StringBuffer("Encountered \"");
        message.append(found==null ? "" : found.kind==0 ? tokenImage[0] : found.image);
        message.append('"');
        if (found!=null)
            message.append(" at line ").append(found.beginLine).append(", column ").append(found.beginColumn);
        message.append(". Was expecting one of: ").append(expected).append('.');
        return message.toString();
    }
}
