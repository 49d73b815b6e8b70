package com.galvaro.extensionalDB.basics;

public final class RowCursor
    implements org.semanticweb.kaon2.datalog.k
{
  protected final Object[] row;
  protected int startIndex;
  protected int endIndex;
  protected int offset;
  protected int index;
  protected int count;
  final TupleTable owner;

  public RowCursor( TupleTable owner, int i, int j)
  {
    this(owner, i, j, new Object[owner.rowWidth]);
  }

  public RowCursor(TupleTable owner, int i, int j, Object[] row)
  {
    this.owner = owner;
    this.row = row;
    setRange(i, j);
    offset = -1;
    index = -1;
  }

  public void setRange(int i, int j)
  {
    startIndex = i;
    endIndex = j;
  }

  public int b_4()
  {
    return index;
  }

  public int a_3()
  {
    return owner.rowWidth;
  }

  public void b_3()
  {
    index = startIndex;
    offset = startIndex * owner.rowWidth;
    count = 0;
    loadCurrentRow();
  }

  public void c()
  {
    index = -1;
    offset = -1;
    count = 0;
  }

  public Object[] e()
  {
    return row;
  }

  public boolean f()
  {
    return offset == -1;
  }

  public void g()
  {
    index++;
    offset += owner.rowWidth;
    count++;
    loadCurrentRow();
  }

  public int h()
  {
    return count;
  }

  // skips deleted rows, then copies the current row or closes the cursor at the end of the range
  protected void loadCurrentRow()
  {
    if(owner.hasTombstones)
    {
      do
      {
        if(index > endIndex)
          break;
        if(!(owner.rows[offset] instanceof Tombstone))
          break;
        offset += owner.rowWidth;
        index++;
      } while(Tuple.loopFlag == 0);
    }
    if(index > endIndex || index == owner.rowCount)
    {
      c();
      if(Tuple.loopFlag == 0)
        return;
    }
    System.arraycopy(owner.rows, offset, row, 0, owner.rowWidth);
  }

}
