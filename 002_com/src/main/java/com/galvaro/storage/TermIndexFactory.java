package com.galvaro.storage;

public interface TermIndexFactory extends TupleIndex {
	Cursor2 asAllocator();

	Cursor2 withMapper(TupleOrder perm);

}
