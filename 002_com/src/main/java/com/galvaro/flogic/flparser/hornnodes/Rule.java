package com.galvaro.flogic.flparser.hornnodes;

import com.galvaro.flogic.flparser.terms.FLogicTerm;

import java.util.Vector;

/**
 * A Horn rule: a conjunction of head literals and a conjunction of body
 * literals. A fact has an empty body, a query an empty head.
 */
public class Rule {

    private final FLogicTerm uri;

    /**
     * The head and body are filled by callers after construction.
     */
    private final Vector<Literal> head = new Vector<Literal>();

    private final Vector<Literal> body = new Vector<Literal>();

    private final Object comment;

    public Rule(FLogicTerm uri, Object comment) {
        this.uri = uri;
        this.comment = comment;
    }

    /**
     * @return the rule id, or null
     */
    public FLogicTerm getUri() {
        return uri;
    }

    public Vector<Literal> getHead() {
        return head;
    }

    public Vector<Literal> getBody() {
        return body;
    }

    public Object getComment() {
        return comment;
    }

    public String toString() {
        // Uses Vector.toString, so p(a) :- q(a), r(a) prints as "[p(a)] :- [q(a), r(a)]." and a
        // fact as "[p(a)] :- []."
        return head + " :- " + body + ".";
    }
}
