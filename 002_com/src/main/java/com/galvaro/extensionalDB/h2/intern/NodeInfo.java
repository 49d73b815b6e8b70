package com.galvaro.extensionalDB.h2.intern;

/**
 * An object of the store: its ID and the key of the table holding its rows.
 */
class NodeInfo {
	final int id;
	final int key;
	/** the slot of the object is its key */
	final int slot;

	NodeInfo(int id, int key) {
		this.id = id;
		this.key = key;
		// Slot always equals key. For key 7, toString names the table N7.
		this.slot = key;
	}

	/** @return the name of the table holding the rows of this object */
	@Override
	public String toString() {
		return "N" + key;
	}
}
