/*
 * Evaluates a positive literal through the storage layer's relation table. For each child row it
 * opens a Range of tuple ids: a full scan when the child has no values, or otherwise a scan keyed
 * by headValues built from the child's values. It then loads each id's terms into termBuffer and
 * runs a ConditionCheck until one passes. A child row with no match, or a predicate with no
 * relation, moves the child on. The check is a ResetStep in the general mode and a FinishStep in
 * the slot-by-slot mode, both built with this object.
 */
package com.galvaro.extensionalDB.evaluationedb;

import com.galvaro.extensionalDB.StoredFacts;
import com.galvaro.storage.RelationTable;
import com.galvaro.storage.Range;
import com.galvaro.storage.TermStore;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Scans the EDB using the internal storage API and
 * leaves matches in the result set.
 */
public class StorageScanEvaluation extends AbstractLiteralEvaluation implements TupleSource {
  private final StoredFacts storage;
  private final RelationTable relation;
  private final TermStore cursor;
  /**
   * Kept between calls so that nextMatch can continue the same scan for the current child row.
   */
  private Range currentScan;
  
  // buffer for a stored tuple; the check matches its constants and
  // the copier takes its variable values over
  final Term[] termBuffer;
  final ArgumentCopier bufferToOutput;
  final Check bufferMatcher;
  
  private final LiteralInstantiator constantCopier; 
  private final ArgumentCopier freeVariableCopier; 
  private final ConditionCheck filter;
  
  public StorageScanEvaluation(final InterruptFlag iflag, final EvaluationContext rpi, final TupleSource tsf,
      final LiteralPlan literalPlan, final StoredFacts storage) throws KAON2Exception {
    super(iflag, rpi, tsf, literalPlan);

    this.storage = storage;
    this.termBuffer = new Term[this.atom.getArity()];

    // These two helpers exist only in the slot-by-slot mode and are null in the general mode.
    if (this.fullyGround == false) {
      this.bufferToOutput = JoinFactory.createBindingJoin(this.termBuffer, this.boundValues, this.freeVariableSlots);
      this.bufferMatcher = JoinFactory.createIndexJoin(this.termBuffer, this.arguments, this.constantSlots);
    } else {
      this.bufferToOutput = null;
      this.bufferMatcher = null;
    }

    this.relation = this.storage.getRelation(this.predicate);
    
    // A predicate without a relation leaves cursor null; fetchNext then skips scanning and, since
    // every child row fails, yields no rows.
    if (this.relation != null) {
      this.cursor = this.relation.getTermStore();
    } else {
      this.cursor = null;
    }
    
    if (this.noInputs) {
      this.constantCopier = null;
      this.freeVariableCopier = null;
    } else {
      // Each argument whose free variables are not all in boundVariables gives a pair {i, i}. For
      // example, with p(X, a) and X unbound, the result is {{0, 0}}.
      int freeCount = 0;
      final List<int[]> indexedPositions = new ArrayList<int[]>();
      for (int i = 0; i < this.arguments.length; i++) {
        boolean allBound = true;
        for (final Variable var : this.arguments[i].getFreeVariables())
          if (!literalPlan.boundVariables.contains(var)) {
            allBound = false;
            freeCount++;
            break;
          }
      
        // positions holding unbound variables are cleared in the query tuple
        if (!allBound)
          indexedPositions.add(new int[] { i, i });
      }
      
      final int[][] constantSlots = new int[indexedPositions.size()][];
      int index = 0;
      for (final int[] positions : indexedPositions)
        constantSlots[index++] = positions;
      
      this.constantCopier = JoinFactory.createInstantiator(this.atom, this.headValues, this.inputValues);
      // The source array is a new, all-null array that nothing else writes to, so each copy puts
      // null into headValues at the recorded positions.
      this.freeVariableCopier = JoinFactory.createBindingJoin(new Term[this.arguments.length], this.headValues, constantSlots);
    }
    
    if (this.fullyGround == true) {
      this.filter = new ResetStep(this);
    } else {
      this.filter = new FinishStep(this);
    }
  }
  
  /**
   * The instantiation must come before the null copy; in the other order it would write values
   * back into the positions that should be cleared.
   */
  protected final boolean fetchNext() throws KAON2Exception {
    while (this.child.isAfterLast() == false) {      
      if (this.relation != null) {
        if (this.noInputs) {
          this.currentScan = this.relation.scanAll();
        } else {
          this.constantCopier.instantiate();
          this.freeVariableCopier.copy();
          this.currentScan = this.relation.scan(this.headValues);
        }

        if (nextMatch()) {
          return true;
        }        
      }
      
      this.child.moveToNextRow();
    }
    
    return false;    
  }
  
  /**
   * @return False if iteration finished
   */
  protected boolean nextMatch() throws KAON2Exception {
    // Every id overwrites termBuffer, so the buffer always holds only the candidate currently
    // being checked.
    while (this.currentScan.hasNext()) {
      final int id = this.currentScan.next();
      this.cursor.loadTerms(id, this.termBuffer);
      if (filterMatch())
        return true;        
    }
    
    return false;
  }
  
  protected boolean filterMatch() {
    return this.filter.check();
  }

  /**
   * Returns the observed variant whenever a listener is given.
   */
  public static StorageScanEvaluation create(final CacheHandle listener, final InterruptFlag interruptFlag, final EvaluationContext rulePlan, final TupleSource child, final LiteralPlan literalPlan, final StoredFacts storage) throws KAON2Exception {
    if (listener == null)
      return new StorageScanEvaluation(interruptFlag, rulePlan, child, literalPlan, storage);
    else
      return new ObservedStorageScanEvaluation(listener, interruptFlag, rulePlan, child, literalPlan, storage);
  }

}
