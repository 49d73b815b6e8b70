package org.semanticweb.kaon2.datalog.jdbc;

/**
 * Simple wrapper for a list of column-ids that can be used as the key
 * in a hashmap. It calculates and stores the hashcode once.
 */
public class ColumnsKey {
	public final int[] columns;
	public final int hash;

	public ColumnsKey(int[] columns) {
		this.columns=columns;
		int hash=0;
		for (int column : columns)
			hash=hash*7+column;
		this.hash=hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this==obj)
			return true;
		if (!(obj instanceof ColumnsKey))
			return false;
		ColumnsKey other=(ColumnsKey)obj;
		if (hash!=other.hash)
			return false;
		int n=columns.length;
		if (n!=other.columns.length)
			return false;
		for (int i=0;i<n;i++)
			if (columns[i]!=other.columns[i])
				return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		return hash;
	}
}
