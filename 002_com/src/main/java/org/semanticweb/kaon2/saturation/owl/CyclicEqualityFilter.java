package org.semanticweb.kaon2.saturation.owl;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Candidate;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.ContextRule;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.saturation.Saturator;
import org.semanticweb.kaon2.util.graph.Digraph;

/**
 * Discards class atoms and plain clauses in which the two candidates of a positive
 * qualified restriction literal are connected in the graph built from the other
 * qualified restriction literals of the same axiom.
 */
public class CyclicEqualityFilter implements ContextRule {

    /** Graph whose edges connect the two candidates of each non-positive qualified restriction literal. */
    protected final Digraph<Candidate> equalityGraph = new Digraph<Candidate>();
    /** Temporary buffer of the positive qualified restriction literals. */
    protected final List<Argument> deferredAtoms = new ArrayList<Argument>();

    /**
     * Returns null to discard the subject. Any other axiom type, or a subject with nothing to
     * check, is returned as is.
     */
    public Clause rewrite(Saturator active, Clause subject) {
        boolean goOn=false;
        if (!(subject instanceof ClassAtom || subject instanceof PlainClause)) return subject;

        Context context = active.getContext();
        boolean rewrite = false;
        deferredAtoms.clear();
        // Both fields hold data from the previous call, so they are reset first.
        equalityGraph.clear();
        for (int i = subject.getLiteralCount() - 1; i >= 0; --i) {
            Argument arg = subject.getLiteral(i);
            // Only literals with a constant right side can be qualified restriction literals.
            if (!arg.isConstantRight()) continue;
            Position left = arg.getLeftTerm();
            Object descriptor = context.resolveSymbol(left.getSymbolId());
            if (descriptor instanceof QualifiedRestriction) {
                if (arg.isPositive()) {
                    deferredAtoms.add(arg);
                    if (!goOn) continue;
                }
                rewrite = true;
                QualifiedRestriction qr = (QualifiedRestriction)descriptor;
                Position backbone = left.getChild(0);
                Candidate can1 = qr.applyFull(context, backbone).getSymbol();
                Candidate can2 = qr.applySecond(context, backbone).getSymbol();
                // Edges are added in both directions, so connection does not depend on literal
                // order.
                equalityGraph.addEdge(can1, can2);
                equalityGraph.addEdge(can2, can1);
            }
            if (goOn) break;
        }
        // rewriting possible and atoms to check?
        if (!rewrite || deferredAtoms.isEmpty()) return subject;

        // After the closure, a chain of literals linking a–b and b–c makes c reachable from a. A
        // positive literal whose candidates are a and c then causes the subject to be discarded.
        equalityGraph.computeTransitiveClosure();
        for (int i = deferredAtoms.size() - 1; i >= 0; --i) {
            Position left = deferredAtoms.get(i).getLeftTerm();
            Position backbone = left.getChild(0);
            // The cast holds because only qualified restriction literals were deferred.
            QualifiedRestriction qr = (QualifiedRestriction)context.resolveSymbol(left.getSymbolId());
            Candidate source = qr.applyFull(context, backbone).getSymbol();
            Candidate target = qr.applySecond(context, backbone).getSymbol();
            if (equalityGraph.reachable(source, target)) {
                return null;
            }
            if (goOn) break;
        }
        return subject;
    }
}
