/*
 * DeltaIterator that reports its progress to a RuleVisitor. visitResult fires after open() has
 * placed the cursor on its first row, visitResultFinal fires after each move, and visitResultEnd
 * fires before closing, so the visitor always sees a cursor that is still open.
 */
package org.semanticweb.kaon2.datalog.delta;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.RuleVisitor;

public class ObservedDeltaIterator extends DeltaIterator {

    final IndexedDelta owner;
    protected final RuleVisitor target;
    
    public ObservedDeltaIterator(IndexedDelta owner, RuleVisitor target, boolean[] bound, int[][] equalGroups) throws KAON2Exception {
        super(owner,bound,equalGroups);
        this.owner=owner;
        this.target = target;
    }

    public void open() throws KAON2Exception {
        super.open();
        target.visitResult(this);
    }

    public void closeCursor() throws KAON2Exception {
        target.visitResultEnd(this);
        super.closeCursor();
    }

    public void moveToNextRow() throws KAON2Exception {
        super.moveToNextRow();
        target.visitResultFinal(this);
    }

}
