package com.galvaro.storage;

/**
 * 
 * A range which follows a chain of records in an IntRecordPool, starting at a given position,
 * until the end marker -1 is reached.
 * 
 *
 */
class BoundedRange implements Range {
    protected IntRecordPool index;
    final IndexTree tree; // the tree underlying this range
    protected int position;
    protected int startPosition;

    public BoundedRange(IndexTree tree, int startPosition, IntRecordPool index)
    {
	this.tree = tree;
	this.index = index;
	this.position = startPosition;
	this.startPosition = position;
    }

    public boolean hasNext()
    {
    	 return this.position != -1;

    }

    /**
     * Call this only while hasNext() is true, because the value is read at position before the -1
     * check. getFourth holds the value and getSecond links to the next record.
     */
    public int next()
    {
    	int result = index.getFourth(position);
    	if (position != -1) {
		position = index.getSecond(position);
    	}
    	return result;
    }

	public int next2() {
		return next();
	}
	public int nextIgnoring(int filterId) {
		return next();
	}

}
