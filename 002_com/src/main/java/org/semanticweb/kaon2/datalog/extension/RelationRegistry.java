package org.semanticweb.kaon2.datalog.extension;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * A query compiler that serves a relation per predicate.
 */
public abstract class RelationRegistry extends DatalogExtension {

    public abstract Relation getRelation(Predicate predicate);

    /**
     * @return <code>true</code> if no relations are added any more
     */
    public abstract boolean isSealed();

    public Relation findExtension(Predicate predicate) {
        // The relation of a predicate is looked up through getRelation.
        return getRelation(predicate);
    }

    public boolean isReady() {
        // Ready only once sealed, when no more relations are added.
        return isSealed();
    }
}
