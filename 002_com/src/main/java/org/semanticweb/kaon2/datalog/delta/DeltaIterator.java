/*
 * Cursor over an IndexedDelta's tuple buffer that returns only rows in the owner's first..last
 * window whose column 0 does not hold the sentinel, which agree with the bound values and have
 * equal values across each repeated-variable group. The constructor picks the index whose leading
 * columns are most covered by bound positions and uses it for lookup. Bound columns the index does
 * not cover become filterPositions, and one of four Runnable step strategies is chosen to skip
 * rows that do not qualify. Callers fill getValues() before open(); open() loads the lookup key or
 * row range, and each move reruns the strategy.
 */
package org.semanticweb.kaon2.datalog.delta;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.extension.Extension;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;
import org.semanticweb.kaon2.datalog.storage.IndexMatchIterator;
import org.semanticweb.kaon2.datalog.storage.RowRangeIterator;
import org.semanticweb.kaon2.datalog.storage.TupleIndex;

public class DeltaIterator implements TupleCursor {

    protected final IndexedDelta owner;

    // binding information
    protected final boolean[] bound;
    protected final Object[] bindings;
    protected final int[][] equalGroups;    // repeated variables
    protected final int[] filterPositions;  // bound positions that the index does not bind

    // data source
    protected final ResultCursor table;
    protected final Object[] buffer;    // allocated iff an index is used
    protected final int[] positionMap;  // null iff no index is used
    
    // iteration state
    protected final Object[] values;
    protected final Runnable afterStep;
    protected int count;
    protected boolean exhausted;
    protected int currentRow;
    
    public DeltaIterator(IndexedDelta owner, boolean[] bound, int[][] equalGroups) throws KAON2Exception {
        this.owner = owner;
        // A null pattern means nothing is bound; it is sized to the predicate's own arity, without
        // the disjunctive columns.
        if (bound == null) bound = new boolean[owner.predicate.getArity()];
        // The array is cloned because callers may keep changing their own array after
        // construction.
        this.bound = bound.clone();
        this.bindings = new Object[this.bound.length];
        this.equalGroups = equalGroups;
        
        // count bound
        int count = 0;
        int a;
        for (a = this.bound.length - 1; a >= 0; a--)
            if (this.bound[a]) count++;

        // acquire cursor and prepare structures
        int bestCount;
        TupleIndex bestIndex;
        boolean selectable;
        // With no bound positions the whole buffer is scanned and no filter positions are needed.
        if (count == 0) {
            table = owner.store2.getBuffer().iterator();
            buffer = null;
            positionMap = null;
            filterPositions = null;
        }
        else {
            bestCount = 0;
            bestIndex = null;
            // Ties keep the index met first in this backward loop, which is the one with the
            // higher array position. For example, with bound {T,F,T}, an index on (0,1) scores 1
            // and an index on (2,0) scores 2, so the second is chosen.
            for (a = owner.indices.length - 1; a >= 0; a--) {
                TupleIndex index = owner.indices[a];
                int currentCount = countBound(index);
                if (currentCount > bestCount) {
                    bestIndex = index;
                    bestCount = currentCount;
                }
            }
            // When no index starts with a bound column, the buffer is scanned in full and every
            // bound position is checked by filtering.
            if (bestIndex == null) {
                table = owner.store2.getBuffer().iterator();
                buffer = null;
                positionMap = null;
            }
            else {
                // The lookup key is this buffer, which open() refills from bindings, so new
                // bindings take effect on each restart.
                buffer = new Object[bestCount];
                positionMap = bestIndex.getColumns();
                table = bestIndex.lookup(buffer);
            }
            // For example, with bound {T,T,T} and an index on (0,2), bestCount is 2 and
            // filterPositions becomes [1].
            if (bestCount != count) {
                filterPositions = new int[count - bestCount];
                int j = 0;
                for (a = 0; a < this.bound.length; a++) {
                    if (this.bound[a] && (bestIndex == null || !bestIndex.containsValue(a, bestCount))) filterPositions[j++] = a;
                }
            }
            else filterPositions = null;
        }
        // The row array is fetched once; currentRow() returns it, and the step strategies inspect
        // it after each move of the table.
        values = table.currentRow();
        
        // Extra per-row checks are needed only when some bound column escapes the index or
        // repeated variables must be compared.
        selectable = !(filterPositions == null && (this.equalGroups == null || this.equalGroups.length == 0));
        // Index-match tables get the B strategies, which enforce the first..last window
        // themselves; the others rely on the range set in open().
        if (table instanceof IndexMatchIterator) {
            if (selectable) afterStep = new FilteredIndexScanB(this);
            else afterStep = new IndexScanB(this);
        }
        else {
            if (selectable) afterStep = new IndexScanI(this);
            else afterStep = new UnfilteredScanI(this);
        }
    }
    
    /*
     *========================================= 
     *                 Getters
     *========================================= 
     */
    
    public Extension getExtension() {
        return owner;
    }
    
    public boolean[] getFlags() {
        return bound;
    }
    
    public int[][] getIndexPairs() {
        return equalGroups;
    }
    
    /**
     * This is the bindings array that callers write bound values into before open().
     */
    public Object[] getValues() {
        return bindings;
    }
    
    public int getArity() {
        return table.getArity();
    }
    
    public int getCurrentRow() {
        return currentRow;
    }
    
    /*
     *========================================= 
     *             Iterator Methods            
     *========================================= 
     */
    
    public void open() throws KAON2Exception {
        if (table instanceof RowRangeIterator) {
            ((RowRangeIterator)table).setRange(owner.first, owner.last);
        }
        else {
            // Copies bound values into the key in the index's column order. For example,
            // positionMap {2,0} with bindings[2]=x and bindings[0]=y gives buffer {x, y}.
            for (int a = 0; a < buffer.length; a++)
                buffer[a] = bindings[positionMap[a]];
        }
        table.open();
        exhausted = false;
        // Leaves the cursor on the first qualifying row, or marks it exhausted.
        afterStep.run();
    }
    
    public void closeCursor() throws KAON2Exception {
        exhausted = true;
        table.closeCursor();
    }
    
    public Object[] currentRow() throws KAON2Exception {
        return values;
    }
    
    public boolean isAfterLast() throws KAON2Exception {
        return exhausted;
    }
    
    /**
     * Moves the table to the next row; afterStep then skips the rows that do not qualify.
     */
    public void moveToNextRow() throws KAON2Exception {
        // The move counter is what getIndex() reports.
        count++;
        table.moveToNextRow();
        afterStep.run();
    }
    
    public int getIndex() throws KAON2Exception {
        return count;
    }
    
    /*
     *========================================= 
     *             Utility Methods            
     *========================================= 
     */
    
    protected final int countBound(TupleIndex index) {
        int count = 0;
        int[] columns = index.getColumns();
        for (int a = 0; a < columns.length; a++) {
            if (bound[columns[a]]) count++;
            else break;
        }
        return count; 
    }

    protected final Object[] project(TupleIndex index, int n, Object[] tuple) {
        Object[] result = new Object[n];       
        int[] columns = index.getColumns();
        for (int a = 0; a < result.length; a++)
            result[a] = tuple[columns[a]];
        return result;
    }
    
    /**
     * Filter columns are compared with the bindings; within each group every member must equal the
     * group's first column.
     */
    protected final boolean matches(Object[] tuple) {
        if (filterPositions != null)
            for (int a = filterPositions.length - 1; a >= 0; a--) {
                int column = filterPositions[a];
                if (!IndexedDelta.objectsEqual(tuple[column], bindings[column])) return false;
            }
        if (equalGroups != null) {
            for (int a = equalGroups.length - 1; a >= 0; a--) {
                int[] currentGroup = equalGroups[a];
                Object value = tuple[currentGroup[0]];
                for (int b = currentGroup.length - 1; b >= 1; b--)
                    if (!IndexedDelta.objectsEqual(value, tuple[currentGroup[b]])) return false;
            }
        }
        return true;
    }


    
}
