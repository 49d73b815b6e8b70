/*
 * Declares a mutable, iterable tuple collection with add, remove, search, contains and union. It
 * supports indexing over argument positions, either by BitSet or by int array backed by AVL trees,
 * and argument mappings. Join and subtract operations take binding and argument BitSets.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.tms.TMSHandler;
import com.galvaro.utils.AVLNode;
import com.galvaro.utils.AVLTree;
import com.galvaro.utils.SimpleList;

import java.util.BitSet;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;

@ExcludePublicMembers
public interface
ITuples extends Iterable<ITuple> {

    public int[] map(int[] args);

    public int[] map(BitSet index, int size);

    public void clear();

    public void setTMSHandler(TMSHandler tmsHandler, boolean positivated);

    public int getNumberOfDifferentValues(int pos);

    public void setMapping(int[] mapping);
    
    public int[] getMapping();

    public Object clone();

    /**
     * Search takes a tuple and a BitSet, the same kind of position set used by the join and
     * subtract operations.
     */
    public Iterator<ITuple> search(ITuple tuple, BitSet param);

    public boolean contains(Object pt);

    /**
     * One overload returns the remaining tuples as a list; the other takes a Set as an extra
     * argument and returns nothing.
     */
    public SimpleList<ITuple> subtract(BitSet bindings, ITuples subtrahend,
            BitSet argsSubtr);

    public void subtract(BitSet bindings, ITuples subtrahend, BitSet argsSubtr,
            Set removed);

    public void setIndex(BitSet index);

    public BitSet getIndex();

    public Iterator <AVLNode<ITuple>>iteratorAVLNodes();

    public Iterator<ITuple> iterator();

    public Iterator<ITuple> iteratorData();

    public int size();

    public int getArity();

    /**
     * The fAddTms flag appears on every add method, next to the TMSHandler set through
     * setTMSHandler.
     */
    public void addTuples(SimpleList src, boolean fAddTms);

    public void addTuples(Iterator<ITuple> src, boolean fAddTms);

    public boolean addTuple(ITuple tuple, boolean fAddTms);

    public int removeTuple(ITuple tuple);

    public AVLTree<ITuple> createIndex(int[] b);

    public AVLTree<ITuple> createIndex(Iterator<ITuple> tuples, BitSet b);

    public AVLTree getIndex(int[] b);
    
    public void setIndex(AVLTree<ITuple> ai, int[] b);

    public void indexAll();

    public void indexArguments();

    /**
     * The join variants share one signature and differ in their result: a TupleStore, a count, a
     * yes or no for any result, or a yes or no for more than one result.
     */
    public TupleStore join(BitSet bindings, ITuples tuples,
            BitSet argumentsTuples, int offset, boolean filter);

    public int joinCount(BitSet bindings, ITuples tuples,
            BitSet argumentsTuples, int offset);

    public boolean joinHasResults(BitSet bindings, ITuples tuples,
            BitSet argumentsTuples, int offset);

    public boolean joinHasMoreThanOneResults(BitSet bindings, ITuples tuples,
            BitSet argumentsTuples, int offset);

    public SimpleList<ITuple> getAllTuples();

    public void union(ITuples tuples);
    
    /**
     * These TupleBlockStore variants mirror join and subtract and are the only ones that can throw
     * KAON2Exception.
     */
    public TupleBlockStore joinTS(BitSet bindings, ITuples tuples,
            BitSet argumentsTuples, int offset, boolean filter) throws KAON2Exception;
    
    public boolean addTuple(Object[] tuple, boolean fAddTms); 
    
    public TupleBlockStore subtractTS(BitSet bindings, ITuples subtrahend,
            BitSet argsSubtr) throws KAON2Exception;
    
    public  void subtractTS(BitSet bindings, ITuples subtrahend,
            BitSet argsSubtr,
            Set removed) throws KAON2Exception;
    
    public org.semanticweb.kaon2.datalog.EdbTupleCursor tupleStream();
    
    public boolean isOneToOneMapping();

    public Object getKey();

    public void clearIndices();
    
    
}
