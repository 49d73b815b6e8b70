package com.galvaro.apibase.rewriter.namesground;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Turns the predicates and tuples of the names ground rewriting back into
 * the standard F-Logic predicates.
 */
public class NamesGroundHandler {

    /**
     * @return the standard predicate a grounded predicate stands for; any
     *         other predicate is returned as it is
     */
    public static PredicateSymbol getOriginalPredicate(IConfig config, PredicateSymbol predicate) {
        // The flag passed here is the same in both methods. Both map a grounded symbol back to its
        // plain one before testing it.
        PredicateSymbol plain = ModuleNamesGroundRewriter.plainSymbolOf(predicate, false);
        // The order of the tests decides which standard predicate wins. A symbol that is both an
        // isa symbol and rewritable maps to isa, because isa is tested first.
        if (AttributeNamesGroundRewriter.isAttributeSymbol(plain)) {
            return NewFLogicStandards.attPredicateInternal();
        }
        if (FLogicAxiomRewriter.isIsaSymbol(plain)) {
            return NewFLogicStandards.isaPredicateInternal();
        }
        if (FLogicAxiomRewriter.isRewritableSymbol(plain)) {
            return NewFLogicStandards.subPredicateInternal();
        }
        return plain;
    }

    /**
     * @return the literal of the original predicate for the arguments of a
     *         grounded predicate: the grounded names are put back as arguments
     */
    public static Literal convertTupleToLiteral(IConfig config, PredicateSymbol original, PredicateSymbol grounded,
            Term[] arguments) throws org.semanticweb.kaon2.api.KAON2Exception {
        // The module term is appended at the end before the ground term goes in at position 1, so
        // the module stays last. For (a, b) with module m and ground term g, the result is (a, g,
        // b, m).
        Term[] result = arguments;
        if (ModuleNamesGroundRewriter.isEncoded(grounded)) {
            result = insert(result, result.length, ModuleNamesGroundRewriter.moduleTermOf(grounded));
        }
        PredicateSymbol plain = ModuleNamesGroundRewriter.plainSymbolOf(grounded, false);
        if (AttributeNamesGroundRewriter.isAttributeSymbol(plain)) {
            // Inserting at position 1 needs at least one term. Without an appended module, an
            // empty argument array throws IndexOutOfBoundsException here.
            result = insert(result, 1, AttributeNamesGroundRewriter.groundTermOf(plain));
        } else if (FLogicAxiomRewriter.isRewritableSymbol(plain)) {
            result = insert(result, 1, FLogicAxiomRewriter.groundTermOf(plain));
        }
        return KAON2Manager.factory().literal(true, original, result);
    }

    /**
     * Returns a new array one longer than terms and leaves terms unchanged. Position must lie
     * between 0 and terms.length.
     */
    private static Term[] insert(Term[] terms, int position, Term term) {
        Term[] result = new Term[terms.length + 1];
        System.arraycopy(terms, 0, result, 0, position);
        result[position] = term;
        System.arraycopy(terms, position, result, position + 1, terms.length - position);
        return result;
    }
}
