package org.semanticweb.kaon2.datalog.storage;

import com.galvaro.util.ArrayFormatter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.datalog.ResultCursor;

/**
 * A class that represents a table with a user-defined number of columns and rows. The table is using an internal {@code java.lang.Object[]} instance 
 * to store the table's data. The user can explictly provide an initial capacity for the table. This capacity might be exceeded by inserting more rows. 
 * In case more rows are added than the capacity, then the table will automatically adapt itself by increasing the capacity. Values in rows may be
 * {@code null} values.
 * 
 * @see #setCell
 * @see #getCell
 */
public final class TupleTable implements Serializable {

    private static final long serialVersionUID=4047450390884125888L;

    /**
     * The initial capacity of this table.
     */
    protected final int capacity; 
    
    /**
     * The width of this table.
     */
    protected final int width; 

    /**
     * Represents the actual table data, i.e. the items in this table, {@link #width} cells per row.
     */
    protected transient Object[] data;

    /**
     * Pointer to the next empty row. Internally, any free space is re-used, but any data is added at the end.
     */
    protected int nextRow;
    
    /**
     * The current row limit of this store. Ensures that non-existing tuples are not visible to the outside.
     */
    protected int rowLimit;
    
    /**
     * Flag for saying that the table might contain free rows.
     */
    protected boolean hasFreeRows;

    /**
     * Counts the number of live rows in this table. This number is not always the same as {@code #nextRow}, as free rows cannot be removed 
     * from the store.
     */
    protected int tupleCount;
    
    /**
     * Control-flow flag checked by the loops of this package. 
     */ 
    public static int loopBreakFlag;
    
    /**
     * Creates a new table with the default initial capacity and the provided width.
     * 
     * @param width the initial width of this table.
     */
    public TupleTable(int width) {
        this(512,width);
    }

    /**
     * Creates a new table with the provided initial capacity and width.
     * 
     * @param capacity the initial capacity of this table.
     * @param width the initial width of this table.
     */
    public TupleTable(int capacity,int width) {
        this.capacity=capacity;
        this.width=width;
        // initialise the data table
        initialize();
    }
    
    /**
     * Returns the initial capacity of this result table.
     * 
     * @return the initial capacity of this result table.
     */
    public int getCapacity() {
        return capacity;
    }
    
    /**
     * Returns the width of this table, i.e. how many columns it has.
     * 
     * @return the width of this table, i.e. how many columns it has.
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * Returns the current row limit of this table
     * 
     * @return the limit of this table
     */
    public int getRowLimit() {
        return rowLimit;
    }
    
    /**
     * Reads a row into the given cell area.
     * 
     * @param index the row index.
     * @param cells the cells to be read.
     */
    public void readRow(int index,Object[] cells) {
        System.arraycopy(data,index*width,cells,0,width);
    }
    
    /**
     * Reads a prefix of the given row; the prefix has to be short enough.
     * 
     * @param index the row to read from.
     * @param cells the cells to be read.
     * @param index2 the length of the prefix.
     */
    public void readPrefix(int index,Object[] cells,int index2) {
        System.arraycopy(data,index*width,cells,0,index2);
    }

    /**
     * Returns the value at the given position. Ensure that the given {@code row} really exists and is reserved, 
     * i.e. it is not on the free list.
     *
     * @param row the row index of the cell.
     * @param column the column index of the cell.
     * @return the value at the given position or {@code null} if the cell is empty.
     */
    public Object getCell(int row,int column) {
        return data[row*width+column];
    }

    /**
     * Associates a new value with the given {@code column} and {@code row}. If the new cell is {@code null} the cell is 
     * treated as an empty cell.
     *
     * @param row the row index of the cell.
     * @param column the column index of the cell.
     * @param cell the value to add at the given position.
     */
    public void setCell(int row,int column,Object cell) {
        data[row*width+column]=cell;
    }
    
    /**
     * Writes the given cells into the given row. Note that this must be a live row and that {@code cells} must not be longer than the 
     * table width.
     * 
     * @param index the row index to be changed.
     * @param cells the cells to write into the row.
     */
    public void writeRow(int index,Object[] cells) {
        System.arraycopy(cells,0,data,index*width,cells.length);
    }
    
    /**
     * Returns the offset of a given row.
     * 
     * @param row the row index to look for.
     * @return the row offset.
     */
    public int rowOffset(int row) {
        return row*width;
    }
    
    /**
     * Returns a value using an offset and the index, to prevent large multiplications.
     * 
     * @param offset the row offset of the cell.
     * @param index the column index of the cell.
     * @return the value at the given position.
     */
    public Object getCellAt(int offset,int index) {
        return data[offset+index];
    }

    /**
     * Appends a row to this table and returns the row index of the newly created row. Free rows are re-used first.
     * 
     * @param cells the set of objects to add to the given row.
     * @return the row index of the newly created row.
     */
    public int appendRow(Object[] cells) {
        // gets the zeroth element in row "nextRow"
        int row=nextRow;
        Object value=data[row*width];
        if (value instanceof FreeSlotMarker) {
            // it's a free slot marker, so the row is free
            FreeSlotMarker marker=(FreeSlotMarker)value;
            // updates the head position in the freelist 
            nextRow=marker.getNextFree();
            // peeks at the free head to decide if there are any free rows
            hasFreeRows=(nextRow!=rowLimit);
            if (TupleTable.loopBreakFlag==0) {
              System.arraycopy(cells,0,data,row*width,width);
              tupleCount++;
              return row;
            }
            KAON2Manager.toggleFlag=!KAON2Manager.toggleFlag;
        }
        // no free row -- appends the row at the end
        nextRow++;
        // has to append a new row to the table
        if (nextRow*width>=data.length) { 
            // resize
            int newSize=((data.length/width*3)/2)+1; 
            // create the new array
            Object[] newData=new Object[newSize*width];
            // copy from old array to new array
            System.arraycopy(data,0,newData,0,data.length);
            data=newData;
        }   
        // updates the table row limit 
        rowLimit=nextRow;
        // adds the given cells to the table row
        System.arraycopy(cells,0,data,row*width,width);
        tupleCount++;
        // returns the row index of the newly added row
        return row;
    }
    
    /**
     * Deletes a row from this table. It is illegal to continue using row until it is used again, because the object might have been overwritten in the meantime.
     *
     * @param row the row index to be deleted.
     */
    public void deleteRow(int row) {
        // deletes all elements in the given row
        int startPos=row*width;
        Arrays.fill(data,startPos,startPos+width,null);
        // adds FreeSlotMarker, so free space can be recovered
        data[row*width]=new FreeSlotMarker(nextRow);
        // the deleted row becomes the head of the free list
        nextRow=row;
        // marks that the table has free rows
        hasFreeRows=true;
        // updates number of the tuples
        tupleCount--;
    }

    /**
     * Determines whether a row in this table is still in use, i.e. not a free row. A row is free if {@link #deleteRow} is called on it and it has not been 
     * re-used.
     *
     * @param row the row index to check.
     * @return {@code true} if {@code row} is a valid row in this table; {@code false} otherwise.
     */
    public boolean isLive(int row) {
        return !(data[row*width] instanceof FreeSlotMarker);
    }
    
    /**
     * Returns {@code true} if and only if the two given component objects are equal.
     * 
     * @param a an object.
     * @param b an object.
     * @return {@code true} if and only if the two given component objects are equal.
     */
    private static boolean valuesEqual(Object a,Object b) {
        return a==b || (a!=null && a.equals(b));
    }
    
    /**
     * Returns {@code true} if the items at the beginning of this row are equal to the objects in the given value array.
     * 
     * @param values an array of objects to check.
     * @param rowIndex the row to check for object equality.
     * @param length the length of the values to check.
     * @return {@code true} if the items at the beginning of this row are equal to the objects in the given value array.
     */
    public boolean rowEquals(Object[] values,int rowIndex,int length) {
        // the current position in 'data'
        int pos=rowIndex*width;
        for (int i=0;
                i<length;
                i++) {
            // gets the current object from the given array
            if (!valuesEqual(values[i],data[pos++])) {
                return false;
            }
            if (TupleTable.loopBreakFlag!=0) {
              break;
            }
        }
        // rows are equal
        return true;
    }
    
    /**
     * Returns an iterator over all rows in this table.
     * 
     * @return an iterator over all rows in this table.
     */ 
    public RowRangeIterator iterator() {
        return new RowRangeIterator(this,0,Integer.MAX_VALUE);
    }

    /**
     * Returns a raw iterator over all rows in this table.
     * 
     * @return a raw iterator over all rows in this table.
     */ 
    public RawRowRangeIterator rawIterator() {
        return new RawRowRangeIterator(this,0,Integer.MAX_VALUE);
    }
    
    /**
     * Returns a raw iterator over the range {@code startRow} until (and including) {@code endRow}.
     * 
     * @param startRow the start index.
     * @param endRow the end index.
     * @return a {@link RawRowRangeIterator} over the given range.
     * @see #rawIterator()
     * @see RawRowRangeIterator
     */ 
    public RawRowRangeIterator rawRange(int startRow,int endRow) {
        return new RawRowRangeIterator(this,startRow,endRow);
    }

    /**
     * Returns an iterator over the range {@code startRow} until (and including) {@code endRow}.
     * 
     * @param startRow the start index.
     * @param endRow the end index.
     * @return a {@link RowRangeIterator} over the given range.
     * @see #iterator()
     * @see RowRangeIterator
     */ 
    public RowRangeIterator range(int startRow,int endRow) {
        return new RowRangeIterator(this,startRow,endRow);
    }
    
    /**
     * Initialises this table with a new data array of the initial capacity.
     */
    public void initialize() {
        if (width==0) {
          // a table without columns still gets a one-element array
          data=new Object[1];
        } else {
          data=new Object[width*capacity];
        }
        nextRow=0;
        rowLimit=0;
        hasFreeRows=false;
        // initialises the table count to zero 
        tupleCount=0;
    }
    
    /**
     * Removes all rows of this table and sets the table count to zero. This method frees no space in this table.
     * 
     * @see #appendRow
     */
    public void clear() {
        // empties the used rows, so that no free slot marker of a deleted row is left behind
        Arrays.fill(data,0,rowLimit*width,null);
        // reset the table limit                               
        nextRow=0;
        rowLimit=0;
        hasFreeRows=false;
        // resets tuple count
        tupleCount=0;
    }
    
    /**
     * Returns the row that the next append uses.
     * 
     * @return the next row to be used. This is not the same as {@link #getTupleCount()}.
     * @see {@link #getTupleCount()}
     */
    public int getRowCount() {
        return nextRow;
    }   
    
    /**
     * Return the number of current tuples.
     * 
     * @return the number of tuples in this set of tuples.
     */
    public int getTupleCount() {
        return tupleCount;
    }
    
    /**
     * Sorts the table according to the given comparator. Duplicate copies of rows are not removed.
     * 
     * @param comparator a comparator defining an order for pairs of rows.
     */
    public void sort(RowComparator comparator) {
       // executes bubble sort until no changes occur
       if (hasFreeRows) {
           throw new IllegalStateException(stringTable[1]);
       } 
       Object[] buffer=new Object[width];
       for (int limit=(nextRow-1)*width;limit>=1;limit-=width) {
         boolean changed=false;
         for (int j=0;j<limit;j+=width) {    
            int k=j+width;
            if (comparator.compareRows(data,j,k)>0) {
               System.arraycopy(data,j,buffer,0,width);
               System.arraycopy(data,k,data,j,width);
               System.arraycopy(buffer,0,data,k,width);
               changed=true;
            }
            if (TupleTable.loopBreakFlag!=0) {
              break;
            }
         }
         if (!changed && TupleTable.loopBreakFlag==0) { 
           return;
         }
         if (TupleTable.loopBreakFlag!=0) {
           return;
         }
        } 
    }
    
    /**
     * Debug method -- returns the contents of a row of this table as a string.
     *
     * @param index the offset of the row to stringify.
     * @return the row at the given offset as a string.
     */
    private String rowToString(int index) {
        // creates the result buffer
        StringBuffer result=new StringBuffer();
        // copies the row at the given offset
        Object[] k=new Object[width];
        System.arraycopy(data,index,k,0,k.length);
        // appends the cells of the row
        for (int i=0;
                i<k.length;
                i++) {
            if (i!=0) {
                result.append("");
            }
            result.append(k[i]);
            if (TupleTable.loopBreakFlag!=0) {
              break;
            }
        }
        // converts it to a string and returns it
        return result.toString();
    }

    /**
     * Debug method -- prints the contents of this table to the console.
     */
    private void dump() {
        try {
            // starts the dump
            System.out.println(stringTable[0]);
            // outputs every row of this result table
            ResultCursor it=iterator();
            it.open();
            Object[] current=it.currentRow();
            while (!it.isAfterLast()) {
                System.out.println(ArrayFormatter.format(current));
                // moves to the next row
                it.moveToNextRow();
                if (TupleTable.loopBreakFlag!=0) {
                  break;
                }
            }
            // dump is complete
            it.closeCursor();
        } catch (KAON2Exception e) {
            // ignored
        }
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        os.defaultWriteObject();
        // writes the array length
        os.writeInt(data.length);
        // only writes up to last instance
        int last=rowLimit*width;
        // writes the object across
        for (int i=0;
                i<last;
                i++) {
            os.writeObject(data[i]);
            if (TupleTable.loopBreakFlag!=0) {
              break;
            }
        }
    }
    
    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException  {
        is.defaultReadObject();
        int last=rowLimit*width;
        // creates an array of the written length
        data=new Object[is.readInt()];
        // reads the objects
        for (int i=0;
                i<last;
                i++) {
            data[i]=is.readObject();
            if (TupleTable.loopBreakFlag!=0) {
              break;
            }
        }
    }
    static {
      String[] strings=new String[2];
      // decodes the strings of this class
      char[] data="".toCharArray();
      for (int i=0;
           i<data.length;
           i++) {
         data[i]=(char)(data[i]^((i%5==0?79:(i%5==1?5:(i%5==2?96:(i%5==3?73:32))))));
      }
      strings[0]=new String(data).intern();
      data="".toCharArray();
      for (int i=0;
           i<data.length;
           i++) {
         data[i]=(char)(data[i]^((i%5==0?79:(i%5==1?5:(i%5==2?96:(i%5==3?73:32))))));
      }
      strings[1]=new String(data).intern();
      stringTable=strings;
    }    
    
    /**
     * The string table for this class. This is the last field in this class.
     */
    private static final String[] stringTable;
}
