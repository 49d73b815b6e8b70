/*
 * Immutable record of one bulk fact change: its kind plus two arrays of fact formulae, a query
 * part and an update part, stored and returned exactly as given.
 */
package com.galvaro.collab.transport.collab.event;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.logic.TFactFormula;

/**
 * A transportable bulk change: facts added or removed, as query and update formulae.
 */
public class TBulkChangeData implements Transportable {
  private static final long serialVersionUID = 3912550227184611327L;

  public static enum TChangeType {
    Add, Remove
  }

  private final TChangeType _type;

  /**
   * Kept by reference, so a caller that changes the array after construction, or after getQuery,
   * changes this object as well.
   */
  private final TFactFormula[] _query;

  private final TFactFormula[] _update;

  public TBulkChangeData(TChangeType type, TFactFormula[] query, TFactFormula[] update) {
    _type = type;
    _query = query;
    _update = update;
  }

  public TChangeType getType() {
    return _type;
  }

  public TFactFormula[] getQuery() {
    return _query;
  }

  public TFactFormula[] getUpdate() {
    return _update;
  }
}
