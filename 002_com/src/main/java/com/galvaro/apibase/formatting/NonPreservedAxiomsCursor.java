package com.galvaro.apibase.formatting;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;

/**
 * The cursor over the axioms a formatting table does not preserve: the table
 * keeps no such axioms, so the cursor is empty.
 */
public class NonPreservedAxiomsCursor implements FormattingElementCursor {

  public boolean hasNext() throws KAON2Exception {
    return false;
  }

  /**
   * hasNext() is always false, so any call to next() throws.
   */
  public Axiom next() throws KAON2Exception {
    throw new java.util.NoSuchElementException();
  }

  /**
   * Nothing is held, so closing has nothing to release.
   */
  public void close() throws KAON2Exception {
  }
}
