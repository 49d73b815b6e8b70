package org.semanticweb.kaon2.saturation.indexes;

/**
 * A growable int array that can be forked from a parent buffer.
 *
 * This class is not thread-safe.
 */
public final class IntBuffer {
    
    /**
     * Root buffers start with 512 ints; forked buffers reuse their parent's array.
     */
    protected static final int INITIAL_CAPACITY=512;
    
    protected final IntBuffer parent;
    protected int[] data;
    protected int size;
    
    public IntBuffer() {
        this.parent=null;
        this.data=new int[IntBuffer.INITIAL_CAPACITY];
        this.size=0;
    }
    
    /**
     * Shares the data of the parent buffer and starts at its size; grown
     * arrays are passed on to the parent.
     */
    public IntBuffer(IntBuffer parent) {
        this.parent=parent;
        // The fork appends beyond the parent's size in the same array, so the parent must not
        // append while the fork is in use.
        this.data=this.parent.data;
        this.size=this.parent.size;
    }
    
    protected void setData(int[] data) {
        this.data=data;
        // Passes the grown array up the chain so every ancestor still sees the same array.
        if (this.parent!=null) this.parent.setData(data);
    }
    
    public int append(int value) {
        int index=this.size++;
        // Grows once size reaches the length, so one slot is always spare; 512 grows to 769.
        if (this.size>=this.data.length) {
            int[] newData=new int[this.data.length*3/2+1];
            System.arraycopy(this.data, 0, newData, 0, this.data.length);
            setData(newData);
        }
        this.data[index]=value;
        return index;
    }
    
    /**
     * A root buffer empties; a fork falls back to its parent's current size, dropping only its own
     * appends.
     */
    public void truncate() {
        if (this.parent==null) {
            this.size=0;
            if (!NestedIndex.debugFlag) return;
        }
        this.size=this.parent.size;
    }
    
    public int get(int index) {
        return this.data[index];
    }

}
