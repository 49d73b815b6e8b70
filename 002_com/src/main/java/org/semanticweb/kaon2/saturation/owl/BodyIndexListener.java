/*
 * Handles index hits for clauses whose body literal matches the premise's first literal, and
 * restarts the owning saturator's search on each such clause. The matched literal counts as
 * already resolved by frame 0 of the saturator, so that frame must exist before any visit runs.
 */
package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Binding;
import org.semanticweb.kaon2.saturation.BranchSet;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.saturation.indexes.Visitor;

public class BodyIndexListener
    implements
    Visitor<Clause> {

    protected final BranchSet scratch;
    final OwlSaturator owner;

    public BodyIndexListener(OwlSaturator owner) {
        this.owner = owner;
        this.scratch = new BranchSet();
    }

    public void visit(Clause body, int atomIndex,
                      Position bodyLeft, Binding bodyLeftSubst,
                      Position bodyRight, Binding bodyRightSubst) {
        // Collects the indices of this clause's literals to resolve into the reused scratch set.
        // An empty set falls back to literal 0 alone.
        owner.store.getFactIndex().process(body, scratch);
        if (scratch.isEmpty())
            scratch.add(0);
        owner.reset(body, scratch);
        // Marks the matched literal as taken by frame 0 so search skips it, and restores -1
        // afterwards so the next hit starts clean.
        owner.varIndex[atomIndex] = 0;
        Frame frame = owner.frames.get(0);
        frame.leftSubst = bodyLeftSubst;
        frame.atomIndex = atomIndex;
        frame.rightSubst = bodyRightSubst;
        owner.search();
        owner.varIndex[atomIndex] = -1;
    }
}
