/*
 * Answers QueryResult calls over an IndexTree with fixed values: hasNext reports false, and next,
 * seek and seekLast all return 0. openIterator hands back the one BoundedRange built at
 * construction, repositioned at key.
 */
package com.galvaro.storage;

class TreeScanner implements QueryResult {

	protected int savedKey;
	protected BoundedRange range;
	protected TreeCursor cursor;
	protected int key;

	final IndexTree outer;
	protected IndexTree tree;

	public TreeScanner(IndexTree treeParam, IndexTree tree) {

        outer = treeParam;
		
		this.cursor = new TreeCursor(treeParam,tree);

		this.range = new BoundedRange(treeParam, 0, treeParam.nodes);
		this.tree = tree;

	}

	public Range openIterator() {
		// The current key is recorded as savedKey, and it becomes both the start and the current
		// position of the reused range.
		savedKey = key;
		range.startPosition = key;
		range.position = key;
		return range;
	}

	public boolean hasNext() {
		return false;
	}

	public int next() {
		return 0;
	}

	public int seekLast() {
		return this.next();
	}

	@Override
	public int seek(int row) {
		return this.next();
	}

	

	
}
