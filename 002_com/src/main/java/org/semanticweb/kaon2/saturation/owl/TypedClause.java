/*
 * A ClassAtom subtype whose literal equality only matches other TypedClauses.
 */
package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;

public class TypedClause extends ClassAtom {

    public TypedClause(Clause _heads[], int _i, int _j, Argument _arguments[], int _k, int _l, boolean _flag) {
        super(_heads, _i, _j, _arguments, _k, _l, _flag);
    }

    @Override
    public boolean hasSameLiterals(Clause _axiom) {
        // A plain ClassAtom with the same literals is not treated as equal.
        return ((_axiom instanceof TypedClause) && super.hasSameLiterals(_axiom));
    }
}
