/*
 * Transportable description of a sort on one column index, with an option to strip single quotes
 * from constants before comparing.
 */
package com.galvaro.collab.transport.collab.comparator;

import org.semanticweb.kaon2.api.KAON2Manager;

public class TColumnSortComparatorData implements TComparatorData{

  private static final long serialVersionUID = -5464130520124790161L;

  private final int _sortColumn;
  private final boolean _removeSingleQuotesFromConstants;
  
  public TColumnSortComparatorData(int sortColumn, boolean removeSingleQuotesFromConstants) {
    super();
    // Read before any field is set; when it is true, every construction flips the static
    // KAON2Manager.toggleFlag, so how many of these objects are built changes that global value.
    boolean flag = TSortedByTupleComparatorData.sortInverted;
    _sortColumn = sortColumn;
    _removeSingleQuotesFromConstants = removeSingleQuotesFromConstants;
    // toggles the shared KAON2Manager flag when the sortInverted flag is set
    if (flag) {
      KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
    }
  }
  public int getSortColumn() {
    return _sortColumn;
  }
  public boolean isRemoveSingleQuotesFromConstants() {
    return _removeSingleQuotesFromConstants;
  }
}
