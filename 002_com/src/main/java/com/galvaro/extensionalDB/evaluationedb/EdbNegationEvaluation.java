/*
 * Evaluates a negated literal against an IEDB. For each child row it fills headValues from the
 * child's values, filters the predicate's facts with that query tuple, and emits the row at once
 * when the filter returns nothing. When facts come back, each is tested with matchNegated, and the
 * row is emitted for the first fact that passes; otherwise the child advances. create returns the
 * observed subclass whenever a CacheHandle is supplied.
 */
package com.galvaro.extensionalDB.evaluationedb;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Executes the cursor of negated literal on the EDB.
 */
public class EdbNegationEvaluation extends AbstractLiteralEvaluation implements TupleSource {
  protected final IEDB edb;
  protected Iterator<ITuple> iterator;
  protected final Tuple queryTuple;

  public EdbNegationEvaluation(final InterruptFlag iflag, final EvaluationContext rpi, final TupleSource tsf, final LiteralPlan literalPlan,
      final IEDB edb) throws KAON2Exception {
    super(iflag, rpi, tsf, literalPlan);
    this.iterator = null;
    this.queryTuple = new Tuple();
    this.edb = edb;
  }
  
  protected final boolean fetchNext() throws KAON2Exception {
    while (this.child.isAfterLast() == false) {
      this.atom.fillArguments(this.headValues, this.inputValues, false, false);
      // queryTuple points at headValues, which is refilled for every child row, so the tuple is
      // reused rather than rebuilt.
      this.queryTuple.args = this.headValues;
      this.iterator = this.edb.filter(this.predicate, this.queryTuple, null).iterator();
      
      // With no facts found, values is filled directly: first the constant positions, then each
      // bound pair {values index, child index}, without going through the copiers.
      if (this.iterator.hasNext() == false) {
        for (int i = 0; i < this.constantPositions.length; i++)
          this.values[this.constantPositions[i]] = this.inputValues[this.constantPositions[i]];

        for (int i = 0; i < this.boundPositions.length; i++) {
          final int[] pair = this.boundPositions[i];
          this.values[pair[0]] = this.inputValues[pair[1]];
        }     
        return true;
      } else {
        if (nextMatch()) {
          return true;
        }
        
        // Neither branch produced a row for this child row, so the loop moves on to the next one.
        this.child.moveToNextRow();
      }
    }      
    return false;
  }
  
  protected boolean nextMatch() throws KAON2Exception {
    while (this.iterator.hasNext()) {
      if (matchNegated(this.iterator.next().getArguments()))
        return true;
    }
    
    return false;
  }
  
  /**
   * A null listener gives the plain evaluation; any other listener gets the variant that reports
   * open, move and close.
   */
  public static EdbNegationEvaluation create(final CacheHandle listener, final InterruptFlag interruptFlag, final EvaluationContext rulePlan, final TupleSource child, final LiteralPlan literalPlan, final IEDB facts) throws KAON2Exception {
    if (listener == null)
      return new EdbNegationEvaluation(interruptFlag, rulePlan, child, literalPlan, facts);
    else
      return new ObservedEdbNegationEvaluation(listener, interruptFlag, rulePlan, child, literalPlan, facts);
  }
  
}
