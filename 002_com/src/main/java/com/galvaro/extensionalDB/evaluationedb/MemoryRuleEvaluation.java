package com.galvaro.extensionalDB.evaluationedb;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Piped evaluation of a literal against an in-memory extension.
 * For every row of the child tuple source the join arguments are bound
 * and the extension is scanned for matching rows.
 */
public class MemoryRuleEvaluation extends AbstractLiteralEvaluation implements TupleSource
{
    

    protected static final int[][]EMPTY_INDEXES=new int[][]{};
        
    
    /**
     * Create a new evaluation for the given literal
     * @param flag an interrupt flag for the evaluation
     * @param context the evaluation context for the evaluation
     * @param source the tuple source supplying the input rows
     * @param literalPlan the plan of the literal, holding the bound variables
     * @param store the memory store holding the extension of the predicate
     * @throws KAON2Exception 
     */    
    public MemoryRuleEvaluation(InterruptFlag flag,EvaluationContext context,TupleSource source,LiteralPlan literalPlan,org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore store) throws KAON2Exception
    {
        super(flag,context,source,literalPlan);
                
        memory=store;
        
        buffer=new org.semanticweb.kaon2.datalog.ExecutionContext();
        
        
        org.semanticweb.kaon2.datalog.memory.MemoryExtension ext=store.getExtensionIfPresent(predicate);
                
        boolean empty=false;
        
        if (ext==null)
        {
            empty=true;
            ext=new org.semanticweb.kaon2.datalog.memory.IndexedMemoryExtension(predicate,store,false,0,false);
        }
        
        extension=ext;
        
        boundArgs=new boolean[atom.getArity()];
        
        int boundCount=0;
        
        int argIndex=0;
        
        final int arity=atom.getArity();
                
        while (argIndex<arity)
        {
            final Term term=atom.getArgument(argIndex);
            
            if (term.isGround())
            {
                boundArgs[argIndex]=true;
            } else
            if (term instanceof Variable)
            {                
                if (literalPlan.boundVariables.contains(term))
                {
                    boundArgs[argIndex]=true;
                    boundCount++;
                }else
                {
                	boundArgs[argIndex]=false;
                }
            }else
            if (term instanceof FunctionalTerm)
            {                            		                                    	
            	Set fv=term.getFreeVariables();

                if (literalPlan.boundVariables.containsAll(fv))
                {
                    boundArgs[argIndex]=true;
                    boundCount++;
                } else
                    boundArgs[argIndex]=false;
                
            }
            
            argIndex++;
        }
        
        
        if (boundCount>0)
        {
            final int[]in=new int[boundCount];
            
            int j=0;
            int i=0;
            
            while (true)
            {
                if (boundArgs[i])
                {
                    in[j]=i;
                    j++;
                }
                
                i++;
                if (i>=boundArgs.length)
                    break;
            }
                       
            
            if (!empty)
                ext.addTuple(in);
                                    
            hasJoinKeys=true;
        }else
        {            
            hasJoinKeys=false;
        }
            
        
        relation=ext.createCursor(null,buffer,boundArgs,EMPTY_INDEXES);
        

        initialValues=relation.currentRow();
        
        outputCopier=JoinFactory.createBindingJoin(initialValues,values,variablePositions);
        
        finalValues=relation.getValues();
                
        // with join keys and inputs, a joiner binds the input values into the
        // relation's arguments; otherwise a row visitor is used
        if (!noInputs&&hasJoinKeys)
        {
        	joiner=JoinFactory.createJoiner(atom,finalValues,inputValues);
        }
        else
            joiner=new RowVisitor(this);
        
    }

    
    @Override
    protected boolean fetchNext() throws KAON2Exception
    {


        while (!child.isAfterLast())
        {
            // bind the join arguments for the current child row and reopen the relation
        	joiner.bind();
            relation.open();
            if (nextMatch())
                return true;
            child.moveToNextRow();
            
        }
        
        return false;
    }


    @Override
    protected boolean nextMatch() throws KAON2Exception
    {
        
        if (!relation.isAfterLast())
        {
            inputCopier.copy();
            outputCopier.copy();
            relation.moveToNextRow();
            return true;
        }
                
        return false;
    }
    
    

    
    
    protected final boolean[] boundArgs;
    protected final boolean hasJoinKeys;
    protected final org.semanticweb.kaon2.datalog.ExecutionContext buffer;    
    protected final org.semanticweb.kaon2.datalog.extension.TupleCursor relation;
    protected final Object[] initialValues;
    protected final Object[] finalValues;
    protected final org.semanticweb.kaon2.datalog.memory.MemoryExtension extension;
    protected final ArgumentBinder joiner;
    protected final org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore memory;
    
    public static MemoryRuleEvaluation create(CacheHandle handle,InterruptFlag flag,EvaluationContext context,TupleSource source,LiteralPlan literalPlan,org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore store)throws KAON2Exception
    {
        if (handle==null)
            return new MemoryRuleEvaluation(flag,context,source,literalPlan,store);
        else
            return new ObservedMemoryEvaluation(handle,flag,context,source,literalPlan,store);        
    }    
    
    

}
