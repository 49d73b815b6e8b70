package com.galvaro.extensionalDB.evaluationedb;

/**
 * Evaluator state tested by an {@link EqualityTest}: two counts, the step that brings them
 * up to date and the step run once they are equal.
 */
public class RuleEvaluator {
  /**
   * The two counts compared; countUpdate brings them up to date.
   */
  public final int[] counts = new int[2];
  public Step countUpdate;
  public Step onEqualCounts;

  public RuleEvaluator(Step countUpdate, Step onEqualCounts) {
    this.countUpdate = countUpdate;
    this.onEqualCounts = onEqualCounts;
  }
}
