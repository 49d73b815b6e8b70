package com.galvaro.collab.transport.collab.comparator;

import com.galvaro.extensionalDB.ColumnSortComparator;

/**
 * Comparator sorting results by a single column.
 */
public class TColumnSortComparator extends ColumnSortComparator {

  /**
   * @param column the column to sort by
   * @param removeSingleQuotes whether single quotes are removed from constants when sorting
   */
  public TColumnSortComparator(int column, boolean removeSingleQuotes) {
    super(column, removeSingleQuotes);
  }

  /**
   * @param column the column to sort by
   */
  public TColumnSortComparator(int column) {
    super(column);
  }
}
