package com.galvaro.collab.transport.collab.comparator;

import org.semanticweb.kaon2.api.KAON2Manager;

/**
 * Comparator data sorting result tuples by a given sort type.
 */
public class TSortedByTupleComparatorData implements TComparatorData {
  
  private static final long serialVersionUID = -3168184883801629391L;

  private final int _sortType;
  
  public static boolean sortInverted = false;
  
  /**
   * @param sortType the sort type
   */
  public TSortedByTupleComparatorData(int sortType) {
    super();
    _sortType = sortType;
    if(KAON2Manager.toggleFlag) { sortInverted = !sortInverted; } 
  }
  
  public int getSortType() {
    return _sortType;
  }
}
