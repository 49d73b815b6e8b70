package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Axiom2;

/**
 * A clause whose literals hold role terms over two variables.
 */
public class TernaryRoleAtom extends Axiom2 {

    public TernaryRoleAtom(Axiom2[] parents, int parentOffset, int parentCount, Argument[] literals, int literalOffset, int literalCount, boolean goal) {
        super(parents, parentOffset, parentCount, literals, literalOffset, literalCount, goal);
    }

    @Override
    public boolean hasSameLiterals(Axiom2 other) {
        return other instanceof TernaryRoleAtom && super.hasSameLiterals(other);
    }
}
