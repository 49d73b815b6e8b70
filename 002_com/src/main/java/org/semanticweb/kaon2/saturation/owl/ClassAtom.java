package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;

/**
 * A clause over unary (class) literals.
 */
public class ClassAtom extends Clause {

    /**
     * Switches read by the saturation code; false on the normal path.
     */
    public static boolean flag;
    public static boolean toggleFlag;

    /**
     * The (empty) premises of the clauses that are parts of other clauses.
     */
    protected static final Clause[] heads = Clause.EMPTY_ARRAY;

    /**
     * Takes parentCount parents from parentOffset and literalCount literals from literalOffset of
     * the given arrays.
     */
    public ClassAtom(Clause[] parents, int parentOffset, int parentCount, Argument[] literals, int literalOffset, int literalCount, boolean goal) {
        super(parents, parentOffset, parentCount, literals, literalOffset, literalCount, goal);
    }

    @Override
    public boolean hasSameLiterals(Clause other) {
        // Only another ClassAtom can have the same literals, so a clause of another kind never
        // matches even with equal literals.
        return other instanceof ClassAtom && super.hasSameLiterals(other);
    }
}
