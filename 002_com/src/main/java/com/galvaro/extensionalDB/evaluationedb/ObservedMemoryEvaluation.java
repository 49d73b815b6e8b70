package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.util.InterruptFlag;

public class ObservedMemoryEvaluation extends MemoryRuleEvaluation
{

	protected final CacheHandle listener;
	
	public ObservedMemoryEvaluation(CacheHandle handle, InterruptFlag flag,
			EvaluationContext context, TupleSource source, ResultCursor cursor,
			org.semanticweb.kaon2.datalog.memory.a store) throws KAON2Exception {
		super(flag, context, source, cursor, store);
		
		this.listener=handle;
	}
	
    @Override
    public void c() throws KAON2Exception
    {
        listener.closing(this);
        super.c();
    }
    
    @Override
    public void b_3() throws KAON2Exception
    {
        super.b_3();
        listener.opened(this);
    }
    
    @Override
    public void g() throws KAON2Exception
    {
        super.g();
        listener.advanced(this);
    }
    
	

}
