/*
 * Derives new clauses by pairing a binary rule (a PairRule or an InverseRoleAtom) with a partner
 * clause. The partner's literal must have a two-argument term whose symbol id is the same as the
 * rule's first atom. infer dispatches on the type of the applied clause. A rule is matched against
 * the unary atom, binary atom and direct indexes of the OwlDatabase stop condition. A role atom,
 * or a plain clause when the branch set is empty, is matched against the binary index of rules.
 * Each derivation copies the partner's literals into the shared atoms buffer, replaces the matched
 * literal with the rule's second predicate applied to that term's two children, and hands both
 * buffers to a SideState factory with premises [rule, partner].
 */
package org.semanticweb.kaon2.saturation.owl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.ArgumentOrder;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.BranchSet;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.saturation.InferenceRule;
import org.semanticweb.kaon2.saturation.Saturator;
import org.semanticweb.kaon2.saturation.indexes.IndexIterator;

/**
 * The rule applier for the binary rules. A binary rule is combined with role atoms, and with
 * plain clauses whose first literal is binary if the branch set is empty.
 *
 */
public class BinaryRuleApplier implements InferenceRule {

    /** Temporary buffer for the literals of a derived axiom. */
    protected final List<Argument> atoms = new ArrayList<Argument>();
    /** Temporary buffer for a list of rule premises that will always contain two elements. */
    protected final List<Clause> premises = new ArrayList<Clause>();

    /**
     * Fills both premise slots so the derive methods can overwrite them with set(0, ...) and
     * set(1, ...) without an IndexOutOfBoundsException.
     */
    public BinaryRuleApplier() {
        premises.add(null);
        premises.add(null);
    }

    /**
     * Appends every derived clause to output. At most one type branch runs per call, because each
     * branch ends with a return and the plain-clause branch is the last.
     */
    public void infer(Saturator saturator, Clause applied, BranchSet branchSet, List<Clause> output) {
        boolean goOn=false;

        Context context = saturator.getContext();
        // The stop condition is cast to OwlDatabase; it supplies both the indexes searched here
        // and the SideState that builds the derived clauses.
        OwlDatabase state = (OwlDatabase)saturator.getStopCondition();
        SideState active = ((OwlDatabase)saturator.getStopCondition()).getSideState();

        if (applied instanceof PairRule) {
            PairRule cmRule = (PairRule)applied;
            // Symbol id of the rule's first atom; only partners indexed under this id are combined
            // with the rule.
            int unsigned = cmRule.getFirstAtom().getLeftTerm().getSymbolId();

            for (Iterator<UnaryRoleAtom> iter = state.getUnaryAtomIndex().iterator(unsigned); iter.hasNext(); ) {
                UnaryRoleAtom unaryRoleAtom = iter.next();
                deriveVWithHead(context, active, cmRule, unaryRoleAtom, output);
                if (goOn) break;
            }
            for (Iterator<TernaryRoleAtom> iter = state.getBinaryAtomIndex().iterator(unsigned); iter.hasNext(); ) {
                TernaryRoleAtom binaryRoleAtom = iter.next();
                deriveVWithHead(context, active, cmRule, binaryRoleAtom, output);
                if (goOn) break;
            }
            // Each plain clause comes with iter.getKey(), which is passed on as the index of the
            // literal to replace.
            for (IndexIterator<PlainClause> iter = state.getDirectIndex().iteratorByFirst(unsigned); !iter.isEmpty(); iter.advance()) {
                deriveVWithFunctional(context, active, cmRule, iter.getValue(), iter.getKey(), output);
                if (goOn) break;
            }
            // goOn is never set to true in this method, so no loop breaks early and this return
            // always ends infer once all three indexes have been searched.
            if (!goOn) return;

        }

        // Same three searches as for a PairRule, but the W derivations keep the argument order
        // instead of swapping it.
        if (applied instanceof InverseRoleAtom) {
            InverseRoleAtom invRule = (InverseRoleAtom)applied;
            int unsigned = invRule.getFirstAtom().getLeftTerm().getSymbolId();

            for (Iterator<UnaryRoleAtom> iter = state.getUnaryAtomIndex().iterator(unsigned); iter.hasNext(); ) {
                UnaryRoleAtom unaryRoleAtom=iter.next();
                deriveWWithHead(context, active, invRule, unaryRoleAtom, output);
                if (goOn) break;
            }
            for (Iterator<TernaryRoleAtom> iter = state.getBinaryAtomIndex().iterator(unsigned); iter.hasNext(); ) {
                TernaryRoleAtom binaryRoleAtom=iter.next();
                deriveWWithHead(context, active, invRule, binaryRoleAtom, output);
                if (goOn) break;
            }
            for (IndexIterator<PlainClause> iter = state.getDirectIndex().iteratorByFirst(unsigned); !iter.isEmpty(); iter.advance()) {
                deriveWWithFunctional(context, active, invRule, iter.getValue(), iter.getKey(), output);
                if (goOn) break;
            }
            if (!goOn) return;
        }

        if (applied instanceof UnaryRoleAtom) {
            int unsigned = applied.getLiteral(0).getLeftTerm().getSymbolId();

            // Looks up rules keyed by the role atom's symbol id. After a PairRule match the loop
            // continues straight to the next axiom, so the InverseRoleAtom test only runs for
            // axioms that are not PairRules.
            for (Iterator<Clause> iter = state.getBinaryIndex().iterator(unsigned); iter.hasNext();) {
                Clause axiom = iter.next();
                if (axiom instanceof PairRule) {
                    deriveVWithHead(context, active, (PairRule)axiom, applied, output);
                    if (!goOn) continue;
                }
                if (axiom instanceof InverseRoleAtom) {
                    deriveWWithHead(context, active, (InverseRoleAtom)axiom, applied, output);
                }
                if (goOn) break;
            }
            if (!goOn) return;
        }

        // Handled exactly like a UnaryRoleAtom; the derive methods then pick the other clause
        // factory because the parent is not a UnaryRoleAtom.
        if (applied instanceof TernaryRoleAtom) {
            int unsigned = applied.getLiteral(0).getLeftTerm().getSymbolId();

            for (Iterator<Clause> iter = state.getBinaryIndex().iterator(unsigned); iter.hasNext();) {
                Clause axiom = iter.next();
                if (axiom instanceof PairRule) {
                    deriveVWithHead(context, active, (PairRule)axiom, applied, output);
                    if (!goOn) continue;
                }
                if (axiom instanceof InverseRoleAtom) {
                    deriveWWithHead(context, active, (InverseRoleAtom)axiom, applied, output);
                }
                if (goOn) break;
            }
            if (!goOn) return;
        }

        // Plain clauses take part only when the branch set is empty, and only through their first
        // literal.
        if (applied instanceof PlainClause && branchSet.isEmpty()) {

            PlainClause plainClause=(PlainClause)applied;
            Position leftTerm = plainClause.getLiteral(0).getLeftTerm();

            // A first literal whose term does not have exactly two arguments cannot match a binary
            // rule, so nothing is derived.
            if (leftTerm.getArity() != 2) return;

            for (Iterator<Clause> iter = state.getBinaryIndex().iterator(leftTerm.getSymbolId()); iter.hasNext();) {
                Clause axiom = iter.next();
                if (axiom instanceof PairRule) {
                    deriveVWithFunctional(context, active, (PairRule)axiom, plainClause, 0, output);
                    if (!goOn) continue;
                }
                if (axiom instanceof InverseRoleAtom) {
                    deriveWWithFunctional(context, active, (InverseRoleAtom)axiom, plainClause, 0, output);
                }
                if (goOn) break;
            }
        }
    }

    /**
     * Derives from a PairRule and a role atom. If literal 0 of the parent has the term p(a, b) and
     * q is the rule's second predicate, that literal becomes q(b, a); every other literal is kept.
     */
    protected void deriveVWithHead(Context context,SideState active, PairRule rule, Clause parent, List<Clause> output) {
        {
            atoms.clear();
            for (int idx = 0; idx < parent.getLiteralCount(); idx++)
                atoms.add(parent.getLiteral(idx));
        }
        {
            Position op = parent.getLiteral(0).getLeftTerm();
            Position ox = context.intern(op.getChild(0));
            Position oy = context.intern(op.getChild(1));

            // the rule's second predicate is applied with the arguments swapped
            Position oz = context.makeTerm(false, rule.getSecondAtom().getLeftTerm().getSymbolId(), oy, ox);
            // makeUnaryLiteral(true, ...) makes the replacement literal positive, whatever the
            // sign of the literal it replaces.
            atoms.set(0, context.makeUnaryLiteral(true, oz));
        }
        premises.set(0, rule);
        premises.set(1, parent);

        Clause rule0;
        // A UnaryRoleAtom parent yields an alternate list rule and any other parent a plain list
        // rule; deriveWWithHead makes the opposite choice.
        if (parent instanceof UnaryRoleAtom) {
            rule0 = active.newAlternateListRule(premises, atoms, true);
        } else {
            rule0 = active.newListRule(premises, atoms, true);
        }
        output.add(rule0);
    }

    /**
     * Counterpart of deriveVWithHead for an InverseRoleAtom: a literal with the term p(a, b)
     * becomes q(a, b), so the argument order is kept.
     */
    protected void deriveWWithHead(Context context,SideState active, InverseRoleAtom rule, Clause parent, List<Clause> output) {
        {
            atoms.clear();
            for (int idx = 0; idx < parent.getLiteralCount(); idx++) {
                atoms.add(parent.getLiteral(idx));
            }
        }
        {
            Position op = parent.getLiteral(0).getLeftTerm();
            Position ox = context.intern(op.getChild(0));
            Position oy = context.intern(op.getChild(1));

            Position oz = context.makeTerm(false, rule.getSecondAtom().getLeftTerm().getSymbolId(), ox, oy);
            atoms.set(0, context.makeUnaryLiteral(true, oz));
        }
        premises.set(0, rule);
        premises.set(1, parent);

        Clause rule0;
        if (parent instanceof UnaryRoleAtom) {
            rule0 = active.newListRule(premises, atoms, true);
        } else {
            rule0 = active.newAlternateListRule(premises, atoms, true);
        }
        output.add(rule0);
    }

    /**
     * Like deriveVWithHead, but for a plain clause whose literal at parentIdx matched. The
     * replaced literal can sit anywhere in the list, so the list is normalized before the clause
     * is built.
     */
    protected void deriveVWithFunctional(Context context,SideState active, PairRule rule, PlainClause parent, int parentIdx, List<Clause> output) {
        {
            atoms.clear();
            for (int idx = 0; idx < parent.getLiteralCount(); idx++) {
                atoms.add(parent.getLiteral(idx));
            }
        }
        {
            Position op = parent.getLiteral(parentIdx).getLeftTerm();
            Position ox = context.intern(op.getChild(0));
            Position oy = context.intern(op.getChild(1));

            Position oz = context.makeTerm(false, rule.getSecondAtom().getLeftTerm().getSymbolId(), oy, ox);
            atoms.set(parentIdx, context.makeUnaryLiteral(true, oz));
        }
        // Both normalizations run on the finished list, after the replacement, so the new literal
        // is ordered together with the others.
        ArgumentOrder.normalize(atoms);
        context.normalize(atoms);
        premises.set(0, rule);
        premises.set(1, parent);

        // Derivations from plain clauses always use newFifthListRule, without the type test made
        // in the head variants.
        Clause rule0 = active.newFifthListRule(premises, atoms, true);
        output.add(rule0);
    }

    /**
     * Counterpart of deriveVWithFunctional for an InverseRoleAtom, keeping the parent's argument
     * order.
     */
    protected void deriveWWithFunctional(Context context,SideState active, InverseRoleAtom rule, PlainClause parent, int parentIdx, List<Clause> output) {
        {
            atoms.clear();
            for (int idx = 0; idx < parent.getLiteralCount(); idx++) {
                atoms.add(parent.getLiteral(idx));
            }
        }
        {
            Position op = parent.getLiteral(parentIdx).getLeftTerm();
            Position ox = context.intern(op.getChild(0));
            Position oy = context.intern(op.getChild(1));

            // ox comes before oy here, unlike the oy, ox order in deriveVWithFunctional.
            Position oz = context.makeTerm(false, rule.getSecondAtom().getLeftTerm().getSymbolId(), ox, oy);
            atoms.set(parentIdx, context.makeUnaryLiteral(true, oz));
        }
        ArgumentOrder.normalize(atoms);
        context.normalize(atoms);
        premises.set(0, rule);
        premises.set(1, parent);

        Clause rule0 = active.newFifthListRule(premises, atoms, true);
        output.add(rule0);
    }


}
