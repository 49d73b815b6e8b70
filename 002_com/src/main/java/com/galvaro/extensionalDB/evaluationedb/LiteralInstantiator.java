package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.logic.Term;

import com.galvaro.internalapi.logic.ILiteral;

/**
 * Grounds the arguments of a literal with the values of the current input row.
 */
public class LiteralInstantiator {

  private final ILiteral literal;

  private final Term[] arguments;

  private final Term[] values;

  /**
   * The arrays are held, not copied, so each call uses the values that are current at that time.
   */
  LiteralInstantiator(ILiteral literal, Term[] arguments, Term[] values) {
    this.literal = literal;
    this.arguments = arguments;
    this.values = values;
  }

  public void instantiate() {
    literal.fillArguments(arguments, values, false, false);
  }
}
