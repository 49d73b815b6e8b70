package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Converts its numeric argument to a double precision floating point value.
 *
 */
public class ToDoubleEvaluator extends IntegralCastFunction 
    {
    /**
     * Constructs an evaluator with the specified expression evaluators as its parameters.
     * 
     * @param evaluators the parameters of the function
     */
    public ToDoubleEvaluator(ExpressionEvaluator... evaluators) throws KAON2Exception
        { super(evaluators); }
    
    
    @Override
    protected Number castNumber(Number argument)
        { return argument.doubleValue(); }
    }
