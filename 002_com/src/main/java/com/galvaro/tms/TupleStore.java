/*
 * Declares the operations a store of ITuple values offers: adding, removing, updating and dropping
 * tuples, variants that take a second tuple and a boolean flag, and queries for whether a tuple is
 * present or derived.
 */
package com.galvaro.tms;

import com.galvaro.extensionalDB.basics.ITuple;

public interface TupleStore {
	
	public void addTuple(ITuple tuple);
	public void removeTuple(ITuple tuple);
	public void updateTuple(ITuple tuple);
	public void dropTuple(ITuple literal);
	public void addTuple(ITuple tuple, boolean isDerived);
	public void addTuple(ITuple literal, ITuple tuple, boolean booleanValue);
	public void removeTuple(ITuple tuple, ITuple args, boolean booleanValue);
	public void updateTuple(ITuple tuple, ITuple args, boolean booleanValue);
	public boolean containsTuple(ITuple tuple);
	public boolean isDerived(ITuple tuple);
}
