/*
 * Adds CacheHandle notifications to VariableMappingIterator. The listener is told before clearing,
 * while input state is intact, and after restart or advance, once the mapped tuple has been
 * recomputed. The superclass constructor builds the index map through VariableBinder before the
 * listener field is assigned.
 */
package com.galvaro.extensionalDB.evaluationedb;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * <tt>VariableMappingIterator</tt> which reports clearing, resetting and
 * advancing to a <tt>CacheHandle</tt>.
 * 
 * @see VariableMappingIterator
 */

public class ObservedVariableMapping extends VariableMappingIterator {

  protected final CacheHandle listener;
  
  public ObservedVariableMapping(CacheHandle listener, InterruptFlag interruptFlag, TupleSource input, Set<Variable> variables, Map<Integer, Variable> variableMap, boolean lexicographic) throws KAON2Exception {
    super(interruptFlag, input, variables, variableMap, lexicographic);
    this.listener = listener;
  }

  public void clear() throws KAON2Exception {
    listener.beforeClear(this);
    super.clear();
  }

  public void restart() throws KAON2Exception {
    super.restart();
    listener.afterReset(this);
  }
  
  public void advance() throws KAON2Exception {
    super.advance();
    listener.afterAdvance(this);
  }
  
}
