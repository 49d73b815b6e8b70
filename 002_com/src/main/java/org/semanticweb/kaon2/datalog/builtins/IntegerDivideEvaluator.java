/*
 * Implements integer division for every numeric kind, so each typed method yields a quotient
 * rounded toward zero, even for floating and decimal operands. The constructor accepts exactly two
 * operands and otherwise throws with a message built by a static XOR transform. Integral kinds use
 * Java's truncating division. Float and double divide first and then drop the fraction with ceil
 * or floor according to the sign. BigDecimal uses divideToIntegralValue.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * An implementation of an integer division operator.
 * <p>This operator always takes exactly two parameters.
 *
 */
public class IntegerDivideEvaluator extends ArithmeticEvaluator
    {
    /**
     * Message for the wrong-arity exception, assigned once by the static block.
     */
    private static final String errorMessage;
    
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
                    // The key cycles through five values by character position modulo 5.
                    switch (index%5)
                        {
                        case 0:
                            key=4;
                            break;
                        case 1:
                            key=70;
                            break;
                        case 2:
                            key=4;
                            break;
                        case 3:
                            key=22;
                            break;
                        default:
                            key=43;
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
            // Reached after the last character has been transformed; the array is interned as the
            // message.
            if (limit<=index)
                {
                errorMessage=new String(source).intern();
                break;
                }
            state=0;
            }
        }
    
    
    public IntegerDivideEvaluator(ExpressionEvaluator... evaluators) throws KAON2Exception
        {
        super(evaluators);
        // Runs after super has filled operands; any count other than two is rejected.
        if (operands.length!=2) throw new KAON2Exception(errorMessage);
        }
    
    
    @Override
    protected byte computeByte(Number arguments[])
        { return (byte)(arguments[0].byteValue()/arguments[1].byteValue()); }

    
    @Override
    protected short computeShort(Number arguments[])
        { return (short)(arguments[0].shortValue()/arguments[1].shortValue()); }

    
    @Override
    protected int computeInt(Number arguments[])
        { return (arguments[0].intValue()/arguments[1].intValue()); }

    
    @Override
    protected long computeLong(Number arguments[])
        { return (arguments[0].longValue()/arguments[1].longValue()); }

    
    @Override
    protected float computeFloat(Number arguments[])
        { float quotient=arguments[0].floatValue()/arguments[1].floatValue(); return (float)(quotient<0 ? Math.ceil(quotient) : Math.floor(quotient)); }

    
    @Override
    protected double computeDouble(Number arguments[])
        { double quotient=arguments[0].doubleValue()/arguments[1].doubleValue(); return quotient<0 ? Math.ceil(quotient) : Math.floor(quotient); }

    
    @Override
    protected BigInteger computeBigInteger(Number arguments[]) throws KAON2Exception
        { return toBigInteger(arguments[0]).divide(toBigInteger(arguments[1])); }

    
    @Override
    protected BigDecimal computeBigDecimal(Number arguments[]) throws KAON2Exception
        { return toBigDecimal(arguments[0]).divideToIntegralValue(toBigDecimal(arguments[1])); }
    }
