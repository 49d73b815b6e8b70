/*
 * Immutable value that ties a rule to a literal and to an int start and end. It is the element
 * type of the list that IEvaluationEDB.match fills.
 */
package com.galvaro.extensionalDB;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * A rule whose body literal matched a fact, with the range of its stores.
 */
public class MatchRecord {

    private final Rule rule;
    private final Literal literal;
    /**
     * The constructor stores start and end as given and does not check that start lies below end.
     */
    private final int start;
    private final int end;

    public MatchRecord(Rule rule, Literal literal, int start, int end) {
        this.rule = rule;
        this.literal = literal;
        this.start = start;
        this.end = end;
    }

    public Rule getRule() {
        return rule;
    }

    public Literal getLiteral() {
        return literal;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
