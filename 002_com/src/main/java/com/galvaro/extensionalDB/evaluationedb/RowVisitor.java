package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.logic.Term;

import com.galvaro.internalapi.logic.ILiteral;

/**
 * Writes the arguments of a literal, grounded with the current input values,
 * into the values of the cursor over its extension.
 */
class RowVisitor implements ArgumentBinder {

  private final ILiteral literal;

  private final Object[] values;

  private final Term[] inputs;

  RowVisitor(ILiteral literal, Object[] values, Term[] inputs) {
    this.literal = literal;
    this.values = values;
    this.inputs = inputs;
  }

  RowVisitor(MemoryRuleEvaluation owner) {
    this(owner.atom, owner.finalValues, owner.inputValues);
  }

  public void bind() {
    // Only as many entries as the literal has arguments are overwritten; later entries keep their
    // old contents.
    Term[] arguments = literal.instantiateTerms(inputs, false, false);
    // values must be at least as long as arguments, or arraycopy throws.
    System.arraycopy(arguments, 0, values, 0, arguments.length);
  }
}
