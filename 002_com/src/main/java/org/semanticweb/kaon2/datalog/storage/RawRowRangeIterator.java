package org.semanticweb.kaon2.datalog.storage;

import com.galvaro.extensionalDB.basics.Groundable;
import com.galvaro.extensionalDB.evaluationedb.TupleSource;

/**
 * Iterator class for iterating over a range of rows in {@link TupleTable TupleTables}.
 */
public final class RawRowRangeIterator implements TupleSource {

    /**
     * The table this iterator is operating on.
     */
    final TupleTable table;
    
    /**
     * The cells of the current row.
     */
    protected final Groundable[] cells;

    /**
     * The position of the current row.
     */
    protected int rowIndex;

    /**
     * Number of steps made since opening.
     */
    protected int steps; 

    /**
     * Position of last row.
     */
    protected int toRow;

    /**
     * Caches a pointer to the current row in {@code data}.
     */
    protected int pointer;

    /**
     * Position of the first row.
     */
    protected int fromRow;
    
    /**
     * Constructs a new {@code RawRowRangeIterator} without opening it. This is also the state of an iterator which has just been
     * closed.
     * 
     * @param table the table to iterate over.
     * @param startRow the first row index.
     * @param endRow the last row index.
     */
    public RawRowRangeIterator(TupleTable table,int startRow,int endRow) {
        this.table=table;
        this.cells=new Groundable[table.width];
        setRange(startRow,endRow);
        pointer=-1;
        rowIndex=-1;
    }

    /**
     * Sets a new range for this {@code RawRowRangeIterator}.
     * 
     * @param startRow the index of the first element to iterate over, has to be non-negative.
     * @param endRow the index of the last element to iterate over.
     */
    public void setRange(int startRow,int endRow) {
        this.fromRow=startRow;
        this.toRow=endRow;
    }
    
    public int getRowIndex() {
        return rowIndex;
    }

    public int getArity() {
        return table.width;
    }

    public void open() {
        rowIndex=fromRow;
        pointer=fromRow*table.width;
        steps=0;   
        // seeks the first one
        seekNext();
    }

    public void closeCursor() {
        this.rowIndex=-1;
        this.pointer=-1;
        this.steps=0;
    }

    public Object[] currentRow() {
        return cells;
    }

    public Groundable[] getOutputs() {
        return cells;
    }

    public boolean isAfterLast() {
        return pointer==-1;
    }

    public void moveToNextRow() {
        rowIndex++;
        pointer+=table.width;
        steps++;
        // seeks the next one
        seekNext();
    }

    public int getIndex() {
        return steps;
    }
    
    /**
     * Skips free rows, closes this iterator when the end of the range or the table is reached and otherwise reads the current row.
     */
    protected void seekNext() {
        if (table.hasFreeRows) {
          // skips free rows
          while (rowIndex<=toRow) {
            if (table.data[pointer] instanceof FreeSlotMarker) { 
                pointer+=table.width;
                rowIndex++;
              if (TupleTable.loopBreakFlag!=0) {
                break;
              }
            } else { 
                break;
            }
          } 
        }
        // beyond the end of this iterator?
        if (rowIndex>toRow || rowIndex==table.rowLimit) {
            // iterator finished
            closeCursor();
          if (TupleTable.loopBreakFlag==0) {
            return;
          }
        }  
        // reads the value
        System.arraycopy(table.data,pointer,cells,0,table.width); 
    }  
}
