package com.galvaro.storage;

/**
 * The tuples of one relation, each kept once in a {@link TermHashIndex} over a
 * {@link TermStore}. The remap gives for each column of the relation the
 * column it is stored in; <code>null</code> keeps the columns in order.
 */
public class RelationTable {

	final TermHashIndex rows;

	final int[] remap;

	public RelationTable(TermStore store, int arity, int[] remap) {
		this.rows = new TermHashIndex(store, arity, 16);
		this.remap = remap;
	}

	public TermHashIndex getRows() {
		return rows;
	}

	public TermStore getTermStore() {
		return rows.getStore();
	}

	/**
	 * @return the ids of all stored tuples
	 */
	public Range scanAll() {
		return rows.iterator();
	}

	/**
	 * @param pattern the values of the bound columns, <code>null</code> for a free column
	 * @return the ids of the stored tuples that hold the bound values
	 */
	public Range scan(final Object[] pattern) {
		final Range all = rows.iterator();
		return new Range() {
			// The first match is looked up as soon as the range is built, so hasNext only has to
			// check for -1.
			int nextId = seek();

			int seek() {
				final Object[] slots = getTermStore().slotArray();
				while (all.hasNext()) {
					int id = all.next();
					boolean matches = true;
					for (int i = 0; i < pattern.length && matches; i++)
						matches = pattern[i] == null || pattern[i].equals(slots[id + (remap == null ? i : remap[i])]);
					if (matches)
						return id;
				}
				// -1 marks the end of the range.
				return -1;
			}

			public boolean hasNext() {
				return nextId != -1;
			}

			public int next() {
				int id = nextId;
				nextId = seek();
				return id;
			}
		};
	}
}
