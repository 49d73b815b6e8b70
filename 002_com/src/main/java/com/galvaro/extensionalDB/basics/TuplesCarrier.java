package com.galvaro.extensionalDB.basics;

import com.galvaro.utils.SimpleList;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;

/** Default implementation of {@link ITupleCarrier}.
 */
public class TuplesCarrier extends AbstractTupleCarrier implements ITupleCarrier,
                                     TuplesBackedCarrier, Serializable
{                                     
    private static final long serialVersionUID = 1L;

    ITuples tuples = null;
    int arity;
    
    public Object clone() {
        ITuples cTuples = (ITuples) tuples.clone();
        ITupleCarrier carrier = new TuplesCarrier(cTuples, arity, tuples.getIndex());
        carrier.setSource(source);
        return carrier;
    }

    public void setArity(int logar) {
        arity = logar;
    }
    
    public void multiplyMapping(int[] mapping) {
        tuples.setMapping(mapping);
        arity = mapping.length;
     }
    
    public int[] getMapping() {
        return tuples.getMapping();
    }

    
    public void setMapping(int[] mapping) {
        tuples.setMapping(mapping);
    }
    
    /**
     * Constructor.
     * @param t1 the tuples of this carrier.
     * @param a the arity of the tuples.
     * @param index a bit map representing the index structure of this carrier.
     */
    public TuplesCarrier(ITuples t1, int a, BitSet index) {
        super();
        if (t1==null) {
            tuples = new Tuples(a, index);
            if (Tuple.loopFlag != 0) tuples = t1;
        } else {
            tuples = t1;            
        }
        arity = a;
        tuples.setIndex(index);
    }

    public int size() {
        return tuples.size();
    }

    public SimpleList<ITuple> getTuplesAsList() {
        return tuples.getAllTuples();
    }

    /**
     * Returns the tuples contained in this tuple carrier.
     */
    public ITuples getTuples() {
        return tuples;
    }
    
	/**
	 * Returns the index set for this tuple carrier
	 */
	public BitSet getIndex() {
		return tuples.getIndex();
	}
    
    public Iterator<ITuple> iterator() {
        return tuples.iterator();
    }

    /**
     * This method return the internal data structure of the tuples.
     * In general you <b>should not</b> call this method but use this
     * class as if it would be a simple collection of Tuples.
     */
    public Iterator<ITuple> iteratorData() {
    	return tuples.iteratorData();
    }
    
    public int getArity() {
        return arity;
    }

    public String toString() {
        Iterator<ITuple> iter = tuples.iterator();
        String out = "";
        while (iter.hasNext()) {
            out += iter.next().toString()+"\n";
            if (Tuple.loopFlag != 0) break;
        }
        return out;
    }
    
    public boolean isAVL() {
        return true;
    }
    
    public org.semanticweb.kaon2.datalog.EdbTupleCursor tupleStream() throws KAON2Exception {
        throw new UnsupportedOperationException(unsupportedMessage);
    }
    
    private static final String unsupportedMessage = "".intern();

}
