package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A protoype is to be instantiated with KAON2-internal data, allowing to
 * construct a F-Logic method calls. Instantiation is done as follows: first, an
 * instance of one of the subclasses needs to be created, providing the "shape"
 * or type of the method call (the method call type). Then, each time 
 * this "shape" is needed, a call to <code>buildMethodCall</code> can be made,
 * providing the data with which to instantiate the shape.
 */
public abstract class MethodCallTemplate implements MoleculeProvider {
    protected Term          term  = null;
    public final FMethodCallType callType;

    private static final String methodFunctorHolder;

    static {
        // the functor name is stored XOR-encoded with a repeating five-value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        methodFunctorHolder = new String(chars).intern();
    }

    public MethodCallTemplate(Term term, FMethodCallType callType) {
        this.term = term;
        this.callType = callType;
    }
    
    /**
     * Builds the method call from the tuple: element 1 holds the method,
     * element 2 the result.
     */
    protected FMethodCall buildMethodCall(Object[] tuple) {
        Term resultType = AbstractAxiomStore.toTerm(tuple[2]);
        Object method = tuple[1];

        if ( method instanceof FunctionalTerm ) {
            FunctionalTerm methodFT = (FunctionalTerm)method;

            if ( methodFunctorHolder.equals(methodFT.getFunctionSymbol()) ) {
                Term methodName = methodFT.getArgument(0);

                Term args[] = new Term[methodFT.getArity()-1];
                for ( int i=1; i<methodFT.getArity(); i++ ) {
                    args[i-1] = methodFT.getArgument(i);
                }

                return KAON2Manager.factory().fmethodCall(methodName, args, callType, resultType);
            }
        }

        return KAON2Manager.factory().fmethodCall(AbstractAxiomStore.toTerm(method), callType, resultType);
    }

    /**
     * @see com.galvaro.internalapibase.MoleculeProvider#getTerm()
     */
    public Term getTerm() {
        return term;
    }

}
