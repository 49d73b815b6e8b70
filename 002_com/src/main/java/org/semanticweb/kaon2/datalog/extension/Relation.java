package org.semanticweb.kaon2.datalog.extension;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.LiteralMatcher;
import org.semanticweb.kaon2.datalog.RuleVisitor;

/**
 * The tuples of one predicate, read through cursors. A literal matcher whose
 * {@link #isFinal()} tells that the relation can not be negated.
 */
public interface Relation extends LiteralMatcher {

    /**
     * Opens a cursor over the tuples.
     *
     * @param visitor a visitor, possibly <code>null</code>
     * @param context the execution context
     * @param bound which arguments are bound; their values are set in the cursor's {@link TupleCursor#getValues()}
     * @param equalGroups groups of unbound argument positions that must hold equal values, possibly <code>null</code>
     */
    public TupleCursor createCursor(RuleVisitor visitor, ExecutionContext context, boolean[] bound, int[][] equalGroups) throws KAON2Exception;
}
