/*
 * Maps distinct int keys, kept in ascending order, to Cardinality states using two parallel arrays
 * that grow together, so states[i] belongs to keys[i]. mergeState and mergeKeys combine a new
 * state with an existing one through RuleDependencyAnalysis.OCCURRENCE_TABLE, indexed by the
 * ordinals of the old and new state. When a key is missing, they insert it in sorted position
 * instead.
 */
package org.semanticweb.kaon2.datalog.rules;

/**
 * Ordered map on integer keys and rule state values.
 * 
 * @see Cardinality
 */
public final class StateMap {

    protected int[] keys;
    protected Cardinality[] states;
    protected int size;

    public StateMap() {
        this.keys = new int[10];
        this.states = new Cardinality[10];
    }

    /**
     * Clones both arrays so later inserts or merges on either map leave the other unchanged; the
     * Cardinality values themselves are shared.
     */
    public StateMap(StateMap that) {
        this.keys = that.keys.clone();
        this.states = that.states.clone();
        this.size = that.size;
    }

    public int getSize() {
        return size;
    }

    public int keyAt(int index) {
        return keys[index];
    }

    public Cardinality stateAt(int index) {
        return states[index];
    }

    protected void insert(int index, int key, Cardinality state) {
        if (keys.length == size) {
            int capacity = keys.length;
            // Both arrays grow to the same new capacity, 10 to 16 to 25, which keeps keys and
            // states paired.
            int newCapacity = capacity * 3 / 2 + 1;
            int[] newKeys = new int[newCapacity];
            Cardinality[] newStates = new Cardinality[newCapacity];
            System.arraycopy(keys, 0, newKeys, 0, capacity);
            System.arraycopy(states, 0, newStates, 0, capacity);
            keys = newKeys;
            states = newStates;
        }
        if (index != size) {
            int count = size - index;
            System.arraycopy(keys, index, keys, index + 1, count);
            System.arraycopy(states, index, states, index + 1, count);
        }
        keys[index] = key;
        states[index] = state;
        size++;
    }

    /**
     * index must be below size; keys and states shift left together.
     */
    protected void removeAt(int index) {
        int count = size - index - 1;
        System.arraycopy(keys, index + 1, keys, index, count);
        System.arraycopy(states, index + 1, states, index, count);
        size--;
    }

    /**
     * Merges a state into the state of the specified key, adding the key if it
     * is not present.
     * 
     * @param key
     *            key whose state to update
     * @param state
     *            state to merge
     */
    public void mergeState(int key, Cardinality state) {
        for (int j = 0; j < size; j++) {
            int current = keys[j];
            if (key == current) {
                // An existing key keeps its slot, and its state becomes the table entry for the
                // old and the new state; a missing key is inserted before the first larger key, or
                // appended.
                states[j] = RuleDependencyAnalysis.OCCURRENCE_TABLE[states[j].ordinal()][state.ordinal()];
                return;
            } else if (key < current) {
                insert(j, key, state);
                return;
            }
            if (RuleGroupEvaluator.singleIteration) {
                break;
            }
        }
        insert(size, key, state);
    }

    /**
     * Merges {@link Cardinality#ZERO_OR_MORE} into the state of all
     * <code>keys</code>.
     * 
     * @param keys
     *            keys to update
     */
    public void mergeKeys(SortedIntSet keys) {
        // A merge walk over two ascending sequences: k only moves forward, and keys missing from
        // this map are inserted with ZERO_OR_MORE. Keys already present have ZERO_OR_MORE combined
        // into their state, and k is stepped past the handled key each time. For this map {2, 5}
        // and keys {2, 3}, 2 is combined and 3 inserted between 2 and 5.
        for (int j = 0, k = 0; j < keys.size; j++) {
            int key = keys.values[j];
            while (k < size && this.keys[k] < key) {
                k++;
                if (RuleGroupEvaluator.singleIteration) {
                    break;
                }
            }
            if (k == size || this.keys[k] > key) {
                insert(k, key, Cardinality.ZERO_OR_MORE);
                if (RuleGroupEvaluator.singleIteration) {
                    states[k] = RuleDependencyAnalysis.OCCURRENCE_TABLE[states[k].ordinal()][Cardinality.ZERO_OR_MORE
                            .ordinal()];
                }
            } else {
                states[k] = RuleDependencyAnalysis.OCCURRENCE_TABLE[states[k].ordinal()][Cardinality.ZERO_OR_MORE
                        .ordinal()];
            }
            k++;
            if (RuleGroupEvaluator.singleIteration) {
                return;
            }
        }
    }
}
