/*
 * Handles index hits for clauses that can resolve the literal of the newest search frame. It fills
 * that frame with the hit's clause and bindings, then continues the depth-first search, which
 * moves on to the next unresolved literal.
 */
package org.semanticweb.kaon2.saturation.owl;

import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Binding;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.saturation.indexes.Visitor;

public class HeadIndexListener
    implements
    Visitor<Clause> {
    final OwlSaturator owner;

    protected HeadIndexListener(OwlSaturator owner) {
        this.owner = owner;
    }

    public void visit(Clause head, int atomIndex,
                      Position headLeft, Binding headRightSubst,
                      Position headRight, Binding headLeftSubst) {
        // The newest frame is the one search pushed just before calling match, so visit is only
        // meaningful inside that match.
        Frame frame = owner.frames.get(owner.frames.size() - 1);
        frame.rule = head;
        frame.leftSubst = headLeftSubst;
        frame.rightSubst = headRightSubst;
        owner.search();
    }
}
