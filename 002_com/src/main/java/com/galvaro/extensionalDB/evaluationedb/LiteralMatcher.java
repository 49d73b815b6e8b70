/*
 * Defers filling a literal's arguments until notifyDone, which hands the stored target and data
 * arrays to the literal's fillArguments with both flags false.
 */
package com.galvaro.extensionalDB.evaluationedb;

import java.util.Set;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

import com.galvaro.internalapi.logic.ILiteral;

/**
 * Fills the arguments of a literal from the values of its variables' slots.
 */
class LiteralMatcher implements Callback {

  private final ILiteral literal;

  private final Term[] target;

  private final Term[] data;

  final Set<Variable> scope;

  LiteralMatcher(Literal literal, Object[] target, Object[] data, Set<Variable> scope) {
    this.literal = (ILiteral) literal;
    // Throws ClassCastException unless the array was created as a Term array; an Object array that
    // only holds terms is not enough.
    this.target = (Term[]) target;
    this.data = (Term[]) data;
    this.scope = scope;
  }

  public void notifyDone() {
    literal.fillArguments(target, data, false, false);
  }
}
