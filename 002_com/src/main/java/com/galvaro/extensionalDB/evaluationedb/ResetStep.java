package com.galvaro.extensionalDB.evaluationedb;

/**
 * Resetting check that clears the value buffer, refills it from the atom
 * and, if the inputs match, copies the inputs and outputs.
 */
public class ResetStep implements ConditionCheck
{
    
    final StorageScanEvaluation evaluation;
    
    /**
     * Create a resetting step for the given evaluation
     * @param owner the evaluation for which the step should be created
     */
    protected ResetStep(StorageScanEvaluation owner)
    {
        evaluation=owner;
    }

    /* (non-Javadoc)
     * @see com.galvaro.extensionalDB.evaluationedb.ConditionCheck#check()
     */
    public boolean check()
    {
        
        Object[]valueBuffer=evaluation.boundValues;
                
        // clear all value buffer entries
        for (int i=0;i<valueBuffer.length;i++)
        {
            valueBuffer[i]=null;
        }
        
        if (!evaluation.atom.matchesArguments(evaluation.termBuffer, evaluation.boundValues))
            return false;
        
        if (!evaluation.inputMatcher.matches())
            return false;
        
        evaluation.inputCopier.copy();
        evaluation.outputCopier.copy();
        
        return true;
        
        
    }
    
    
}
