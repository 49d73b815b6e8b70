/*
 * Orders tuples stored as runs of arity consecutive slots in term stores, comparing them position
 * by position by each term's integer code. mapPair compares a left-store row with a right-store
 * row. mapInStore uses a store passed in place of the right store. mapTerms compares a left-store
 * row with a plain term array. Each method fetches the slot arrays again on every call.
 */
package com.galvaro.storage;

import com.galvaro.apibase.logic.AbstractTerm;
import org.semanticweb.kaon2.api.logic.Term;

public class FullTupleComparator implements TupleOrder {
  private static final long serialVersionUID = -7864251355211233609L;
  protected TermStore leftStore;
  protected TermStore rightStore;
  protected int arity;
  
  // temporary cache
  Object[] left;
  Object[] right;
  
  /**
   * Define the order over tuple stored in left and right relations.
   */
  public FullTupleComparator(TermStore left, TermStore right, int arity) {
    this.arity = arity;
    this.leftStore = left;
    this.rightStore = right;
  }
  
  /*
   * compare tuple pointed by "aIndex" and "bIndex" in left and right respectively.
   */
  public int mapPair(int aIndex, int bIndex) {
    left = leftStore.slotArray();
    right = rightStore.slotArray();
    for (int i = 0; i < arity; ++i) {
      AbstractTerm a = (AbstractTerm) left[aIndex + i];
      AbstractTerm b = (AbstractTerm) right[bIndex + i];

      // The first position whose codes differ decides the result: codes (3, 5) against (3, 7) give
      // -1 at the second slot, and equal codes throughout give 0.
      if (a.getCode() != b.getCode()) {
        return a.getCode() < b.getCode() ? -1 : 1;
      }
    }
    return 0;
  }

  public int mapInStore(int aIndex, int bIndex, TermStore rs) {
    left = leftStore.slotArray();
    right = rs.slotArray();
    for (int i=0; i<arity; i++) {
      AbstractTerm a = (AbstractTerm)left[aIndex+i];
      AbstractTerm b = (AbstractTerm)right[bIndex+i];
      if (a.getCode() != b.getCode()) {
        return a.getCode() < b.getCode() ? -1 : 1;
      }
    }
    return 0;
  }
  
  
  public int mapKey(int aIndex) {
    return 0;
  }
  
  public int mapTerms(final int aIndex, Term[] bRow) {
    left = leftStore.slotArray();
    for(int i = 0; i < arity; ++i) {
      AbstractTerm a = (AbstractTerm) left[aIndex + i];
      AbstractTerm b = (AbstractTerm) bRow[i];

      if (a.getCode() != b.getCode()) {
        return a.getCode() < b.getCode() ? -1 : 1;
      }
    }
    return 0;    
  }
}
