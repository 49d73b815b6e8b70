/*
 * A general Clause subtype whose subsumption and literal-equality checks only accept other
 * PlainClauses and otherwise defer to Clause.
 */
package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Binding;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.MatchKind;

public class PlainClause extends Clause {

    public PlainClause(Clause _heads[], int _i, int _j, Argument _arguments[], int _k, int _l, boolean _flag) {
        super(_heads, _i, _j, _arguments, _k, _l, _flag);
    }

    @Override
    public boolean hasSameLiterals(Clause _axiom) {
        // Requires the other clause to be a PlainClause before comparing literals.
        return ((_axiom instanceof PlainClause) && super.hasSameLiterals(_axiom));
    }

    /**
     * Any other clause type gives NONE, not UNKNOWN, so no match is reported across clause kinds.
     */
    @Override
    public MatchKind subsumesFrom(Context _context, int _i, Clause _axiom, int _j, Binding _binding) {
        if (!(_axiom instanceof PlainClause))
            return MatchKind.NONE;
        return super.subsumesFrom(_context, _i, _axiom, _j, _binding);
    }

    /**
     * Applies the same type guard to whole-clause subsumption.
     */
    @Override
    public MatchKind subsumes(Context _context, Clause _axiom, Binding _binding) {
        if (!(_axiom instanceof PlainClause))
            return MatchKind.NONE;
        return super.subsumes(_context, _axiom, _binding);
    }
}
