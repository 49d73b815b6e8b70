/*
 * Tags another kind of clause by its class alone; it adds no fields to Clause.
 */
package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;

/**
 * A clause whose literals hold a role term over one variable.
 */
public class UnaryRoleAtom extends Clause {

    public UnaryRoleAtom(Clause[] parents, int parentOffset, int parentCount, Argument[] literals, int literalOffset, int literalCount, boolean goal) {
        super(parents, parentOffset, parentCount, literals, literalOffset, literalCount, goal);
    }

    @Override
    public boolean hasSameLiterals(Clause other) {
        // A clause of any other class fails here before its literals are compared, however alike
        // they are.
        return other instanceof UnaryRoleAtom && super.hasSameLiterals(other);
    }
}
