/*
 * Holds one literal of a Horn rule: a predicate name, argument terms, a negation flag, an optional
 * module and an arbitrary comment object. toString renders all but the comment as [not
 * ]p(a1,...,an)[@module].
 */
package com.galvaro.flogic.flparser.hornnodes;

import com.galvaro.flogic.flparser.terms.TermNode;

/**
 * A literal of a Horn rule: a predicate applied to terms, possibly negated,
 * in a module (null for the default module).
 */
public class Literal {

    public final String predicate;

    public final boolean negated;

    private final TermNode[] arguments;

    private final TermNode module;

    private final Object comment;

    public Literal(String predicate, TermNode[] arguments, boolean negated, TermNode module, Object comment) {
        this.predicate = predicate;
        this.arguments = arguments;
        this.negated = negated;
        this.module = module;
        this.comment = comment;
    }

    public String getPredicateName() {
        return predicate;
    }

    public TermNode[] getArguments() {
        return arguments;
    }

    public TermNode getModule() {
        return module;
    }

    public Object getComment() {
        return comment;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(negated ? "not " : "").append(predicate).append('(');
        // Arguments are joined by commas with no spaces. For example, a negated p whose arguments
        // print as a and b, in module m, renders as not p(a,b)@m.
        for (int i = 0; i < arguments.length; i++)
            sb.append(i > 0 ? "," : "").append(arguments[i]);
        sb.append(')');
        if (module != null)
            sb.append('@').append(module);
        return sb.toString();
    }
}
