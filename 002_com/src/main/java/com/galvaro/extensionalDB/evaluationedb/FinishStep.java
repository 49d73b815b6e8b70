package com.galvaro.extensionalDB.evaluationedb;

/**
 * Finishing check that ensures that the buffer matches the buffer matcher
 * and then copies the buffered row values as well as the inputs and outputs.
 */
public class FinishStep implements ConditionCheck
{
    
    final StorageScanEvaluation evaluation;
    
    /**
     * Create a finishing step for the given evaluation
     * @param owner the evaluation for which the step should be created
     */
    protected FinishStep(StorageScanEvaluation owner)
    {
        evaluation=owner;
    }

    /* (non-Javadoc)
     * @see com.galvaro.extensionalDB.evaluationedb.ConditionCheck#check()
     */
    public boolean check()
    {
        
        if (!evaluation.bufferMatcher.matches())
            return false;
        
        evaluation.bufferToOutput.copy();
        evaluation.inputCopier.copy();
        evaluation.outputCopier.copy();
                
        return true;
        
        
    }
    
    
}
