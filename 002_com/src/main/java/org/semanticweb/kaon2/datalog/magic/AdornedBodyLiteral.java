package org.semanticweb.kaon2.datalog.magic;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * A body literal together with its bound positions and the indices of the
 * body literals on which it depends.
 */
public class AdornedBodyLiteral {
    /**
     * The body literal.
     */
    public final Literal literal;
    
    /**
     * Bound positions in the body literal.
     */
    public final boolean[] boundPositions;
    
    /**
     * Indices of the derived body literals on which this literal depends.
     */
    public final int[] argumentIndices;
    
    /**
     * Create a new adorned body literal.
     *
     * @param literal the original literal
     * @param boundPositions bound positions in the literal
     * @param argumentIndices indices of the derived body literals on which this literal depends
     */
    public AdornedBodyLiteral(Literal literal,boolean[] boundPositions,int[] argumentIndices) {
        this.literal=literal;
        this.boundPositions=boundPositions;
        this.argumentIndices=argumentIndices;
    }
}
