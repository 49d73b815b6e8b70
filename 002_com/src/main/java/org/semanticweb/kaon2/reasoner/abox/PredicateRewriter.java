/*
 * Turns any literal into one with the same polarity and arguments but the fixed predicate given at
 * construction. It builds the result through AboxRewriter.literalFor with the stored
 * DatalogCompiler.
 */
package org.semanticweb.kaon2.reasoner.abox;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.rules.LiteralMapper;

public class PredicateRewriter implements LiteralMapper {

    protected final Predicate predicate;
    protected final DatalogCompiler context;

    public PredicateRewriter(Predicate predicate, DatalogCompiler context) {
        this.predicate = predicate;
        this.context = context;
    }

    public Literal mapLiteral(Literal literal) throws KAON2Exception {
        // Only the polarity and the arguments come from the input literal; its own predicate is
        // dropped.
        return AboxRewriter.literalFor(literal.isPositive(), predicate, literal.getArguments(), context);
    }
}
