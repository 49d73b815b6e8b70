/*
 * Derives new plain clauses by merging positive literals that share a matching left term. infer
 * only acts on a PlainClause with no selected literals whose first literal is positive. For each
 * later positive literal whose left term matches the first one, it builds a literal list and hands
 * it, with the premise, to the side state's newFifthListRule. The list and the one-slot premise
 * holder are instance fields reused by every call, so their contents are replaced on each match.
 */
package org.semanticweb.kaon2.saturation.owl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.ArgumentOrder;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.BranchSet;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.saturation.InferenceRule;
import org.semanticweb.kaon2.saturation.Saturator;

public class ClauseMergeRule implements InferenceRule {

    /**
     * Scratch list for the literals of one derived clause; it is cleared and refilled for every
     * match.
     */
    protected final List<Argument> pending = new ArrayList<Argument>();
    /**
     * Sized to exactly one slot, so the premise can be passed as a list without allocating a new
     * one for each result.
     */
    protected final List<Clause> clauseHolder = new ArrayList<Clause>(1);

    public ClauseMergeRule() {
        // Initialize placeholder for the current clause.
        clauseHolder.add(null);
    }

    /**
     * Returns without adding anything when the premise is not a PlainClause, or when a selection
     * exists and other rules handle the clause.
     */
    public void infer(Saturator _saturator, Clause _conclusion, BranchSet _selected, List<Clause> _results) {
        if (!(_conclusion instanceof PlainClause) || !_selected.isEmpty())
            return;

        // Retrieve the first literal.
        final Argument firstLiteral = _conclusion.getLiteral(0);

        // First literal must be positive.
        if (!firstLiteral.isPositive())
            return;

        // Only the left term is compared; the right terms of the two matching literals become the
        // arguments of the new literal.
        final Position firstAtom = firstLiteral.getLeftTerm();

        // Traverse from left to right to find another argument that matches the
        // first argument.
        for (int i = 1; i < _conclusion.getLiteralCount(); i++) {
            // The scan starts at index 1, so the first literal is never compared with itself.
            final Argument secondLiteral = _conclusion.getLiteral(i);

            // Second literal also has to be positive.
            if (!secondLiteral.isPositive())
                continue;

            final Position secondAtom = secondLiteral.getLeftTerm();

            // Check if the atoms match.
            if (firstAtom.matches(secondAtom)) {
                pending.clear();
                final Context ctx = _saturator.getContext();
                // The new literal has polarity false and links the two right terms. For literals 0
                // = (s,a) and 2 = (s,b) with matching left terms, it is built from a and b.
                pending.add(ctx.makeBinaryLiteral(false, firstLiteral.getRightTerm(), secondLiteral.getRightTerm()));
                final SideState side = ((OwlDatabase) _saturator.getStopCondition()).getSideState();
                // Copies literals from index 1 on, so literal 0 is dropped and the matched second
                // literal is kept. For three literals [L0, L1, L2] the result is [new, L1, L2]
                // before sorting.
                for (int j = 1; j < _conclusion.getLiteralCount(); j++)
                    pending.add(_conclusion.getLiteral(j));
                // Sorting by ArgumentOrder.COMPARATOR puts the literals into the ordering that
                // clause construction expects.
                Collections.sort(pending, ArgumentOrder.COMPARATOR);
                clauseHolder.set(0, _conclusion);
                // Adds one result per matching literal, so n matches give n derived clauses, each
                // with the flag false.
                _results.add(side.newFifthListRule(clauseHolder, pending, false));
            }
        }
    }
}
