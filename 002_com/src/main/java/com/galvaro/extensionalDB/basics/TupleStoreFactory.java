/*
 * Picks the TupleStore implementation from the fixed tuplePackage setting; since that constant is
 * TPTuplePackage, every call returns a TupleBlockStore of the given arity.
 */
package com.galvaro.extensionalDB.basics;

public final class TupleStoreFactory {
	public static final TableType tuplePackage = TableType.TPTuplePackage;
	
	public static TupleStore createTupleStore(int arity) {
		switch (tuplePackage) {
		case TPTuplePackage:
			return new TupleBlockStore(arity);
		case TPMultiTupleTable:
			return new FlatBlockTupleStore(arity);
		case TPSimpleList:
			return new IndexedTupleStore(arity);
		default:
			return new FlatBlockTupleStore(arity);
		}
		
	}
}
