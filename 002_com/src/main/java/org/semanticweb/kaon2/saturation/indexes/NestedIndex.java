/*
 * Three-level index of binary terms whose two arguments have arity zero and are not Leaf
 * instances. An entry is keyed by the term's symbol, then the first argument's symbol, then the
 * second's, and is stored in a ListIndexNode leaf with its input key and output value. Lookups fix
 * one, two or all three symbols and iterate over everything below them. The copy constructor
 * shares the origin's root lazily, and writes go through materialize, getOrCreateChild and
 * removeChild, so the layer copies each node on a written path before changing it.
 */
package org.semanticweb.kaon2.saturation.indexes;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.saturation.Leaf;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.util.Cast;

public final class NestedIndex<E> {
	protected final LazyIndexNode<E> root;

	public NestedIndex() {
		root = new LazyIndexNode<E>(false, new MapIndexNode<E>());
	}

	public NestedIndex(NestedIndex<E> origin) {
		root = new LazyIndexNode<E>(true, origin.root.node);
	}

	public void add(Position target, int input, E output) {
		boolean flag = debugFlag;

		// Any other term shape is rejected.
		if (target.getArity() != 2)
			throw new IllegalArgumentException();

		Position left = target.getChild(0);
		if (left.getArity() != 0 || left instanceof Leaf)
			throw new IllegalArgumentException();

		Position right = target.getChild(1);
		if (right.getArity() != 0 || right instanceof Leaf)
			throw new IllegalArgumentException();

		// Materializing the root first keeps a layer from writing into the origin's root.
		root.materialize();
		IndexNode<E> node = root.node;
		node = node.getOrCreateChild(target.getSymbolId(), false);
		node = node.getOrCreateChild(left.getSymbolId(), false);
		// Only the third level is created as a leaf; e.g. f5(c1,c2) is stored under 5, then 1,
		// then 2.
		node = node.getOrCreateChild(right.getSymbolId(), true);
		node.add(target, input, output);

		if (KAON2Manager.toggleFlag)
			debugFlag = !flag;
	}

	public boolean remove(Position target, int input, E output) {
		if (target.getArity() != 2)
			throw new IllegalArgumentException();

		Position left = target.getChild(0);
		if (left.getArity() != 0 || left instanceof Leaf)
			throw new IllegalArgumentException();


		Position right = target.getChild(1);
		if (right.getArity() != 0 || right instanceof Leaf)
			throw new IllegalArgumentException();

		root.materialize();
		// removeChild is used instead of getChild so that each node on the path is materialized
		// before the leaf changes. A missing level means the entry is absent, so the method
		// returns false.
		IndexNode<E> node = root.node.removeChild(target.getSymbolId());
		if (node == null) return false;
		
		node = node.removeChild(left.getSymbolId());
		if (node == null) return false;
		
		node = node.removeChild(right.getSymbolId());
		if (node == null) return false;
		
		// Emptied leaves and the inner nodes above them stay in place after removal.
		return node.remove(target, input, output);
	}

	public IndexIterator<E> iteratorByFirst(int term) {
		// Lookups read root.node without materializing, since they only read.
		IndexNode<E> n = root.node.getChild(term);
		if (n != null)
			return n.iterator();
		else
			return Cast.cast(EmptyIterator.INSTANCE);
	}

	public IndexIterator<E> iteratorByFirstSecond(int term1, int term2) {
		IndexNode<E> n = root.node.getChild(term1);
		if (n != null) {
			n = n.getChild(term2);
			if (n != null)
				return n.iterator();
		}
		// Any missing level gives the shared empty iterator.
		return Cast.cast(EmptyIterator.INSTANCE);
	}
	
	public IndexIterator<E> iteratorByAll(int term1, int term2, int term3) {
		IndexNode<E> n = root.node.getChild(term1);
		if (n != null) {
			n = n.getChild(term2);
			if (n != null) {
				n = n.getChild(term3);
				if (n != null)
					return n.iterator();
			}
		}
		return Cast.cast(EmptyIterator.INSTANCE);
	}

	public void clear() {
		// The fresh root belongs to this index alone, which drops any sharing with the origin.
		root.lazy = false;
		root.node = new MapIndexNode<E>();
	}

	public static boolean debugFlag;
}
