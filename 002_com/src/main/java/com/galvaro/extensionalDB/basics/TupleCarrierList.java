/*
 * Carries tuples in an in-memory list, with an optional column mapping that is applied lazily when
 * the tuples are iterated. Tuples are either handed over as a list or drained eagerly from an
 * iterator. Only the list constructors that take a TmsContext set the context and propagate flag,
 * which are then passed to the projecting iterator. No cursor is offered over the list.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.tms.TmsContext;
import com.galvaro.utils.SimpleList;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;

@ExcludePublicMembers
public class TupleCarrierList extends AbstractTupleCarrier implements ITupleCarrier, Serializable {
    private static final long serialVersionUID = 2158482851891415651L;
    static private final String unusuportedMessage = decode("");
	private SimpleList<ITuple> tuples = null;
    private TmsContext context;
	private boolean propagate;

	public TupleCarrierList(SimpleList<ITuple> tuples, int arity, BitSet index, TmsContext context, boolean propagate) {
		this(tuples,arity,index,null,context,propagate);
    }
    
    /**
     * The list is kept, not copied, so later changes to it show through this carrier.
     */
    public TupleCarrierList(SimpleList<ITuple> tuples, int arity, BitSet index, int[] mapping, TmsContext context, boolean propagate) {
        this.tuples = tuples;
        this.arity = arity;
        this.index = index;
        this.mapping = mapping; 
        this.context = context;
        this.propagate = propagate;
    }
	public TupleCarrierList(SimpleList<ITuple> tuples, int arity, BitSet index) {
		this(tuples,arity,index,(int[])null);
    }
    
    public TupleCarrierList(SimpleList<ITuple> tuples, int arity, BitSet index, int[] mapping) {
        this.tuples = tuples;
        this.arity = arity;
        this.index = index;
        this.mapping = mapping; 
    }
    
	/**
	 * Reads the source iterator to its end right away, so the source is consumed even if this
	 * carrier is never iterated.
	 */
	public TupleCarrierList(Iterator<ITuple> tuples, int arity, BitSet index) {
        super();
		this.tuples = new SimpleList<ITuple>();
		while (tuples.hasNext()) {
            this.tuples.add(tuples.next());
            if (Tuple.loopFlag!=0)
				break;
        }
        this.arity = arity;
        this.index = index;
    }
    
	public TupleCarrierList(ITupleIterator tuples, int arity, BitSet index)
			throws KAON2Exception {
        super();
		this.tuples = new SimpleList<ITuple>();
		while (tuples.hasNext()) {
            this.tuples.add(tuples.next());
            if (Tuple.loopFlag!=0)
				break;
        }
        this.arity = arity;
        this.index = index;
    }

	// XOR decoding of an encoded string constant
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 125;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 16;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    /**
     * The clone shares the same tuple list but gets its own copy of the mapping array, so editing
     * one mapping does not affect the other.
     */
    public Object clone() {
		TupleCarrierList rel = new TupleCarrierList(tuples, arity, index,
				context, propagate);
		if (mapping!=null) {
			rel.mapping = new int[mapping.length];
			for (int i=0; i<mapping.length;i++) {
	            rel.mapping[i] = mapping[i];
	            if (Tuple.loopFlag!=0)
					break;
			}
		}
		rel.mappedWidth = mappedWidth;
		rel.context = context;
        rel.propagate = propagate;
		return rel;
	}
    
    public int size() {
        return tuples.size();
    }
    
    /**
     * Without a mapping the internal list itself is returned; with one, a new list is filled
     * through iterator, so it holds the projected tuples.
     */
    public SimpleList<ITuple> getTuplesAsList() {
        if (mapping==null)
            return tuples;
        else {
            SimpleList<ITuple> result = new SimpleList<ITuple>();
            for (ITuple t:this) {
                result.add(t);
                if (Tuple.loopFlag!=0)
					break;
            }
            return result;
        }
    }
    
    /**
     * Projection is skipped when the mapping sends each position to itself; otherwise the output
     * width is the larger of arity and mappedWidth.
     */
    public Iterator<ITuple> iterator() {
        if (mapping==null || isIdentityProjection()) {
            return tuples.iterator();
        }
		else {
            return new ProjectingTupleIterator(mapping,tuples.iterator(),Math.max(arity, mappedWidth), index, context, propagate);
        }
    }

    public Iterator<ITuple> iteratorData() {
        return tuples.iterator();
    }

    /**
     * For example {0,1,2} counts as identity and {1,0} does not; an empty mapping also counts as
     * identity.
     */
    private boolean isIdentityProjection() {
        for (int i=0;i<mapping.length; i++) {
            if (mapping[i]!=i) return false;
			if (Tuple.loopFlag!=0)
				break;
        }
        return true;
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (Object o:tuples) {
            buffer.append(o.toString());
            buffer.append("\n");
			if (Tuple.loopFlag!=0)
				break;
        }
        return buffer.toString();
    }

	public boolean isAVL() {
		return false;
	}

	/**
	 * Always throws, since the tuples live only in the list.
	 */
	public org.semanticweb.kaon2.datalog.EdbTupleCursor tupleStream() throws KAON2Exception {
		throw new UnsupportedOperationException(unusuportedMessage);
	}
}
