/*
 * Memory rule evaluation that reports its cursor events to a CacheHandle;
 * MemoryRuleEvaluation.create builds this class when the handle passed in is non-null.
 */
package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.util.InterruptFlag;

public class ObservedMemoryEvaluation extends MemoryRuleEvaluation
{

	protected final CacheHandle listener;
	
	public ObservedMemoryEvaluation(CacheHandle handle, InterruptFlag flag,
			EvaluationContext context, TupleSource source, LiteralPlan literalPlan,
			org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore store) throws KAON2Exception {
		super(flag, context, source, literalPlan, store);
		
		this.listener=handle;
	}
	
    @Override
    public void closeCursor() throws KAON2Exception
    {
        // Reported before the superclass closes the cursor.
        listener.closing(this);
        super.closeCursor();
    }
    
    @Override
    public void open() throws KAON2Exception
    {
        super.open();
        // Reported after the superclass call, once the evaluation is open.
        listener.opened(this);
    }
    
    @Override
    public void moveToNextRow() throws KAON2Exception
    {
        super.moveToNextRow();
        // Reported after the superclass call, once the evaluation has moved to the next row.
        listener.advanced(this);
    }
    
	

}
