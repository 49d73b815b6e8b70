/*
 * Expands each row of a source cursor into every combination of equivalence-class members, with
 * one ValueCursor per column, in odometer order with the last column changing fastest. open and
 * moveToNextRow step the cursors through advanceFrom, and settle moves the source past rows that
 * yield no combination. tuple is the single output array and is refilled in place. Unless
 * skipMerged is set, values implementing MergeableMarker are stepped over, so a column whose class
 * holds only such values makes its source row yield nothing.
 */
package org.semanticweb.kaon2.datalog.equality;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.DatalogVisitable;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;

/** Enumerates rows in which the source values are replaced by the members of their equivalence classes. */
public class EqualityMatcher implements ResultCursor,DatalogVisitable {

    protected final ResultCursor source;
    /**
     * Array returned by source.currentRow() at construction; advanceFrom reads each column's
     * starting value from it on every later source row.
     */
    protected final Object[] originalTuple;
    protected final boolean skipMerged;
    protected final Object[] tuple;

    protected final ValueCursor[] cursors;
    protected int count;
    protected boolean finished;

    public EqualityMatcher(EqualityStore store,ResultCursor source,boolean skipMerged) throws KAON2Exception {
        this.source=source;
        this.originalTuple=this.source.currentRow();
        this.skipMerged=skipMerged;
        this.tuple=new Object[this.source.getArity()];
        this.cursors=new ValueCursor[tuple.length];
        for (int index=0;index<cursors.length;index++)
            cursors[index]=store.newCursor();
        // Stays true until open, so isAfterLast reports no rows before the cursor is opened.
        this.finished=true;
    }

    public int getArity() {
        return source.getArity();
    }

    public void open() throws KAON2Exception {
        count=0;
        source.open();
        settle();
    }

    public void closeCursor() throws KAON2Exception {
        source.closeCursor();
    }

    public Object[] currentRow() throws KAON2Exception {
        return tuple;
    }

    public boolean isAfterLast() throws KAON2Exception {
        return finished;
    }

    /**
     * Advances the last column first. For a source row (a,b) where a's class is {a,c} with root a
     * and b's class is {b}, rows come out as (a,b) then (c,b), and then the source moves on. With
     * arity zero, each source row gives exactly one row.
     */
    public void moveToNextRow() throws KAON2Exception {
        if (finished)
            return;
        count++;
        int position=cursors.length-1;
        if (position>=0) {
            ValueCursor cursor=cursors[position];
            cursor.advance();
            while (!skipMerged && cursor.getValue() instanceof MergeableMarker)
                cursor.advance();
            tuple[position]=cursor.getValue();
            if (advanceFrom(position))
                return;
        }
        source.moveToNextRow();
        settle();
    }

    /**
     * Counts moves since open, across all source rows, starting at 0.
     */
    public int getIndex() throws KAON2Exception {
        return count;
    }

    public ResultCursor getSource() {
        return source;
    }

    /**
     * Odometer step: an exhausted cursor carries back to the previous column, and once a column
     * has a value, every later column is re-seeked to its class root from originalTuple. Returns
     * true when all columns hold values. Returns false when the carry passes column 0, meaning the
     * current source row is used up.
     */
    protected final boolean advanceFrom(int position) {
        while (position<cursors.length) {
            if (position>=0 && cursors[position].isEmpty())
                position--;
            else {
                do {
                    position++;
                    if (position>=cursors.length)
                        return true;
                    ValueCursor cursor=cursors[position];
                    cursor.seek(originalTuple[position]);
                    while (!skipMerged && cursor.getValue() instanceof MergeableMarker)
                        cursor.advance();
                    if (cursor.isEmpty()) {
                        position--;
                        break;
                    } else {
                        tuple[position]=cursor.getValue();
                    }
                } while (true);
            }
            if (position<0)
                return false;
            ValueCursor cursor=cursors[position];
            cursor.advance();
            while (!skipMerged && cursor.getValue() instanceof MergeableMarker)
                cursor.advance();
            tuple[position]=cursor.getValue();
        }
        return true;
    }

    /**
     * advanceFrom(-1) seeks every column afresh, and source rows that give no combination are
     * skipped until one does or the source ends.
     */
    protected final void settle() throws KAON2Exception {
        while (!source.isAfterLast() && !advanceFrom(-1)) {
            source.moveToNextRow();
        }
        this.finished=source.isAfterLast();
    }

    public void accept(ProgramVisitor visitor) {
        visitor.visitEqualityE(this);
    }

    /**
     * A null visitor gives the plain matcher; otherwise the subclass that reports each step to the
     * visitor.
     */
    public static EqualityMatcher create(RuleVisitor visitor,EqualityStore store,ResultCursor source,boolean skipMerged) throws KAON2Exception {
        if (visitor==null)
            return new EqualityMatcher(store,source,skipMerged);
        return new ObservedEqualityMatcher(visitor,store,source,skipMerged);
    }

}
