package org.semanticweb.kaon2.datalog.rules;

import java.util.Collection;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.extension.TupleExtension;
import org.semanticweb.kaon2.util.InterruptFlag;

class SeededRuleSetEvaluator extends RuleSetEvaluator {

    final Predicate seedPredicate;
    final PredicateEvaluator evaluator;

    /**
     * This method creates a new SeededRuleSetEvaluator.
     * @param evaluator the evaluator that owns this rule set.
     * @param pb the predicate evaluators.
     * @param seedPredicate the predicate whose extension receives the bound values.
     * @throws org.semanticweb.kaon2.api.KAON2Exception
     */

    SeededRuleSetEvaluator(PredicateEvaluator evaluator, RuleVisitor observer, InterruptFlag interruptFlag, BuiltinRegistry pb, DisjunctionTupleComparator tupleComparator, Predicate query, Collection rules, Predicate seedPredicate) throws KAON2Exception {
        super(observer, interruptFlag, pb, tupleComparator, query, rules);
        this.evaluator = evaluator;
        this.seedPredicate = seedPredicate;
    }

    @Override
    protected void initialize() throws KAON2Exception {
        if (seedPredicate != null) {
            TupleExtension sourcePredicate = (TupleExtension)predicateExtensions.findMatcher(seedPredicate);
            if (sourcePredicate != null)
                sourcePredicate.setOutputValues(evaluator.outputValues);
        }
    }

}
