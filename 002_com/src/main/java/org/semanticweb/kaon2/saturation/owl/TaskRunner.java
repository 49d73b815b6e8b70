package org.semanticweb.kaon2.saturation.owl;

import java.util.List;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;

/**
 * Follows the reduction of a clause: remembers the clauses it comes from and tells whether the remaining literals
 * are all taken over from them, so that the reduced clause keeps their goal mark.
 */
public class TaskRunner {

    protected final Memo memo = new Memo();
    protected boolean goal;

    /**
     * Must run between reductions, because the literals and the goal mark otherwise carry over.
     */
    public void reset() {
        memo.clear();
        goal = false;
    }

    public void addClause(Clause clause) {
        for (int i = 0; i < clause.getLiteralCount(); i++)
            memo.remember(clause.getLiteral(i));
        // The goal mark is kept if any one of the added clauses has it.
        goal |= clause.isGoal();
    }

    /**
     * Tells whether the reduced clause made of these literals is a goal clause.
     */
    public boolean addArguments(List<Argument> arguments) {
        // Returns false when no goal clause was added, whatever the literals are.
        return goal && memo.coversConclusion(arguments);
    }

}
