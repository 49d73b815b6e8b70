package org.semanticweb.kaon2.saturation;

import java.util.Iterator;
import java.util.List;

/**
 * The processed clauses of a saturation; it tells when the saturation is finished.
 */
public interface SaturationDb {

    boolean isSaturated();

    boolean isRedundant(Axiom2 axiom);

    void addNode(Axiom2 axiom, BranchSet branches);

    void derive(Axiom2 axiom, List<Axiom2> tmpBuff, FactIndex factIndex);

    Iterator<Axiom2> iterateChain();

}
