/*
 * Storage scan evaluation that notifies a CacheHandle when it is opened, advanced and closed, and
 * otherwise behaves like its superclass.
 */
package com.galvaro.extensionalDB.evaluationedb;

import com.galvaro.extensionalDB.StoredFacts;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.util.InterruptFlag;

public class ObservedStorageScanEvaluation extends StorageScanEvaluation {

    protected final CacheHandle listener;


    public ObservedStorageScanEvaluation(CacheHandle handle, InterruptFlag flag, EvaluationContext context, TupleSource source, LiteralPlan literalPlan, StoredFacts rules)
            throws KAON2Exception {
        super(flag, context, source, literalPlan, rules);

        this.listener = handle;
    }

    @Override
    public void closeCursor() throws KAON2Exception {
        // Reported before the superclass closes the cursor.
        listener.closing(this);
        super.closeCursor();
    }

    @Override
    public void open() throws KAON2Exception {
        super.open();
        // Reported after the superclass call, once the evaluation is open.
        listener.opened(this);
    }

    @Override
    public void moveToNextRow() throws KAON2Exception {
        super.moveToNextRow();
        // Reported after the superclass call, once the evaluation has moved to the next row.
        listener.advanced(this);
    }

}
