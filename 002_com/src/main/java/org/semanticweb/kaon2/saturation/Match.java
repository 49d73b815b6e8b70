package org.semanticweb.kaon2.saturation;

/**
 * The ordering of terms used to select the maximal literals of a clause: a term is larger than the terms it
 * properly contains; otherwise terms compare by their size, then by the rank and the id of their symbols, then
 * by their arguments. A term is never larger than a term with a variable it does not contain.
 */
public final class Match {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final Match ORDER = new Match();

    /**
     * Leaf objects are compared by identity, so two distinct Leaf objects are always INCOMPARABLE,
     * even when they look alike.
     */
    public ComparisonResult compare(Position first, Position second) {
        if (first == second)
            return ComparisonResult.EQUAL;
        if (contains(first, second))
            return ComparisonResult.STRICTLY_LARGER;
        if (contains(second, first))
            return ComparisonResult.STRICTLY_SMALLER;
        // Neither term contains the other here, so a Leaf cannot be ordered against the other
        // term.
        if (first instanceof Leaf || second instanceof Leaf)
            return ComparisonResult.INCOMPARABLE;
        int result = compareSymbols(first, second);
        // A greater symbol key makes first larger only when every Leaf of second also occurs in
        // first. For example, f(x, a) against g(y) stays INCOMPARABLE.
        if (result > 0)
            return containsVariables(first, second) ? ComparisonResult.STRICTLY_LARGER : ComparisonResult.INCOMPARABLE;
        if (result < 0)
            return containsVariables(second, first) ? ComparisonResult.STRICTLY_SMALLER : ComparisonResult.INCOMPARABLE;
        // compareSymbols returned 0, so both terms have the same arity. The first child pair that
        // differs decides, under the same Leaf condition.
        for (int i = 0; i < first.getArity(); i++) {
            ComparisonResult child = compare(first.getChild(i), second.getChild(i));
            if (child == ComparisonResult.STRICTLY_LARGER)
                return containsVariables(first, second) ? child : ComparisonResult.INCOMPARABLE;
            if (child == ComparisonResult.STRICTLY_SMALLER)
                return containsVariables(second, first) ? child : ComparisonResult.INCOMPARABLE;
            if (child != ComparisonResult.EQUAL)
                return child;
        }
        return ComparisonResult.EQUAL;
    }

    protected static int compareSymbols(Position first, Position second) {
        // The key is size, then rank, then id, then arity. For example, f(a) has size 2 and g(a,
        // b) has size 3, so f(a) comes first.
        int result = size(first) - size(second);
        if (result == 0)
            result = first.getSymbolRank() - second.getSymbolRank();
        if (result == 0)
            result = first.getSymbolId() - second.getSymbolId();
        if (result == 0)
            result = first.getArity() - second.getArity();
        return result;
    }

    /**
     * Counts every node and is recomputed on each call.
     */
    protected static int size(Position term) {
        int size = 1;
        for (int i = 0; i < term.getArity(); i++)
            size += size(term.getChild(i));
        return size;
    }

    /**
     * Checks for a proper subterm by identity; a term does not contain itself.
     */
    protected static boolean contains(Position term, Position subterm) {
        for (int i = 0; i < term.getArity(); i++) {
            Position child = term.getChild(i);
            if (child == subterm || contains(child, subterm))
                return true;
        }
        return false;
    }

    /**
     * True when every Leaf in other is term itself or lies inside term. An other with no Leaf in
     * it always passes.
     */
    protected static boolean containsVariables(Position term, Position other) {
        if (other instanceof Leaf)
            return term == other || contains(term, other);
        for (int i = 0; i < other.getArity(); i++)
            if (!containsVariables(term, other.getChild(i)))
                return false;
        return true;
    }

}
