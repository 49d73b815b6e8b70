package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.BranchSet;
import org.semanticweb.kaon2.saturation.FactIndex;

public class LiteralSelector implements FactIndex {

    public static final FactIndex instance = new LiteralSelector();

    protected LiteralSelector() {
    }

    public void process(Clause _axiom, BranchSet _output) {
        _output.clear();

        if (_axiom instanceof TypedClause) {
            // Return all positions.
            for (int i = 0; i < _axiom.getLiteralCount(); i++)
                _output.add(i);
            return;
        }

        final int n = _axiom.getLiteralCount();

        // Return if there is nothing to do.
        if (n <= 0)
            return;

        // Return if currently handled clause is not a general clause.
        if (!(_axiom instanceof ClassAtom || _axiom instanceof PlainClause))
            return;

        // Retrieve the weight of the first literal.
        final int domWt = literalCost(_axiom.getLiteral(0));

        // Iterate through all literals.
        for (int i = 0; i < n; i++) {
            final Argument argument = _axiom.getLiteral(i);

            // Retrieve the weight of the current literal.
            final int wt = literalCost(argument);

            // Stop at the first argument whose weight is below the weight of the first one.
            if (wt < domWt)
                break;

            // Select negative literals only.
            if (!argument.isPositive())
                _output.add(i);
        }
    }

    protected final int literalCost(Argument _argument) {
        if (_argument.isNested())
            return _argument.getLeftTerm().getChild(0).getDepth();
        else
            return _argument.getLeftTerm().getDepth();
    }
}
