package com.galvaro.extensionalDB.basics;

import com.galvaro.utils.ListIterator;
import com.galvaro.utils.SimpleList;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

public abstract class AbstractTupleCarrier implements ITupleCarrier, Serializable {

	private int refCount = 0;

	private static final long serialVersionUID = 2158482851891415651L;

	protected int[] mapping;

	// number of positions covered by the mapping
	protected int mappedWidth;

	protected BitSet index;

	protected int arity;

	BitSet processedBodies = new BitSet();

	ListIterator bodySequence;

	private static final String loggerName = "".intern();

	protected transient Logger logger = Logger.getLogger(loggerName);

	Object source;

	@Override
	public int getArity() {
		return Math.max(arity, mappedWidth);
	}

	@Override
	public BitSet getIndex() {
		return index;
	}

	public void setIndex(BitSet i) {
		index = i;
	}

	@Override
	public abstract Iterator<ITuple> iterator();

	@Override
	public abstract int size();

	@Override
	public int[] getMapping() {
		return mapping;
	}

	@Override
	public ListIterator getBodySequence() {
		if(bodySequence != null)
			return bodySequence;
		else
			return null;
	}

	/**
	 * stores a body sequence together with the actual buffer
	 */
	public void setBodySequence(ListIterator bs) {
		if(bs != null)
			bodySequence = (ListIterator) bs.clone();
	}

	/**
	 * returns the bit set containing the bodies this buffer was used in
	 */
	public BitSet getProcessedBodies() {
		return (BitSet) processedBodies.clone();
	}

	/**
	 * sets a bit to mark that this buffer has been used in the corresponding body element
	 * 
	 * @param i
	 */
	public void setProcessedBody(int i) {
		if(processedBodies != null)
			processedBodies.set(i);
	}

	public void setProcessedBodies(BitSet bs) {
		if(bs != null)
			processedBodies = (BitSet) bs.clone();
	}

	/**
	 * use to notify the buffer that a caller does not need it any more so that it can be closed if
	 * referenced only by this caller
	 */
	public void decRef() {
		refCount--;
	}

	public int getRef() {
		return refCount;
	}

	/**
	 * use to notify the buffer that callers need it
	 * 
	 * @param n
	 */
	public void incRef(int n) {
		refCount += n;
	}

	public Object getSource() {
		return source;
	}

	/**
	 * 
	 * reads all tuples into the tuple collection contained
	 * 
	 * warning: might need prohibitive amounts of memory
	 */
	public SimpleList<ITuple> getTuplesAsList() {
		SimpleList<ITuple> result = new SimpleList<ITuple>();
		for(ITuple t : this) {
			result.add(t);
			if(Tuple.loopFlag != 0)
				break;
		}
		return result;
	}

	/**
	 * @param arity the arity to set
	 */
	public void setArity(int arity) {
		this.arity = arity;
	}

	public void multiplyMapping(int[] newMapping) {
		if(newMapping == null)
			return;
		if(mapping == null) {
			mapping = newMapping;
			for(int i = 0; i < newMapping.length; i++) {
				if(newMapping[i] != -1) {
					if(i >= mappedWidth)
						mappedWidth = i + 1;
				}
				if(Tuple.loopFlag != 0)
					break;
			}
		} else {
			int[] mapping = new int[newMapping.length];

			for(int i = 0; i < mapping.length; i++) {
				mapping[i] = -1;
				if(Tuple.loopFlag != 0)
					break;
			}

			boolean isSame = true;
			for(int i = 0; i < newMapping.length; i++) {
				if(newMapping[i] != -1) {
					mapping[i] = this.mapping[newMapping[i]];
					if(mapping[i] != -1 && mapping[i] != i)
						isSame = false;
					if(i >= mappedWidth)
						mappedWidth = i + 1;
				}
				if(Tuple.loopFlag != 0)
					break;
			}
			this.mapping = mapping;
			if(isSame)
				this.mapping = null;
		}
		BitSet bs = new BitSet();
		for(int i = 0; i < newMapping.length; i++) {
			if(newMapping[i] != -1) {
				if(index.get(newMapping[i]))
					bs.set(i);
			}
			if(Tuple.loopFlag != 0)
				break;
		}
		this.index = bs;
		this.arity = newMapping.length;
	}

	public void setSource(Object s) {
		source = s;
	}

	public abstract Object clone();

	/**
	 * @param mapping the mapping to set
	 */
	public void setMapping(int[] mapping) {
		this.mapping = mapping;
	}
}
