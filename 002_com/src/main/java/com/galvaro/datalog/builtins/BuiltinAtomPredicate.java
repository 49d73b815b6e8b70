package com.galvaro.datalog.builtins;

import com.galvaro.apibase.logic.PredicateSymbolImpl;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A {@link PredicateSymbol} implementation for instantiated predicates that
 * represent built-ins.
 * 
 *
 */
public class BuiltinAtomPredicate extends PredicateSymbolImpl implements BuiltinPredicate {
    
    private static final long serialVersionUID = 5079487684602457688L;
    protected final PredicateSymbol predicateSymbol;
    protected final Term[] arguments;
    private static final String uriPrefix;

    // Reverses the XOR encoding of the prefix constant.
    static {
        char[] cs = "".toCharArray();
        int i = 0;
        if (cs.length > 0) do {
            int key;
            switch (i % 5) {
            case 0:
                key = 70;
                break;
            case 1:
                key = 106;
                break;
            case 2:
                key = 47;
                break;
            case 3:
                key = 82;
                break;
            default:
                key = 46;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        } while (i < cs.length);
        uriPrefix = new String(cs).intern();
    }
    
    /**
     * Construct a new instantiated built-in predicate.
     * 
     * @param predicateSymbol the original predicate symbol that was used in the literal
     * @param arguments the arguments of this built-in
     */
    public BuiltinAtomPredicate(PredicateSymbol predicateSymbol, Term[] arguments) {
        super(predicateSymbol.getURI(), predicateSymbol.getArity());
        this.predicateSymbol = predicateSymbol;
        this.arguments = arguments;
        this.fullName = uriPrefix + predicateSymbol.getFullName();
        
        if (KAON2Manager.toggleFlag) ++BuiltinEvaluator.evaluationCount;
    }
    
    /**
     * {@inheritDoc}
     */
    public Term getArgument(int index) {
        return arguments[index];
    }
    
    /**
     * {@inheritDoc}
     */
    public Term[] getArguments() {
        return arguments.clone();
    }
    
    /**
     * {@inheritDoc}
     */
    public PredicateSymbol getOriginalPredicate() {
        return predicateSymbol;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getURI() {
        return uriPrefix + super.getURI();
    }

}
