package org.semanticweb.kaon2.saturation.indexes;

public class SortedIntSet {
    /**
     * Array of numbers, sorted in decreasing order.
     * */
    protected int[] entries;
    
    /**
     * The minimum integer, inserted in the set.
     * */
    protected int min;
    
    /**
     * The number of entries.
     * */
    protected int size;
    
    public SortedIntSet() {
        entries = new int[10];
        min = Integer.MAX_VALUE;
        size = 0;
    }
    
    public void clear() {
        min = Integer.MAX_VALUE;
        size = 0;
    }

    
 	/**
	 * Insert an element in the set.
	 * 
	 * @param i the new element
	 */
	protected void insert(int i) {
		boolean flag = NestedIndex.debugFlag;
		
		if (i < min) {
			grow();
			entries[size++] = i;
			min = i;
			if (!flag)
				return;
		}

		for (int j = 0; j < size; ++j) {
			if (i == entries[j])
				return;
			else if (entries[j] < i) {
				grow();
				System.arraycopy(entries, j, entries, j + 1, size - j);
				entries[j] = i;
				++size;
				return;
			}
			if (flag)
				break;
		}
	}

    protected void grow() {
        if(size < entries.length)
            return;
        // grow
        int[] e = entries;
        entries = new int[entries.length + 10];
        System.arraycopy(e, 0, entries, 0, e.length);
    }
}
