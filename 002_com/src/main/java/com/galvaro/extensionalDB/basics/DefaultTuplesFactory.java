/*
 * Implements TuplesFactory by handing each request to a matching Tuples constructor, or to
 * TuplesCarrier for carriers, and keeps no state of its own. Conversions from a carrier or from
 * existing tuples reuse createTuplesFromIteratorSorted, so these iterator-based copies all go
 * through the same constructor and ordering flag.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.utils.SimpleList;

import java.util.BitSet;
import java.util.Comparator;
import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;

public class DefaultTuplesFactory
		implements TuplesFactory
{

	public DefaultTuplesFactory()
	{
	}

	public ITuples createTuples(int arity)
	{
		return new Tuples(arity);
	}

	public ITuples projectTuples(int arity, BitSet index)
	{
		return new Tuples(arity, index);
	}

	public ITuples distinctTuples(int arity, BitSet mask, boolean ordered)
	{
		return new Tuples(arity, mask, ordered);
	}

	public ITuples createTuplesFromIterator(Iterator<ITuple> iter, int keyCount, BitSet key)
	{
		return new Tuples(iter, keyCount, key);
	}

	public ITuples createTuplesFromIteratorSorted(Iterator<ITuple> iter, int keyCount, boolean ordered)
	{
		return new Tuples(iter, keyCount, ordered);
	}

	public ITuples createTuplesFromList(SimpleList list, int arity, boolean canReuse)
	{
		return new Tuples(list, arity, canReuse);
	}

	public ITuples createTuplesFromListMasked(SimpleList<ITuple> list, int arity, BitSet key, boolean canReuse)
	{
		// Goes through the same iterator constructor as createTuplesFromIteratorSorted, with arity
		// and canReuse in its count and flag slots. The key mask is not passed in but set
		// afterwards by setIndex.
		Tuples tuples = new Tuples(list.iterator(), arity, canReuse);
		tuples.setIndex(key);
		return tuples;
	}

	public ITuples sortTuples(int arity, BitSet index, Comparator initialComparator)
	{
		return new Tuples(arity, index, initialComparator);
	}

	public ITupleCarrier createCarrierFromTuples(ITuples source, int keyCount, BitSet key)
	{
		return new TuplesCarrier(source, keyCount, key);
	}

	public ITuples createTuplesFromCarrier(ITupleCarrier carrier, int arity, boolean ordered)
			throws KAON2Exception
	{
		// The carrier's iterator feeds the sorted-iterator path, with arity passed as the key
		// count.
		return createTuplesFromIteratorSorted(carrier.iterator(), arity, ordered);
	}

	public ITuples createTuplesFromTuples(ITuples source, int arity, boolean ordered)
	{
		return createTuplesFromIteratorSorted(source.iterator(), arity, ordered);
	}
}
