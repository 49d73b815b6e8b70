/*
 * Walks a range of rows in a TupleTable, copying each live row into one reused Object array. open
 * positions the cursor at startIndex and loads the first live row; moveToNextRow steps one row and
 * skips rows the table reports as not live. Passing the range end or the table's row limit closes
 * the cursor, after which isAfterLast is true.
 */
package com.galvaro.extensionalDB.basics;

import org.semanticweb.kaon2.datalog.storage.TupleTable;

public final class RowCursor
    implements org.semanticweb.kaon2.datalog.EdbTupleCursor
{
  /**
   * Reused buffer: each load overwrites it, so callers must copy any values they need past the
   * next move.
   */
  protected final Object[] row;
  protected int startIndex;
  protected int endIndex;
  /**
   * Flat start position of the current row, index times width, or -1 once closed.
   */
  protected int offset;
  protected int index;
  /**
   * Rows delivered since open, returned by getIndex, as opposed to the table row number held in
   * index.
   */
  protected int count;
  final TupleTable owner;

  public RowCursor( TupleTable owner, int i, int j)
  {
    this(owner, i, j, new Object[owner.getWidth()]);
  }

  public RowCursor(TupleTable owner, int i, int j, Object[] row)
  {
    this.owner = owner;
    this.row = row;
    setRange(i, j);
    offset = -1;
    index = -1;
  }

  /**
   * Both bounds are inclusive: with i=2 and j=4, rows 2, 3 and 4 can be read.
   */
  public void setRange(int i, int j)
  {
    startIndex = i;
    endIndex = j;
  }

  public int getRowIndex()
  {
    return index;
  }

  public int getArity()
  {
    return owner.getWidth();
  }

  public void open()
  {
    index = startIndex;
    offset = startIndex * owner.getWidth();
    count = 0;
    loadCurrentRow();
  }

  public void closeCursor()
  {
    index = -1;
    offset = -1;
    count = 0;
  }

  public Object[] currentRow()
  {
    return row;
  }

  public boolean isAfterLast()
  {
    return offset == -1;
  }

  public void moveToNextRow()
  {
    index++;
    offset += owner.getWidth();
    count++;
    loadCurrentRow();
  }

  public int getIndex()
  {
    return count;
  }

  // skips deleted rows, then copies the current row or closes the cursor at the end of the range
  protected void loadCurrentRow()
  {
    // Non-live rows exist only when the table holds fewer tuples than rows, so the skip scan runs
    // only then.
    if(owner.getTupleCount() < owner.getRowCount())
    {
      do
      {
        if(index > endIndex)
          break;
        if(owner.isLive(index))
          break;
        offset += owner.getWidth();
        index++;
      } while(Tuple.loopFlag == 0);
    }
    // Reaching the row limit also ends the cursor even while endIndex is further on.
    if(index > endIndex || index == owner.getRowLimit())
    {
      closeCursor();
      if(Tuple.loopFlag == 0)
        return;
    }
    owner.readRow(index, row);
  }

}
