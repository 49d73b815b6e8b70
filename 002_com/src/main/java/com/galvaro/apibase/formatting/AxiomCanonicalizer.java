package com.galvaro.apibase.formatting;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Services to get canonical forms of axioms.
 */
public interface AxiomCanonicalizer {

  /**
   * Get the canonical form of an axiom.
   * 
   * @param axiom
   *          an axiom
   * @return the canonical form of the axiom
   */
  public Axiom canonicalize(Axiom axiom);
}
