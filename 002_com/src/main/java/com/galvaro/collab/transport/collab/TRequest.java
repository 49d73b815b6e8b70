/*
 * Carries one search query: the target class name, an array of conditions, optional comparator
 * data describing the sort order, a flag for searching all ontologies, and a from/to result
 * window. The constructor stores each argument as given, and the getters hand back the same
 * references, so the conditions array stays shared with whoever built the request.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.collab.comparator.TComparatorData;

/**
 * A request defines the query which should be searched for.
 */
public class TRequest implements Transportable {

  private static final long serialVersionUID = 1405571385779632419L;

  private final String _className;
  
  private final TCondition[] _conditions;
  
  private final TComparatorData _comparatorData;
  
  private final boolean _allOntologies; 
  /**
   * The window bounds are stored unchecked, so a negative value or a fromIndex above toIndex is
   * accepted here.
   */
  private final int _fromIndex;
  private final int _toIndex;

  public TRequest(String className, TCondition[] conditions, TComparatorData comparatorData, 
      boolean allOntologies, int fromIndex, int toIndex) {
    super();
    _className = className;
    _conditions = conditions;
    _comparatorData = comparatorData;
    _allOntologies = allOntologies;
    _fromIndex = fromIndex;
    _toIndex = toIndex;
  }

  public TCondition[] getConditions() {
    return _conditions;
  }

  public TComparatorData getComparatorData() {
    return _comparatorData;
  }

  public boolean isAllOntologies() {
    return _allOntologies;
  }

  public int getFromIndex() {
    return _fromIndex;
  }

  public int getToIndex() {
    return _toIndex;
  }

  public String getClassName() {
    return _className;
  }

}
