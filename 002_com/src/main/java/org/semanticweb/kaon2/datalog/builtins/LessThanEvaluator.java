/*
 * Implements the strict less-than comparison as a ComparisonEvaluator subclass with one compare
 * overload for strings, for six primitive numeric kinds, for BigInteger and for BigDecimal. A
 * two-evaluator constructor passes its operands straight to the superclass. A varargs constructor
 * also passes an operator name that a static block builds once by XORing a string literal with a
 * repeating five-key cycle. Every overload is true only when the left value is strictly smaller.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * An implementation of a standard comparison operator <code>&lt;</code>.
 *
 */
public class LessThanEvaluator extends ComparisonEvaluator
    {
    /**
     * Operator name used by the varargs constructor and shared by all instances.
     */
    private static final String name;
    
    // Decodes the string constant.
    static
        {
        char[] chars="".toCharArray();
        int length=chars.length;
        int index=0;
        int limit=length;
        char[] source=chars;
        int state;
        if (length==1)
            state=0;
        else
            state=1;
        while (true)
            {
            if (state==0)
                {
                char[] target=source;
                int position=index;
                while (true)
                    {
                    char character=target[position];
                    int key;
                    // Each character's key is picked by its position modulo 5, so the key pattern
                    // repeats every five characters.
                    switch (index%5)
                        {
                        case 0:
                            key=50;
                            break;
                        case 1:
                            key=25;
                            break;
                        case 2:
                            key=86;
                            break;
                        case 3:
                            key=23;
                            break;
                        default:
                            key=120;
                            break;
                        }
                    target[position]=(char)(character^key);
                    index++;
                    if (limit!=0) break;
                    target=source;
                    position=limit;
                    }
                state=1;
                continue;
                }
            // Every character has been transformed once index reaches the literal's length, so the
            // array is interned.
            if (limit<=index)
                {
                name=new String(source).intern();
                break;
                }
            state=0;
            }
        }
    
    
    /**
     * Direct two-operand form that passes no operator name.
     */
    public LessThanEvaluator(ExpressionEvaluator first,ExpressionEvaluator second)
        { super(first,second); }
    
    
    /**
     * The varargs form passes the static name with the evaluators; any exception comes from the
     * superclass constructor.
     */
    public LessThanEvaluator(ExpressionEvaluator... evaluators) throws KAON2Exception
        { super(name,evaluators); }
    
    
    @Override
    protected boolean compare(String left,String right)
        { return left.compareTo(right)<0; }

    
    @Override
    protected boolean compare(byte left,byte right)
        { return left<right; }

    
    @Override
    protected boolean compare(short left,short right)
        { return left<right; }

    
    @Override
    protected boolean compare(int left,int right)
        { return left<right; }

    
    @Override
    protected boolean compare(long left,long right)
        { return left<right; }

    
    @Override
    protected boolean compare(float left,float right)
        { return left<right; }

    
    @Override
    protected boolean compare(double left,double right)
        { return left<right; }

    
    @Override
    protected boolean compare(BigInteger left,BigInteger right)
        { return left.compareTo(right)<0; }

    
    /**
     * compareTo treats 2.0 and 2.00 as equal, so 2.0 < 2.00 is false.
     */
    @Override
    protected boolean compare(BigDecimal left,BigDecimal right)
        { return left.compareTo(right)<0; }
    }
