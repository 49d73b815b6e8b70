/*
 * Keeps row ids of a TermStore in an AVL tree built over an IntRecordPool, ordered by a
 * ColumnComparator over the indexed column positions, so rows can be inserted, removed and looked
 * up by term values. Each pool record holds a first (left) and third (right) child, a second link
 * chaining records whose rows compare equal, a fourth slot with the row id, and a balance type of
 * -1, 0 or 1. The recursive insert and delete methods return the new subtree root and pass
 * heightChanged upward so that parents rebalance only while a height really changed. lastKey and
 * lastNode report which record was added or removed, and lookups, ranges and cursors read the same
 * pool.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

public class IndexTree implements TermIndexFactory {

	protected boolean allowDuplicates = false;

	/**
	 * Pool index of the tree's top record; -1 means the tree is empty.
	 */
	protected int root = -1;

	protected IntRecordPool nodes = null;

	protected TermStore table;

	/**
	 * Number of row ids held, counting both tree nodes and records chained through the second
	 * link.
	 */
	protected int count = 0;

	/**
	 * Set by the recursive insert and delete steps when the subtree just returned is taller or
	 * shorter than before; each parent reads it to decide whether to adjust its own balance.
	 */
	protected boolean heightChanged = false;

	protected TupleOrder ordering = null;

	protected SliceComparator cursor;

	protected int[] argPositions;

	/**
	 * Incremented when a record is created or chained on insert, and when deleteNode removes a
	 * matched tree node.
	 */
	protected volatile int modCount = 0;

	/**
	 * Written by the insert methods: the key itself when a fresh tree node is made, otherwise a
	 * pool index; insertId compares it with the inserted id.
	 */
	protected int lastKey;

	/**
	 * Written by the delete steps with the record that was unlinked; removeById starts from -1 so
	 * that -1 afterwards means nothing was removed.
	 */
	protected int lastNode;

	protected int arity;

	private static final String[] messages;

	// Messages are stored XOR-masked and unmasked when the class is loaded
	static {
		String[] decoded = new String[5];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		messages = decoded;
	}

	/**
	 * XORs each character with one of five mask values, picked by the character's position modulo
	 * 5, and interns the result; the same step both masks and unmasks.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 84;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 51;
					break;
				default:
					mask = 29;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Initialize tree structure
	 * @param buckets the buckets the index covers
	 * @param table table data fields are sourced from
	 * @param arity number of fields in the table
	 * @param itemLimit the upper limit of number of items expected in the tree
	 */
	public IndexTree(int[] buckets, TermStore table, int arity, int itemLimit) {
		// Duplicates are always enabled here, so rows that compare equal are chained under one
		// tree node instead of being dropped.
		allowDuplicates = true;
		argPositions = buckets;
		// The same positions and table are passed for both sides, so two stored rows are compared
		// column by column on the indexed positions.
		ordering = new ColumnComparator(argPositions, argPositions, table, table);
		nodes = new IntRecordPool();
		// Reserves pool capacity up front for itemLimit records.
		nodes.reserve(itemLimit);
		this.table = table;
		this.arity = arity;
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Insert a given id into the tree
	 * @param entry the id to insert
	 * @return whether the last recorded key equals the given id
	 */
	public boolean insertId(int entry) {
		heightChanged = false;
		root = insertByKey(root, entry);
		if (lastKey == entry) {
			return true;
		}
		return false;
	}

	public boolean removeById(int id) {
		// Reset before deleting so that a -1 left here afterwards tells that no record with this
		// id was found.
		lastNode = -1;
		heightChanged = false;
		root = deleteNode(root, id);
		if (lastNode != -1) {
			return true;
		}
		return false;
	}

	public int removeTuple(Term[] tuple) {
		// Locates the tree node by term values and then deletes by the id stored in its fourth
		// slot; returns that id, or -1 if no node matched.
		int item = findNode(root, tuple);
		if (item != -1) {
			item = nodes.getFourth(item);
			heightChanged = false;
			lastNode = -1;
			root = deleteNode(root, item);
		}
		return item;
	}

	/**
	 * Detaches the record reached by always following the first child from this subtree, stores it
	 * in lastNode and puts its third child in its place; on the way back up rotateLeft repairs
	 * each ancestor whose first subtree got shorter.
	 */
	private int rebalanceLeft(int root) {
		if (nodes.getFirst(root) != -1) {
			nodes.setFirst(root, rebalanceLeft(nodes.getFirst(root)));
			if (heightChanged) {
				root = rotateLeft(root);
			}
			return root;
		}
		else {
			lastNode = root;
			root = nodes.getThird(root);
			heightChanged = true;
			return root;
		}
	}

	/**
	 * Mirror of rebalanceLeft: detaches the record reached by always following the third child,
	 * replaces it with its first child, and lets rotateRight fix ancestors whose third subtree
	 * shrank.
	 */
	private int rebalanceRight(int root) {
		if (nodes.getThird(root) != -1) {
			nodes.setThird(root, rebalanceRight(nodes.getThird(root)));
			if (heightChanged) {
				root = rotateRight(root);
			}
			return root;
		}
		else {
			lastNode = root;
			root = nodes.getFirst(root);
			heightChanged = true;
			return root;
		}
	}

	/**
	 * Recursively removes id from the subtree and returns its new root; the comparator steers the
	 * search, with -1 going into the third subtree and 1 into the first, and the matching rotate
	 * call repairs balance when the searched side got shorter.
	 */
	private int deleteNode(int root, int id) {
		if (root != -1) {
			switch (ordering.mapPair(nodes.getFourth(root), id)) {
				case -1: {
					nodes.setThird(root, deleteNode(nodes.getThird(root), id));
					if (heightChanged) {
						root = rotateRight(root);
					}
					return root;
				}
				case 0: {
					break;
				}
				case 1: {
					nodes.setFirst(root, deleteNode(nodes.getFirst(root), id));
					if (heightChanged) {
						root = rotateLeft(root);
					}
					return root;
				}
				default: {
					return root;
				}
			}
			// The comparator only matches columns, so the node found may hold another row with
			// equal values; only an exact id match removes the tree node itself.
			if (nodes.getFourth(root) == id) {
				count -= 1;
				modCount++;
				lastNode = root;
				// If equal rows are chained, the first chained record takes this node's children
				// and balance and replaces it, so the tree shape and heights stay the same.
				if (nodes.getSecond(root) != -1) {
					int son = nodes.getSecond(root);
					nodes.setType(son, nodes.getType(root));
					nodes.setFirst(son, nodes.getFirst(root));
					nodes.setThird(son, nodes.getThird(root));
					nodes.release(root);
					root = son;
					return root;
				}
				if (nodes.getThird(root) == -1) {
					lastNode = root;
					root = nodes.getFirst(root);
					heightChanged = true;
					return root;
				}
				else {
					if (nodes.getFirst(root) == -1) {
						lastNode = root;
						root = nodes.getThird(root);
						heightChanged = true;
						return root;
					}
					else {
						// With two children the node is replaced by the record next to it in
						// order, taken from the taller side: from the third subtree when the node
						// leans that way (type 1), otherwise from the first.
						if (nodes.getType(root) == 1) {
							// The third child has no first child, so it is itself the nearest
							// record: it adopts the node's first subtree and balance, and
							// rotateRight accounts for the third side losing one level.
							if (nodes.getFirst(nodes.getThird(root)) == -1) {
								lastNode = root;
								nodes.setFirst(nodes.getThird(root), nodes.getFirst(root));
								nodes.setType(nodes.getThird(root), nodes.getType(root));
								root = nodes.getThird(root);
								heightChanged = true;
								root = rotateRight(root);
								return root;
							}
							// rebalanceLeft leaves the detached record in lastNode; it takes over
							// the node's links and balance, and the swap leaves lastNode pointing
							// at the removed record for removeById.
							nodes.setThird(root, rebalanceLeft(nodes.getThird(root)));
							nodes.setFirst(lastNode, nodes.getFirst(root));
							nodes.setThird(lastNode, nodes.getThird(root));
							nodes.setType(lastNode, nodes.getType(root));
							int q = root;
							root = lastNode;
							lastNode = q;
							if (heightChanged) {
								root = rotateRight(root);
							}
							return root;
						}
						else {
							if (nodes.getThird(nodes.getFirst(root)) == -1) {
								lastNode = root;
								nodes.setThird(nodes.getFirst(root), nodes.getThird(root));
								nodes.setType(nodes.getFirst(root), nodes.getType(root));
								root = nodes.getFirst(root);
								heightChanged = true;
								root = rotateLeft(root);
								return root;
							}
							nodes.setFirst(root, rebalanceRight(nodes.getFirst(root)));
							nodes.setFirst(lastNode, nodes.getFirst(root));
							nodes.setThird(lastNode, nodes.getThird(root));
							nodes.setType(lastNode, nodes.getType(root));
							int q = root;
							root = lastNode;
							lastNode = q;
							if (heightChanged) {
								root = rotateLeft(root);
							}
							return root;
						}
					}
				}
			}
			else {
				// No exact id match at the node, so the chain of equal rows is searched and the
				// matching record is unlinked; the tree shape does not change.
				if (nodes.getSecond(root) != -1) {
					int q = root;
					while (nodes.getSecond(q) != -1 && nodes.getFourth(nodes.getSecond(q)) != id) {
						q = nodes.getSecond(q);
					}
					if (nodes.getSecond(q) != -1) {
						count -= 1;
						lastNode = nodes.getSecond(q);
						nodes.setSecond(q, nodes.getSecond(nodes.getSecond(q)));
					}
					return root;
				}
				else {
					return root;
				}
			}
		}
		else {
			return root;
		}
	}

	/**
	 * Updates balance after the first subtree of node got one level shorter and returns the
	 * subtree's new root; type 1 means the third side was already taller, so a rotation is needed.
	 */
	private int rotateLeft(int node) {
		switch (nodes.getType(node)) {
			case -1: {
				nodes.setType(node, 0);
				return node;
			}
			case 0: {
				nodes.setType(node, 1);
				heightChanged = false;
				return node;
			}
			case 1: {
				break;
			}
			default: {
				return node;
			}
		}
		{
			int son = nodes.getThird(node);
			int sonType = nodes.getType(son);
			// Single rotation when the third child is not leaning toward its first side; if it was
			// balanced (type 0) the overall height is unchanged, so heightChanged is cleared.
			if (sonType >= 0) {
				nodes.setThird(node, nodes.getFirst(son));
				nodes.setFirst(son, node);
				if (sonType == 0) {
					nodes.setType(node, 1);
					nodes.setType(son, -1);
					heightChanged = false;
				}
				else {
					nodes.setType(node, 0);
					nodes.setType(son, 0);
				}
				node = son;
				return node;
			}
			else {
				// Double rotation through the third child's first child; the new balances follow
				// the grandson's old type, for example grandson type 1 leaves node at -1 and son
				// at 0.
				int grandson = nodes.getFirst(son);
				int grandsonType = nodes.getType(grandson);
				nodes.setFirst(son, nodes.getThird(grandson));
				nodes.setThird(grandson, son);
				nodes.setThird(node, nodes.getFirst(grandson));
				nodes.setFirst(grandson, node);
				if (grandsonType == 1) {
					nodes.setType(node, -1);
				}
				else {
					nodes.setType(node, 0);
				}
				if (grandsonType == -1) {
					nodes.setType(son, 1);
				}
				else {
					nodes.setType(son, 0);
				}
				node = grandson;
				nodes.setType(grandson, 0);
				return node;
			}
		}
	}

	/**
	 * Mirror of rotateLeft for a third subtree that got one level shorter; type -1 means the first
	 * side was already taller, so a rotation follows.
	 */
	private int rotateRight(int node) {
		switch (nodes.getType(node)) {
			case -1: {
				break;
			}
			case 0: {
				nodes.setType(node, -1);
				heightChanged = false;
				return node;
			}
			case 1: {
				nodes.setType(node, 0);
				return node;
			}
			default: {
				return node;
			}
		}
		{
			int son = nodes.getFirst(node);
			int sonType = nodes.getType(son);
			// Single rotation while the first child does not lean to its third side; a balanced
			// child (type 0) keeps the height, so propagation stops.
			if (sonType <= 0) {
				nodes.setFirst(node, nodes.getThird(son));
				nodes.setThird(son, node);
				if (sonType == 0) {
					nodes.setType(node, -1);
					nodes.setType(son, 1);
					heightChanged = false;
				}
				else {
					nodes.setType(node, 0);
					nodes.setType(son, 0);
				}
				node = son;
				return node;
			}
			else {
				// Double rotation through the first child's third child, with balances set from
				// the grandson's old type.
				int grandson = nodes.getThird(son);
				int grandsonType = nodes.getType(grandson);
				nodes.setThird(son, nodes.getFirst(grandson));
				nodes.setFirst(grandson, son);
				nodes.setFirst(node, nodes.getThird(grandson));
				nodes.setThird(grandson, node);
				if (grandsonType == -1) {
					nodes.setType(node, 1);
				}
				else {
					nodes.setType(node, 0);
				}
				if (grandsonType == 1) {
					nodes.setType(son, -1);
				}
				else {
					nodes.setType(son, 0);
				}
				node = grandson;
				nodes.setType(grandson, 0);
				return node;
			}
		}
	}

	public int[] buckets() {
		return argPositions;
	}

	/**
	 * Called on insertion after the third subtree grew; when the node was already leaning that way
	 * (type 1) a single or double rotation makes the subtree balanced at its old height, so
	 * heightChanged is cleared.
	 */
	private int fixRightHeavy(int p) {
		if (heightChanged) {
			switch (nodes.getType(p)) {
				case -1: {
					nodes.setType(p, 0);
					heightChanged = false;
					return p;
				}
				case 0: {
					nodes.setType(p, 1);
					return p;
				}
				case 1: {
					break;
				}
				default: {
					return p;
				}
			}
			// A third child leaning the same way (type 1) needs one rotation; otherwise its first
			// child l is lifted to the top in a double rotation.
			int r = nodes.getThird(p);
			if (nodes.getType(r) == 1) {
				nodes.setThird(p, nodes.getFirst(r));
				nodes.setFirst(r, p);
				nodes.setType(p, 0);
				p = r;
			}
			else {
				int l = nodes.getFirst(r);
				nodes.setFirst(r, nodes.getThird(l));
				nodes.setThird(l, r);
				nodes.setThird(p, nodes.getFirst(l));
				nodes.setFirst(l, p);
				if (nodes.getType(l) == 1) {
					nodes.setType(p, -1);
				}
				else {
					nodes.setType(p, 0);
				}
				if (nodes.getType(l) == -1) {
					nodes.setType(r, 1);
				}
				else {
					nodes.setType(r, 0);
				}
				p = l;
			}
			nodes.setType(p, 0);
			heightChanged = false;
		}
		return p;
	}

	/**
	 * Mirror of fixRightHeavy for growth of the first subtree, rotating when the node was already
	 * type -1.
	 */
	private int fixLeftHeavy(int p) {
		if (heightChanged) {
			switch (nodes.getType(p)) {
				case -1: {
					break;
				}
				case 0: {
					nodes.setType(p, -1);
					return p;
				}
				case 1: {
					nodes.setType(p, 0);
					heightChanged = false;
					return p;
				}
				default: {
					return p;
				}
			}
			int l = nodes.getFirst(p);
			if (nodes.getType(l) == -1) {
				nodes.setFirst(p, nodes.getThird(l));
				nodes.setThird(l, p);
				nodes.setType(p, 0);
				p = l;
			}
			else {
				int r = nodes.getThird(l);
				nodes.setThird(l, nodes.getFirst(r));
				nodes.setFirst(r, l);
				nodes.setFirst(p, nodes.getThird(r));
				nodes.setThird(r, p);
				if (nodes.getType(r) == -1) {
					nodes.setType(p, 1);
				}
				else {
					nodes.setType(p, 0);
				}
				if (nodes.getType(r) == 1) {
					nodes.setType(l, -1);
				}
				else {
					nodes.setType(l, 0);
				}
				p = r;
			}
			nodes.setType(p, 0);
			heightChanged = false;
		}
		return p;
	}

	/**
	 * Inserts key under p and returns the new subtree root; an empty slot gets a fresh balanced
	 * leaf and marks the height as grown.
	 */
	private int insertByKey(int p, int key) {
		if (p == -1) {
			p = nodes.allocateOne(key);
			heightChanged = true;
			nodes.setFirst(p, -1);
			nodes.setThird(p, -1);
			nodes.setSecond(p, -1);
			nodes.setType(p, 0);
			lastKey = key;
			count++;
			modCount++;
			return p;
		}
		else {
			switch (ordering.mapPair(nodes.getFourth(p), key)) {
				case -1: {
					nodes.setThird(p, insertByKey(nodes.getThird(p), key));
					if (heightChanged) {
						p = fixRightHeavy(p);
					}
					return p;
				}
				case 1: {
					nodes.setFirst(p, insertByKey(nodes.getFirst(p), key));
					if (heightChanged) {
						p = fixLeftHeavy(p);
					}
					return p;
				}
				// The comparator found an equal row: the new record is chained right after p
				// through the second link and the tree height is unchanged.
				default: {
					heightChanged = false;
					if (allowDuplicates) {
						int entry = nodes.allocateOne(key);
						nodes.setSecond(entry, nodes.getSecond(p));
						nodes.setSecond(p, entry);
						count++;
						modCount++;
						lastKey = entry;
						return p;
					}
					else {
						lastKey = p;
						return p;
					}
				}
			}
		}
	}

	/**
	 * Like insertByKey but reuses the existing pool record key as the new leaf, comparing by its
	 * fourth slot; deeper levels are handed to insertByKey with that stored id.
	 */
	private int insertById(int p, int key) {
		if (p == -1) {
			p = key;
			heightChanged = true;
			nodes.setFirst(p, -1);
			nodes.setThird(p, -1);
			nodes.setSecond(p, -1);
			nodes.setType(p, 0);
			lastKey = key;
			count++;
			modCount++;
			return p;
		}
		else {
			switch (ordering.mapPair(nodes.getFourth(p), nodes.getFourth(key))) {
				case -1: {
					nodes.setThird(p, insertByKey(nodes.getThird(p), nodes.getFourth(key)));
					if (heightChanged) {
						p = fixRightHeavy(p);
					}
					return p;
				}
				case 1: {
					nodes.setFirst(p, insertByKey(nodes.getFirst(p), nodes.getFourth(key)));
					if (heightChanged) {
						p = fixLeftHeavy(p);
					}
					return p;
				}
				default: {
					break;
				}
			}
			heightChanged = false;
			if (allowDuplicates) {
				int entry = key;
				nodes.setSecond(entry, nodes.getSecond(p));
				nodes.setSecond(p, entry);
				count++;
				modCount++;
				lastKey = entry;
				return p;
			}
			else {
				lastKey = p;
				return p;
			}
		}
	}

	/**
	 * Iterative descent using the comparator between a stored row and a term array; returns the
	 * first equal node met, or -1.
	 */
	private int findNode(int p, Term[] key) {
		while (p != -1) {
			switch (ordering.mapTerms(nodes.getFourth(p), key)) {
				case -1: {
					p = nodes.getThird(p);
					break;
				}
				case 0: {
					return p;
				}
				case 1: {
					p = nodes.getFirst(p);
					break;
				}
				default: {
					break;
				}
			}
		}
		return -1;
	}

	/**
	 * Same descent as findNode, but compares against a row held at row in another TermStore.
	 */
	private int findNodeWith(int p, int row, TermStore store) {
		while (p != -1) {
			switch (ordering.mapInStore(nodes.getFourth(p), row, store)) {
				case -1: {
					p = nodes.getThird(p);
					break;
				}
				case 0: {
					return p;
				}
				case 1: {
					p = nodes.getFirst(p);
					break;
				}
				default: {
					break;
				}
			}
		}
		return -1;
	}

	public Range matches(Term[] key) {
		// Spreads the key into a full-width array at the indexed positions, e.g. positions {2,0}
		// and key {a,b} give {b,null,a}, so the comparator finds the values in the columns it
		// reads.
		Term[] values = new Term[arity];
		for (int index = 0; index < argPositions.length; index++) {
			values[argPositions[index]] = key[index];
		}
		int item = findNode(root, values);
		return new BoundedRange(this, item, nodes);
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		Range it = iterator();
		int count = 0;
		while (it.hasNext()) {
			int index = it.next();
			// Each row's cells sit consecutively in the store's slot array starting at its index,
			// hence data[index + col].
			Object[] data = table.slotArray();
			for (int col = 0; col < arity; col++) {
				s.append(((Term) data[index + col]).toString());
				if (col < arity - 1) {
					s.append("");
				}
			}
			s.append("\n");
			count++;
		}
		return s.toString();
	}

  //-----------The functions that make the interface for the index------------

  public int find(Term[] row){
    // Maps the matching node back to the row id stored in its fourth slot.
    int entry=findNode(root,row);
    if(entry!=-1){
      return nodes.getFourth(entry);
    }
    return -1;
  }

  public boolean contains(Term[] row){
    return find(row)!=-1;
  }

  public boolean containsAt(int row, TermStore storage){
    return findNodeWith(root,row,storage)!=-1;
  }

  public int size(){
    return count;
  }

  public void reset(){
    root = -1;
    count = 0;
    // Links in the pool are discarded along with the root; existing node indexes become
    // meaningless after this.
    nodes.clear();
  }

  protected int getModCount() {
    return modCount;
  }

  public IndexCursor asAllocator() {
    return new TreeCursor(this,this);
  }

  public IndexCursor withMapper(TupleOrder mapping) {
    return new TreeCursor(this,this,mapping);
  }

  public Range iterator() {
    return new TreeCursor(this,this);
  }

  /**
   * Pre-order walk that inserts each visited record into tree; both child links are read first
   * because insertById may reset the links of the record it places.
   */
  private void collect(IndexTree tree, int p, boolean addDups) {
      if (p != -1) {
          int f=nodes.getFirst(p);
          int t=nodes.getThird(p);
          tree.root = insertById(tree.root, p);
          collect(tree, f, addDups );
          collect(tree, t, addDups );
      }
  }

  public synchronized IndexTree addAll(IndexTree add){
    collect(this, add.root, allowDuplicates);
    return this;
  }

  public String formatRows(TermStore rows, int arity){
    StringBuffer buffy= new StringBuffer();
    Range i = iterator();
    int done=0;
    // Output stops at 100 rows; the limit message is appended whenever 100 rows were written,
    // which includes a tree holding exactly 100.
    while(i.hasNext() && done<100){
      int pos=nodes.getFourth(i.next());
      Object[] data = rows.slotArray();
      for(int col = 0; col < arity; col++){
        buffy.append(data[pos + col].toString());
        if(col < arity-1)
          buffy.append("");
      }
      buffy.append("\n");
      done++;
    }
    if(done>=100){
      buffy.append(messages[RESULTS_LIMIT]);
    }
    return buffy.toString();
  }

  public void ensureEntries(int entries){
    nodes.reserve(entries);
  }

  public void verify(int arity){
    verifyNode(root, arity);
  }

  /**
   * Post-order check returning the subtree height: a leaf returns 1, and a node of type -1 with
   * one first-side leaf gets lh 1, rh 0 and returns 2. Null cells and balance types that disagree
   * with the measured heights are reported on standard error.
   */
  private int verifyNode(int root, int arity){
    if(root!=-1){
      int lh = verifyNode(nodes.getFirst(root), arity);
      int rh = verifyNode(nodes.getThird(root), arity);
      int status = nodes.getType(root);
      int pos = nodes.getFourth(root);
      for(int col=0; col<arity; col++){
        if(table.slotArray()[pos+col]==null){
          System.err.println(messages[NULL_VALUE_IN_SET]);
        }
      }
      switch(status){
        case -1:{
          // Type -1 requires the first subtree to be exactly one level taller; type 1 below
          // requires the third to be one level taller.
          if(lh != rh+1){
            System.err.println(messages[BALANCE_INCORRECT3]);
          }
          return Math.max(lh, rh)+1;
        }
        case 0:{
          if(lh != rh){
            System.err.println(messages[BALANCE_INCORRECT2]);
          }
          return Math.max(lh, rh)+1;
        }
        case 1:{
          if(lh != rh-1){
            System.err.println(messages[BALANCE_INCORRECT]);
          }
          return Math.max(lh, rh)+1;
        }
      }
      return Math.max(lh, rh)+1;
    }
    else
      return 0;
  }

  
  static private final int BALANCE_INCORRECT = 0;
  
  static private final int BALANCE_INCORRECT2 = 1;
  
  static private final int BALANCE_INCORRECT3 = 2;
  
  static private final int NULL_VALUE_IN_SET = 3;
  
  static private final int RESULTS_LIMIT = 4;
}
