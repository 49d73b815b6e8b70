/*
 * Implements a two-operand builtin that tests, ignoring case, whether the text of its left operand
 * contains the text of its right. A static initializer builds the operator name once, when the
 * class loads, by XOR-transforming a string literal. The constructor hands that name and the
 * operand evaluators to BinaryOperandEvaluator. At evaluation time each operand is evaluated
 * against the same context and arguments, turned into a plain value through TermValues.toValue,
 * and compared as lowercased strings, producing a boolean constant term.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

public class ContainsEvaluator extends BinaryOperandEvaluator
    {
    /**
     * Operator name handed to the superclass constructor; it is assigned exactly once, by the
     * static block below, and shared by every instance.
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
        // A one-character literal goes straight to the transform step, while longer ones first
        // pass the end check in state 1 and then alternate between the two states.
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
                    // The key depends on the character's position modulo 5, so positions 0 and 5
                    // get the same key.
                    switch (index%5)
                        {
                        case 0:
                            key=107;
                            break;
                        case 1:
                            key=2;
                            break;
                        case 2:
                            key=34;
                            break;
                        case 3:
                            key=33;
                            break;
                        default:
                            key=111;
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
            // Once index reaches the literal's length, every character has been XORed in place, so
            // the array is turned into the interned name.
            if (limit<=index)
                {
                name=new String(source).intern();
                break;
                }
            state=0;
            }
        }
    
    public ContainsEvaluator(ExpressionEvaluator... evaluators) throws KAON2Exception
        { super(name,evaluators); }
    
    @Override
    public Term evaluate(ExpressionEvaluatorContext context,Term arguments[]) throws KAON2Exception
        {
        // left and right come from BinaryOperandEvaluator, and both are evaluated with the same
        // context and argument terms.
        Object p1=TermValues.toValue(left.evaluate(context,arguments));
        Object p2=TermValues.toValue(right.evaluate(context,arguments));
        boolean result;
        // If either operand has no plain value, the result is false rather than an exception.
        if ((p1!=null) && (p2!=null)) {
        	// Both sides are lowercased with the default locale before the substring test, so
        	// "KAON2" contains "aon" is true, and an empty right-hand string always matches.
        	result = p1.toString().toLowerCase().contains(p2.toString().toLowerCase());
        } else {
        	result = false;
        }
        return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
        }
    }
