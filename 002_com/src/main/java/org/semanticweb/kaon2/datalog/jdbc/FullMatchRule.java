/*
 * Scores literals of a built-in expression predicate that can be evaluated only when every
 * argument is already bound.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * Matches literals of the second expression predicate whose arguments are all bound.
 */
public class FullMatchRule extends PredicateRule {

    final Program program;

    public FullMatchRule( Program program, Predicate pred ) {
        super(program, pred);
        this.program = program;
    }

    /**
     * Returns -100 when the literal has no arguments, any position is unbound, or Program rejects
     * its expression. Otherwise it returns the number of positions, so three bound positions give
     * 3.
     */
    public int matchLiteral( Literal literal, boolean[] boundPositions ) throws KAON2Exception {
        if( literal.getArity() == 0 )
            return -100;

        for( int i = 0; i < boundPositions.length; ++i )
            if( !boundPositions[i] )
                return -100;

        if( !program.isSupportedLiteral(literal) )
            return -100;

        return boundPositions.length;
    }

}
