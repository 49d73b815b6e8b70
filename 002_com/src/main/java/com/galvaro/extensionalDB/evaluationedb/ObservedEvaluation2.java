package com.galvaro.extensionalDB.evaluationedb;

import com.galvaro.extensionalDB.evaluableRules;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.util.InterruptFlag;

public class ObservedEvaluation2 extends StorageScanEvaluation {

    protected final CacheHandle listener;


    public ObservedEvaluation2(CacheHandle handle, InterruptFlag flag, EvaluationContext context, TupleSource source, ResultCursor cursor, evaluableRules rules)
            throws KAON2Exception {
        super(flag, context, source, cursor, rules);

        this.listener = handle;
    }

    @Override
    public void c() throws KAON2Exception {
        listener.closing(this);
        super.c();
    }

    @Override
    public void b_3() throws KAON2Exception {
        super.b_3();
        listener.opened(this);
    }

    @Override
    public void g() throws KAON2Exception {
        super.g();
        listener.advanced(this);
    }

}
