package com.galvaro.extensionalDB.evaluationedb;

import com.galvaro.extensionalDB.basics.Groundable;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.util.InterruptFlag;

public class BufferedRuleEvaluation extends MemoryRuleEvaluation implements TupleSource {

    /**
     * Buffer that receives a copy of the current relation row before it is matched.
     */
    protected final Groundable[] buffer2=new Groundable[initialValues.length];


	public BufferedRuleEvaluation(InterruptFlag flag, EvaluationContext context,
			TupleSource source, LiteralPlan literalPlan, org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore store) throws KAON2Exception {
		super(flag, context, source, literalPlan, store);
	}
	
    /**
     * Fetch the next row from the underlying evaluation
     * @throws KAON2Exception 
     */    
    @Override
    protected boolean fetchNext() throws KAON2Exception
    {


        while (!child.isAfterLast())
        {
           
        	joiner.bind();
            relation.open();
            if (relation.isAfterLast())
            {
            	inputCopier.copy();
                outputCopier.copy();
                return true;                
            }
            
            if (nextMatch())
                return true;
            child.moveToNextRow();
            
        }
        
        return false;
    }


    /**
     * Update the outputs for the next matched extension content tuple and prepare
     * for fetching the next available extension tuple.
     * @throws KAON2Exception 
     */        
    @Override
    protected boolean nextMatch() throws KAON2Exception
    {

        while (!relation.isAfterLast())
        {
            // copy the data from the initial values into the buffer
            System.arraycopy(initialValues,0,buffer2,0,initialValues.length);
            
            boolean result=matchTerms(buffer2);
            
            relation.moveToNextRow();

            if (result)
                return true;
        }
                
        return false;
    }
	
    public static BufferedRuleEvaluation create(CacheHandle handle,InterruptFlag flag,EvaluationContext context,TupleSource source,LiteralPlan literalPlan,org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore store)throws KAON2Exception
    {
        if (handle==null)
            return new BufferedRuleEvaluation(flag,context,source,literalPlan,store);
        else
            return new ObservedBufferedEvaluation(handle,flag,context,source,literalPlan,store);        
    }    
	

}
