/*
 * Stores fixed-arity rows as object arrays spread over a growing list of TupleBlock chunks, each
 * row holding the arguments followed by one ATMS node slot. Rows arrive one at a time through
 * appendRow, directly or via addTuple and addTerms, or as whole blocks through addBlock and
 * addAll. After each growth step, cumulativeEnds is extended so that readRow can map a global row
 * number to a block and an offset inside it. Other reads go through a TupleCursor over the same
 * block list, which the three iterators and toString wrap. An arity must be set, through a
 * constructor or initialize, before any row is added.
 */
package com.galvaro.extensionalDB.basics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.EdbTupleCursor;

/*
 * literal arrays to store the arguments
 *
 */
public final class TupleBlockStore implements Serializable, TupleStore {

    private static final long serialVersionUID = 6459476334458692215L;

    /**
     * The logger name comes from the message table; static initialization fills messages before
     * any instance field initializer runs, so this lookup already sees it.
     */
    private final Logger logger = Logger
            .getLogger(TupleBlockStore.messages[1]);

    private static final int defaultBlockSize = 512;
    /**
     * With zero initial blocks, initialize creates no block; the first block appears on the first
     * append.
     */
    private static final int defaultBlocks = 0;

    /**
     * After initialize with a positive size this holds that size plus one; otherwise it keeps the
     * default.
     */
    private int blockSize = defaultBlockSize;
    private int initialBlockCount = defaultBlocks;

    /**
     * Holds the caller's own array from appendRow, not a copy, so later changes to that array show
     * here.
     */
    private Object[] lastRow;
    private static final boolean verbose = false;

    /*
     * arity of the tuple store:
     * number of arguments plus one slot for the ATMS node
     */
    int arity;

    /*
     * the data blocks
     */
    private List<TupleBlock> blocks;

    /*
     * current block number starting from 0
     */
    private int currentBlock = 0;

    /*
     * agglomerative array of block ends
     */
    private int[] cumulativeEnds;

    /**
     * Set once the store has been initialized
     */
    private boolean initialized = false;

    /**
     * Entry 0 is the text thrown on a second initialize, entry 1 the logger name and entry 2 the
     * prefix of toString's failure message.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        messages = decoded;
    }

    /*
     * Decodes an XOR-obfuscated message string.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so the
        // key sequence repeats every five characters; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Leaves blocks and cumulativeEnds null and initialized false, so initialize(int) has to be
     * called before any other method.
     */
    public TupleBlockStore() {
    }

    public TupleBlockStore(int arity) {
        this(arity, defaultBlockSize);
    }

    public TupleBlockStore(int arity, int blockSize) {
        initialize(arity, blockSize);
    }

    /**
     * Both constructors that take an arity call the private overload directly and set initialized,
     * so calling this afterwards always throws.
     */
    public void initialize(int arity) {
        if (initialized)
            throw new IllegalStateException(messages[0]);
        initialize(arity, defaultBlockSize);
    }


    private void initialize(int arity, int blockSize) {
        // The extra slot holds the ATMS node that addTerms stores after the arguments; for
        // example, arity 2 gives rows of length 3.
        this.arity = arity + 1;

        blocks = new ArrayList<TupleBlock>();
        // A zero or negative size keeps the current blockSize; a positive one is stored
        // incremented, so 512 becomes 513.
        if (blockSize > 0) {
            this.blockSize = blockSize + 1;
        }
        for (int i = 0; i < initialBlockCount; i++) {
            addNewBlock();
        }
        //Create "end" offset array
        cumulativeEnds = new int[initialBlockCount];
        // Running total of block capacities; with zero initial blocks both this loop and the array
        // are empty.
        int offset = 0;
        for (int i = 0; i < cumulativeEnds.length; i++) {
            offset += blocks.get(i).capacity;
            cumulativeEnds[i] = offset;
        }

        initialized = true;
    }

    
    /**
     * Grows cumulativeEnds when the block list has outgrown it and writes the new last entry as
     * the previous last end plus the last block's capacity minus one. With blocks of capacity 513,
     * the first end is 0 + 512 = 512 and the second is 512 + 512 = 1024.
     */
    private void updateOffsets() {
        if (blocks.size() > cumulativeEnds.length) {
            int[] oldOffsets = cumulativeEnds;
            cumulativeEnds = new int[blocks.size()];
            int movedNow = blocks.get(blocks.size() - 1).capacity - 1;
            int oldbl = 0;
            if (oldOffsets.length > 0) {
                oldbl = oldOffsets[oldOffsets.length - 1];
            }
            int totalMovedOff = oldbl + movedNow;

            System
                    .arraycopy(oldOffsets, 0, cumulativeEnds, 0,
                            oldOffsets.length);
            cumulativeEnds[blocks.size() - 1] = totalMovedOff;
        }
    }

 
    /**
     * Scans the ends in order and picks the first block whose end exceeds row; the offset
     * subtracts end − capacity + 1. With capacity 513, row 600 falls in the second block (end
     * 1024) at 600 − 512 = 88. A row at or past the last end leaves values untouched.
     */
    public void readRow(int row, Object[] values) {
        for (int i = 0; i < cumulativeEnds.length; i++) {
            if (row < cumulativeEnds[i]) {
                TupleBlock block = blocks.get(i);
                int blockRow = row - (cumulativeEnds[i] - block.capacity + 1); //the offset inside the block
                block.readRow(blockRow, values);
                break;
            }
        }
    }

    public Iterator<TupleBlock> iterateBlocks() {
        return blocks.iterator();
    }

    public int getBlockCount() {
        return blocks.size();
    }

    public int getArity() {
        return arity;
    }

   
    /**
     * On the first call, ensureWritableBlock creates block 0.
     */
    public int appendRow(Object[] values) {
        lastRow = values;
        
        // Make sure that there is a writable block
        ensureWritableBlock();

        int index = blocks.get(currentBlock).append(values);
        // When the current block returns -1 from append, a fresh block is added, currentBlock
        // moves to it and the row is written there; updateOffsets then records that block's end.
        if (index == -1) {
            addNewBlock();
            currentBlock++;
            blocks.get(currentBlock).append(values);
        }

        updateOffsets();

        return index;
    }

    /**
     * The caller's block is added as it is, and its last row becomes lastRow; a KAON2Exception
     * from getLastRow propagates before updateOffsets runs.
     */
    public int addBlock(TupleBlock data) throws KAON2Exception {
        blocks.add(data);

        lastRow = data.getLastRow();

        updateOffsets();

        return data.size();
    }


    /**
     * Adds up the block sizes and skips any that are not positive, so a store with no blocks, or
     * only empty ones, reports 0.
     */
    public int size() {
        int result = 0;
        for (Iterator<TupleBlock> iterator = blocks.iterator(); iterator.hasNext();) {
            TupleBlock block = iterator.next();
            int localSize = block.size();
            if (localSize > 0) {
                result += localSize;
            }
        }
        return result;
    }

 
    public Object[] getLastRow() {
        return lastRow;
    }

    /**
     * Make sure that the current block is writable.
     */
    private void ensureWritableBlock() {
        if (currentBlock >= blocks.size()) {
            addNewBlock();
        }
    }

    /**
     * Adds a new data block to this store.
     */
    private void addNewBlock() {
        // Each new block gets the store's full arity, ATMS slot included, and the adjusted
        // blockSize.
        TupleBlock data = new TupleBlock(arity, blockSize, false);
        blocks.add(data);
    }

    /**
     * Adds the other store's block objects themselves, so both stores then refer to the same
     * blocks.
     */
    public int addAll(TupleBlockStore other) throws KAON2Exception {
        int size = 0;
        Iterator blockIterator = other.blockIterator();
        while (blockIterator.hasNext()) {
            TupleBlock block = (TupleBlock) blockIterator.next();
            size = size + block.getData().length + (block.used - block.getData().length);
            if (size < 1) {
                size = 0;
            }
            blocks.add(block);
        }
        updateOffsets();

        return size;
    }

    public Iterator<TupleBlock> blockIterator() {
        return blocks.iterator();
    }

    /**
     * The cursor is built over the live block list, so rows added later are part of that same
     * list.
     */
    public org.semanticweb.kaon2.datalog.EdbTupleCursor cursor() {
        return new TupleCursor(this, blocks);
    }

    public void addTuple(ITuple tuple) {
        addTerms(tuple.getArguments(), tuple.getATMSNode());
    }

    public void addTerms(Term[] args, ATMSNode node) {
        // The array is one longer than args, and the ATMS node goes in the last slot to match the
        // arity set in initialize.
        Object[] value = new Object[args.length + 1];
        System.arraycopy(args, 0, value, 0, args.length);
        value[value.length - 1] = node;
        appendRow(value);
    }

    public boolean isEmpty() {
        return (size() == 0);
    }

    /**
     * A KAON2Exception from building the cursor iterator is rethrown as an unchecked
     * IllegalStateException. rowIterator does the same, and the two differ only in the flag they
     * pass.
     */
    public Iterator<Object[]> argumentIterator() {
        try {
            return new ObjectArrayIterator(this.cursor(),
                    false);
        } catch (KAON2Exception exception) {
            throw new IllegalStateException(exception);
        }
    }
    public Iterator<Object[]> rowIterator() {
        try {
            return new ObjectArrayIterator(this.cursor(),
                    true);
        } catch (KAON2Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    public Iterator<ITuple> iterator() {
        try {
            return new TupleIterator(this.cursor());
        } catch (KAON2Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

   
    @Override
    public String toString() {
        // Writes one line per row with the row's column values concatenated. A KAON2Exception
        // while walking the cursor becomes an IllegalStateException prefixed with messages[2].
        StringBuffer dump = new StringBuffer();
        EdbTupleCursor cursor = cursor();
        try {
            cursor.open();
            Object[] columns = cursor.currentRow();
            while (!cursor.isAfterLast()) {
                for (int j = 0; j < columns.length; j++) {
                    Object columnValue = columns[j];
                    dump.append(columnValue).append("");
                }
                dump.append("\n");
                cursor.moveToNextRow();
            }
            cursor.closeCursor();
        } catch (KAON2Exception exception) {
            throw new IllegalStateException(
                    messages[2]
                            + exception);
        }
        return dump.toString();
    }
}
