package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Converts its numeric argument to floating point.
 *
 */
public class ToFloatEvaluator extends NumericCastFunction
    {
    /**
     * Constructs an evaluator with the specified expression evaluators as its parameters.
     * 
     * @param evaluators the parameters of the function
     */
    public ToFloatEvaluator(ExpressionEvaluator... evaluators) throws KAON2Exception
        { super(evaluators); }
    
    
    @Override
    protected Number convert(Number argument)
        { return argument.floatValue(); }
    }
