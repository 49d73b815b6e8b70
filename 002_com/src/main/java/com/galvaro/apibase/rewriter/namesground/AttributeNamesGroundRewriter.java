/*
 * Rewrites each fact of the form att(o,a,v,m) whose attribute is ground into a literal on a
 * predicate named after that attribute, dropping the attribute argument. Each grounded predicate
 * is recorded in a static map together with its attribute, so the static lookups can map it back.
 * The map is shared by all instances and all rewriting runs. All other axioms are passed through
 * unchanged.
 */
package com.galvaro.apibase.rewriter.namesground;

import com.galvaro.config.IConfig;
import com.galvaro.internalapi.InternalContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Grounds the attribute of the attribute literals into their predicate:
 * <code>att(o,a,v,m)</code> becomes <code>att[a](o,v,m)</code>. The
 * grounded predicates remember the attribute.
 */
public class AttributeNamesGroundRewriter extends NamesGroundBase implements Rewriter<Axiom, Axiom> {

    /**
     * Filled only by groundLiteral and read by isAttributeSymbol and groundTermOf; a concurrent
     * map, so several rewriters can use it at once.
     */
    private static final Map<PredicateSymbol, Term> attributes = new ConcurrentHashMap<PredicateSymbol, Term>();

    public AttributeNamesGroundRewriter(IConfig config, InternalContext context, boolean predicatesForConcepts) {
        super(config, context);
    }

    /** @return the name of the attribute predicate grounded for the attribute */
    public static String axiomNameOf(Term attribute) {
        // The name uses the attribute term's string form, so equal attribute terms give the same
        // predicate name.
        return "att[" + attribute + "]";
    }

    public static boolean isAttributeSymbol(PredicateSymbol symbol) {
        return attributes.containsKey(symbol);
    }

    public static boolean isRewritableSymbol(PredicateSymbol symbol) {
        return isAttributeSymbol(symbol);
    }

    /** @return the attribute a grounded predicate stands for */
    public static Term groundTermOf(PredicateSymbol symbol) {
        return attributes.get(symbol);
    }

    /** @return the attribute literal with its attribute grounded into the predicate */
    public static Literal groundLiteral(Literal literal) {
        Term attribute = literal.getArgument(1);
        // The arity drops by one because the attribute moves into the name: att(o,a,v,m) of arity
        // 4 gives a predicate of arity 3.
        PredicateSymbol symbol = KAON2Manager.factory().predicateSymbol(axiomNameOf(attribute), literal.getArity() - 1);
        // Grounding the same attribute again maps the same symbol to that attribute once more.
        attributes.put(symbol, attribute);
        Term[] arguments = new Term[literal.getArity() - 1];
        arguments[0] = literal.getArgument(0);
        // Arguments from index 2 onward shift down one place, so (o,a,v,m) becomes (o,v,m).
        for (int i = 2; i < literal.getArity(); i++) {
            arguments[i - 1] = literal.getArgument(i);
        }
        return KAON2Manager.factory().literal(literal.isPositive(), symbol, arguments);
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception {
        List<Axiom> result = new ArrayList<Axiom>();
        for (Axiom axiom : axioms) {
            // tryFirstRewriting only takes 4-ary att or setatt literals with a ground attribute;
            // when it declines, the literal is kept unchanged.
            if (!(axiom instanceof Literal) || !tryFirstRewriting((Literal) axiom, result)) {
                result.add(axiom);
            }
        }
        return result;
    }
}
