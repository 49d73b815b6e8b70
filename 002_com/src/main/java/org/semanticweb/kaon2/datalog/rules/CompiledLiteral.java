/*
 * Prepares a rule literal for repeated evaluation. The constructor resolves the predicate to an
 * index, stores constant arguments in a tuple buffer once, and records for each variable argument
 * which position of the correlation tuple supplies its value. bindTuple then copies those values
 * into the buffer for each incoming tuple and reports the atom type. create chooses the equality
 * subclass for equality literals when an equality test is given. getTupleBuffer returns the same
 * array that each bind overwrites, so its contents hold only until the next call.
 */
package org.semanticweb.kaon2.datalog.rules;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.PredicateIndex;
import org.semanticweb.kaon2.datalog.equality.EqualityRule;
import org.semanticweb.kaon2.datalog.equality.EqualityTest;

public class CompiledLiteral {
    
    // the predicate's index
    protected final int predicateIndex;
    
    // the argument tuple of this literal; non-variable arguments are stored once,
    // variable arguments are filled in by bindTuple
    protected final Object[] tupleBuffer;
    
    // used to copy variable bindings from the source tuple to this.tupleBuffer
    protected final int[][] bindingMap;
    
    /**
     * Message parts that the constructor joins around the name of a variable it cannot place.
     */
    private static final String[] messages=new String[] {
            decode(""),
            decode("")
    };

    
    protected CompiledLiteral(Literal literal,List<Variable> rfcImageVars,boolean distinctTupleNeeded,PredicateIndex indexer) throws KAON2Exception {
        boolean isSingleIterationMode=RuleGroupEvaluator.singleIteration;
        Predicate predicate=literal.getPredicate();
        predicateIndex=indexer.indexOf(predicate);

        int predicateArity=predicate.getArity();
        // Two extra trailing slots are reserved when distinct tuples are needed; for example,
        // arity 3 gives a buffer of length 5.
        tupleBuffer=new Object[predicateArity+(distinctTupleNeeded?2:0)];
        int boundArgumentCount=0;
        int argumentIndex=0;
        // This first pass counts the arguments for which getArgumentVariable returns a variable,
        // which sizes bindingMap before the second pass fills it.
        while (argumentIndex<predicateArity) {
            if (literal.getArgumentVariable(argumentIndex)!=null)
                ++boundArgumentCount;
            ++argumentIndex;
            
            if (isSingleIterationMode)
                break;
        }
        bindingMap=new int[boundArgumentCount][];
        int mapCounter=0;
        argumentIndex=0; 
        while (argumentIndex<predicateArity) { 
            Term argument=literal.getArgument(argumentIndex);
                    
            if (argument instanceof Variable) {
                Variable variable=(Variable)argument;
                // The variable's position in rfcImageVars is where its value sits in each source
                // tuple later passed to bindTuple.
                int correlationPosition=rfcImageVars.indexOf(variable);
                
                // A variable missing from rfcImageVars could never be bound, so construction
                // fails.
                if (correlationPosition==-1)
                    throw new KAON2Exception(messages[1]+variable.getVariableName()+messages[0]);
                        
                // add the correlation tuple position and the argument index to the binding map
                bindingMap[mapCounter++]=new int[] { correlationPosition,argumentIndex };
                
                if (isSingleIterationMode) {
                    tupleBuffer[argumentIndex]=argument;        
                }
            }
            else
                // store the value in this.tupleBuffer
                tupleBuffer[argumentIndex]=argument;    
            ++argumentIndex; 
            
            if (isSingleIterationMode)
                break;
        }
    }

    // reverses the character-wise XOR obfuscation of a message
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int position=0;position<chars.length;++position) {
            int key;
            switch (position%5) {
                case 0:
                    key=57;
                    break;
                case 1:
                    key=79;
                    break;
                case 2:
                    key=89;
                    break;
                case 3:
                    key=124;
                    break;
                default:
                    key=86;
                    break;
            }
            chars[position]=(char)(chars[position]^key);
        }
        return new String(chars).intern();
    }

    public final int getPredicateIndex() {
        return predicateIndex;
    }

    public final Object[] getTupleBuffer() {
        return tupleBuffer;
    }

    /**
     * Fills the variable positions of the tuple buffer with the corresponding values of the source tuple.
     * @param sourceTuple the correlation tuple
     * @return AtomType.NORMAL_ATOM
     * @throws KAON2Exception 
     */
    public AtomType bindTuple(Object[] sourceTuple) throws KAON2Exception {
        boolean isSingleIterationMode=RuleGroupEvaluator.singleIteration;
        
        int mapCounter=0;
        // Only variable slots are rewritten here; the constants stored by the constructor stay
        // unchanged between calls.
        while (mapCounter<bindingMap.length) {
            int[] binding=bindingMap[mapCounter];
            int sourceTupleIndex=binding[0];
            int argumentIndex=binding[1];
            
            // simply put the variable value here
            tupleBuffer[argumentIndex]=sourceTuple[sourceTupleIndex];
            
            ++mapCounter;
            if (isSingleIterationMode)
            	break;
        }
        // The base class never reports a tautology or a superfluous atom; EqualityCompiledLiteral
        // overrides this method to make that check.
        return AtomType.NORMAL_ATOM;
    }
    
    public static CompiledLiteral create(Literal literal,List<Variable> rfcImageVars,EqualityTest equalityRewriteTest,boolean distinctTupleNeeded,PredicateIndex indexer) throws KAON2Exception {
        // Only equality literals with a non-null test get the checking subclass; with a null test,
        // equality is compiled as an ordinary literal.
        if (equalityRewriteTest!=null && EqualityRule.equalityPredicate.equals(literal.getPredicate()))
            return new EqualityCompiledLiteral(literal,rfcImageVars,equalityRewriteTest,distinctTupleNeeded,indexer);
        else
            return new CompiledLiteral(literal,rfcImageVars,distinctTupleNeeded,indexer);
    }
}
