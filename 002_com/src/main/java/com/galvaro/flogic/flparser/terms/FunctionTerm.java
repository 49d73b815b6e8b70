/*
 * Holds a functor and its argument array and writes the term back as F-Logic text in one of three
 * shapes: list notation, infix, or prefix call form. Groundness and visiting recurse into the
 * arguments, and the visitor sees each parent before its arguments.
 */
package com.galvaro.flogic.flparser.terms;

import com.galvaro.flogic.flparser.compilernodes.CompilerNodeVisitor;

/**
 * A functional term: a functor applied to arguments.
 */
public class FunctionTerm extends FLogicTerm {

    protected final String functor;

    protected final FLogicTerm[] arguments;

    public FunctionTerm(String functor, FLogicTerm[] arguments) {
        this.functor = functor;
        this.arguments = arguments;
    }

    public String getFunctor() {
        return functor;
    }

    public FLogicTerm[] getArguments() {
        return arguments;
    }

    public boolean isGround() {
        for (FLogicTerm argument : arguments)
            if (!argument.isGround())
                return false;
        return true;
    }

    public void accept(CompilerNodeVisitor visitor) {
        visitor.visit(this);
        for (FLogicTerm argument : arguments)
            argument.accept(visitor);
    }

    public String toString() {
        // A two-argument "." term prints as a list: for .(a,.(b,[])) the loop appends ",b", stops
        // at the tail [] and gives [a,b]. Any other tail T gives [a|T].
        if (arguments.length == 2 && functor.equals(".")) {
            StringBuilder sb = new StringBuilder("[").append(arguments[0]);
            FLogicTerm tail = arguments[1];
            for (; tail instanceof FunctionTerm && ((FunctionTerm) tail).functor.equals(".") && ((FunctionTerm) tail).arguments.length == 2; tail = ((FunctionTerm) tail).arguments[1])
                sb.append(',').append(((FunctionTerm) tail).arguments[0]);
            // The empty list may print quoted, because Constant quotes "[]" as '[]' since it does
            // not start with a lowercase letter.
            if (!tail.toString().equals("[]") && !tail.toString().equals("'[]'"))
                sb.append('|').append(tail);
            return sb.append(']').toString();
        }
        // Two arguments and a functor that is "is" or starts with a symbol print infix, so +(X,1)
        // becomes X + 1.
        if (arguments.length == 2 && functor.length() > 0 && (functor.equals("is") || !Character.isLetterOrDigit(functor.charAt(0))))
            return operand(arguments[0]) + " " + functor + " " + operand(arguments[1]);
        StringBuilder sb = new StringBuilder(new Constant(functor, null).toString()).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0)
                sb.append(',');
            sb.append(arguments[i]);
        }
        return sb.append(')').toString();
    }

    private static String operand(FLogicTerm term) {
        String s = term.toString();
        // Nested infix text contains a space, so it gets parentheses, as in (X + 1) * 2. Namespace
        // qualified names stay bare.
        return term instanceof FunctionTerm && s.indexOf(' ') > 0 && !term.isNamespaceQualified() ? "(" + s + ")" : s;
    }
}
