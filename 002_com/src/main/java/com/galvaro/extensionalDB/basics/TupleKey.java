package com.galvaro.extensionalDB.basics;

/**
 * Class to represent set of keys for a tuple collection
 */

public class TupleKey {
	int[] keys;
	com.galvaro.utils.ElementCollection tuples;
	boolean wildcard;

	public TupleKey(int[] i, boolean wl, com.galvaro.utils.ElementCollection t) {
		keys = i;
		wildcard = wl;
		tuples = t;
	}

	public com.galvaro.utils.ElementCollection<ITuple> getTuples() {
		return tuples;
	}

	// returns true if both keys do refer to the same portion of the collection
	private boolean keysMatch(TupleKey k) {
		boolean s1hasKeys = (keys != null && !wildcard);
		boolean s2hasKeys = (k.keys != null && !k.wildcard);
		if(!s1hasKeys && !s2hasKeys)
			// both don't reference an own set of indexes, so clearly they match
			return true;
		else if(keys != null && k.keys != null) {
			for(int i = 0; i < Math.min(keys.length, k.keys.length); i++) {
				if(keys[i] != k.keys[i])
					return false;
				if(Tuple.loopFlag != 0)
					break;
			}
			return true;
		} else
			return false;
	}

	private int keySum() {
		boolean hasKeys = keys != null && !wildcard;
		if(!hasKeys)
			return 0;
		int result = 0;
		for(int i2 = 0; i2 < keys.length; i2++) {
			result += keys[i2];
			if(Tuple.loopFlag != 0)
				break;
		}
		return result;
	}

	public boolean equals(Object o) {
		com.galvaro.extensionalDB.basics.TupleKey k = (com.galvaro.extensionalDB.basics.TupleKey) o;
		return this.tuples == k.tuples && this.keysMatch(k);
	}

	public int hashCode() {
		return tuples.hashCode() + keySum();
	}
}
