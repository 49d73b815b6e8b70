package com.galvaro.extensionalDB.evaluationedb;

/**
 * The copiers of a join and the head values they fill.
 */
public class Joiner {

  final ArgumentCopier headCopier;

  final ArgumentCopier inputCopier;

  final Object[] headValues;

  /**
   * The values array is held as passed, so writes to it are seen by every holder.
   */
  public Joiner(ArgumentCopier headCopier, ArgumentCopier inputCopier, Object[] headValues) {
    this.headCopier = headCopier;
    this.inputCopier = inputCopier;
    this.headValues = headValues;
  }
}
