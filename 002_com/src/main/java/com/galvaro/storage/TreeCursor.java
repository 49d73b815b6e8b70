/*
 * Walks the nodes of an IndexTree in order, keeping an explicit stack of node positions into
 * outer.nodes; each node's fourth slot holds the row it refers to. The constructor pushes the
 * chain of first-slot links from the root. advance pops a node and pushes the first-slot chain
 * below its third-slot link, and the seek methods discard stack entries before advancing until a
 * row compares at or above the target. mark and reset save and restore the stack, and every move
 * checks the tree's modification count.
 */
package com.galvaro.storage;

import java.util.ConcurrentModificationException;

import org.semanticweb.kaon2.api.logic.Term;

class TreeCursor implements IndexCursor{

	final IndexTree outer;

	/**
	 * Pending node positions, with the top at depth - 1. The fixed length of 64 bounds how deep a
	 * path the cursor can hold.
	 */
	protected int[] stack;
	protected int savedKey;
	protected int[] savedStack;
	protected int depth;
	protected int lowMark;
	protected int savedDepth;
	protected int highMark;
	protected TupleOrder order;

	protected int currentNode;
	protected boolean marked;

	protected BoundedRange range;

	protected TupleOrder comparator;
	protected IndexTree tree;

	/**
	 * Snapshot of the tree's modification count, taken at construction and compared on every move.
	 */
	protected volatile int modCount;


	public TreeCursor(IndexTree treeParam, IndexTree tree) {
		outer = treeParam;
		
		boolean tmpFlag = TermStore.loopGuard;
		this.stack = new int[64];
		this.savedStack = new int[64];
		this.depth = 0;
		this.lowMark = 0;
		this.savedDepth = 0;
		this.highMark = 0;
		this.marked = false;
		this.depth = 0;
		// Descending along first-slot links leaves the first node to visit on top of the stack.
		if (tree.root != -1) {
			int n = tree.root;
			do {
				if (n == -1) break;
				this.stack[this.depth++] = n;
				n = treeParam.nodes.getFirst(n);
				
				if (tmpFlag) break;
				
			} while (true);
		}

		this.modCount = tree.getModCount();
		this.tree=tree;

		// The tree's own ordering is the default; the three-argument constructor replaces it with
		// the given comparator.
		this.comparator=treeParam.ordering;

		this.range = new BoundedRange(treeParam, -1, treeParam.nodes);
	}

	public TreeCursor(IndexTree treeParam, IndexTree tree, TupleOrder compar) {
		this(treeParam,tree);
		this.comparator=compar;
	}

	//Returns true if there are more Items
	public boolean hasNext() {
		if (modCount != tree.getModCount()) throw new ConcurrentModificationException();
		// The cursor has more nodes while the stack is non-empty.
		return (depth>0);
	}

	public void close() {
	}

	public int next() {
		int n = advance();
		if(n == -1) return -1;
		// The caller receives the row in the node's fourth slot, not the node position, and -1
		// once the walk is exhausted.
		return outer.nodes.getFourth(n);
	}

	//Steps to the next position. Returns a link to it
	public int advance() {
		boolean tmpFlag = TermStore.loopGuard;
		if (modCount != tree.getModCount()) throw new ConcurrentModificationException();
		if (depth == 0) { // empty
			currentNode = -1;
			return -1;
		}

		int ret = -1;
		// When a mark is set, the top entry is saved before it is popped so that reset can rebuild
		// the stack.
		if(marked) {
			restore(); 
		}


		int n = stack[--depth];
		int lastNode = n;	
		// After the popped node, the next nodes come from its third-slot link, followed down its
		// first-slot chain.
		n = outer.nodes.getThird(n);

		// push the children of the current node
		while (n != -1) {
			stack[depth++] = n;
			n = outer.nodes.getFirst(n);

			if(tmpFlag)break;
		}

		currentNode = lastNode;

		return lastNode;
	}

	private void restore() {
		// This copies only the entry sitting exactly at the saved depth, then lowers savedDepth,
		// so reset later restores the range savedDepth..highMark.
		if (depth==savedDepth){
			--savedDepth;
			savedStack[savedDepth]=stack[savedDepth];
		}
	}


	public int seek(int row) {
		
		boolean tmpFlag = TermStore.loopGuard;
		if (modCount != tree.getModCount()) throw new ConcurrentModificationException();
		int k = -1;
		if (depth == 0) { // empty
			currentNode = -1;
			return -1;
		}
		boolean foundNext = false;

		while (!foundNext) {
			// If the row of the entry below the top compares below the target, the top entry is
			// popped without being visited, skipping nodes that would be too small anyway.
			while (depth > 1 &&
					comparator.mapPair(outer.nodes.getFourth(stack[depth - 2]), row) 	== -1){
				if(marked){
					restore();
				}
				--depth;
				
				if (tmpFlag) break;
			}

			k = advance();

			if (k == -1) {
				currentNode = -1;
				return -1;
			}

			// A comparator result of 0 or 1 means the row is at or past the target, so this is the
			// first acceptable row.
			if ((comparator.mapPair(outer.nodes.getFourth(k), row)) > -1) {
				currentNode = k;
				return outer.nodes.getFourth(k);
			}
			
			if (tmpFlag) break;
		}
		currentNode = k;
		return outer.nodes.getFourth(k);
	}

	public int seek(Term[] tuple) {
		boolean tmpFlag = TermStore.loopGuard;
		if (modCount != tree.getModCount()) throw new ConcurrentModificationException();
		int k = -1;
		
		if (depth == 0) { // empty
			currentNode = -1;
			return -1;
		}
		boolean foundNext = false;
	
		while (!foundNext) {
			while (depth > 1 &&
					comparator.mapTerms(outer.nodes.getFourth(stack[depth - 2]), tuple) == -1) {
				if(marked){
					restore();
				}
				--depth;
				
				if (tmpFlag) break;
			}

			k = advance();

			if (k == -1) {
				currentNode = -1;
				return -1;
			}
			if (comparator.mapTerms(outer.nodes.getFourth(k), tuple) > -1) {
				currentNode = k;
				return outer.nodes.getFourth(k);
			}
			
			if (tmpFlag) break;
		}
		currentNode = k;
		return outer.nodes.getFourth(k);
	}

	public int seekLast() {
		
		boolean tmpFlag = TermStore.loopGuard;
		if (modCount != tree.getModCount()) throw new ConcurrentModificationException();
		int k = -1;

		if (depth == 0) { // empty
			currentNode = -1;
			return -1;
		}
		boolean foundNext = false;
		while (!foundNext) {
			// This works like seek, but each row is compared against the comparator's own key
			// through mapKey instead of against a given row or tuple.
			while (depth > 1 &&
					comparator.mapKey(outer.nodes.getFourth(stack[depth - 2])) == -1){
				if(marked){
					restore();
				}

				--depth;
				
				if (tmpFlag) break;
			}

			k = advance();

			if (k == -1) {
				currentNode = -1;
				return -1;
			}

			if (comparator.mapKey(outer.nodes.getFourth(k)) >= 0) {	
				currentNode = k;
				return outer.nodes.getFourth(k);
			}
			
			if (tmpFlag) break;
		}
		currentNode = -1;
		
		return outer.nodes.getFourth(k);

	}


	public void mark() {

		// highMark records how far the stack reached, and savedKey records the node to make
		// current again on reset.
		savedStack[depth] = stack[depth];

		savedDepth = depth;

		highMark = depth;
		savedKey = currentNode;
		marked = true;


	}

	public void reset() {
		// Copies the saved entries back over the stack from savedDepth to highMark, then restores
		// depth and the current node.
		System.arraycopy(savedStack,savedDepth,stack,savedDepth,(highMark - savedDepth)+1);
		depth = highMark;
		currentNode = savedKey;
		marked = false;


	}

	public Range openIterator() {
		// The single BoundedRange is reused, so every call returns the same object, repositioned
		// at the current node.
		range.startPosition = currentNode;
		range.position = currentNode;
		return range;
	}
}
