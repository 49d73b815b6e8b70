package com.galvaro.extensionalDB.basics;

import org.semanticweb.kaon2.datalog.k;

/**
 * A cursor over the rows of one {@link TupleBlock}, copying the current row
 * into a row buffer.
 */
public class BlockCursor implements k {
    protected final TupleBlock block;
    protected final Object[] rowBuffer;
    protected int position;

    public BlockCursor(TupleBlock block, Object[] rowBuffer) {
        this.block = block;
        this.rowBuffer = rowBuffer;
        this.position = block.used;
    }

    public int a_3() {
        return rowBuffer.length;
    }

    public void b_3() {
        position = 0;
        copy();
    }

    public void c() {
        position = block.used;
    }

    public Object[] e() {
        return rowBuffer;
    }

    public boolean f() {
        return position >= block.used;
    }

    public void g() {
        position++;
        copy();
    }

    public int h() {
        return position;
    }

    private void copy() {
        if (position < block.used)
            block.readRow(position, rowBuffer);
    }
}
