/*
 * Reads rows out of a FlatBlockTupleStore's block arrays, copying each row's first arity slots
 * into a new Tuple and attaching the ATMSNode stored in the slot right after them; hasNext stops
 * once owner.size rows have been returned.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Term;

class FlatBlockTupleIterator implements Iterator<ITuple> {


    int returned;
    int blockIndex;
    int offset;
    final FlatBlockTupleStore owner;

    FlatBlockTupleIterator(FlatBlockTupleStore buf) {
        owner = buf;
        returned = 0;
        blockIndex = 0;
        offset = 0;
    }

    public boolean hasNext() {
        return returned < owner.size;
    }

    public Tuple next() {
        Term[] row = new Term[owner.arity];

        Tuple next = new Tuple(row);
        System.arraycopy(owner.data[blockIndex], offset, row, 0, owner.arity);
        ATMSNode node = (ATMSNode) owner.data[blockIndex]
                [offset + owner.arity];
        next.setATMSNode(node);
        if (node != null) {
            node.addTuple(next);
        }
        offset = offset + owner.rowLength;
        // With rowLength 3 and blockLength 6, rows start at offsets 0 and 3; the next step reaches
        // 6, so reading resumes at offset 0 of the next block.
        if (offset >= owner.blockLength) {
            offset = 0;
            blockIndex++;
        }
        returned++;
        return next;
    }

    public void remove() {
    }
}
