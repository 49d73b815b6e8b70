/*
 * TupleIndex that can also hand out cursors, either as an allocator or ordered by a TupleOrder.
 */
package com.galvaro.storage;

public interface TermIndexFactory extends TupleIndex {
	IndexCursor asAllocator();

	IndexCursor withMapper(TupleOrder perm);

}
