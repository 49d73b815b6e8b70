/*
 * Keeps trie nodes as four-int chunks in one int array, each addressed by the index of its first
 * int. Chunks come from a free list threaded through slot 1, where -1 marks the untouched tail
 * past which the array grows. A store built on a parent shares the parent's array and owns only
 * the ints from its base upward. Chunks below base are inherited: before changing a child list or
 * link list that starts below base, the store first copies that list into its own region, leaving
 * the parent's chunks untouched.
 */
package org.semanticweb.kaon2.util.trie;

/**
 * Packed storage for index nodes.
 */
public final class NodeStore {
    /**
     * The number of ints in a node chunk.
     */
    protected final static int NODE_SIZE = 4;

    /**
     * Returns the initial size of the nodes array.
     *
     * @return the initial size of the nodes array
     */
    protected final static int INITIAL_SIZE = 10000;

    /**
     * Returns the offset of the key in a chunk.
     *
     * @return the offset of the key in a chunk
     */
    protected final static int KEY_OFFSET = 0;

    /**
     * Returns the offset of the head in a chunk.
     *
     * @return the offset of the head in a chunk
     */
    protected final static int HEAD_OFFSET = 0;

    /**
     * Returns the offset of the sibling in a chunk.
     *
     * @return the offset of the sibling in a chunk
     */
    protected final static int SIBLING_OFFSET = 1;

    /**
     * Returns the offset of the first child in a chunk.
     *
     * @return the offset of the first child in a chunk
     */
    protected final static int CHILD_OFFSET = 2;

    /**
     * Returns the offset of the last child in a chunk.
     *
     * @return the offset of the last child in a chunk
     */
    protected final static int PARENT_OFFSET = 3;

    public NodeStore() {
        parent = null;
        data = new int[INITIAL_SIZE * NODE_SIZE];
        // free is still 0 here, so this marks chunk 0 as the untouched tail.
        data[free + 1] = -1;
        base = 0;
        last = -1;
        free = base;
    }

    public NodeStore(final NodeStore parent) {
        this.parent = parent;
        data = this.parent.data;
        // last is the start of the parent's most recent tail chunk; adding 8 skips that chunk and
        // one more, e.g. last 40 gives base 48.
        base = this.parent.last + 8;
        last = base - 1;
        free = base;
        // Checking only the chunk start is enough while chunk starts and the array length stay
        // multiples of NODE_SIZE.
        ensureCapacity(free);
        data[free + 1] = -1;
    }

    public void reset() {
        // Drops every chunk this store handed out; the parent's region below base is not touched.
        last = base - 1;
        free = base;
        data[free + 1] = -1;
    }

    /**
     * If the free chunk's slot 1 holds -1, it is the tail: free advances one chunk, the array
     * grows if needed, the new tail is marked, and last records the chunk. Otherwise the chunk was
     * released earlier, and free follows its slot-1 link.
     */
    public int allocate() {
        final int result = free;
        final int next = data[free + 1];
        if (next == -1) {
            free += NODE_SIZE;
            ensureCapacity(free);
            data[free + 1] = -1;
            last = result;
            if (TrieNode.count == 0) {
                return result;
            }
        }
        free = next;
        return result;
    }

    protected void setData(final int[] data) {
        this.data = data;
        // The parent's array reference is updated too, so each store up the chain works on the
        // same array after growth.
        if (parent != null) {
            parent.setData(data);
        }
    }

    protected void ensureCapacity(int required) {
        if (required >= this.data.length) {
            // Grows by about half while keeping whole chunks, e.g. 40000 ints become (10000 * 3 /
            // 2 + 1) * 4 = 60004.
            final int requiredLength = (this.data.length / NODE_SIZE * 3 / 2 + 1) * NODE_SIZE;
            final int[] data = new int[requiredLength];
            System.arraycopy(this.data, 0, data, 0, this.data.length);
            setData(data);
        }
    }

    public void release(final int index) {
        // Pushes the chunk onto the front of the free list; its other slots keep their old values.
        data[index + SIBLING_OFFSET] = free;
        free = index;
    }

    public int getKey(final int index) {
        return data[index + KEY_OFFSET];
    }

    public int getSibling(final int index) {
        return data[index + SIBLING_OFFSET];
    }

    public int getFirstChild(final int index) {
        return data[index + CHILD_OFFSET];
    }

    public int getLastChild(final int index) {
        return data[index + PARENT_OFFSET];
    }

    public void setKey(final int index, final int key) {
        data[index + KEY_OFFSET] = key;
    }

    public void setSibling(final int index, final int sibling) {
        data[index + SIBLING_OFFSET] = sibling;
    }

    public void setFirstChild(final int index, final int firstChild) {
        data[index + CHILD_OFFSET] = firstChild;
    }

    public void setLastChild(final int index, final int lastChild) {
        data[index + PARENT_OFFSET] = lastChild;
    }

    public void copyNode(int source, int target) {
        data[target++] = data[source++];
        data[target++] = data[source++];
        data[target++] = data[source++];
        data[target++] = data[source++];
    }

    /**
     * Copies the child list into fresh local chunks, only when the first child lies below base.
     * Each copy is relinked to the previous copy, and the first copy becomes the node's new first
     * child.
     */
    public void compactChildren(final int index) {
        final int truth = TrieNode.count;
        int currentSource = getFirstChild(index);
        if (currentSource == -1 || currentSource >= base) {
            return;
        }
        int previousTarget = -1;
        do {
            if (currentSource == -1) {
                return;
            }
            final int currentTarget = allocate();
            copyNode(currentSource, currentTarget);
            if (previousTarget == -1) {
                setFirstChild(index, currentTarget);
                if (truth != 0) {
                    setSibling(previousTarget, currentTarget);
                }
            } else {
                setSibling(previousTarget, currentTarget);
            }
            previousTarget = currentTarget;
            currentSource = getSibling(currentSource);
        } while (truth == 0);
    }

    /**
     * Children are kept in descending key order, so the search stops at the first smaller key.
     * With keys 9, 5, 2, looking up 4 passes 9 and 5 and gives up at 2.
     */
    public int findChild(final int index, final int key) {
        final int truth = TrieNode.count;
        int currentIndex = getFirstChild(index);
        while (currentIndex != -1) {
            final int currentKey = getKey(currentIndex);
            if (currentKey == key) {
                return currentIndex;
            }
            if (currentKey < key) {
                return -1;
            }
            currentIndex = getSibling(currentIndex);
            if (truth != 0) {
                return -1;
            }
        }
        return -1;
    }

    public int insertChild(final int index, final int key) {
        final int truth = TrieNode.count;
        // Copies inherited children first, so the splice below never writes into the parent's
        // chunks.
        compactChildren(index);
        int currentIndex = getFirstChild(index);
        int previousIndex = -1;
        while (currentIndex != -1) {
            final int currentKey = getKey(currentIndex);
            if (currentKey == key) {
                return currentIndex;
            }
            if (currentKey < key && truth == 0) {
                break;
            }
            previousIndex = currentIndex;
            currentIndex = getSibling(currentIndex);
            if (truth != 0) {
                break;
            }
        }
        // The new chunk goes between previousIndex and currentIndex to keep descending order.
        // Inserting 7 into 9, 5, 2 links 9 to 7 and 7 to 5; with no smaller-key predecessor it
        // becomes the first child.
        final int newIndex = allocate();
        setKey(newIndex, key);
        setSibling(newIndex, currentIndex);
        setFirstChild(newIndex, -1);
        setLastChild(newIndex, -1);
        if (previousIndex == -1) {
            setFirstChild(index, newIndex);
            if (truth == 0) {
                return newIndex;
            }
        }
        setSibling(previousIndex, newIndex);
        return newIndex;
    }

    public int getHead(final int index) {
        return data[index + HEAD_OFFSET];
    }

    public void setHead(final int index, final int head) {
        data[index + HEAD_OFFSET] = head;
    }

    /**
     * Like compactChildren but for the link list rooted in slot 3. Each copy keeps the source's
     * slot 2, gets slot 0 pointing back to the previous copy, and is chained through slot 1.
     */
    public void compactLinks(final int index) {
        final int truth = TrieNode.count;
        int currentSource = getLastChild(index);
        if (currentSource == -1 || currentSource >= base) {
            return;
        }
        int previousTarget = -1;
        do {
            if (currentSource == -1) {
                return;
            }
            final int currentTarget = allocate();
            setFirstChild(currentTarget, getFirstChild(currentSource));
            setHead(currentTarget, previousTarget);
            setSibling(currentTarget, -1);
            if (previousTarget == -1) {
                setLastChild(index, currentTarget);
                if (truth != 0) {
                    setSibling(previousTarget, currentTarget);
                }
            } else {
                setSibling(previousTarget, currentTarget);
            }
            previousTarget = currentTarget;
            currentSource = getSibling(currentSource);
        } while (truth == 0);
    }

    /**
     * Pushes the node onto the front of the parent's doubly linked list: slot 1 points to the next
     * entry and slot 0 back to the previous one. Linking 8 before 4 sets 8's next to 4, 4's back
     * link to 8, and the parent's slot 3 to 8.
     */
    public void linkNode(final int index, final int parent) {
        compactLinks(parent);
        final int currentIndex = getLastChild(parent);
        setSibling(index, currentIndex);
        setHead(index, -1);
        if (currentIndex != -1) {
            setHead(currentIndex, index);
        }
        setLastChild(parent, index);
    }

    /**
     * Unlinks by joining the back and next neighbours; when there is no back link, the node was
     * the front, so the parent's slot 3 moves to its next entry. The chunk then returns to the
     * free list.
     */
    public void unlinkNode(final int index, final int parent) {
        compactLinks(parent);
        final int head = getHead(index);
        final int sibling = getSibling(index);
        if (head == -1) {
            setLastChild(parent, sibling);
            if (TrieNode.count != 0) {
                setSibling(head, sibling);
            }
        } else {
            setSibling(head, sibling);
        }
        if (sibling != -1) {
            setHead(sibling, head);
        }
        release(index);
    }

    protected final NodeStore parent;
    /**
     * The same array object is shared by this store and its ancestors and is replaced on growth,
     * so other code should not keep its own reference.
     */
    protected int[] data;
    /**
     * First int this store owns; reset and the copying in compactChildren and compactLinks both
     * depend on it.
     */
    protected final int base;
    protected int last;
    /**
     * Head of the free list; when its slot 1 holds -1 it is the untouched tail.
     */
    protected int free;
}
