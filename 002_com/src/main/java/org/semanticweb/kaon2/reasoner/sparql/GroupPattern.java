package org.semanticweb.kaon2.reasoner.sparql;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;

/**
 * A group graph pattern of a SPARQL query: the triples and constraints that must hold together,
 * with the unions, negated groups and optional groups nested in it.
 */
public class GroupPattern {
    /** The literals of the triples, filter constraints and bindings. */
    public final List<Literal> atoms=new ArrayList<Literal>();
    /** The optional groups. */
    public final List<OptionalPattern> optionals=new ArrayList<OptionalPattern>();
    /** The groups that must not match. */
    public final List<FilterPattern> filters=new ArrayList<FilterPattern>();
    /** The unions of groups. */
    public final List<UnionPattern> unions=new ArrayList<UnionPattern>();

    /**
     * Returns the formula that holds where this group matches.
     *
     * Each optional group extends the matches it is compatible with and leaves the others as they are:
     * the formula so far holds together with the optional group or together with its negation.
     *
     * @return the formula
     * @throws KAON2Exception if the formula cannot be built
     */
    public Formula toFormula() throws KAON2Exception {
        // Conjuncts come in this order: atoms, one per union, then one negated conjunct per UNSAID
        // group. Optionals are applied last so that each one extends the whole conjunction.
        List<Formula> conjuncts=new ArrayList<Formula>(atoms);
        for (UnionPattern union : unions) {
            List<Formula> disjuncts=new ArrayList<Formula>();
            for (GroupPattern group : union.groups)
                disjuncts.add(group.toFormula());
            // A union of one group contributes that group's formula directly, without a
            // one-element disjunction.
            conjuncts.add(disjuncts.size()==1 ? disjuncts.get(0) : KAON2Manager.factory().disjunction(disjuncts));
        }
        for (FilterPattern filter : filters)
            conjuncts.add(KAON2Manager.factory().defaultNegation(filter.group.toFormula()));
        // A single conjunct is used as it is. A group with no atoms, unions or UNSAID groups
        // reaches conjunction with an empty array.
        Formula formula=conjuncts.size()==1 ? conjuncts.get(0) : KAON2Manager.factory().conjunction(conjuncts.toArray(new Formula[conjuncts.size()]));
        for (OptionalPattern optional : optionals) {
            Formula extension=optional.group.toFormula();
            // Each optional doubles the formula. With two optionals the base conjunction F appears
            // four times: once with E1 and E2, once with E1 and not E2, and so on.
            formula=KAON2Manager.factory().disjunction(KAON2Manager.factory().conjunction(formula,extension),
                KAON2Manager.factory().conjunction(formula,KAON2Manager.factory().defaultNegation(extension)));
        }
        return formula;
    }
}
