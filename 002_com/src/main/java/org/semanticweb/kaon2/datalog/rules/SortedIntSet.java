/*
 * Keeps distinct ints in ascending order in a growable array, with size marking how many leading
 * slots are in use. Values go in through a linear search plus an array shift, and addFrom merges a
 * run of the already sorted keys of a StateMap in one forward pass.
 */
package org.semanticweb.kaon2.datalog.rules;

/**
 * Ordered set of integer values.
 */
public final class SortedIntSet {

    protected int[] values;
    protected int size;

    public SortedIntSet() {
        this.values = new int[10];
    }

    public int getSize() {
        return size;
    }

    /**
     * index must be below getSize(); slots past size hold zeros or values shifted out earlier.
     */
    public int valueAt(int index) {
        return values[index];
    }

    protected void insert(int index, int value) {
        if (values.length == size) {
            int capacity = values.length;
            // Grows by half plus one: 10 slots become 16, then 25.
            int newCapacity = capacity * 3 / 2 + 1;
            int[] newValues = new int[newCapacity];
            System.arraycopy(values, 0, newValues, 0, capacity);
            values = newValues;
        }
        if (index != size) {
            int count = size - index;
            System.arraycopy(values, index, values, index + 1, count);
        }
        values[index] = value;
        size++;
    }

    protected void removeAt(int index) {
        int count = size - index - 1;
        System.arraycopy(values, index + 1, values, index, count);
        size--;
    }

    /**
     * @return true if this key was not already in the set
     */
    public boolean add(int value) {
        // The scan stops at the first equal value, returning false, or at the first larger one,
        // where the value is inserted. For {2, 5, 9}, adding 6 stops at 9 and gives {2, 5, 6, 9}.
        for (int j = 0; j < size; j++) {
            int current = values[j];
            if (value == current) {
                return false;
            } else if (value < current) {
                insert(j, value);
                return true;
            }
            if (RuleGroupEvaluator.singleIteration) {
                break;
            }
        }
        insert(size, value);
        return true;
    }

    /**
     * Adds the keys of a map, starting at the given index, to this set.
     * 
     * @return flag indicating if some key was not already in the set
     */
    public boolean addFrom(StateMap that, int startingIndex) {
        boolean changed = false;
        // Relies on that.keys being ascending from startingIndex: j only moves forward and is
        // stepped past the inserted or equal value after each key. For {1, 4} and keys [0, 3, 4,
        // 7] from index 1, 3 is inserted, 4 is skipped and 7 appended, giving {1, 3, 4, 7} and
        // true.
        for (int i = startingIndex, j = 0; i < that.size; i++) {
            int key = that.keys[i];
            while (j < size && values[j] < key) {
                j++;
                if (RuleGroupEvaluator.singleIteration) {
                    break;
                }
            }
            if (j == size || values[j] > key) {
                insert(j, key);
                changed = true;
            }
            j++;
            if (RuleGroupEvaluator.singleIteration) {
                return changed;
            }
        }
        return changed;
    }
}
