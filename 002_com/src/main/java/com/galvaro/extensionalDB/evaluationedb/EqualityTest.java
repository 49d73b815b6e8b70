package com.galvaro.extensionalDB.evaluationedb;

/**
 * <tt>CountCondition</tt> which holds once both counts of the evaluator are equal.
 * 
 */

public class EqualityTest implements CountCondition {

  final RuleEvaluator evaluator;
  
  protected EqualityTest(RuleEvaluator ruleEvaluator) {
    this.evaluator=ruleEvaluator;
  }

  public boolean checkSameCount() {
    evaluator.countUpdate.execute();
    if (evaluator.counts[0]==evaluator.counts[1]) {
      evaluator.onEqualCounts.execute();
      return true;
    }
    return false;
  }

}
