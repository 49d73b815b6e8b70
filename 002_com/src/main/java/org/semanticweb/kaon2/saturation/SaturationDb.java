package org.semanticweb.kaon2.saturation;

import java.util.Iterator;
import java.util.List;

/**
 * The processed clauses of a saturation; it tells when the saturation is finished.
 */
public interface SaturationDb {

    boolean isSaturated();

    boolean isRedundant(Clause axiom);

    void addNode(Clause axiom, BranchSet branches);

    void derive(Clause axiom, List<Clause> tmpBuff, FactIndex factIndex);

    Iterator<Clause> iterateChain();

}
