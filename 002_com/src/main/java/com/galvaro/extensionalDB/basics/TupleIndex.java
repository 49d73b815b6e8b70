package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.AbstractTerm;
import com.galvaro.exception.DataModelException;
import com.galvaro.utils.RangeList;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Maintains a collection of Tuple objects and an index to efficiently find all tuples given a partial assignment to the arguments of the tuples
 */
public class TupleIndex {
	private Vector tuples;
	private int arity;
	private int count = 0;
	private HashMap<BitSet, int[]> indexCache = new HashMap();

	public TupleIndex(int arity) {
		this.arity = arity;
		tuples = new Vector();
	}

	public int getCount() {
		return count;
	}

	public void addTuple(Object[] o) throws DataModelException {
		indexCache = new HashMap();
		for(int i = 0; i < arity; i++) {
			tuples.add(o[i]);
		}
		count++;
	}

	/**
	 * removes all tuples matching the given arguments from the index
	 * 
	 * @param t
	 * @return the number of removed tuples
	 */
	public int removeTuples(Object[] t) throws DataModelException {
		indexCache = new HashMap();
		int deleted = 0;
		int p = 0;
		for(int i = 0; i < count; i++) {
			if(this.compareRowToKeyFull(p, t) == 0) {
				for(int j = p; j < tuples.size() - arity; j++) {
					tuples.setElementAt(tuples.elementAt(j + arity), j);
				}
				int first = tuples.size() - arity;
				for(int j = tuples.size() - 1; j >= first; j--) {
					tuples.removeElementAt(j);
				}
				deleted++;
				count--;
				// the next tuple has moved into the current row
				i--;
			} else
				p += arity;
		}
		return deleted;
	}

	/**
	 * returns an iterator over the complete collection of tuples
	 */
	public Iterator tupleIterator() {
		return new ChunkedTermIterator(this, tuples, arity, count);
	}

	private int[] buildIndex(BitSet bitsToInclude) {
		int[] index = new int[count];
		for(int i = 0, p = 0; i < count; i++, p += arity) {
			index[i] = p;
		}
		// sort index
		sortIndex(index, 0, index.length - 1, bitsToInclude);

		indexCache.put(bitsToInclude, index);

		return index;
	}

	private int[] getOrCreateIndex(BitSet bs) {
		int[] result = indexCache.get(bs);
		if(result == null)
			return buildIndex(bs);
		else
			return result;
	}

	private int binarySearch(Object[] o, int[] list, int start, int end, BitSet bitsToInclude) {
		while(start <= end) {
			int pos = (start + end) / 2;

			int comparison;
			if((comparison = compareRowToKey(list[pos], o, bitsToInclude)) == 0)
				return pos;
			else if(comparison == -1)
				start = pos + 1;
			else
				end = pos - 1;
		}
		return -1;
	}

	public Iterator lookup(Object[] keys, BitSet bitsToInclude) {
		int[] index = getOrCreateIndex(bitsToInclude);

		int position = binarySearch(keys, index, 0, index.length - 1, bitsToInclude);

		if(position != -1) {
			int startPos = position - 1;
			while(startPos >= 0 && this.compareRowToKey(index[startPos], keys, bitsToInclude) == 0)
				startPos--;
			int endPos = position + 1;
			while(endPos < index.length && this.compareRowToKey(index[endPos], keys, bitsToInclude) == 0)
				endPos++;
			return new TupleIndexIterator(this, tuples, index, startPos + 1, endPos - 1, arity);
		}

		return new TupleIndexIterator(this, tuples, index, 0, -1, arity);

	}

	private void sortIndex(int[] index, int start, int end, BitSet bitsToInclude) {
		if(start >= end)
			// nothing to sort
			return;
		RangeList termQueue = new RangeList(start, end);
		termQueue.add(start, end);
		while(!termQueue.isEmpty()) {
			// take the next slice of the index that still has to be sorted and
			// partition it into 2 lists split at the pivot element
			start = termQueue.getStart();
			end = termQueue.getEnd();
			// remove it
			termQueue.removeCurrent();
			int pivot = (start + end) / 2;
			if(this.compareRows(index[start], index[pivot], bitsToInclude) > 0) {
				// swap start and pivot elements
				int tmp = index[start];
				index[start] = index[pivot];
				index[pivot] = tmp;
			}
			if(this.compareRows(index[pivot], index[end], bitsToInclude) > 0) {
				// swap pivot and end element
				int tmp = index[pivot];
				index[pivot] = index[end];
				index[end] = tmp;
				if(this.compareRows(index[start], index[pivot], bitsToInclude) > 0) {
					// swap start and pivot elements
					tmp = index[start];
					index[start] = index[pivot];
					index[pivot] = tmp;
				}
			}
			int partitionLow = start + 1;
			int partitionHigh = end - 1;
			int partitionValue = index[pivot];
			if(partitionLow < partitionHigh || Tuple.loopFlag != 0) {
				while(true) {
					while(this.compareRows(index[partitionHigh], partitionValue, bitsToInclude) > 0)
						partitionHigh--;
					while(partitionLow < partitionHigh && this.compareRows(index[partitionLow], partitionValue, bitsToInclude) <= 0)
						partitionLow++;
					if(partitionLow < partitionHigh) {
						int tmp = index[partitionLow];
						index[partitionLow] = index[partitionHigh];
						index[partitionHigh] = tmp;
						partitionHigh--;
					} else {
						break;
					}
				}
				termQueue.add(start, partitionLow);
				termQueue.add(partitionLow + 1, end);
			}
		}
	}

	private int compareRows(int row1, int row2, BitSet bitsToInclude) {
		int result = 0;
		for(int i = 0; i < arity; i++) {

			// ignore all arguments that don't have to be matched
			if(!bitsToInclude.get(i))
				continue;

			AbstractTerm t1 = (AbstractTerm) tuples.elementAt(row1 + i);
			AbstractTerm t2 = (AbstractTerm) tuples.elementAt(row2 + i);

			if(t1.getCode() != t2.getCode())
				return t1.getCode() < t2.getCode() ? -1 : 1;

			if(Tuple.loopFlag != 0)
				break;
		}
		return result;
	}

	private int compareRowToKey(int row, Object[] t, BitSet bitsToInclude) {
		int result = 0;
		for(int i = 0; i < arity; i++) {

			// ignore all arguments that don't have to be matched
			if(!bitsToInclude.get(i))
				continue;

			AbstractTerm t1 = (AbstractTerm) tuples.elementAt(row + i);
			AbstractTerm t2 = (AbstractTerm) t[i];

			if(t1.getCode() != t2.getCode())
				return t1.getCode() < t2.getCode() ? -1 : 1;
			if(Tuple.loopFlag != 0)
				break;
		}
		return result;
	}

	private int compareRowToKeyFull(int row, Object[] t) {
		int result = 0;
		for(int i = 0; i < arity; i++) {

			AbstractTerm t1 = (AbstractTerm) tuples.elementAt(row + i);
			AbstractTerm t2 = (AbstractTerm) t[i];

			if(t1.getCode() != t2.getCode())
				return t1.getCode() < t2.getCode() ? -1 : 1;
			if(Tuple.loopFlag != 0)
				break;
		}
		return result;
	}
}
