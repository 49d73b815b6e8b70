/*
 * Indexes rows of a term store in a trie of pool nodes, with one level per indexed column, and
 * IntObjectMap maps a (parent node, term) pair to its child. insertId walks or creates the path
 * for a row's column terms and prepends the row to the leaf's list. removeRow walks the same path
 * and unlinks the row. PatternCursor follows a prefix of terms from head and lists the rows below
 * it. Several interface methods only print a fixed message to standard error and return a default.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Hash based index implementing {@link TupleIndex} interface.
 */
public class HashTupleIndex implements TupleIndex {
  protected final IntObjectMap table;
  protected int arity;
  protected int head;
  protected final TermStore store;
  protected final int[] columns;
  protected final IntPairPool nodes;
  protected int size = 0;

  // Message texts, XOR-decoded when the class is loaded.
  private static final String[] STRINGS = {
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 61;
          break;
        case 1:
          key = 105;
          break;
        case 2:
          key = 122;
          break;
        case 3:
          key = 16;
          break;
        default:
          key = 42;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  /**
   * @param columns the columns to hash.
   * @param capacity the estimated number of elements.
   */
  public HashTupleIndex(TermStore store, int[] columns, int arity, int capacity) {
    this.store = store;
    this.columns = columns;
    this.table = new IntObjectMap(capacity);
    this.nodes = new IntPairPool(capacity);
    // head is the trie root. In each trie node the pair's value links to the next sibling, and its
    // next links to the first child or, at a leaf, to the first row entry.
    this.head = this.nodes.allocate(-1, -1);
    this.arity = arity;
  }
  
  /**
   * @see com.galvaro.storage.TermIndex#insertId(int)
   */
  public boolean insertId(int row) {
    final Object[] t = store.slotArray();
    int node = head;
    for (int i = 0; i < columns.length; ++i) {
      // columns are offsets within a tuple, so row is the slot index where that tuple starts in
      // the store's flat array.
      final Term key = (Term) t[row + columns[i]];

      int next = table.find(node, key);
      if (next == -1) {
        next = insertNode(node, key);
      }
      node = next;
    }

    // Row entries swap the roles: allocate(next, row) stores the old list head as value, which is
    // the link, and the row in next, so the new entry goes in front.
    int next = nodes.getNext(node);
    next = nodes.allocate(next, row);
    nodes.setNext(node, next);

    size += 1;

    return true;
  }

  
  public boolean addTuple(Term[] tuple) {
  	System.err.println(STRINGS[1]);
  	return false;
  }
  
  public int size() {
    return size;
  }
  
  /**
   * @see com.galvaro.storage.TupleIndex#removeRow(java.lang.Object[], int)
   */
  public boolean removeRow(Object[] t, int row) {
    int node = head;
    for (int i = 0; i < columns.length; ++i) {
      final Object key = t[columns[i]];

      int next = table.find(node, key);
      if (next == -1) {
        return false;
      }
      node = next;
    }

    int prev = -1;
    // Scans the leaf's row list. On a match, the entry is unlinked through the leaf's next if it
    // comes first, otherwise through its predecessor's value, and is then returned to the pool.
    for (int ptr = nodes.getNext(node); ptr != -1; ) {
      if (nodes.getNext(ptr) == row) {
        final int next = nodes.getValue(ptr);
        if (prev == -1) {
          nodes.setNext(node, next);
        } else {
          nodes.setValue(prev, next);
        }
        nodes.free(ptr);
        size -= 1;
        return true;
      }

      prev = ptr;
      ptr = nodes.getValue(ptr);
    }

    return false;
  }

  /**
   * Reads the tuple of the given row from the store and removes it from this index.
   */
  public boolean removeById(int row) {
    Term[] values = new Term[arity];
    store.loadTerms(row, values);
    return removeRow(values, row);
  }
  
  /**
   * @see com.galvaro.storage.TupleIndex#onRowChange(int)
   */
  public void onRowChange(int originalRow) {
  }
  
  public int[] buckets() {
    return columns;
  }
  
  public boolean containsAt(int row, TermStore c) {
  	System.err.println(STRINGS[1]);
  	return false;
  }
  

  protected int insertNode(int node, Object key) {
    int next = nodes.getNext(node);
    // The new child takes the old first child as its sibling link and starts with no children.
    // Registering it under (node, key) lets later finds reach it instead of creating it again.
    next = nodes.allocate(next, -1);
    table.put(node, key, next);
    nodes.setNext(node, next);
    return next;
  }

  /**
   * Indexed tuple is not ordered.
   * @return -1
   */
  public int find(Term[] match) {
    return -1;
  }

  public QueryResult asAllocator() {
  	System.err.println(STRINGS[2]);
  	return null;
  }
  
  public FileFilter iterator() {
  	System.err.println(STRINGS[0]);
  	return null;
  }
  
  public PatternCursor matches(Term[] match) {
    return new PatternCursor(this, match, arity);
  }
  
  public int countMatches(Term[] match) {
  	System.err.println(STRINGS[3]);
  	return 0;
  }

  public void reset() {
    // After the pool is cleared, the root is allocated from its first slot again, giving an empty
    // trie.
    this.table.clear();
    this.nodes.clear();
    this.head = this.nodes.allocate(-1, -1);
  }

  public boolean containsValue(int value, int arity) {
    for (int i=0; i<arity; i++) {
      if (columns[i] == value) {
        return true;
      }
    }
    return false;
  }


  /** The hash table grows as rows are added. */
  public void ensureEntries(int entries) {
  }

  public boolean contains(Term[] terms) {
    return matches(terms).hasNext();
  }

  /**
   * Removes the rows whose indexed columns hold the given terms.
   * @return the number of removed rows
   */
  public int removeTuple(Term[] terms) {
    int removed = 0;
    // The cursor is rebuilt after each removal because removal unlinks and frees entries the
    // cursor may be walking. The loop stops at the first row that cannot be removed.
    for (PatternCursor cursor = matches(terms); cursor.hasNext(); cursor = matches(terms)) {
      if (!removeById(cursor.next()))
        break;
      removed++;
    }
    return removed;
  }

}
