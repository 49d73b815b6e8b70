/*
 * Remembers, per requested column BitSet, the projected tuples already delivered, so a repeated
 * request yields only tuples not yet seen. retrieve runs incoming tuples through filterNew, which
 * subtracts what is held under every stored index whose columns lie inside the request, then wraps
 * the rest with the subclass's createCarrier and records them under the request's BitSet. The
 * retrieveFrom methods first gather tuples from a list, iterator or carrier into projected ITuples
 * and then call retrieve. Once complete is set, filterNew returns an empty set for every later
 * request.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.exception.OntoBrokerException;
import com.galvaro.utils.SimpleList;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;

public abstract class IndexedTupleStore2
{
  private TuplesFactory factory = new DefaultTuplesFactory();
  ITuples tuples;
  int arity;
  /**
   * Keyed by the BitSet object passed in, so a caller that changes that BitSet afterwards will no
   * longer find its entry in the Hashtable.
   */
  Map<BitSet, ITuples> indexes;
  /**
   * Set by the first non-empty request on an empty column set; from then on every filterNew call
   * returns nothing.
   */
  boolean complete = false;
  BitSet allColumns;

  public IndexedTupleStore2(int columns)
  {
    arity = columns;
    tuples = factory.createTuples(columns);
    indexes = new Hashtable();
    allColumns = new BitSet();
    allColumns.set(0, arity);
  }
  
  /**
   * On first use of this BitSet a projected store is created with tuples1's arity, then every
   * tuple of tuples1 is appended to it.
   */
  public void addToIndex(ITuples tuples1, BitSet index)
    throws KAON2Exception
  {
    ITuples tuples = indexes.get(index);
    if(tuples == null)
    {
      tuples = factory.projectTuples(tuples1.getArity(), index);
      indexes.put(index, tuples);
    }
    for(Iterator iterator = tuples1.iteratorData(); iterator.hasNext();)
    {
      ITuple ituple = (ITuple)iterator.next();
      tuples.addTuple(ituple, false);
      if(Tuple.loopFlag != 0)
        break;
    }

  }
  
  /**
   * A stored index filters the request when all of its columns lie inside index (the AND of index
   * with its columns equals its columns); e.g. a request on {0,1} is filtered by stored {0} and
   * {0,1} but not by {2}. Scanning stops once tuples1 is empty.
   */
  protected ITuples filterNew(ITuples tuples1, BitSet index)
    throws KAON2Exception
  {
    if ( complete ) {
    	return factory.createTuples(tuples1.getArity());
    }
    if(index.isEmpty() && tuples1.size() > 0 ) {
    	// the empty table is already fully materialized, so nothing new will be added
    	complete = true;
        return tuples1;
    }
    Iterator iterator = indexes.values().iterator();
    
    do
    {
      if(!iterator.hasNext())
    	break;
      if(tuples1.size() <= 0)
    	break;
      ITuples tuples2 = (ITuples)iterator.next();
      if(tuples2 != null) {
    	  BitSet bitset = tuples2.getIndex();
    	  BitSet bitset2 = (BitSet)index.clone();
    	  bitset2.and(bitset);
    	  if ( bitset2.equals(bitset) ) {
    		 SimpleList list2 = tuples1.subtract(index, tuples2, bitset);
    		 // A new tuple set is built only when the subtraction removed something; otherwise the
    		 // current tuples1 is kept.
    		 if ( list2.size() < tuples1.size() ) {
    			 tuples1 = factory.createTuplesFromList(list2,tuples1.getArity(), false);
    		 }
    	  }

      }
      if(Tuple.loopFlag != 0)
    	break;
    } while(true);

    return tuples1;
  }

  public abstract ITupleCarrier createCarrier(ITuples tuples, BitSet index)
    throws OntoBrokerException, KAON2Exception;


  /**
   * Returns null, not an empty carrier, when filterNew leaves nothing; otherwise the carrier is
   * built first and only then are its tuples recorded under index.
   */
  public ITupleCarrier retrieve(ITuples tuples1, BitSet index)
    throws KAON2Exception
  {
    ITuples tuples2 = filterNew(tuples1, index);
    factory.createTuplesFromList(tuples1.subtract(index, tuples2, index), arity, false);
    ITupleCarrier tuplecarrier = null;
    if(tuples2.size() > 0)
    {
      tuplecarrier = createCarrier(tuples2, index);
      addToIndex(tuples2, index);
    }
    return tuplecarrier;
  }

  /**
   * The first element only fixes the arity; the body runs at most once, projecting every list
   * element onto index and returning retrieve's result, and null comes back when getFirst yields
   * null.
   */
  public ITupleCarrier retrieveFromList(SimpleList list, BitSet index)
    throws KAON2Exception
  {
    Iterator iterator = null;
    ITuple ituple = (ITuple)list.getFirst();
    for ( ; ituple != null; ){
    	int arity1 = ituple.getArity();
        ITuples tuples = factory.projectTuples(arity1, index);
        for(iterator = list.iterator(); iterator.hasNext();)
        {
          ITuple ituple1 = (ITuple)iterator.next();
          tuples.addTuple(ituple1, false);
          if(Tuple.loopFlag != 0)
            break;
        }

        return retrieve(tuples, index);

    
        }
    return null;
  }

  /**
   * Consumes the iterator: the first tuple fixes the arity and is added, then all remaining tuples
   * follow; an already exhausted iterator gives null.
   */
  public ITupleCarrier retrieveFromIterator(Iterator<ITuple> iterator,BitSet index)
    throws KAON2Exception
  {
	ITuple ituple=iterator.hasNext() ? iterator.next() : null;
    for(; ituple!=null ; ){
	int arity1 = ituple.getArity();
    ITuples tuples = factory.projectTuples(arity1, index);
    tuples.addTuple(ituple, false);
    while(iterator.hasNext())
    {
      ITuple ituple1 = iterator.next();
      tuples.addTuple(ituple1, false);
      if(Tuple.loopFlag != 0)
        break;
    }

    return retrieve(tuples, index);
    }
    return null;
  }

  /**
   * The carrier must be a TuplesBackedCarrier, since the cast is needed to reach its tuples; a
   * null or empty result is reported as null.
   */
  public ITupleCarrier retrieveFromCarrier(ITupleCarrier tuplecarrier, BitSet index)
    throws KAON2Exception
  {
    ITupleCarrier tuplecarrier1 = retrieve(((TuplesBackedCarrier)tuplecarrier).getTuples(), index);
    if(tuplecarrier1 != null && tuplecarrier1.size() > 0)
      return tuplecarrier1;
    else
      return null;
  }
}
