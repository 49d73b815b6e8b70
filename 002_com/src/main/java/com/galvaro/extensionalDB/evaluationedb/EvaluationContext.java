package com.galvaro.extensionalDB.evaluationedb;

/**
 * The context of the evaluation of one rule: the analyses of its literals.
 */
public class EvaluationContext {

  protected final RuleAnalysis[] analyses;

  /**
   * The array is held, not copied, so changes made through getAnalyses are seen here.
   */
  public EvaluationContext(RuleAnalysis[] analyses) {
    this.analyses = analyses;
  }

  public RuleAnalysis[] getAnalyses() {
    return analyses;
  }
}
