/*
 * Caches int values under a pair of int keys in three separate tables, one for each get/set pair.
 * A cache built with a parent starts from a copy of the parent's tables and returns to that copy
 * on reset. After that, writes to either cache do not affect the other, and later parent writes
 * are not seen until the child is reset again.
 */
package org.semanticweb.kaon2.saturation.owl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IntIndexCache {

    /**
     * Read only by reset; it is never consulted on lookup.
     */
    protected final IntIndexCache parent;
    /**
     * Each table maps the first key to an inner map from the second key to the stored value.
     */
    protected final Map<Integer, Map<Integer, Integer>> firstTable;
    protected final Map<Integer, Map<Integer, Integer>> secondTable;
    protected final Map<Integer, Map<Integer, Integer>> thirdTable;

    public IntIndexCache() {
        this(null);
    }

    public IntIndexCache(IntIndexCache _parent) {
        parent = _parent;
        firstTable = new HashMap<Integer, Map<Integer, Integer>>();
        secondTable = new HashMap<Integer, Map<Integer, Integer>>();
        thirdTable = new HashMap<Integer, Map<Integer, Integer>>();
        // Calling reset here fills a child cache from its parent at construction.
        reset();
    }

    /**
     * Discards this cache's own writes. For a child, the parent's current contents are copied back
     * in.
     */
    public void reset() {
        // Clear out all tables.
        firstTable.clear();
        secondTable.clear();
        thirdTable.clear();

        // Copy parent tables if necessary.
        if (parent != null) {
            copyTable(parent.firstTable, firstTable);
            copyTable(parent.secondTable, secondTable);
            copyTable(parent.thirdTable, thirdTable);
        }
    }

    /**
     * Inner maps are copied, not shared, so a later store in the target never changes the source's
     * inner maps.
     */
    protected void copyTable(Map<Integer, Map<Integer, Integer>> _source, Map<Integer, Map<Integer, Integer>> _target) {
        if (_source.isEmpty())
            return;

        for (final Iterator<Map.Entry<Integer, Map<Integer, Integer>>> it = _source.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<Integer, Map<Integer, Integer>> entry = it.next();
            final Map<Integer, Integer> sourceTable = entry.getValue();
            final Map<Integer, Integer> targetTable = new HashMap<Integer, Integer>(sourceTable);
            _target.put(entry.getKey(), targetTable);
        }
    }

    protected int lookup(int _first, int _second, Map<Integer, Map<Integer, Integer>> _target) {
        final Map<Integer, Integer> table = _target.get(_first);
        if (table != null) {
            final Integer result = table.get(_second);
            if (result != null) {
                return result.intValue();
            }
        }
        // -1 is the miss value, so a stored -1 cannot be told apart from an absent entry.
        return -1;
    }

    /**
     * Creates the inner map on the first store for a given first key. A repeated store of the same
     * key pair overwrites the old value.
     */
    protected void store(int _first, int _second, int _value, Map<Integer, Map<Integer, Integer>> _target) {
        Map<Integer, Integer> table = _target.get(_first);
        if (table == null) {
            table = new HashMap<Integer, Integer>();
            _target.put(_first, table);
        }
        table.put(_second, _value);
    }

    /**
     * Returns -1 when no value is stored for the key pair.
     */
    public int getFirst(int _first, int _second) {
        return lookup(_first, _second, firstTable);
    }

    public void setFirst(int _first, int _second, int _value) {
        store(_first, _second, _value, firstTable);
    }

    public int getSecond(int _first, int _second) {
        return lookup(_first, _second, secondTable);
    }

    public void setSecond(int _first, int _second, int _value) {
        store(_first, _second, _value, secondTable);
    }

    public int getThird(int _first, int _second) {
        return lookup(_first, _second, thirdTable);
    }

    public void setThird(int _first, int _second, int _value) {
        store(_first, _second, _value, thirdTable);
    }
}
