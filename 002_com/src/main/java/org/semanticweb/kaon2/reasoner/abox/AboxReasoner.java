package org.semanticweb.kaon2.reasoner.abox;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;

/**
 * An ABox reasoner as the rule rewriters see it: a context in which predicates are compiled,
 * which knows the predicates it holds and is told when the rules of a predicate change.
 */
public interface AboxReasoner extends DatalogCompiler {

    /**
     * Returns the predicate held by this reasoner under the given predicate, or null if it holds none.
     */
    Predicate findPredicate(Predicate p) throws KAON2Exception;

    /**
     * Tells the reasoner that a rule with the given head predicate was added (add) or removed.
     */
    void updatePredicate(Predicate p,boolean add) throws KAON2Exception, InterruptedException;
}
