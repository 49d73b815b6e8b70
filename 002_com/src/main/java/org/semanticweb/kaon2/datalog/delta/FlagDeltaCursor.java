package org.semanticweb.kaon2.datalog.delta;

import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

public class FlagDeltaCursor implements TupleCursor {

    final FlagDelta owner;
    protected boolean pending;
    protected int count;

    public FlagDeltaCursor(FlagDelta owner) {
        this.owner = owner;
        this.pending = false;
    }

    public Relation getOwner() {
        return owner;
    }

    public boolean[] getBound() {
        return FlagDelta.EMPTY_BOUND;
    }

    public int[][] getEqualGroups() {
        return null;
    }

    public Object[] getBindings() {
        return FlagDelta.EMPTY_VALUES;
    }

    public int getArity() {
        return 0;
    }

    public void start() {
        this.count = 0;
        this.pending = !owner.consumed;
    }

    public void stop() {
        this.pending = true;
    }

    public Object[] getValues() {
        return FlagDelta.EMPTY_VALUES;
    }

    public boolean isExhausted() {
        return this.pending;
    }

    public void next() {
        ++count;
        this.pending = true;
    }

    @Override
    public int getCount() {
        return count;
    }
    
}
