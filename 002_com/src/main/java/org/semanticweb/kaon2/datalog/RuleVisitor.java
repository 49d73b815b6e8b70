package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.datalog.rules.RuleGroupEvaluator;
import org.semanticweb.kaon2.datalog.rules.RuleSetEvaluator;
import org.semanticweb.kaon2.datalog.rules.RuleStratification;

/**
 * Callback interface notified about rule evaluations, tasks and result cursors
 * during the evaluation of a Datalog program.
 */
public interface RuleVisitor
{

  /**
   * Transforms the given rule stratification.
   * 
   * @param arg
   *          the rule stratification
   * @return the transformed rule stratification
   */
  public RuleStratification transform(RuleStratification arg);

  public void visitRuleM(RuleSetEvaluator rule);

  public void visitQueryRule(RuleSetEvaluator rule);

  public void visitHeadRule(RuleSetEvaluator rule);

  /**
   * @param task
   *          the task
   */
  public void visitTask(DatalogTask task);

  /**
   * @param task
   *          the task
   */
  public void visitTaskEnd(DatalogTask task);

  public void visitRuleW(RuleGroupEvaluator rule);

  public void visitResult(ResultCursor result);

  public void visitResultEnd(ResultCursor result);

  public void visitResultFinal(ResultCursor result);

}
