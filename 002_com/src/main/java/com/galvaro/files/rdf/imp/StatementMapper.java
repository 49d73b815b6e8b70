package com.galvaro.files.rdf.imp;

import com.galvaro.files.rdf.shared.AttributePredicates;
import com.galvaro.files.rdf.shared.PredicateMapping;
import com.galvaro.files.rdf.shared.RdfTerms;

import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.Value;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Maps RDF statements to first order logical literals.
 */
public class StatementMapper {

    /**
     * 
     * Convert a single statement into a logical literal.
     * 
     * @param stmt
     *            the statement to be converted
     * @return an OWL axiom that represents the statement
     */
    public Literal toLiteral(Statement stmt) {
        assert stmt != null;

        PredicateMapping mapping = PredicateMapping
            .getMapping(stmt.getPredicate());
        if (mapping == null)
            return toGenericLiteral(stmt);
        else
            return literalOf(mapping.getPredicate(), stmt.getSubject(), stmt
                .getObject());
    }

    // / Implementation methods

    /**
     * 
     * Convert a single statement into a logical literal.
     * 
     * @param stmt
     *            the statement to be converted
     * @return the literal that represents the statement
     */
    private Literal toGenericLiteral(Statement stmt) {
        assert stmt != null;

        Term t1 = TermConverter.resourceToTerm(stmt.getSubject());
        Term t2 = TermConverter.uriToTerm(stmt.getPredicate());

        Term t3 = TermConverter.valueToTerm(stmt.getObject());
        if (RdfTerms.LITERAL.matches(t3)) {
            Term lit = t3.getArgument(0);
            Term lang = t3.getArgument(1);
            return buildLiteral(AttributePredicates.ATT_LITERAL
                .getPredicate(), t1, t2, lit, lang);
        } else
            return buildLiteral(AttributePredicates.ATT_RESOURCE
                .getPredicate(), t1, t2, t3);
    }

    private Literal literalOf(PredicateSymbol predSym, Resource subj, Value obj) {
        Term t1 = TermConverter.resourceToTerm(subj);
        Term t2 = TermConverter.valueToTerm(obj);
        return buildLiteral(predSym, t1, t2);
    }

    private Literal buildLiteral(PredicateSymbol predSym, Term... terms) {
        return KAON2Manager.factory().literal(true, predSym, terms);
    }

}
