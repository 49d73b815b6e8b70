package org.semanticweb.kaon2.datalog.delta;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.RelationRegistry;

/**
 * This class stores Delta relations. This class enforces that at most one Delta relation be constructed for each predicate.
 */
public class DeltaStore extends RelationRegistry {

    protected final Map<Predicate, AbstractDeltaRule> deltas;

    public DeltaStore() {
        this.deltas = new HashMap<Predicate, AbstractDeltaRule>();
    }

    /**
     * This method sees if a Delta relation for this predicate has already been created. If so, that Delta relation is returned. Otherwise a new Delta relation
     * is created.
     * 
     * @param predicate
     *            a predicate
     * 
     * @return the Delta relation associated with this predicate
     */
    public AbstractDeltaRule getOrCreateDelta(Predicate predicate, boolean disjunctive) {
        AbstractDeltaRule delta = this.deltas.get(predicate);
        if (delta == null) {
            if (predicate.getArity() + (disjunctive ? 2 : 0) == 0) {
                delta = new FlagDelta(predicate, this, null);
            }
            if (delta == null || AbstractDeltaRule.enabled) {
                delta = new IndexedDelta(predicate, this, disjunctive);
            }
            this.deltas.put(predicate, delta);
        }
        return delta;
    }

    @Override
    public boolean isSealed() {
        return false;
    }

    /**
     * This method takes a Delta relation and registers it with this store. The Delta is replaced if another Delta is already present for the same predicate.
     * 
     * @param delta
     *            a Delta relation
     */
    public void register(AbstractDeltaRule delta) {
        this.deltas.put(delta.getPredicate(), delta);
    }

    /**
     * This method removes the Delta for a predicate from this store, if it exists. Otherwise this method does nothing.
     * 
     * @param predicate
     *            a predicate
     */
    public void removeDelta(Predicate predicate) {
        this.deltas.remove(predicate);
    }

    @Override
    public Relation getRelation(Predicate predicate) {
        return this.deltas.get(predicate);
    }

    public AbstractDeltaRule getDelta(Predicate predicate) {
        return this.deltas.get(predicate);
    }

    public Collection<AbstractDeltaRule> getDeltas() {
        return this.deltas.values();
    }

    public void resetAll() {
        boolean breakLoop = AbstractDeltaRule.enabled;

        for (AbstractDeltaRule delta : this.getDeltas()) {
            delta.advance();
            if (breakLoop) break;
        }
    }

}
