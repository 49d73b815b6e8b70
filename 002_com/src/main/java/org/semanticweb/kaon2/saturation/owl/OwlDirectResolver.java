/*
 * Resolves a DbAtom against clauses whose first literal is a positive binary role term, producing
 * one derived clause per pair. infer works in either direction. From a new DbAtom it scans the
 * unary-atom, binary-atom and direct indexes under the atom's level. From a new role atom or plain
 * clause it scans the chain index under the role's symbol. Each pair goes to buildConclusion,
 * which refills the shared unifier, body list and premise pair, so calls on one instance must not
 * overlap.
 */
package org.semanticweb.kaon2.saturation.owl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.ArgumentOrder;
import org.semanticweb.kaon2.saturation.Binding;
import org.semanticweb.kaon2.saturation.BranchSet;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.saturation.InferenceRule;
import org.semanticweb.kaon2.saturation.Saturator;
import org.semanticweb.kaon2.saturation.indexes.IndexIterator;

/**
 * Combines a <code>DbAtom</code> with the role atoms and clauses from the
 * database indexes, and a positive binary role literal with the matching
 * <code>DbAtom</code>s.
 */

public class OwlDirectResolver implements InferenceRule
{
    /**
     * Reused for every substitution. It is cleared before the left side and again before the right
     * side, so one side's role binding never leaks into the other.
     */
    protected final Binding unifier;
    /**
     * Body of the conclusion under construction, refilled on every buildConclusion call.
     */
    protected final List<Argument> bodyAtoms;
    /**
     * Fixed two-slot list: slot 0 takes the role clause and slot 1 the DbAtom, and both are
     * overwritten for each conclusion.
     */
    protected final List<Clause> premisePair;

    public OwlDirectResolver()
    {
        this.unifier=new Binding();
        this.bodyAtoms=new ArrayList<Argument>();
        this.premisePair=new ArrayList<Clause>();
        this.premisePair.add(null);
        this.premisePair.add(null);
    }
    public void infer(Saturator saturator,Clause cls1,BranchSet branches,List<Clause> result)
    {
        // The stop condition doubles as the OWL database; the cast assumes the saturator was set
        // up with an OwlDatabase.
        OwlDatabase database=(OwlDatabase)saturator.getStopCondition();
        Iterator<Clause> iterator;
        Clause cls2;
        DbAtom leftOrRightAtom;
        IndexIterator direct;
        // A new DbAtom is paired with every clause stored under its level in the three indexes.
        if (cls1 instanceof DbAtom) {
            leftOrRightAtom=(DbAtom)cls1;
            for (iterator=database.getUnaryAtomIndex().getClauses(leftOrRightAtom.getLevel());iterator.hasNext();) {
                cls2=iterator.next();
                result.add(buildConclusion(saturator,leftOrRightAtom,cls2));
                if (ClassAtom.toggleFlag) break;
            }
            for (iterator=database.getBinaryAtomIndex().getClauses(leftOrRightAtom.getLevel());iterator.hasNext();) {
                cls2=iterator.next();
                result.add(buildConclusion(saturator,leftOrRightAtom,cls2));
                if (ClassAtom.toggleFlag) break;
            }
            for (direct=database.getDirectIndex().iteratorByFirst(leftOrRightAtom.getLevel());!direct.isEmpty();direct.advance()) {
                cls2=(Clause)direct.getValue();
                result.add(buildConclusion(saturator,leftOrRightAtom,cls2));
                if (ClassAtom.toggleFlag) break;
            }
            if (!ClassAtom.toggleFlag) return;
        }
        // Reverse direction: a new clause whose first literal is a positive binary role term is
        // paired with each DbAtom the chain index holds for that role symbol.
        if (cls1 instanceof UnaryRoleAtom || cls1 instanceof TernaryRoleAtom || cls1 instanceof PlainClause) {
            Argument arg=cls1.getLiteral(0);
            if (arg.isPositive()) {
                Position term=arg.getLeftTerm();
                if (term.getArity()==2) {
                    for (iterator=database.getChainIndex().getClauses(term.getSymbolId());iterator.hasNext();) {
                        leftOrRightAtom=(DbAtom)iterator.next();
                        result.add(buildConclusion(saturator,leftOrRightAtom,cls1));
                        if (ClassAtom.toggleFlag) break;
                    }
                }
            }
        }
    }
    protected Clause buildConclusion(Saturator saturator,DbAtom atom,Clause cls1)
    {
        OwlDatabase database=(OwlDatabase)saturator.getStopCondition();
        SideState state=database.getSideState();

        Context context=saturator.getContext();

        // The first literal's left term is the role term; for R(a,b), x1 is a and t1 is b, both
        // interned through the context.
        Position leftTerm1=cls1.getLiteral(0).getLeftTerm();
        Position x1=context.intern(leftTerm1.getChild(0));
        Position t1=context.intern(leftTerm1.getChild(1));

        this.bodyAtoms.clear();
        // Index 0 is the role literal being resolved away; the remaining literals of cls1 are
        // carried into the body unchanged.
        for (int index=1;index<cls1.getLiteralCount();index++) {
            this.bodyAtoms.add(cls1.getLiteral(index));
            if (ClassAtom.toggleFlag) break;
        }

        this.unifier.clear();
        // The DbAtom's left term is instantiated with its left role mapped to x1.
        this.unifier.bind(atom.getLeftRole(),x1);
        Clause leftAtom=atom.getLeftTerm();
        for (int index=0;index<leftAtom.getLiteralCount();index++) {
            Argument arg=leftAtom.getLiteral(index);
            this.bodyAtoms.add(this.unifier.substitute(context,arg));
            if (ClassAtom.toggleFlag) break;
        }

        // Cleared first so that the right term sees only its right role bound to t1.
        this.unifier.clear();
        this.unifier.bind(atom.getRightRole(),t1);
        Clause rightAtom=atom.getRightTerm();
        for (int index=0;index<rightAtom.getLiteralCount();index++) {
            Argument arg=rightAtom.getLiteral(index);
            this.bodyAtoms.add(this.unifier.substitute(context,arg));
            if (ClassAtom.toggleFlag) break;
        }

        // For each symbol in indices, a positive binary literal links a term built over x1 to t1.
        // With indices {5,7} and R(a,b), two literals are added, each with a inside the first
        // argument and b as the second.
        int[] indices=atom.getIndices();
        for (int index=0;index<indices.length;index++) {
            Argument arg=context.makeBinaryLiteral(true,context.makeTerm(false,indices[index],x1),t1);
            this.bodyAtoms.add(arg);
            if (ClassAtom.toggleFlag) break;
        }
        // Sorting and then normalizing gives the body a fixed literal order before the clause is
        // created.
        ArgumentOrder.sort(this.bodyAtoms);
        context.normalize(this.bodyAtoms);
        this.premisePair.set(0,cls1);
        this.premisePair.set(1,atom);
        // A plain-clause premise produces a fifth-list rule and role atoms produce a third-list
        // rule; the direct flag is always false here.
        if (cls1 instanceof PlainClause)
            return state.newFifthListRule(this.premisePair,this.bodyAtoms,false);
        else
            return state.newThirdListRule(this.premisePair,this.bodyAtoms,false);
    }
}
