package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.datalog.storage.TupleTable;

/**
 * The rows an evaluation task produced for its range of input rows.
 */
public class EvaluationResult {

  /**
   * These fields are package-private: the owner and label are read only inside this package, and
   * the table through getTable.
   */
  final TupleSourceFactory owner;

  final String label;

  final TupleTable table;

  public EvaluationResult(TupleSourceFactory owner, String label, TupleTable table) {
    this.owner = owner;
    this.label = label;
    this.table = table;
  }

  public TupleTable getTable() {
    return table;
  }
}
