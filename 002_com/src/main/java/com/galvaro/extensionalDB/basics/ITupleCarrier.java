/*
 * Declares an iterable holder of tuples that tracks a source object and a reference count through
 * incRef, decRef and getRef. It also records processed bodies as a BitSet and a body sequence. It
 * exposes its tuples as an iterator, a list or a tuple stream, together with an arity, an index
 * BitSet and an int mapping that multiplyMapping can change.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.ListIterator;
import com.galvaro.utils.SimpleList;

import java.util.BitSet;
import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;

@ExcludePublicMembers
public interface ITupleCarrier extends Iterable<ITuple> {

    public boolean isAVL() ;

    public Object getSource();

    public void setSource(Object source);

    public Object clone();

    public BitSet getProcessedBodies();

    public void setProcessedBody(int i);

    public void setProcessedBodies(BitSet bodies);

    public void setBodySequence(ListIterator bodySequence);

    public ListIterator getBodySequence();

    public void incRef(int offset);

    public void decRef();

    public int getRef();

    public int size();

    public SimpleList<ITuple> getTuplesAsList();
    
    public BitSet getIndex();

    public Iterator<ITuple> iterator();

    public org.semanticweb.kaon2.datalog.EdbTupleCursor tupleStream() throws KAON2Exception;

    public Iterator<ITuple> iteratorData();

    public int getArity();

    public void setArity(int arity);

    public void multiplyMapping(int[] toBeEliminated);
    
    public int[] getMapping();
    
    public void setMapping(int[] mapping);
    
}
