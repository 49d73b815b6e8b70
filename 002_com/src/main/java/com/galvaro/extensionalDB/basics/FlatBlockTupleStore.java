/*
 * Appends tuples into a grid of Object arrays. Row i lives in block i / 256 at offset (i % 256) *
 * (arity + 1), with the terms first and the ATMS node in the last slot. Blocks are created only
 * when needed, and the outer array doubles when it is full. Rows are never removed. The argument
 * and row iterators copy every row into new arrays up front.
 */
package com.galvaro.extensionalDB.basics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * A tuple store keeping its rows (the arguments followed by the node) one
 * after the other in blocks of a fixed length.
 */
public class FlatBlockTupleStore implements TupleStore {
    protected static final int ROWS_PER_BLOCK = 256;

    final int arity;
    final int rowLength;
    final int blockLength;
    Object[][] data;
    int size;

    public FlatBlockTupleStore(int arity) {
        this.arity = arity;
        this.rowLength = arity + 1;
        this.blockLength = rowLength * ROWS_PER_BLOCK;
        this.data = new Object[1][blockLength];
    }

    public void addTuple(ITuple tuple) {
        addTerms(tuple.getArguments(), tuple.getATMSNode());
    }

    public void addTerms(Term[] terms, ATMSNode node) {
        int block = size / ROWS_PER_BLOCK;
        // The block index reaches data.length only when every existing block is full, so growth
        // happens just before the first row of a new block.
        if (block == data.length) {
            Object[][] larger = new Object[data.length * 2][];
            System.arraycopy(data, 0, larger, 0, data.length);
            data = larger;
        }
        if (data[block] == null)
            data[block] = new Object[blockLength];
        // Example: with arity 2 the row length is 3, so the tuple added at size 299 goes to block
        // 1 at offset (299 % 256) * 3 = 129.
        int offset = (size % ROWS_PER_BLOCK) * rowLength;
        // Only the first arity terms are copied. A longer array is cut off, and a shorter one
        // makes arraycopy throw.
        System.arraycopy(terms, 0, data[block], offset, arity);
        data[block][offset + arity] = node;
        size++;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int size() {
        return size;
    }

    public Iterator<ITuple> iterator() {
        return new FlatBlockTupleIterator(this);
    }

    public Iterator<Object[]> argumentIterator() {
        return rows(arity);
    }

    public Iterator<Object[]> rowIterator() {
        return rows(rowLength);
    }

    private Iterator<Object[]> rows(int width) {
        List<Object[]> rows = new ArrayList<Object[]>(size);
        for (int i = 0; i < size; i++) {
            Object[] row = new Object[width];
            System.arraycopy(data[i / ROWS_PER_BLOCK], (i % ROWS_PER_BLOCK) * rowLength, row, 0, width);
            rows.add(row);
        }
        return rows.iterator();
    }
}
