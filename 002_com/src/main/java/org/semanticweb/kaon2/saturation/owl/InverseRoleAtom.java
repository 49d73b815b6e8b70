package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;

/**
 * A binary rule over a role and its inverse: its first literal is the tuple literal, its second the value literal.
 */
public class InverseRoleAtom extends Clause {

    public InverseRoleAtom(Clause[] parents, int parentOffset, int parentCount, Argument[] literals, int literalOffset, int literalCount, boolean goal) {
        super(parents, parentOffset, parentCount, literals, literalOffset, literalCount, goal);
    }

    @Override
    public boolean hasSameLiterals(Clause other) {
        // Only another InverseRoleAtom can match, whatever the literals of a clause of another
        // kind.
        return other instanceof InverseRoleAtom && super.hasSameLiterals(other);
    }

    /**
     * Both getters rely on the literal order given in the class comment and on there being at
     * least two literals.
     */
    public final Argument getFirstAtom() {
        return getLiteral(0);
    }

    public final Argument getSecondAtom() {
        return getLiteral(1);
    }
}
