/*
 * Keys a table by its row index and remap array. The constructor sums the remap values into a
 * checksum, and hashing adds that sum to the index's hash. Equality needs the very same index
 * instance and matching tuples.
 */
package com.galvaro.storage;

public class IndexKey {
	int[] tuple;

	TermHashIndex index;

	int checksum;

	public IndexKey(RelationTable table) {
		checksum = 0;
		this.tuple = table.remap;
		index = table.rows;
		if (tuple != null) {
			for (int i = 0; i < tuple.length; i++) {
				checksum += tuple[i];
			}
		}
	}

	private boolean sameTuple(IndexKey ikey) {
		if (checksum != ikey.checksum) {
			return false;
		}
		if ((tuple == null) && (ikey.tuple == null)) {
			return true;
		}
		if (((tuple != null) && (ikey.tuple == null)) || ((tuple == null) && (ikey.tuple != null))) {
			return false;
		}
		// Only the shorter length is compared, so {1,2} and {1,2,0}, which both have checksum 3,
		// count as equal tuples.
		for (int i = 0; i < Math.min(tuple.length, ikey.tuple.length); i++) {
			if (tuple[i] != ikey.tuple[i]) {
				return false;
			}
		}

		return true;
	}

	public boolean equals(Object obj) {
		IndexKey other = (IndexKey) obj;
		return ((index == other.index) && sameTuple(other));
	}

	public int hashCode() {
		return index.hashCode() + checksum;
	}

}
