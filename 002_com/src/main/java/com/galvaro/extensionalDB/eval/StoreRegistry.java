package com.galvaro.extensionalDB.eval;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out store handles and remembers how many columns each store holds.
 */
public class StoreRegistry {

	private int lastHandle = 0;
	private final Map<Integer, Integer> columnCounts = new HashMap<Integer, Integer>();

	/**
	 * Handles start at 1, so 0 is never handed out.
	 */
	public synchronized int nextHandle() {
		return ++lastHandle;
	}

	/**
	 * A later call for the same handle replaces the stored count.
	 */
	public void register(int storeHandle, int columnCount) {
		columnCounts.put(Integer.valueOf(storeHandle), Integer.valueOf(columnCount));
	}

	/**
	 * @return the number of columns of the store, 0 for a store never written
	 */
	public int countOf(int storeHandle) {
		Integer count = columnCounts.get(Integer.valueOf(storeHandle));
		return count == null ? 0 : count.intValue();
	}
}
