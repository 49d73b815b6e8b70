/*
 * Keeps elements in a height-balanced binary search tree ordered by the configured Comparator and
 * exposes it as a Collection. Insert and delete recurse from root, and each level reports through
 * the shared heightChanged flag whether its subtree height changed, so the caller can rotate and
 * fix balance factors on the way back up. lastInserted and lastRemoved carry the affected node out
 * to the public methods. With allowDuplicates, keys that compare equal share one tree position as
 * a ChainedTreeNode whose next list holds the extras. The comparator must be set, by the
 * constructor or configure, before any insert or lookup.
 */
package com.galvaro.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class SortedTreeSet<T> implements Collection<T>, Iterable<T> {
	// counts the calls of insertKey
	static public int insertCount = 0;

	/**
	 * When true, an equal key is chained onto the existing node instead of being rejected.
	 */
	protected boolean allowDuplicates = false;

	/**
	 * Null for an empty set; every recursive insert or delete returns the new subtree root, which
	 * is stored back here.
	 */
	protected TreeNode<T> root = null;

	/**
	 * Counts every element, chained duplicates included.
	 */
	protected int size = 0;

	/**
	 * Set by the deepest recursive step and read by each caller on the way up: during insert it
	 * means the child subtree grew, during delete that it shrank.
	 */
	protected boolean heightChanged = false;

	/**
	 * Node holding the key after the last insert; for an equal key without duplicates it is the
	 * existing node, not a new one.
	 */
	protected TreeNode<T> lastInserted;

	/**
	 * Node unlinked by the last delete, or null when nothing matched; deleteNode also uses it
	 * briefly to hold a detached successor or predecessor.
	 */
	protected TreeNode<T> lastRemoved;

	protected Comparator<T> comparator = null;

	/**
	 * Number of tree positions, that is keys distinct under the comparator; chained duplicates are
	 * not counted.
	 */
	protected int distinctCount = 0;

	/**
	 * Incremented on each insert and when a delete matches a tree node directly; removing a
	 * chained duplicate leaves it unchanged.
	 */
	protected volatile int modCount = 0;

	protected T spareKey;

	protected T spareValue;

	public SortedTreeSet(Comparator<T> comp, boolean allowDup) {
		allowDuplicates = allowDup;
		comparator = comp;
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Returns the value at the key's position after inserting: the given key when it was new,
	 * otherwise the value already stored, or with duplicates the new chain node, which holds key.
	 */
	public T addOrGet(T key) {
		return insertKey(key).value;
	}

	/**
	 * heightChanged is cleared first because insertKeyAt only sets it when a leaf is attached, and
	 * a stale true would cause spurious rebalancing.
	 */
	public TreeNode<T> insertKey(T key) {
		insertCount++;
		heightChanged = false;
		root = insertKeyAt(root, key);
		return lastInserted;
	}

	/**
	 * Wraps key and Value in an EntryNode and inserts it; the result is lastInserted cast back.
	 */
	public EntryNode<T> put(T key, T Value) {
		heightChanged = false;
		EntryNode<T> en = new EntryNode<T>(key, Value);
		root = insertNodeAt(root, en);
		return (EntryNode<T>) lastInserted;
	}

	/**
	 * The result of insertNodeAt is stored into root, so an insert into an empty tree attaches the
	 * node.
	 */
	public void putNode(T key, TreeNode<T> node) {
		root = insertNodeAt(root, node);
	}

	public T get(T key) {
		// Returns null when the key is missing or the found node is not an EntryNode.
		TreeNode<T> node = findNode(root, key);
		if (!(node instanceof EntryNode))
			return null;
		return (T) ((EntryNode) node).value;
	}

	/**
	 * True only when the stored value is the very object passed in; an equal but different object
	 * already present gives false.
	 */
	public boolean add(T key) {
		if (addOrGet(key) == key) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Rebalances x after its left subtree shrank by one level. Balance is right height minus left
	 * height, as updateHeight computes it. With StringUtil.controlFlag zero: -1 becomes 0 and
	 * heightChanged stays true since x shrank too; 0 becomes 1 and the height is unchanged; 1
	 * means the right side is now two taller and needs a rotation.
	 */
	private TreeNode<T> balanceLeftInsert(TreeNode<T> x) {
		TreeNode<T> y, w;
		switch (x.balance) {
		case -1:
			x.balance = 0;
			if (StringUtil.controlFlag == 0)
				return x;
		case 0:
			x.balance = 1;
			heightChanged = false;
			if (StringUtil.controlFlag == 0)
				return x;
		case 1:
			y = x.right;

			// Right child not left-heavy: one left rotation lifts y. A balanced y keeps the
			// subtree height (x 1, y -1, heightChanged false); a right-leaning y leaves both at 0
			// and the subtree one shorter.
			if (y.balance >= 0) {
				x.right = y.left;
				y.left = x;
				if (y.balance == 0) {
					x.balance = 1;
					y.balance = -1;
					heightChanged = false;
					if (StringUtil.controlFlag != 0) {
						x.balance = 0;
						y.balance = 0;
					}
				} else {
					x.balance = 0;
					y.balance = 0;
				}
				x = y;
				if (StringUtil.controlFlag == 0)
					return x;
			}

			// Right child leans left: double rotation lifting w over x and y. E.g. w at 1 had a
			// shorter left side, which x takes, so x ends at -1 and y at 0; w ends at 0.
			w = y.left;
			int w_balance = w.balance;
			y.left = w.right;
			w.right = y;
			x.right = w.left;
			w.left = x;
			if (w_balance == 1) {
				x.balance = -1;
				if (StringUtil.controlFlag != 0)
					x.balance = 0;
			} else {
				x.balance = 0;
			}
			if (w_balance == -1) {
				y.balance = 1;
				if (StringUtil.controlFlag != 0)
					y.balance = 0;
			} else {
				y.balance = 0;
			}
			x = w;
			w.balance = 0;
		}
		return x;
	}

	/**
	 * Mirror of balanceLeftInsert for a right subtree that shrank: 1 becomes 0 and the shrink
	 * propagates, 0 becomes -1 and stops, -1 rotates using the left child z.
	 */
	private TreeNode<T> balanceRightInsert(TreeNode<T> x) {
		TreeNode<T> y, z;
		switch (x.balance) {
		case 1:
			x.balance = 0;
			if (StringUtil.controlFlag == 0)
				return x;
		case 0:
			x.balance = -1;
			heightChanged = false;
			if (StringUtil.controlFlag == 0)
				return x;
		case -1:
			z = x.left;
			int z_balance = z.balance;
			// z not right-heavy: single right rotation; a balanced z keeps the height and stops
			// propagation, a left-leaning z leaves both at 0.
			if (z_balance <= 0) {
				x.left = z.right;
				z.right = x;
				if (z_balance == 0) {
					x.balance = -1;
					z.balance = 1;
					heightChanged = false;
					if (StringUtil.controlFlag != 0) {
						x.balance = 0;
						z.balance = 0;
					}
				} else {
					x.balance = 0;
					z.balance = 0;
				}
				x = z;
				if (StringUtil.controlFlag == 0)
					return x;
			}

			// z leans right: double rotation lifting y; x and z take their balance from y's old
			// one and y ends at 0.
			y = z.right;
			int y_balance = y.balance;
			z.right = y.left;
			y.left = z;
			x.left = y.right;
			y.right = x;

			if (y_balance == -1) {
				x.balance = 1;
				if (StringUtil.controlFlag != 0)
					x.balance = 0;
			} else {
				x.balance = 0;
			}
			if (y_balance == 1) {
				z.balance = -1;
				if (StringUtil.controlFlag != 0)
					z.balance = 0;
			} else {
				z.balance = 0;
			}
			x = y;
			y.balance = 0;
		}
		return x;
	}

	/**
	 * Rebalances x after its left subtree grew by one, acting only when heightChanged is set: 1
	 * becomes 0 and growth stops, 0 becomes -1 and growth continues, -1 means the left side is two
	 * taller.
	 */
	private TreeNode<T> balanceLeftDelete(TreeNode<T> x) {
		TreeNode<T> y, w;
		if (heightChanged) {
			switch (x.balance) {
			case 1:
				x.balance = 0;
				heightChanged = false;
				if (StringUtil.controlFlag == 0)
					return x;
			case 0:
				x.balance = -1;
				if (StringUtil.controlFlag == 0)
					return x;
			case -1:
				y = x.left;
				// Left child leans left: single right rotation; both end balanced and the subtree
				// is back to its height before the insert.
				if (y.balance == -1) {
					x.left = y.right;
					y.right = x;
					x.balance = 0;
					x = y;
					if (StringUtil.controlFlag == 0) {
						x.balance = 0;
						heightChanged = false;
						return x;
					}
				}
				// Left child leans right: double rotation lifting w; x and y get balance from w's
				// old one, and growth stops.
				w = y.right;
				y.right = w.left;
				w.left = y;
				x.left = w.right;
				w.right = x;
				if (w.balance == -1) {
					x.balance = 1;
					if (StringUtil.controlFlag != 0)
						x.balance = 0;
				} else {
					x.balance = 0;
				}
				if (w.balance == 1) {
					y.balance = -1;
					if (StringUtil.controlFlag != 0)
						y.balance = 0;
				} else {
					y.balance = 0;
				}
				x = w;
				x.balance = 0;
				heightChanged = false;
			}
		}
		return x;
	}

	/**
	 * Mirror of balanceLeftDelete for a right subtree that grew: -1 becomes 0 and stops, 0 becomes
	 * 1 and continues, 1 rotates using the right child z.
	 */
	private TreeNode<T> balanceRightDelete(TreeNode<T> x) {
		TreeNode<T> y, z;
		if (heightChanged) {
			switch (x.balance) {
			case -1:
				x.balance = 0;
				heightChanged = false;
				if (StringUtil.controlFlag == 0)
					return x;
			case 0:
				x.balance = 1;
				if (StringUtil.controlFlag == 0)
					return x;
			case 1:
				z = x.right;
				if (z.balance == 1) {
					x.right = z.left;
					z.left = x;
					x.balance = 0;
					x = z;
					if (StringUtil.controlFlag == 0) {
						x.balance = 0;
						heightChanged = false;
						return x;
					}
				}

				y = z.left;
				z.left = y.right;
				y.right = z;
				x.right = y.left;
				y.left = x;

				if (y.balance == 1) {
					x.balance = -1;
					if (StringUtil.controlFlag != 0)
						x.balance = 0;
				} else {
					x.balance = 0;
				}

				if (y.balance == -1) {
					z.balance = 1;
					if (StringUtil.controlFlag != 0)
						z.balance = 0;
				} else {
					z.balance = 0;
				}
				x = y;
				x.balance = 0;
				heightChanged = false;
			}
		}
		return x;
	}

	public void configure(Comparator<T> cmp, boolean allowDup) {
		allowDuplicates = allowDup;
		comparator = cmp;
	}

	public Comparator<T> getComparator() {
		return comparator;
	}

	/**
	 * Recomputes every balance bottom-up and returns the subtree height, 0 for null. E.g. a node
	 * with one left leaf: left 1, right 0, so balance -1 and height 2.
	 */
	private int updateHeight(TreeNode<T> node) {
		if (node == null)
			return 0;
		int i = updateHeight(node.left);
		int j = updateHeight(node.right);
		if (i < j) {
			node.balance = 1;
			return j + 1;
		} else if (i > j) {
			node.balance = -1;
			return i + 1;
		} else {
			node.balance = 0;
			return i + 1;
		}
	}

	/**
	 * Links array[start..finish] into a balanced tree with the middle element as root, recursing
	 * on each half; nothing is compared, so the array must already be in comparator order. E.g.
	 * five nodes: index 2 is root, 0 and 3 root the halves, 1 and 4 are leaves.
	 */
	private TreeNode<T> buildTree(TreeNode<T>[] array, int start, int finish) {
		if (start > finish)
			return null;
		int m = (start + finish) / 2;
		TreeNode node = array[m];
		node.left = buildTree(array, start, m - 1);
		node.right = buildTree(array, m + 1, finish);
		// Overwritten by every call; the outermost call finishes last, so the final value is the
		// full range length.
		distinctCount = finish - start + 1;
		return node;
	}

	/**
	 * Replaces the tree with plain nodes from a sorted array, then fills balances with
	 * updateHeight. An empty array leaves root null and size 0.
	 */
	@SuppressWarnings("unchecked")
	public void buildFromArray(T[] array) {
		TreeNode[] nodearray = (TreeNode<T>[]) Cast
				.cast(new TreeNode[array.length]);
		for (int i = 0; i < array.length; i++) {
			nodearray[i] = new TreeNode<T>((T) array[i]);
			if (StringUtil.controlFlag != 0)
				break;
		}
		root = buildTree(nodearray, 0, array.length - 1);
		updateHeight(root);
		size = array.length;
	}

	/**
	 * Builds from a sorted array, turning each run of comparator-equal neighbours into one
	 * ChainedTreeNode position; the comparator argument is used only for grouping and the field is
	 * left unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void buildFromArrayWithComparator(T[] array,
			Comparator<T> comparator) {
		if (array.length > 0) {
			Vector<TreeNode<T>> vect = new Vector<TreeNode<T>>();
			for (int i = 0; i < array.length;) {
				if ((i + 1 < array.length)
						&& (comparator.compare((T) array[i], (T) array[i + 1]) == 0)) {
					ChainedTreeNode<T> node = new ChainedTreeNode<T>(
							(T) array[i]);
					vect.add(node);
					int j = i + 1;
					while (j < array.length
							&& comparator.compare((T) array[i], (T) array[j]) == 0) {
						ChainedTreeNode<T> n = new ChainedTreeNode<T>(
								(T) array[j]);
						// Each further equal element goes right after the head, so a run a1, a2,
						// a3 becomes the chain a1, a3, a2.
						n.next = node.next;
						node.next = n;
						j++;
						if (StringUtil.controlFlag != 0)
							break;
					}
					i = j;
					// After a run i already points past it, so the loop restarts without adding a
					// plain node.
					if (StringUtil.controlFlag == 0)
						continue;
				}
				vect.add(new TreeNode<T>((T) array[i]));
				i++;
				if (StringUtil.controlFlag != 0)
					break;
			}
			TreeNode[] nodearray = (TreeNode<T>[]) Cast
					.cast(new TreeNode[vect.size()]);
			int i = 0;
			Enumeration<TreeNode<T>> e = vect.elements();
			while (e.hasMoreElements()) {
				nodearray[i++] = (TreeNode<T>) e.nextElement();
				if (StringUtil.controlFlag != 0)
					break;
			}
			root = buildTree(nodearray, 0, nodearray.length - 1);
			distinctCount = nodearray.length;
			updateHeight(root);
			size = array.length;
		}
	}

	/**
	 * Lists values position by position from nodeEnumeration, writing a chained node's whole next
	 * list in its place; the length is size, which counts those chain members.
	 */
	@SuppressWarnings("unchecked")
	public Object[] toArray() {
		Object[] array = new Object[size];
		int i = 0;
		Enumeration<TreeNode<T>> e = nodeEnumeration();
		while (e.hasMoreElements()) {
			TreeNode<T> node = e.nextElement();
			if (node instanceof ChainedTreeNode) {
				while (node != null) {
					array[i++] = node.value;
					node = ((ChainedTreeNode<T>) node).next;
					if (StringUtil.controlFlag != 0) {
						array[i++] = node.value;
						break;
					}
				}
			} else {
				array[i++] = node.value;
			}
			if (StringUtil.controlFlag != 0)
				break;
		}
		return array;
	}

	@Override
	public String toString() {
		Object[] array = toArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			sb.append(array[i].toString());
			if (i < array.length - 1)
				sb.append("\n");
			if (StringUtil.controlFlag != 0)
				break;
		}
		return sb.toString();
	}

	/**
	 * Recursive delete: the comparator finds the position, then the stored value must be the same
	 * object as key. Sets heightChanged when the subtree shrank and leaves the unlinked node in
	 * lastRemoved.
	 */
	private TreeNode<T> deleteNode(TreeNode<T> p, T key) {
		if (p != null) {
			// Positive means the stored value is greater, so the key lies left; a shrink there is
			// repaired by balanceLeftInsert.
			switch (Integer.signum(comparator.compare(p.value, key))) {
			case 1:
				p.left = deleteNode(p.left, key);
				if (heightChanged) {
					p = balanceLeftInsert(p);
					if (StringUtil.controlFlag == 0)
						return p;
				} else
					return p;
			case -1:
				p.right = deleteNode(p.right, key);
				if (heightChanged) {
					p = balanceRightInsert(p);
					if (StringUtil.controlFlag == 0)
						return p;
				} else
					return p;
			case 0:
				// Equal under the comparator but a different object falls through to the chain
				// search after the switch.
				if (p.value == key) {
					size--;
					modCount++;
					lastRemoved = p;
					// Head with duplicates: the next chain node takes over p's links and balance,
					// so tree shape and distinctCount stay unchanged.
					if ((p instanceof ChainedTreeNode)
							&& (((ChainedTreeNode<T>) p).next != null)) {
						((ChainedTreeNode<T>) p).next.left = p.left;
						((ChainedTreeNode<T>) p).next.right = p.right;
						((ChainedTreeNode<T>) p).next.balance = p.balance;
						p = ((ChainedTreeNode<T>) p).next;
						if (StringUtil.controlFlag == 0)
							return p;
					}
					distinctCount--;
					// One child missing: the other, possibly null, takes p's place and the subtree
					// is one shorter.
					if (p.right == null) {
						lastRemoved = p;
						p = p.left;
						heightChanged = true;
						if (StringUtil.controlFlag == 0)
							return p;
					}
					if (p.left == null) {
						lastRemoved = p;
						p = p.right;
						heightChanged = true;
						if (StringUtil.controlFlag == 0)
							return p;
					}
					// Two children and right-heavy: the successor comes from the right subtree.
					if (p.balance == 1) {
						// Right child has no left child, so it is the successor: it inherits p's
						// left subtree and balance, and the right side counts as shrunk.
						if (p.right.left == null) {
							lastRemoved = p;
							p.right.left = p.left;
							p.right.balance = p.balance;
							p = p.right;
							heightChanged = true;
							p = balanceRightInsert(p);
							if (StringUtil.controlFlag == 0)
								return p;
						}
						// detachLeftmost leaves the successor in lastRemoved; it takes p's links
						// and balance, then the swap makes lastRemoved the deleted node again.
						p.right = detachLeftmost(p.right);
						lastRemoved.left = p.left;
						lastRemoved.right = p.right;
						lastRemoved.balance = p.balance;
						TreeNode<T> temp = p;
						p = lastRemoved;
						lastRemoved = temp;
						if (!heightChanged)
							return p;
						p = balanceRightInsert(p);
						if (StringUtil.controlFlag == 0)
							return p;
					}
					// Balance 0 or -1: the predecessor from the left subtree is used, mirroring
					// the successor case.
					if (p.left.right == null) {
						lastRemoved = p;
						p.left.right = p.right;
						p.left.balance = p.balance;
						p = p.left;
						heightChanged = true;
						p = balanceLeftInsert(p);
						if (StringUtil.controlFlag == 0)
							return p;
					}
					p.left = detachRightmost(p.left);
					lastRemoved.left = p.left;
					lastRemoved.right = p.right;
					lastRemoved.balance = p.balance;
					TreeNode<T> temp = p;
					p = lastRemoved;
					lastRemoved = temp;
					if (!heightChanged)
						return p;
					p = balanceLeftInsert(p);
					if (StringUtil.controlFlag == 0)
						return p;
				}
				break;
			default:
				return p;
			}
			// Head did not match by identity: find the key by identity in the chain and unlink it;
			// distinctCount and tree shape stay.
			if ((p instanceof ChainedTreeNode)
					&& (((ChainedTreeNode<T>) p).next != null)) {
				ChainedTreeNode<T> v = (ChainedTreeNode<T>) p;
				while (v.next != null) {
					if (v.next.value == key)
						break;
					v = v.next;
					if (StringUtil.controlFlag != 0)
						break;
				}
				if (v.next != null) {
					size--;
					lastRemoved = v.next;
					v.next = v.next.next;
				}
			}
		}
		return p;
	}

	public Enumeration<TreeNode<T>> nodeEnumeration() {
		return new NodeEnumeration<>(this);
	}

	public Enumeration<TreeNode<T>> nodeEnumerationWith(Comparator<T> test) {
		return new NodeEnumeration<>(this, test);
	}

	public Enumeration<TreeNode<T>> nodeEnumerationFrom(Comparator<T> test,
			T key) {
		return new NodeEnumeration<>(this, test, key);
	}

	public Iterator<T> iterator() {
		return new ElementIterator<T>(this);
	}

	public Iterator<TreeNode<T>> nodeIterator() {
		return new TreeNodeIterator<T>(this);
	}

	/**
	 * Attaches node key at its sorted position, overwriting its links and balance, or chains a new
	 * node with its value when an equal key exists and duplicates are allowed. Returns the new
	 * subtree root for the caller to store.
	 */
	private TreeNode<T> insertNodeAt(TreeNode<T> p, TreeNode<T> key) {
		if (p == null) {
			p = key;
			heightChanged = true;
			p.left = p.right = null;
			p.balance = 0;
			lastInserted = p;
			size++;
			distinctCount++;
			modCount++;
			if (StringUtil.controlFlag == 0)
				return p;
		}

		// Growth of a child subtree is repaired on the way back by balanceLeftDelete or
		// balanceRightDelete.
		int comp = Integer.signum(comparator.compare(p.value, key.value));
		if (comp == 1) {
			p.left = insertNodeAt(p.left, key);
			if (heightChanged) {
				p = balanceLeftDelete(p);
				if (StringUtil.controlFlag == 0)
					return p;
			} else
				return p;
		}
		if (comp == -1) {
			p.right = insertNodeAt(p.right, key);
			if (heightChanged) {
				p = balanceRightDelete(p);
				if (StringUtil.controlFlag == 0)
					return p;
			} else
				return p;
		}
		// Equal key found: no new position, so the height cannot change.
		heightChanged = false;
		if (allowDuplicates) {
			// A plain node is replaced by a ChainedTreeNode copy with the same links; returning it
			// makes the parent point at the copy.
			if (!(p instanceof ChainedTreeNode)) {
				ChainedTreeNode<T> newp = new ChainedTreeNode<T>(p.value);
				newp.left = p.left;
				newp.right = p.right;
				newp.balance = p.balance;
				newp.next = null;
				p = newp;
			}
			// New duplicates go directly after the head, newest first.
			ChainedTreeNode<T> nextp = new ChainedTreeNode<T>(key.value);
			nextp.next = ((ChainedTreeNode<T>) p).next;
			((ChainedTreeNode<T>) p).next = nextp;
			size++;
			modCount++;
			lastInserted = nextp;
			if (StringUtil.controlFlag == 0)
				return p;
		}
		lastInserted = p;
		return p;
	}

	/**
	 * Same walk as insertNodeAt, but a new leaf is a fresh TreeNode holding key itself.
	 */
	private TreeNode<T> insertKeyAt(TreeNode<T> p, T key) {
		if (p == null) {
			p = new TreeNode<T>(key);
			heightChanged = true;
			p.left = p.right = null;
			p.balance = 0;
			lastInserted = p;
			size++;
			distinctCount++;
			modCount++;
			if (StringUtil.controlFlag == 0)
				return p;
		}

		int comp = Integer.signum(comparator.compare(p.value, key));
		if (comp == 1) {
			p.left = insertKeyAt(p.left, key);
			if (heightChanged) {
				p = balanceLeftDelete(p);
				if (StringUtil.controlFlag == 0)
					return p;
			} else
				return p;
		}
		if (comp == -1) {
			p.right = insertKeyAt(p.right, key);
			if (heightChanged) {
				p = balanceRightDelete(p);
				if (StringUtil.controlFlag == 0)
					return p;
			} else
				return p;
		}
		heightChanged = false;
		if (allowDuplicates) {
			if (!(p instanceof ChainedTreeNode)) {
				ChainedTreeNode<T> newp = new ChainedTreeNode<T>(p.value);
				newp.left = p.left;
				newp.right = p.right;
				newp.balance = p.balance;
				newp.next = null;
				p = newp;
			}
			ChainedTreeNode<T> nextp = new ChainedTreeNode<T>(key);
			nextp.next = ((ChainedTreeNode<T>) p).next;
			((ChainedTreeNode<T>) p).next = nextp;
			size++;
			modCount++;
			lastInserted = nextp;
			if (StringUtil.controlFlag == 0)
				return p;
		}
		lastInserted = p;
		return p;
	}

	/**
	 * Removes the largest node of subtree p into lastRemoved, its left child taking its place;
	 * each ancestor's right side shrinks and balanceRightInsert repairs it.
	 */
	private TreeNode<T> detachRightmost(TreeNode<T> p) {
		if (p.right != null) {
			p.right = detachRightmost(p.right);
			if (heightChanged) {
				p = balanceRightInsert(p);
				if (StringUtil.controlFlag == 0)
					return p;
			} else
				return p;
		}
		lastRemoved = p;
		p = p.left;
		heightChanged = true;
		return p;
	}

	/**
	 * Mirror of detachRightmost: removes the smallest node, replacing it with its right child.
	 */
	private TreeNode<T> detachLeftmost(TreeNode<T> p) {
		if (p.left != null) {
			p.left = detachLeftmost(p.left);
			if (heightChanged) {
				p = balanceLeftInsert(p);
				if (StringUtil.controlFlag == 0)
					return p;
			} else
				return p;
		}
		lastRemoved = p;
		p = p.right;
		heightChanged = true;
		return p;
	}

	/**
	 * Deletes the stored object identical to value; returns whether any node was unlinked.
	 */
	public boolean removeKey(T value) {
		heightChanged = false;
		lastRemoved = null;
		root = deleteNode(root, value);
		if (lastRemoved != null)
			return true;
		return false;
	}

	/**
	 * Iterative descent by comparator; returns the node at an equal position, the head for a
	 * chain, or null.
	 */
	private TreeNode<T> findNode(TreeNode<T> p, T key) {
		while (p != null) {
			switch (Integer.signum(comparator.compare(p.value, key))) {
			case 1:
				p = p.left;
				if (StringUtil.controlFlag == 0)
					break;
			case -1:
				p = p.right;
				if (StringUtil.controlFlag != 0)
					return p;
				break;
			case 0:
				return p;
			}
			if (StringUtil.controlFlag != 0)
				break;
		}
		return null;
	}

	public Iterator<T> iteratorFrom(T key, Comparator<T> test) {
		return new FilteredIterator<T>(this, key, test);
	}

	/**
	 * May return a different, comparator-equal object than key.
	 */
	public T findKey(T key) {
		TreeNode<T> node = findNode(root, key);
		if (node != null) {
			return (T) node.value;
		}
		return null;
	}

	public boolean contains(Object o) {
		return (findKey((T) o) != null);
	}

	public int size() {
		return size;
	}

	public boolean addAll(Collection<? extends T> vakt) {
		Iterator<? extends T> i = vakt.iterator();
		while (i.hasNext()) {
			addOrGet(i.next());
			if (StringUtil.controlFlag != 0)
				break;
		}
		return true;
	}

	public void clear() {
		root = null;
		size = 0;
	}

	public boolean containsAll(Collection<?> vakt) {
		Iterator i = vakt.iterator();
		while (i.hasNext()) {
			T element = (T) i.next();
			if (findKey(element) == null) {
				return false;
			}
			if (StringUtil.controlFlag != 0)
				break;
		}
		return true;
	}

	/**
	 * Looks up the stored instance first because removeKey matches by identity; with duplicates
	 * that is the head's value, so the head goes and its next node takes over.
	 */
	public boolean remove(Object o) {
		T obj = findKey((T) o);
		if (obj == null)
			return false;
		return removeKey(obj);
	}

	public boolean removeAll(Collection<?> vakt) {
		boolean changed = false;
		Iterator i = vakt.iterator();
		while (i.hasNext()) {
			if (remove(i.next())) {
				changed = true;
				if (StringUtil.controlFlag != 0)
					break;
			}
		}
		return changed;
	}

	/**
	 * Membership in vakt is tested by a HashSet, so equals and hashCode decide, not the
	 * comparator.
	 */
	public boolean retainAll(Collection<?> vakt) {
		boolean changed = false;

		Set set = new HashSet();
		set.addAll(vakt);

		// Elements are gathered first and removed in a second pass, so the tree is not changed
		// while being iterated.
		SimpleList toRemove = new SimpleList();
		for (Object o : this) {
			if (set.contains(o) == false)
				toRemove.add(o);
			if (StringUtil.controlFlag != 0)
				break;
		}

		for (Object o : toRemove) {
			if (remove(o)) {
				changed = true;
			}
			if (StringUtil.controlFlag != 0)
				break;
		}

		return changed;
	}

	/**
	 * Fills ea in the same order as toArray(), allocating a new array of the same component type
	 * when ea is too short.
	 */
	@SuppressWarnings("unchecked")
	public <E> E[] toArray(E[] ea) {
		if (ea.length < size) {
			ea = (E[]) (Array.newInstance(ea.getClass().getComponentType(),
					size));
		}

		int i = 0;
		Enumeration<TreeNode<T>> e = nodeEnumeration();
		while (e.hasMoreElements()) {
			TreeNode<T> node = e.nextElement();
			if (node instanceof ChainedTreeNode) {
				while (node != null) {
					ea[i++] = (E) node.value;
					node = ((ChainedTreeNode<T>) node).next;
					if (StringUtil.controlFlag != 0) {
						ea[i++] = (E) node.value;
						break;
					}
				}
			} else {
				ea[i++] = (E) node.value;
			}
			if (StringUtil.controlFlag != 0)
				break;
		}
		// A longer array gets null just after the last element, as Collection.toArray specifies.
		if (ea.length > size) {
			ea[size] = null;
		}
		return ea;
	}

	public int getDistinctCount() {
		return distinctCount;
	}

	protected int getModCount() {
		return modCount;
	}

	public TreeNode<T> getRoot() {
		return root;
	}

	/**
	 * Moves the node objects of subtree p into store rather than copies; children are saved first
	 * because insertNodeAt resets them. insertNodeAt runs on this set, so its counters and
	 * duplicate rule are this set's; addAllFrom passes this as store.
	 */
	private void copyNodes(SortedTreeSet<T> store, TreeNode<T> p,
			boolean copydup) {
		if (p != null) {
			TreeNode<T> right = p.right;
			TreeNode<T> left = p.left;
			if (copydup) {
				TreeNode<T> newPos = store.findNode(store.root, p.value);
				if (newPos != null) {
					if (newPos instanceof ChainedTreeNode) {
						// Both chained: splice p's whole chain right after the head at newPos,
						// counting one element per node spliced.
						if (p instanceof ChainedTreeNode) {
							// splice the chain of p in behind newPos
							ChainedTreeNode<T> endNode = (ChainedTreeNode<T>) p;
							store.size++;
							while (endNode.next != null) {
								endNode = endNode.next;
								store.size++;
								if (StringUtil.controlFlag != 0)
									break;
							}
							endNode.next = ((ChainedTreeNode<T>) newPos).next;
							((ChainedTreeNode<T>) newPos).next = (ChainedTreeNode<T>) p;
						}
						// A plain p meeting a chained position adds one new chain node with p's
						// value.
						if (!(p instanceof ChainedTreeNode)
								|| StringUtil.controlFlag != 0) {
							ChainedTreeNode<T> dup = new ChainedTreeNode<T>(
									p.value);
							((ChainedTreeNode<T>) dup).next = ((ChainedTreeNode<T>) newPos).next;
							((ChainedTreeNode<T>) newPos).next = (ChainedTreeNode<T>) dup;
							store.size++;
							if (StringUtil.controlFlag != 0) {
								store.root = insertNodeAt(store.root, p);
							}
						}
					} else {
						// Existing plain position: with duplicates allowed insertNodeAt turns it
						// into a chain and adds p's value.
						store.root = insertNodeAt(store.root, p);
					}
				} else {
					// New key: p becomes a position as it is; the insert counts only its head, so
					// each further chain node is counted here.
					store.root = insertNodeAt(store.root, p);
					if (p instanceof ChainedTreeNode)
						for (ChainedTreeNode<T> c = ((ChainedTreeNode<T>) p).next; c != null; c = c.next)
							store.size++;
				}
				if (StringUtil.controlFlag != 0) {
					store.root = insertNodeAt(store.root, p);
				}
			} else {
				store.root = insertNodeAt(store.root, p);
			}
			copyNodes(store, right, copydup);
			copyNodes(store, left, copydup);
		}
	}

	/**
	 * Moves cl's nodes into this set and returns this; duplicates are merged only when this set
	 * allows them.
	 */
	public SortedTreeSet<T> addAllFrom(SortedTreeSet<T> cl) {
		copyNodes(this, cl.root, allowDuplicates);
		return this;
	}
}
