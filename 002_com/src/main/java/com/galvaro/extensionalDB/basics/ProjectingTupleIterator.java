/*
 * Projects each source tuple into a new Tuple of fixed width that holds only selected columns, and
 * can report each old-to-new mapping to a TupleStore.
 */
package com.galvaro.extensionalDB.basics;

import java.util.BitSet;
import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Term;

public class ProjectingTupleIterator implements Iterator<ITuple>
{

	public ProjectingTupleIterator(int positions[], Iterator source, int tupleWidth, BitSet index, com.galvaro.tms.TupleStore listener, boolean listenerFlag)
	{
		this.positions = positions;
		this.source = source;
		width = tupleWidth;
		this.index = index;
		this.listener = listener;
		notifyFlag = listenerFlag;
	}

	public boolean hasNext()
	{
		return source.hasNext();
	}

	public ITuple next()
	{
		com.galvaro.extensionalDB.basics.Tuple res = (com.galvaro.extensionalDB.basics.Tuple)source.next();
		// Slot i takes source column positions[i] only if that entry is not -1 and index bit i is
		// set, and otherwise stays null. For example, positions {2,-1} with index {0,1} give args
		// {res.args[2], null}.
		Term args[] = new Term[width];
		for(int i = 0; i < positions.length; i++)
			if(positions[i] != -1 && index.get(i))
				args[i] = res.args[positions[i]];

		com.galvaro.extensionalDB.basics.Tuple res2 = new com.galvaro.extensionalDB.basics.Tuple(args);
		if(listener != null)
		{
			// updateTuple runs first; after that, a deleted source tuple causes its projection to
			// be dropped too.
			listener.updateTuple(res, res2, notifyFlag);
			if(res.isDeleted())
				listener.dropTuple(res2);
		}
		return res2;
	}

	public void remove()
	{
	}

	private int positions[];
	private Iterator source;
	private int width;
	private BitSet index;
	com.galvaro.tms.TupleStore listener;
	boolean notifyFlag;
}
