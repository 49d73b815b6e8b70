package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Axiom2;
import org.semanticweb.kaon2.saturation.Binding;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.MatchKind;

public class PlainClause extends Axiom2 {

    public PlainClause(Axiom2 _heads[], int _i, int _j, Argument _arguments[], int _k, int _l, boolean _flag) {
        super(_heads, _i, _j, _arguments, _k, _l, _flag);
    }

    @Override
    public boolean isEqual(Axiom2 _axiom) {
        return ((_axiom instanceof PlainClause) && super.isEqual(_axiom));
    }

    @Override
    public MatchKind matchAt(Context _context, int _i, Axiom2 _axiom, int _j, Binding _binding) {
        if (!(_axiom instanceof PlainClause))
            return MatchKind.NONE;
        return super.matchAt(_context, _i, _axiom, _j, _binding);
    }

    @Override
    public MatchKind match(Context _context, Axiom2 _axiom, Binding _binding) {
        if (!(_axiom instanceof PlainClause))
            return MatchKind.NONE;
        return super.match(_context, _axiom, _binding);
    }
}
