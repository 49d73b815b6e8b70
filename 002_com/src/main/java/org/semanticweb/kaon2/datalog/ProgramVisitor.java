/*
 * Declares one callback per kind of Datalog program element, from fact streams and extension
 * cursors through equality handling to rule evaluators; a DatalogVisitable receives such a visitor
 * through accept.
 */
package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.datalog.equality.EqualityMatcher;
import org.semanticweb.kaon2.datalog.equality.EqualityProgram;
import org.semanticweb.kaon2.datalog.equality.EqualityRewriter;
import org.semanticweb.kaon2.datalog.extension.ExtensionCursor;
import org.semanticweb.kaon2.datalog.extension.NegatedCursor;
import org.semanticweb.kaon2.datalog.rules.DisjunctiveRuleEvaluation;
import org.semanticweb.kaon2.datalog.rules.PredicateEvaluator;
import org.semanticweb.kaon2.datalog.rules.RuleGroupEvaluator;
import org.semanticweb.kaon2.datalog.rules.RuleSetEvaluator;
import org.semanticweb.kaon2.datalog.rules.DeltaRuleEvaluator;
import org.semanticweb.kaon2.datalog.rules.SimpleRuleEvaluation;
import org.semanticweb.kaon2.datalog.stream.SingleTupleStream;

/**
 * Visits the elements of a Datalog program, with one method for each kind of
 * element.
 */
public interface ProgramVisitor
{

  public void visitStream( SingleTupleStream facts );

  public void visitExtensionHandler( ExtensionCursor extension );

  /**
   * Takes a NegatedCursor, unlike visitExtensionHandler, which takes an ExtensionCursor.
   */
  public void visitExtensionBuiltin( NegatedCursor extension );

  /**
   * The equality callbacks differ by argument type: an EqualityMatcher, an EqualityRewriter and an
   * EqualityProgram.
   */
  public void visitEqualityE( EqualityMatcher execution );

  public void visitEqualityH( EqualityRewriter execution );

  public void visitEqualityC( EqualityProgram execution );

  /**
   * Rule callbacks are split the same way, one per evaluator type, so an implementation needs no
   * instanceof tests to tell them apart.
   */
  public void visitRuleP( RuleSetEvaluator ruleSet );

  public void visitRuleW( RuleGroupEvaluator ruleGroup );

  public void visitRuleX( DeltaRuleEvaluator rule );

  public void visitDisjunctiveRule( DisjunctiveRuleEvaluation rule );

  public void visitRuleM( SimpleRuleEvaluation rule );

  public void visitRuleV( PredicateEvaluator evaluator );

}
