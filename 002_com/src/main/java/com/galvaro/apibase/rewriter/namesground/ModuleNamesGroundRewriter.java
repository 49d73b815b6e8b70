package com.galvaro.apibase.rewriter.namesground;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.InternalContext;
import com.galvaro.internalapi.logic.IRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Grounds the module of the literals of the standard F-Logic predicates into
 * their predicate: <code>p(a,...,m)</code> becomes <code>p@m(a,...)</code>.
 * The encoded predicates remember the plain predicate and the module.
 */
public class ModuleNamesGroundRewriter extends NamesGroundBase implements Rewriter<Axiom, Axiom> {

    /**
     * Maps each grounded predicate to its plain predicate and its module, in that order; static
     * and shared by all instances, and never cleared in this class.
     */
    private static final Map<PredicateSymbol, Object[]> encoded = new ConcurrentHashMap<PredicateSymbol, Object[]>();

    public ModuleNamesGroundRewriter(IConfig config, InternalContext context, boolean predicatesForConcepts) {
        super(config, context);
    }

    /** @return the name of the predicate <code>name</code> grounded for the module */
    public static String moduleSymbolName(Term module, String name) {
        // For the predicate p and the module m the name is "p@m".
        return name + "@" + module;
    }

    /** @return the predicate <code>symbol</code> grounded for the module, without the module argument */
    public static PredicateSymbol ground(PredicateSymbol symbol, Term module) {
        // The module leaves the arguments for the name, so the arity drops by one.
        PredicateSymbol result = KAON2Manager.factory().predicateSymbol(moduleSymbolName(module, symbol.getName()),
                symbol.getArity() - 1);
        // Recorded so that plainSymbolOf and moduleTermOf can reverse the grounding; grounding the
        // same predicate for the same module again overwrites the entry.
        encoded.put(result, new Object[] { symbol, module });
        return result;
    }

    public static boolean isEncoded(PredicateSymbol symbol) {
        return encoded.containsKey(symbol);
    }

    public static boolean isModuleSymbol(PredicateSymbol symbol) {
        return isEncoded(symbol);
    }

    /** @return whether the facts of the predicate are grounded for a module */
    public static boolean isApplicable(PredicateSymbol symbol) {
        return isEncoded(symbol);
    }

    public static Term moduleTermOf(PredicateSymbol symbol) {
        Object[] entry = encoded.get(symbol);
        // A predicate that was never grounded has no module, so null is returned.
        return entry == null ? null : (Term) entry[1];
    }

    public static Term moduleTerm(PredicateSymbol symbol) {
        return moduleTermOf(symbol);
    }

    /**
     * @return the plain predicate of a grounded predicate; any other predicate
     *         is returned as it is
     */
    public static PredicateSymbol plainSymbolOf(PredicateSymbol symbol, boolean strict) {
        Object[] entry = encoded.get(symbol);
        return entry == null ? symbol : (PredicateSymbol) entry[0];
    }

    public static PredicateSymbol rewritePredicate(PredicateSymbol symbol, boolean strict) {
        return plainSymbolOf(symbol, strict);
    }

    /**
     * @param strict
     *            whether a predicate that is not grounded is an error
     * @return the plain predicate of a grounded predicate
     */
    public static PredicateSymbol unwrapSymbol(PredicateSymbol symbol, boolean strict) throws KAON2Exception {
        // Only here does strict have an effect: without it a plain predicate passes through
        // unchanged.
        if (strict && !isEncoded(symbol)) {
            throw new KAON2Exception("The predicate " + symbol + " is not grounded for a module.");
        }
        return plainSymbolOf(symbol, strict);
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception {
        List<Axiom> result = new ArrayList<Axiom>();
        for (Axiom axiom : axioms) {
            if (axiom instanceof Literal) {
                result.add(rewriteLiteral((Literal) axiom));
            } else if (axiom instanceof Rule) {
                Rule rule = (Rule) axiom;
                // Each head and body literal is replaced by its grounded form, keeping the order
                // of the rule.
                Literal[] head = rule.getHeadLiterals();
                Literal[] body = rule.getBodyLiterals();
                for (int i = 0; i < head.length; i++) {
                    head[i] = rewriteLiteral(head[i]);
                }
                for (int i = 0; i < body.length; i++) {
                    body[i] = rewriteLiteral(body[i]);
                }
                // The rule is rebuilt with the same ID and the same kind of head.
                Rule rewritten = KAON2Manager.factory().rule(rule.getAxiomID(), head, rule.isHeadConjunctive(), body);
                // The axiom state is carried over only when both rules are IRule.
                if (rule instanceof IRule && rewritten instanceof IRule) {
                    ((IRule) rewritten).setAxiomState(((IRule) rule).getAxiomState());
                }
                result.add(rewritten);
            } else {
                // Axioms that are neither literals nor rules are kept unchanged.
                result.add(axiom);
            }
        }
        return result;
    }

    /** a standard predicate whose module argument is ground is grounded for the module */
    private static Literal rewriteLiteral(Literal literal) {
        PredicateSymbol symbol = literal.getPredicateSymbol();
        int arity = literal.getArity();
        // Only a standard predicate with at least two arguments and a ground last argument is
        // grounded; a literal whose module is a variable is kept.
        if (arity < 2 || !NewFLogicStandards.isStandardPredicate(symbol) || !literal.getArgument(arity - 1).isGround()) {
            return literal;
        }
        // The copy leaves out the last argument, the module: p(a,b,m) becomes p@m(a,b).
        Term[] arguments = Arrays.copyOf(literal.getArguments(), arity - 1);
        return KAON2Manager.factory().literal(literal.isPositive(), ground(symbol, literal.getArgument(arity - 1)),
                arguments);
    }
}
