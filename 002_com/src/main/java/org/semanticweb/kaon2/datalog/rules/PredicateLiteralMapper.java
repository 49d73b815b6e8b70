package org.semanticweb.kaon2.datalog.rules;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * This definition of a literal mapper changes the predicate of an input literal.
 */

public class PredicateLiteralMapper implements LiteralMapper {

    public final Predicate predicate;
    public final Predicate replacementPredicate;

    public PredicateLiteralMapper(Predicate predicate) {
        this.predicate = predicate;
        this.replacementPredicate = StatementHandler.prefixPredicate(predicate);
    }

    public Literal mapLiteral(Literal literal) {
        return literal.replacePredicate(replacementPredicate);
    }

}
