/*
 * Computes the largest of any number of numeric arguments, with one method per numeric kind for
 * NumericAggregateEvaluator. Each method seeds a running maximum with the first argument converted
 * to that kind and then scans the rest. The arguments array therefore needs at least one element;
 * an empty array throws ArrayIndexOutOfBoundsException in every method.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class MaxEvaluator extends NumericAggregateEvaluator
    {
    /**
     * The evaluators are passed through unchanged, and unlike the division builtins no arity check
     * is made here.
     */
    public MaxEvaluator(ExpressionEvaluator... evaluators)
        { super(evaluators); }
    
    
    @Override
    protected byte computeByte(Number arguments[])
        {
        // Values are narrowed by byteValue before they are compared, so an argument of 300 becomes
        // 44 and may not win.
        byte max=arguments[0].byteValue();
        for (int i=1;i<arguments.length;i++)
            if (arguments[i].byteValue()>max) max=arguments[i].byteValue();
        return max;
        }
    
    
    @Override
    protected short computeShort(Number arguments[])
        {
        short max=arguments[0].shortValue();
        for (int i=1;i<arguments.length;i++)
            if (arguments[i].shortValue()>max) max=arguments[i].shortValue();
        return max;
        }
    
    
    @Override
    protected int computeInt(Number arguments[])
        {
        int max=arguments[0].intValue();
        for (int i=1;i<arguments.length;i++)
            if (arguments[i].intValue()>max) max=arguments[i].intValue();
        return max;
        }
    
    
    @Override
    protected long computeLong(Number arguments[])
        {
        // The comparison is strict, so among equal values the first one found stays the result.
        long max=arguments[0].longValue();
        for (int i=1;i<arguments.length;i++)
            if (arguments[i].longValue()>max) max=arguments[i].longValue();
        return max;
        }
    
    
    @Override
    protected float computeFloat(Number arguments[])
        {
        float max=arguments[0].floatValue();
        for (int i=1;i<arguments.length;i++)
            if (arguments[i].floatValue()>max) max=arguments[i].floatValue();
        return max;
        }
    
    
    @Override
    protected double computeDouble(Number arguments[])
        {
        double max=arguments[0].doubleValue();
        for (int i=1;i<arguments.length;i++)
            if (arguments[i].doubleValue()>max) max=arguments[i].doubleValue();
        return max;
        }
    
    
    @Override
    protected BigInteger computeBigInteger(Number arguments[]) throws KAON2Exception
        {
        BigInteger max=toBigInteger(arguments[0]);
        for (int i=1;i<arguments.length;i++)
            max=max.max(toBigInteger(arguments[i]));
        return max;
        }
    
    
    @Override
    protected BigDecimal computeBigDecimal(Number arguments[]) throws KAON2Exception
        {
        BigDecimal max=toBigDecimal(arguments[0]);
        for (int i=1;i<arguments.length;i++)
            max=max.max(toBigDecimal(arguments[i]));
        return max;
        }
    }
