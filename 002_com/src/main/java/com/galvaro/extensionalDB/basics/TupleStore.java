package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * An append-only store of tuples, each kept with its truth maintenance node.
 */
public interface TupleStore {

    public void addTuple(ITuple tuple);

    /**
     * Adds one tuple given as its arguments and its node.
     */
    public void addTerms(Term[] terms, ATMSNode node);

    public boolean isEmpty();

    public int size();

    public Iterator<ITuple> iterator();

    /**
     * @return the arguments of the tuples
     */
    public Iterator<Object[]> argumentIterator();

    /**
     * @return the rows: the arguments followed by the node
     */
    public Iterator<Object[]> rowIterator();
}
