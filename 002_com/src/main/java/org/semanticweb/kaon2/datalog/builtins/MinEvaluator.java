/*
 * Computes the smallest of any number of numeric arguments, with one method per numeric kind for
 * NumericAggregateEvaluator. Each method starts from the first argument converted to that kind and
 * lowers the running minimum whenever a later argument is strictly smaller. At least one argument
 * is required, since arguments[0] is read unconditionally and an empty array throws
 * ArrayIndexOutOfBoundsException.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Takes any number of numeric arguments and returns the minimum of them.
 *
 */
public class MinEvaluator extends NumericAggregateEvaluator 
    {
    /**
     * Constructs an evaluator with the specified expression evaluators as its parameters.
     * 
     * @param evaluators the parameters of the function
     */
    public MinEvaluator(ExpressionEvaluator... evaluators)
        { super(evaluators); }
    
    
    @Override
    protected byte computeByte(Number arguments[])
        {
        // Arguments are narrowed with byteValue first, so 200 becomes -56 and can become the
        // minimum.
        byte min=arguments[0].byteValue();
        for (int i=1;i<arguments.length;i++)
            if (arguments[i].byteValue()<min) min=arguments[i].byteValue();
        return min;
        }
    
    
    @Override
    protected short computeShort(Number arguments[])
        {
        short min=arguments[0].shortValue();
        // The same narrowing applies to short: 40000 becomes -25536 before it is compared.
        for (int i=1;i<arguments.length;i++)
            if (arguments[i].shortValue()<min) min=arguments[i].shortValue();
        return min;
        }
    
    
    @Override
    protected int computeInt(Number arguments[])
        {
        int min=arguments[0].intValue();
        for (int i=1;i<arguments.length;i++)
            if (arguments[i].intValue()<min) min=arguments[i].intValue();
        return min;
        }
    
    
    @Override
    protected long computeLong(Number arguments[])
        {
        // The comparison is strict, so ties keep the earlier value and the loop never replaces it
        // with an equal one.
        long min=arguments[0].longValue();
        for (int i=1;i<arguments.length;i++)
            if (arguments[i].longValue()<min) min=arguments[i].longValue();
        return min;
        }
    
    
    @Override
    protected float computeFloat(Number arguments[])
        {
        float min=arguments[0].floatValue();
        for (int i=1;i<arguments.length;i++)
            if (arguments[i].floatValue()<min) min=arguments[i].floatValue();
        return min;
        }
    
    
    @Override
    protected double computeDouble(Number arguments[])
        {
        double min=arguments[0].doubleValue();
        for (int i=1;i<arguments.length;i++)
            if (arguments[i].doubleValue()<min) min=arguments[i].doubleValue();
        return min;
        }
    
    
    @Override
    protected BigInteger computeBigInteger(Number arguments[]) throws KAON2Exception
        {
        BigInteger min=toBigInteger(arguments[0]);
        for (int i=1;i<arguments.length;i++)
            min=min.min(toBigInteger(arguments[i]));
        return min;
        }
    
    
    @Override
    protected BigDecimal computeBigDecimal(Number arguments[]) throws KAON2Exception
        {
        BigDecimal min=toBigDecimal(arguments[0]);
        for (int i=1;i<arguments.length;i++)
            min=min.min(toBigDecimal(arguments[i]));
        return min;
        }
    }
