/*
 * Scores literals of a built-in expression predicate where the last argument may still be unbound
 * and so can be computed.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * Matches literals of the first expression predicate whose arguments are all bound,
 * except possibly the last one.
 */
public class PartialMatchRule extends PredicateRule {

    final Program program;

    public PartialMatchRule( Program program, Predicate pred ) {
        super(program, pred);
        this.program = program;
    }

    /**
     * Only the last position may be unbound, and the score drops by one when it is. For example,
     * [true, true, false] gives 2, while all three bound gives 3. A literal with no arguments or
     * an unsupported expression gets -100.
     */
    public int matchLiteral( Literal literal, boolean[] boundPositions ) throws KAON2Exception {
        if( literal.getArity() == 0 )
            return -100;

        for( int i = 0; i < boundPositions.length-1; ++i )
            if( !boundPositions[i] )
                return -100;

        if( !program.isSupportedLiteral(literal) )
            return -100;

        return boundPositions.length-(boundPositions[boundPositions.length-1]?0:1);
    }

}
