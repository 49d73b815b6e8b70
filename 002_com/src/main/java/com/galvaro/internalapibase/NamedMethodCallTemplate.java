/*
 * Builds one-call molecules whose method comes from text given at construction instead of from the
 * tuple, so tuples need one slot fewer. tuple[0] is the molecule's second factory argument,
 * tuple[1] the call's result, and tuple[2] the leading term when none was fixed. toMolecule wraps
 * the call from the overridden buildMethodCall, and callType from the superclass sets the call's
 * kind.
 */
package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This is a method call template for named methods, whose method is fixed
 * when the template is created.
 */
public class NamedMethodCallTemplate extends MethodCallTemplate {
    /**
     * Set once by the constructor and read on every buildMethodCall, so one template produces
     * calls of a single method.
     */
    private String methodText;

    public NamedMethodCallTemplate(Term term, String method, FMethodCallType callType) {
        super(term, callType);
        this.methodText = method;
    }
    
    /**
     * A separate holder from the private one in MethodCallTemplate, computed once when the class
     * loads.
     */
    private static final String methodFunctorHolder;

    static {
        // the functor name is stored XOR-encoded with a repeating five-value key
        char[] chars = "".toCharArray();
        // The key follows the position, e.g. index 5 gives 5 % 5 = 0 and key 43 again, and index 8
        // gives 8 % 5 = 3 and key 39.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        methodFunctorHolder = new String(chars).intern();
    }

    /* (non-Javadoc)
     * @see com.galvaro.internalapibase.MoleculeProvider#toMolecule(java.lang.Object[])
     */
    @Override
    public FMolecule toMolecule(Object[] tuple) {
        // With a null term, tuple {o, r, t} gives fmolecule(toTerm(t), toTerm(o), [call of the
        // fixed method returning toTerm(r)]); with a fixed term only tuple[0] and tuple[1] are
        // read.
        return term==null ? 
                KAON2Manager.factory().fmolecule( 
                        AbstractAxiomStore.toTerm(tuple[2]), 
                        AbstractAxiomStore.toTerm(tuple[0])
                        , new FMethodCall[] { buildMethodCall(tuple) }
                       ) 
                   : 
                KAON2Manager.factory().fmolecule( 
                        term, 
                        AbstractAxiomStore.toTerm(tuple[0])
                        , new FMethodCall[] { buildMethodCall(tuple) }
                       ) ;
    }

    
    
    /**
     * Builds the method call from the fixed method; element 1 of the tuple
     * holds the result.
     */
    @Override
    protected FMethodCall buildMethodCall(Object[] tuple) {
        // The result sits at index 1 here, not 2 as in MethodCallTemplate, because the method is
        // not taken from the tuple.
        Term resultType = AbstractAxiomStore.toTerm(tuple[1]);

        if ( (Object)methodText instanceof FunctionalTerm ) {
            FunctionalTerm methodFT = (FunctionalTerm)(Object)methodText;

            if ( methodFunctorHolder.equals(methodFT.getFunctionSymbol()) ) {
                Term methodName = methodFT.getArgument(0);

                Term args[] = new Term[methodFT.getArity()-1];
                for ( int i=1; i<methodFT.getArity(); i++ ) {
                    args[i-1] = methodFT.getArgument(i);
                }

                return KAON2Manager.factory().fmethodCall(methodName, args, callType, resultType);
            }
        }

        // The method text goes through the same AbstractAxiomStore.toTerm conversion as tuple
        // elements and is paired with callType and the result.
        return KAON2Manager.factory().fmethodCall(AbstractAxiomStore.toTerm((Object)methodText), callType, resultType);
    }

    

}
