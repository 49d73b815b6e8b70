package org.semanticweb.kaon2.saturation.owl;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.ContextRule;
import org.semanticweb.kaon2.saturation.Saturator;

public class ResolutionSaturator implements ContextRule {

    protected final TaskRunner helper = new TaskRunner();
    protected final List<Argument> pending = new ArrayList<Argument>();
    protected final List<Clause> buffer = new ArrayList<Clause>(1);

    public ResolutionSaturator() {
        // Initialize buffer.
        buffer.add(null);
    }

    public Clause rewrite(Saturator _saturator, Clause _conclusion) {
        if (!(_conclusion instanceof ClassAtom || _conclusion instanceof PlainClause))
            return _conclusion;
        boolean isClassAtom = (_conclusion instanceof ClassAtom);

        // Retrieve context.
        final Context ctx = _saturator.getContext();

        // Retrieve database state.
        final OwlDatabase database = (OwlDatabase) _saturator.getStopCondition();

        // Retrieve side state.
        final SideState sideState = database.getSideState();

        // Iterate through all arguments.
        int changes = 0;
        int argumentCount = _conclusion.getLiteralCount();
        for (int i = argumentCount - 1; i >= 0; i--) {
            // Retrieve current argument.
            final Argument argument = _conclusion.getLiteral(i);

            // Change the polarity of the current argument.
            _conclusion.setLiteral(i, ctx.makeBinaryLiteral(!argument.isPositive(), argument.getLeftTerm(), argument.getRightTerm()));

            // Check if conclusion is redundant.
            final boolean isRedundant = database.isRedundant(_conclusion);

            // Revert the polarity of the current argument.
            _conclusion.setLiteral(i, argument);

            if (isRedundant) {
                // Collect all other arguments of the current conclusion.
                pending.clear();
                for (int j = 0; j < i; j++)
                    pending.add(_conclusion.getLiteral(j));
                for (int j = i + 1; j < argumentCount; j++)
                    pending.add(_conclusion.getLiteral(j));

                // Decrease number of arguments.
                argumentCount--;

                // Feed the current conclusion and the remaining arguments to the helper.
                helper.reset();
                helper.addClause(_conclusion);
                final boolean isMaximal = helper.addArguments(pending);

                buffer.set(0, _conclusion);

                if (isClassAtom) {
                    // Create a new class atom.
                    _conclusion = sideState.newThirdListRule(buffer, pending, isMaximal);
                } else {
                    // Create a new plain clause.
                    _conclusion = sideState.newFifthListRule(buffer, pending, isMaximal);
                }

                // Indicate that we changed the conclusion.
                changes = 1;
            }

        }

        if (changes != 0)
            if (database.isRedundant(_conclusion))
                return null;

        return _conclusion;
    }
}
