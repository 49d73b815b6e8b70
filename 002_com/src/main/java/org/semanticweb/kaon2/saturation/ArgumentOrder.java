package org.semanticweb.kaon2.saturation;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fixed order of the literals of a clause: the literals with the larger left terms first, so that the first
 * literal is a maximal one and the literals are in decreasing depth; a negative literal before a positive one over
 * the same term; then the larger right terms first.
 */
public final class ArgumentOrder {

    /**
     * The terms are passed in swapped order, so larger terms sort first.
     */
    public static final Comparator<Argument> COMPARATOR = new Comparator<Argument>() {
        public int compare(Argument first, Argument second) {
            int result = compareTerms(second.getLeftTerm(), first.getLeftTerm());
            if (result == 0 && first.isPositive() != second.isPositive())
                return first.isPositive() ? 1 : -1;
            if (result == 0)
                result = compareTerms(second.getRightTerm(), first.getRightTerm());
            return result;
        }
    };

    private ArgumentOrder() {
    }

    public static void sort(List<Argument> literals) {
        Collections.sort(literals, COMPARATOR);
    }

    /**
     * Sorts the literals and drops the repeated ones.
     */
    public static void normalize(List<Argument> literals) {
        sort(literals);
        // Walks backwards so removing index i does not shift the indexes still to be visited.
        // Repeats are adjacent once sorted.
        for (int i = literals.size() - 1; i > 0; i--)
            if (literals.get(i).isSameAs(literals.get(i - 1)) && COMPARATOR.compare(literals.get(i), literals.get(i - 1)) == 0)
                literals.remove(i);
    }

    /**
     * Here a leaf counts as larger than any non-leaf term, and leaves order by index, e.g. X3
     * above X1. Other terms compare by symbol, then child by child.
     */
    protected static int compareTerms(Position first, Position second) {
        if (first == second)
            return 0;
        if (first instanceof Leaf || second instanceof Leaf) {
            if (!(second instanceof Leaf))
                return 1;
            if (!(first instanceof Leaf))
                return -1;
            return ((Leaf)first).getIndex() - ((Leaf)second).getIndex();
        }
        int result = Match.compareSymbols(first, second);
        for (int i = 0; result == 0 && i < first.getArity(); i++)
            result = compareTerms(first.getChild(i), second.getChild(i));
        return result;
    }

}
