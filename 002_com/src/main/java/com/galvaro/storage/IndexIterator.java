/*
 * Walks a TermHashIndex's (hash, id, next) triples in storage order and yields each live id. It
 * skips released triples, whose id field holds -1, and stops once count ids have been returned.
 */
package com.galvaro.storage;

class IndexIterator implements Range {
	int pos;

	int seen;

	final TermHashIndex index;

	IndexIterator(TermHashIndex index) {
		this.index = index;
		pos = 0;
		seen = 0;
	}

	public void close() {
	}

	public boolean hasNext() {
		if (seen < index.count) {
			return true;
		} else {
			return false;
		}
	}

	public int next() {
		int ret = -1;

		do {
			ret = index.entries[pos + 1];
			pos += 3;

		} while (ret == -1);

		seen += 1;
		return ret;
	}

}
