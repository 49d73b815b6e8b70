package org.semanticweb.kaon2.datalog.extension;

/**
 * An extension into which the rules insert their derived tuples.
 */
public interface UpdatableExtension extends Extension {

    /**
     * @return <code>true</code> if the tuples carry the two extra columns of disjunctions
     */
    public boolean isDisjunctive();

    /**
     * Inserts a tuple.
     *
     * @return <code>true</code> if the tuple was there already
     */
    public boolean insert(Object[] tuple);

    public default boolean matches(Object[] tuple) {
        // Matching a derived tuple inserts it; the result is true when the tuple was already
        // there.
        return insert(tuple);
    }

    public default boolean isFinal() {
        // A disjunctive extension is final, so its relation can not be negated.
        return isDisjunctive();
    }
}
