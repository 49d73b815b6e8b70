/*
 * Exposes a unary, recursive, non-final relation over the host RuleModel, whose rows come from the
 * host's storage. Slot 0 of argumentIndexes holds -1, and the other slots hold the predicate index
 * of each given symbol's extension. When the value is unbound, the cursor materialises the host
 * and walks each stored value through all slots. It emits the value itself for -1 and an
 * ArgumentBinding of index and value for the other slots.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

/** Unary relation whose cursors pair each value with the index of
 *  each of the given predicates.
 */
public class PredicateIndexExtension implements Relation {

	protected final int[] argumentIndexes;
	final RuleModel host;

	/**
	 * Symbols are numbered in the set's iteration order. Each symbol must map to a
	 * PredicateExtension in the host, or the cast fails.
	 */
	public PredicateIndexExtension(RuleModel host, Set<PredicateSymbol> symbols) {
		boolean stop = Flags.stop;
		this.host=host;
		this.argumentIndexes=new int[symbols.size()+1];
		this.argumentIndexes[0]=-1;
		int i=1;
		for (PredicateSymbol symbol : symbols) {
			PredicateExtension extension=(PredicateExtension)host.findExtension(symbol);
			argumentIndexes[i++]=extension.getPredicateIndex();
			if (stop) break;
		}
	}

    @Override
    public Predicate getPredicate() {
        return KAON2Manager.factory().hu();
    }

    @Override
    public DatalogCompiler getCompiler() {
        return host;
    }

    @Override
    public boolean isFinal() {
        return false;
    }

    @Override
    public int getArity() {
        return 1;
    }

    @Override
    public boolean isRecursive() {
        return true;
    }

    /** Requires the first argument to be bound. */
    @Override
    public int matchLiteral(Literal literal, boolean[] isBound) {
		if (!isBound[0]) {
			return -5;
		} else {
			return 0;
		}
    }

    private static final String errorMessage=decodeString("".toCharArray());
    
    @Override
    public TupleCursor createCursor(RuleVisitor visitor, ExecutionContext context,
                         boolean[] isBound, int[][] inputIndexes)
            throws KAON2Exception {
        // A non-empty array of input index pairs is refused with a KAON2Exception.
        if (inputIndexes!=null && inputIndexes.length>0) {
            throw new KAON2Exception(errorMessage);
        }
        // Without a visitor, the standalone PredicateIndexExtensionCursor is built; with a
        // visitor, a BoundCursor over it is built.
        if (visitor==null) {
            return new PredicateIndexExtensionCursor(this,context,isBound);
        } else {
            return new BoundCursor(this,visitor,context,isBound);
        }
    }
    
    private static String decodeString(char chars[]) {
        for (int i=0;i<chars.length;i++)
            chars[i] ^= (i%5==0?102:(i%5==1?49:(i%5==2?127:(i%5==3?8:50))));
        return new String(chars).intern();
    }    
}
