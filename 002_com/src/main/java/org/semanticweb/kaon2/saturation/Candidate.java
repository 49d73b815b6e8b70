/*
 * Immutable holder pairing an Atom with an int index and a negation flag.
 */
package org.semanticweb.kaon2.saturation;

/**
 * A candidate.
 * 
 *
 */

public final class Candidate {

  public final Atom atom;
  public final int index;
  public final boolean negated;

  public Candidate(Atom atom, int index, boolean negated) {
    this.atom = atom;
    this.index = index;
    this.negated = negated;
  }
  
}
