package org.semanticweb.kaon2.reasoner.sparql;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Collects the text of a FILTER or LET expression of a SPARQL query and builds the builtin literal that evaluates it.
 * The literal's first argument is the expression text, followed by the variables it refers to and the result.
 */
public class AtomBuilder {

    /** The name of the builtin predicate that evaluates an expression. */
    public static final String EXPRESSION_PREDICATE="evaluate";

    /**
     * Only used to build the builder; the literal is assembled from text and arguments alone.
     */
    protected final SparqlParser parser;
    protected final StringBuffer text=new StringBuffer();
    protected final List<Term> arguments=new ArrayList<Term>();

    public AtomBuilder(SparqlParser parser) {
        this.parser=parser;
    }

    public void append(String string) {
        text.append(string);
    }

    public void append(char c) {
        text.append(c);
    }

    /**
     * Appends a variable or a value; a variable becomes an argument of the literal.
     */
    public void append(Object object) {
        // Strings are written in double quotes so they stay apart from variables and names in the
        // text. Other values are written as their term's text.
        Term term=SparqlParser.toTerm(object);
        if (term instanceof Variable) {
            // A variable used twice in the expression becomes one argument, at the position where
            // it first appeared.
            if (!arguments.contains(term))
                arguments.add(term);
            text.append(term.toString());
        } else
            text.append(object instanceof String ? "\""+object+"\"" : term.toString());
    }

    /**
     * Builds the literal of a FILTER: the expression must evaluate to true.
     */
    public Literal build() {
        // The result is the constant true, so a FILTER holds only where its expression evaluates
        // to true.
        return build(KAON2Manager.factory().constant(Boolean.TRUE));
    }

    /**
     * Builds the literal of a LET: the value of the expression is bound to the given term.
     */
    public Literal build(Term result) {
        List<Term> terms=new ArrayList<Term>();
        // The argument order is fixed: expression text, the distinct variables in first-use order,
        // then the result. For example, FILTER(?x > ?y) gives a literal of arity 4.
        terms.add(KAON2Manager.factory().constant(text.toString()));
        terms.addAll(arguments);
        terms.add(result);
        return KAON2Manager.factory().literal(true,KAON2Manager.factory().predicateSymbol(EXPRESSION_PREDICATE,terms.size()),terms);
    }
}
