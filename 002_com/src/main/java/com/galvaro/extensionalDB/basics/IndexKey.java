/*
 * Hash key for an int array: the ints are joined with slashes, so {3, 0, 12} becomes 3/0/12, the
 * string's hash is cached, and equality compares the strings; the valid flag starts true and
 * invalidate clears it.
 */
package com.galvaro.extensionalDB.basics;

class IndexKey {
	String key;
	int hash;
	boolean valid;
	{
		valid = true;
	}
	public boolean isValid() {
		return valid;
	}
	public void invalidate() {
		this.valid = false;
	}
	@Override
	public String toString() {
		return key;
	}
	public IndexKey(int[] index) {
		this.key = formatKey(index);
		this.hash = key.hashCode();
	}
	@Override
	public boolean equals(Object o) {
		return ((IndexKey)o).key.equals(key);
	}
	private String formatKey(int[] index) {
		StringBuffer m = new StringBuffer();
		for (int i = 0; i < index.length; i++) {
			m.append(index[i]);
			if (i < index.length - 1) m.append("/");
		}
		return m.toString();
	}
	@Override
	public int hashCode() {
		return hash;
	}
}
