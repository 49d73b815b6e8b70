/*
 * Declares how the database builds ITuples sets: empty ones of a given arity, and ones projected,
 * made distinct or sorted on the columns a BitSet selects. It also builds sets from an iterator, a
 * SimpleList, another ITuples or an ITupleCarrier, and converts a set into a carrier.
 */
package com.galvaro.extensionalDB.basics;

import java.util.BitSet;
import java.util.Comparator;
import java.util.Iterator;

import com.galvaro.utils.SimpleList;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Creates the indexed tuple sets and tuple carriers of the extensional database.
 */
public interface TuplesFactory {

	public ITuples createTuples(int arity);

	public ITuples projectTuples(int arity, BitSet index);

	public ITuples distinctTuples(int arity, BitSet mask, boolean ordered);

	public ITuples createTuplesFromIterator(Iterator<ITuple> iter, int keyCount, BitSet key);

	public ITuples createTuplesFromIteratorSorted(Iterator<ITuple> iter, int keyCount, boolean ordered);

	public ITuples createTuplesFromList(SimpleList list, int arity, boolean canReuse);

	public ITuples createTuplesFromListMasked(SimpleList<ITuple> list, int arity, BitSet key, boolean canReuse);

	public ITuples sortTuples(int arity, BitSet index, Comparator initialComparator);

	public ITupleCarrier createCarrierFromTuples(ITuples source, int keyCount, BitSet key);

	/**
	 * Of these methods, only the conversion from a carrier declares KAON2Exception.
	 */
	public ITuples createTuplesFromCarrier(ITupleCarrier carrier, int arity, boolean ordered) throws KAON2Exception;

	public ITuples createTuplesFromTuples(ITuples source, int arity, boolean ordered);
}
