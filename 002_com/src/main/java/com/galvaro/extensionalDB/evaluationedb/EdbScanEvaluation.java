/*
 * Evaluates a positive literal against an IEDB as a nested-loop join. For each child row it takes
 * an iterator over candidate facts and hands them to matchTerms until one binds. The candidates
 * are all facts of the predicate when the child has no values, and otherwise those matching a
 * query tuple built from the child's values. A child row without a match moves the child on.
 * create returns the observed subclass whenever a listener is supplied.
 */
package com.galvaro.extensionalDB.evaluationedb;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Executes the cursor an EDB predicate.
 */
public class EdbScanEvaluation extends AbstractLiteralEvaluation implements TupleSource {
  protected final IEDB edb;
  protected Iterator<ITuple> iterator = null;
  protected final Tuple queryTuple;

  public EdbScanEvaluation(final InterruptFlag iflag, final EvaluationContext rpi, final TupleSource tsf, final LiteralPlan literalPlan,
      final IEDB edb) throws KAON2Exception {
    super(iflag, rpi, tsf, literalPlan);
    this.queryTuple = new Tuple();
    this.edb = edb;
  }
  
  protected final boolean fetchNext() throws KAON2Exception {
    while (this.child.isAfterLast() == false) {
      
      // With no child values there is nothing to filter on, so every fact of the predicate is a
      // candidate.
      if (this.noInputs) {
        this.iterator = this.edb.getFacts(this.predicate).iterator();
      } else {
        this.atom.fillArguments(this.headValues, this.inputValues, false, false);
        this.queryTuple.args = this.headValues;
        this.iterator = this.edb.filter(this.predicate, this.queryTuple, null).iterator();
      }

      // The iterator stays in the field after a match, so a later moveToNextRow resumes with the
      // next fact for the same child row.
      if (nextMatch()) {
        return true;
      }
      
      this.child.moveToNextRow();
    }        
    
    return false;    
  }
  
  protected boolean nextMatch() throws KAON2Exception {
    while (this.iterator.hasNext()) {
      if (matchTerms(this.iterator.next().getArguments()))
        return true;
    }
   
    return false;
  }
  
  public static EdbScanEvaluation create(final CacheHandle listener, final InterruptFlag interruptFlag, final EvaluationContext rulePlan, final TupleSource child, final LiteralPlan literalPlan, final IEDB facts) throws KAON2Exception {
    if (listener == null)
      return new EdbScanEvaluation(interruptFlag, rulePlan, child, literalPlan, facts);
    else
      return new ObservedEdbScanEvaluation(listener, interruptFlag, rulePlan, child, literalPlan, facts);
  }
}
