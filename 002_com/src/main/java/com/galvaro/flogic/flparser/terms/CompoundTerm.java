package com.galvaro.flogic.flparser.terms;

/**
 * A compound term as read by the parser. A namespace qualified name
 * <code>ns#local</code> is a compound term of the namespace function whose
 * arguments are the namespace (a string) and the local name.
 */
public class CompoundTerm extends FunctionTerm {

    private final boolean namespaceQualified;

    public CompoundTerm(String functor, FLogicTerm[] arguments, boolean namespaceQualified) {
        super(functor, arguments);
        this.namespaceQualified = namespaceQualified;
    }

    public FLogicTerm getArgument(int index) {
        // An index outside the argument array throws ArrayIndexOutOfBoundsException.
        return arguments[index];
    }

    public boolean isNamespaceQualified() {
        return namespaceQualified;
    }

    public String getNamespace() {
        if (!namespaceQualified)
            return null;
        String ns = arguments[0].toString();
        // A namespace written as a string keeps its double quotes in toString, so they are cut
        // off: "ex" gives ex.
        return ns.startsWith("\"") ? ns.substring(1, ns.length() - 1) : ns;
    }

    public String getLocalName() {
        // An unqualified term has no separate local name, so its whole written form is returned.
        return namespaceQualified ? arguments[1].toString() : toString();
    }

    public String toString() {
        if (namespaceQualified)
            return arguments[0] + "#" + arguments[1];
        return super.toString();
    }
}
