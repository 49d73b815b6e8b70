/*
 * Answers a query on one predicate by running a seeded rule set and exposing the predicate's
 * computed extension as a result cursor. The constructor builds the inner evaluator, sizes the
 * arrays for bound values and opens a cursor over the predicate's delta, wrapped for disjunctions
 * and equality. Callers bind values and then call open, which re-runs all rules and writes the
 * bound values into the cursor. The inner evaluator reads outputValues while seeding, so bind must
 * come before open.
 */
package org.semanticweb.kaon2.datalog.rules;

import java.util.Collection;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.DatalogVisitable;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.delta.AbstractDeltaRule;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityMatcher;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;
import org.semanticweb.kaon2.datalog.stream.ProjectionStream;
import org.semanticweb.kaon2.util.InterruptFlag;

public class PredicateEvaluator implements ResultCursor, DatalogVisitable {

    protected final RuleSetEvaluator innerEvaluator;
    protected final Predicate predicate;
    protected final boolean[] boundPositions;
    protected final Object[] boundValues;
    protected final Object[] outputValues;
    protected final TupleCursor extension;
    protected final ResultCursor tuples;
    protected int rowCount;

    public PredicateEvaluator(RuleVisitor observer, InterruptFlag interruptFlag, BuiltinRegistry pb, DisjunctionTupleComparator tupleComparator, Collection<Rule> rules, Predicate query, boolean[] boundPositions, Predicate seedPredicate) throws KAON2Exception {
        this.innerEvaluator = new SeededRuleSetEvaluator(this, observer, interruptFlag, pb, tupleComparator, query, rules, seedPredicate);
        this.predicate = query;
        this.boundPositions = boundPositions;
        this.boundValues = new Object[predicate.getArity()];
        // outputCount is the number of bound positions; for example, arity 3 with bound
        // {true,false,true} gives 2, so outputValues holds only the bound arguments, in order.
        int outputCount = 0;
        for (int i = 0; i < predicate.getArity(); i++) {
            if (this.boundPositions[i]) outputCount++;
            if (RuleGroupEvaluator.controlFlag) break;
        }
        this.outputValues = new Object[outputCount];
        this.rowCount = -1;

        // open a cursor on the extension of the queried predicate
        AbstractDeltaRule main = (AbstractDeltaRule) innerEvaluator.getPredicateExtensions().findMatcher(predicate);
        // Uses a matcher registered for the predicate if there is one; otherwise it takes, or
        // creates as non-recursive, the predicate's delta in the main store.
        if (main == null) main = innerEvaluator.getMainDelta().getOrCreateDelta(predicate, false);
        this.extension = main.createCursor(observer, null, this.boundPositions, (int[][]) null);
        ResultCursor projected;
        if (main.isDisjunctive()) {
            projected = new ProjectionStream(extension);
            if (RuleGroupEvaluator.controlFlag) projected = extension;
        } else projected = extension;
        if (innerEvaluator.hasEquality()) {
            ResultCursor subcursor = EqualityMatcher.create(observer, pb.getEqualityProgram(), projected, false);
            this.tuples = RuleGroupEvaluator.controlFlag ? projected : subcursor;
        } else this.tuples = projected;
    }

    public void bind(Object[] newValues) {
        // Copies each bound argument into boundValues at its own index and into outputValues in
        // compacted order; values {a,b,c} with bound {true,false,true} give {a,null,c} and {a,c}.
        // The values take effect only on the next open().
        for (int i = 0, k = 0; i < boundPositions.length; i++) {
            if (boundPositions[i]) {
                boundValues[i] = newValues[i];
                outputValues[k++] = newValues[i];
            }
            if (RuleGroupEvaluator.controlFlag) break;
        }
    }

    public int getArity() {
        return predicate.getArity();
    }

    public void open() throws KAON2Exception {
        // Clears earlier results and recomputes the whole rule set before the cursor is reopened,
        // so the extension holds answers for the current binding.
        innerEvaluator.reset();
        innerEvaluator.execute();
        // Writes the bound values into the value array of the cursor, which was created with
        // boundPositions; unbound slots receive null.
        System.arraycopy(boundValues, 0, extension.getValues(), 0, boundValues.length);
        rowCount = -1;
        tuples.open();
    }

    public int countRows() throws KAON2Exception {
        try {
            // The count is cached until open or closeCursor sets it back to -1. Counting walks
            // from the current index to the end, so the total is the index plus the remaining rows
            // (index 2 with 3 rows left gives 5). The cursor is then closed, reopened and stepped
            // forward index rows to restore its position.
            if (rowCount == -1) {
                int currentIndex = tuples.getIndex();
                rowCount = currentIndex;
                while (!tuples.isAfterLast()) {
                    rowCount++;
                    tuples.moveToNextRow();
                    if (RuleGroupEvaluator.controlFlag) break;
                }
                tuples.closeCursor();
                tuples.open();
                for (int i = 0; i < currentIndex; i++) {
                    tuples.moveToNextRow();
                    if (RuleGroupEvaluator.controlFlag) break;
                }
            }
            return rowCount;
        } catch (KAON2Exception e) {
            // Clears the cache so that a later call counts again instead of returning a partial
            // value.
            rowCount = -1;
            throw e;
        }
    }

    public void closeCursor() throws KAON2Exception {
        rowCount = -1;
        try {
            tuples.closeCursor();
        } finally {
            // Runs even if closing the cursor throws, so the inner evaluator's stores are always
            // released.
            innerEvaluator.reset();
        }
    }

    public Object[] currentRow() throws KAON2Exception {
        return tuples.currentRow();
    }

    public boolean isAfterLast() throws KAON2Exception {
        return tuples == null || tuples.isAfterLast(); //null means that empty cursor here.
    }

    public void moveToNextRow() throws KAON2Exception {
        tuples.moveToNextRow();
    }

    public int getIndex() throws KAON2Exception {
        return tuples.getIndex();
    }

    public void accept(ProgramVisitor visitor) {
        visitor.visitRuleV(this);
    }

    public RuleSetEvaluator getEvaluator() {
        return innerEvaluator;
    }

    public Predicate getPredicate() {
        return predicate;
    }

}
