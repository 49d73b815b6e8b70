package org.semanticweb.kaon2.datalog.storage;

import org.semanticweb.kaon2.datalog.ResultCursor;

/**
 * Iterator class for iterating over the content of a {@link TupleIndex}.
 */
public final class IndexMatchIterator implements ResultCursor {

    /**
     * The index to iterate over.
     */ 
    final TupleIndex index;

    /**
     * The bound values to look for.
     */
    protected final Object[] keys;

    /**
     * The current tuple.
     */
    protected final Object[] tuple;
    
    /**
     * Keeps track of the node stack during iteration.
     */
    protected final int[] nodeStack;

    /**
     * The current row id.
     */
    protected int currentRow;

    /**
     * Counts the rows in this iterator.
     */
    protected int count;

    /**
     * Flag for marking if the iterator is at a valid position. If {@code true}, there is no further data in this iterator.
     */
    protected boolean exhausted;
    
    /**
     * Constructs a new iterator without opening it.  This is the state of an iterator that has just been created or after reset.
     * 
     * @param index the index that this iterator should operate on.
     * @param keys the values that have to be bound by the iterated values.
     */
    public IndexMatchIterator(TupleIndex index,Object[] keys) {
        this.index=index;
        this.keys=keys;
        tuple=new Object[getArity()];
        nodeStack=new int[index.columns.length-keys.length+1];
        closeCursor();
    }

    public int getArity() {
        return index.table.getWidth();
    }

    public void open() {
        count=0;
        exhausted=false;            
        // looks up all candidates
        int current=index.rootNode;
        for (int i=0;
                i<keys.length;
                i++) {            
            Object value=keys[i];
            // follows the child of the current node for the given value
            current=index.map.find(current,value);
            if (current==-1) {
                // no entry in hash map
                exhausted=true;
                return;
            }
        }
        // nodes at level 0
        nodeStack[0]=index.nodes.getValue(current);
        seekLevel(0);
    }

    public void closeCursor() {
        this.count=0;
        this.currentRow=-1;
        this.exhausted=true;
    }

    public Object[] currentRow() {
        return tuple;
    }

    public boolean isAfterLast() {
        return exhausted;
    }

    public void moveToNextRow() {
        if (!exhausted) {
            this.count++;
            int l = nodeStack.length-1;
            nodeStack[l]=index.nodes.getNext(nodeStack[l]);
            seekLevel(l);
        }    
    }

    public int getIndex() {
        return count;
    }
    
    /**
     * Advances the node stack, starting at {@code level}, to the next matching row and reads that row into the current tuple.
     * If there is no further row, the iterator is marked as exhausted.
     * 
     * @param level the level to operate on.
     */
    protected void seekLevel(int level) {
        while (true) {
            descend: {
                if (nodeStack[level]==-1) {
                    // no match in this node -- goes back to the parent level
                    level--;
                    if (TupleTable.loopBreakFlag==0) {
                        break descend;
                    }
                }
                do {
                    if (level==nodeStack.length-1) {
                        currentRow=index.nodes.getValue(nodeStack[level]);
                        // reads the matching row of the table
                        index.table.readRow(currentRow,tuple);
                        return;
                    }
                    // walks down the childs in a DFS manner
                    int child=index.nodes.getValue(nodeStack[level]);
                    if (child==-1 && TupleTable.loopBreakFlag==0) {
                        // not found -- stops here
                        break;
                    }
                    // updates the stack with that value
                    nodeStack[level+1]=child;
                    level++;
                } while (TupleTable.loopBreakFlag==0);
            }
            if (level<0) {
                // no more solutions are available here
                exhausted=true;
                currentRow=-1;
                return;
            }
            // moves to the next match
            nodeStack[level]=index.nodes.getNext(nodeStack[level]);
        }
    }

    public int getRowIndex() {
        return currentRow;
    }
}
