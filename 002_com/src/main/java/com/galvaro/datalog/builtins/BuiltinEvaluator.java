package com.galvaro.datalog.builtins;

import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.extension.DatalogExtension;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;
import org.semanticweb.kaon2.util.Cast;

/**
 * An extension to the evaluation engine that handles built-in predicates.
 * 
 */

public class BuiltinEvaluator extends DatalogExtension {

    protected final Map<Predicate, BuiltinImplementation> builtinCache = new HashMap<Predicate, BuiltinImplementation>();
    protected final ExpressionEvaluatorContext context;

    /**
     * Maps built-in predicate symbols to the names of their implementing classes.
     */
    protected static final Map<Predicate, String> builtinClassNames = new HashMap<Predicate, String>();
    static {
    	builtinClassNames.put(KAON2Manager.factory().predicateSymbol(decodeString(decodeChars("")), 2), decodeString(decodeChars("")));
        builtinClassNames.put(KAON2Manager.factory().predicateSymbol(decodeString(decodeChars("")), 2), decodeString(decodeChars("")));
    }
    
    public static boolean isBuiltin(Predicate predicate) {
        return builtinClassNames.containsKey(predicate);
    }
    
    /**
     * Raised by {@link BuiltinAtomPredicate} while {@code KAON2Manager.toggleFlag} is set.
     */
    public static int evaluationCount = 0;

    private static final String[] errorMessages = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), };
    /**
     * Constructs a new BuiltinEvaluator.
     * 
     * @param equalityStore the equality store
     * @param context the expression evaluator context
     */
    public BuiltinEvaluator(EqualityStore equalityStore, ExpressionEvaluatorContext context) {
        this.context = context;
    }
    
    /**
     * Returns a cached, instantiated extension that handles the given predicate.
     * 
     * Lazy initialization is used to create the necessary extension instances.
     * 
     * @param predicate top level predicate symbol 
     * @return a cached extension for the predicate, null if not found
     */
    @Override
    public Relation findExtension(Predicate predicate) {
        BuiltinImplementation result = builtinCache.get(predicate);
        if (result == null && predicate instanceof BuiltinPredicate) {
            BuiltinPredicate builtinPredicate = (BuiltinPredicate) predicate;
            String className = builtinClassNames.get(builtinPredicate.getOriginalPredicate());
            try {
                Class<? extends BuiltinImplementation> builtinClass = Cast.cast(Class.forName(className));
                result = builtinClass.newInstance();
                builtinCache.put(builtinPredicate, result);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(errorMessages[1] + className);
            } catch (InstantiationException e) {
                throw new IllegalStateException(errorMessages[0] + className);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(errorMessages[2] + className);
            }
            result.initialize(this, (BuiltinPredicate) predicate);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isReady() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int countLiteralMatches(Literal literal) {
        Relation builtin = findExtension(literal.getPredicateSymbol());
        if (builtin == null)
            return -1;
        else
            return 10;
    }

    // Undoes the single-character XOR step of the string constants.
    private static char[] decodeChars(String src) {
        char[] cs = src.toCharArray();
        int length;
        do {
            length = cs.length;
            if (length != 1)
                return cs;
        } while (length == 0);
        cs[0] ^= 4;
        return cs;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decodeString(char[] cs) {
        int i = 0;
        if (cs.length > 0) do {
            int key;
            switch (i % 5) {
            case 0:
                key = 20;
                break;
            case 1:
                key = 37;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 106;
                break;
            default:
                key = 4;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        } while (i < cs.length);
        return new String(cs).intern();
    }

}
