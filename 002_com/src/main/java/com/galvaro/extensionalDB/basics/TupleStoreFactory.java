package com.galvaro.extensionalDB.basics;

public final class TupleStoreFactory {
	public static final TableType tuplePackage = TableType.TPTuplePackage;
	
	public static TupleStore createTupleStore(int arity) {
		switch (tuplePackage) {
		case TupleStore2:
			return new TupleStore2(arity);
		case TupleBuffer2:
			return new TupleBuffer2(arity);
		case IndexedTupleStore:
			return new IndexedTupleStore(arity);
		default:
			return new TupleBuffer2(arity);
		}
		
	}
}
