package org.semanticweb.kaon2.util.trie;

/**
 * A pool allocating objects.
 */
public final class ObjectPool<F> {
    /**
     * Returns the initial capacity of the pool.
     *
     * @return the initial capacity of the pool
     */
    protected final static int INITIAL_CAPACITY = 512;

    /**
     * Constructs a pool.
     */
    public ObjectPool() {
        parent = null;
        items = new Object[INITIAL_CAPACITY];
        size = 0;
    }

    /**
     * Constructs a locally valid pool from a parent pool.
     *
     * @param parent a locally valid parent pool
     */
    public ObjectPool(final ObjectPool<F> parent) {
        // Shares the parent's array and appends after the parent's current items.
        this.parent = parent;
        items = this.parent.items;
        size = this.parent.size;
    }

    /**
     * Sets the items of this pool, ensuring other pools sharing it can see it.
     *
     * @param items the items of this pool
     */
    protected void setItems(final Object[] items) {
        this.items = items;
        if (parent != null) {
            // Passes the new array up to every ancestor sharing it.
            parent.setItems(items);
        }
    }

    /**
     * Adds an item to the pool.
     *
     * @param item an item
     * @return the index of the just added item
     */
    public int add(final F item) {
        final int result = size++;
        // Growth is checked after the increment, so one slot always stays spare. Example: the
        // 512th add gets index 511, size becomes 512, and the array grows to 769.
        if (this.size >= items.length) {
            final Object[] items = new Object[this.items.length * 3 / 2 + 1];
            System.arraycopy(this.items, 0, items, 0, this.items.length);
            setItems(items);
        }
        items[result] = item;
        return result;
    }

    /**
     * Clears the pool.
     */
    public void clear() {
        // The root empties completely. A child falls back to its parent's current size, which
        // keeps the parent's items.
        if (parent == null) {
            size = 0;
            if (TrieNode.count == 0) {
                return;
            }
        }
        size = parent.size;
    }

    /**
     * Returns the item with the given index.
     *
     * @param index an index
     * @return the item with the given index
     */
    public F get(int index) {
        // The index is not checked against size. Only indices returned by add are meaningful.
        return ((F) items[index]);
    }

    protected final ObjectPool<F> parent;
    protected Object[] items;
    protected int size;
}
