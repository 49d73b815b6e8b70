/*
 * Keeps tuples in insertion order in a list, storing a fresh Tuple built from a copy of each
 * caller's argument array so later edits to that array do not reach the store. Rows can be read
 * back as ITuples or as Object arrays of the store's arity, with or without the ATMS node
 * appended.
 */
package com.galvaro.extensionalDB.basics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.kaon2.api.logic.Term;

public class IndexedTupleStore implements TupleStore
{
	private List<ITuple> tuples;
	 
  private int arity;

  public IndexedTupleStore(int columns)
  {
	tuples = (List<ITuple>) new ArrayList<ITuple>();  
    arity = columns;
  }

  
  /**
   * Only the first getArity() arguments are copied, and the stored copy keeps the original tuple's
   * ATMS node.
   */
  public void addTuple(ITuple tuple){
	    Term[] terms = new Term[tuple.getArity()];
	    System.arraycopy(tuple.getArguments(), 0, terms, 0, tuple.getArity());
	    ITuple t= new Tuple(terms);
	    t.setATMSNode(tuple.getATMSNode());
	    tuples.add(t);
	  }

	public void 	addTerms(Term[] terms, ATMSNode node) {
	    Term[] terms1 = new Term[terms.length];
	    System.arraycopy(terms, 0, terms1, 0, terms.length);
	    ITuple tuple = new Tuple(terms1);
	    tuple.setATMSNode(node);
	    tuples.add(tuple);

	  }

	public boolean isEmpty(){
		return tuples.isEmpty();
	}
  
  public Iterator<ITuple> iterator(){
	return tuples.iterator();
  }
  public Iterator<Object[]> argumentIterator(){
	    return new TupleRowIterator(tuples, arity, false);
  }

  /**
   * Unlike argumentIterator, each row gets one extra last slot holding the tuple's ATMS node, e.g.
   * arity 2 gives 3-element arrays.
   */
  public Iterator<Object[]> rowIterator(){
	    return new TupleRowIterator(tuples, arity,true);
  }

  public int size(){
	  return tuples.size();
  }
}
