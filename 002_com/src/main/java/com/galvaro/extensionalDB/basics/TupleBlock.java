package com.galvaro.extensionalDB.basics;

import java.io.Serializable;

/**
 * A block of rows of fixed width and capacity, filled in order.
 */
public class TupleBlock implements Serializable {
    private static final long serialVersionUID = 1L;

    protected final Object[][] data;
    protected final int width;
    protected final int capacity;
    protected int used;

    /**
     * @param width the number of values of a row
     * @param capacity the number of rows
     * @param full whether the block counts as filled (its rows are given later)
     */
    public TupleBlock(int width, int capacity, boolean full) {
        this.width = width;
        this.capacity = capacity;
        // Row slots start null. With full set, used is capacity while every row is still null, so
        // rows must be written through getData() before readRow or getLastRow use them.
        this.data = new Object[capacity][];
        this.used = full ? capacity : 0;
    }

    /**
     * @return the index of the new row in the block, or -1 if the block is full
     */
    public int append(Object[] values) {
        if (used >= capacity)
            return -1;
        // A shallow clone. Later changes to the caller's array do not reach the block, but changes
        // to the values it holds do.
        data[used] = values.clone();
        return used++;
    }

    public void readRow(int row, Object[] values) {
        // Copies exactly width values, so both the stored row and values need at least width
        // slots.
        System.arraycopy(data[row], 0, values, 0, width);
    }

    public int size() {
        return used;
    }

    public Object[] getLastRow() {
        return used == 0 ? null : data[used - 1];
    }

    public Object[][] getData() {
        return data;
    }

    public BlockCursor openCursor(Object[] rowBuffer) {
        return new BlockCursor(this, rowBuffer);
    }
}
