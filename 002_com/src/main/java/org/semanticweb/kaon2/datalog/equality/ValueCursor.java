package org.semanticweb.kaon2.datalog.equality;

/** Cursor into {@link EqualityStore} that returns the current value. */
public final class ValueCursor {

    protected final EqualityStore store;
    protected int position;
    protected Object value;

    /** @param store the {@link EqualityStore} */
    public ValueCursor(EqualityStore store) {
        this.store=store;
        this.position=-1;
    }

    /** Seek a value
     *
     * @param value the value
     */
    public void seek(Object value) {
        int valueIndex=store.index.find(value);
        if (valueIndex==-1) {
            // value unknown to the store: it is its own single member
            position=-2;
            this.value=value;
        } else {
            position=store.unionFind.getRoot(valueIndex);
            this.value=store.unionFind.getElement(position);
        }
    }

    /** Reset the cursor to an empty value. */
    public void reset() {
        value=null;
        position=-1;
    }

    /** @return whether we are at an empty value */
    public boolean isEmpty() {
        return position==-1;
    }

    /** @return the value we are currently at */
    public Object getValue() {
        return value;
    }

    /** Advance to the next value */
    public void advance() {
        if (position==-2) {
            position=-1;
            value=null;
        } else {
            position=store.unionFind.getNext(position);
            if (position==-1) {
                value=null;
            } else {
                value=store.unionFind.getElement(position);
            }
        }
    }

}
