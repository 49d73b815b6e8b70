/*
 * Resolves an EbAtom of rank n against n role premises at once. infer seeds the shared premise
 * list from whichever clause is new, with the EbAtom in slot n and a role clause in slot 0.
 * expandPremises then recursively fills slots 1 to n-1 from the unary-atom and direct indexes,
 * keeping right-hand symbol ids strictly decreasing so that unary premises combine in one order
 * only. buildConclusion instantiates the EbAtom's left term for x1 and its right term once per yi,
 * then adds a literal for every pair of yi. In compact mode comparisonAtom may replace those pair
 * literals with new intersection symbols and emits their defining clauses.
 */
package org.semanticweb.kaon2.saturation.owl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Atom;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.ArgumentOrder;
import org.semanticweb.kaon2.saturation.Binding;
import org.semanticweb.kaon2.saturation.BranchSet;
import org.semanticweb.kaon2.saturation.ComparisonResult;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.Leaf;
import org.semanticweb.kaon2.saturation.Match;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.saturation.InferenceRule;
import org.semanticweb.kaon2.saturation.Saturator;
import org.semanticweb.kaon2.saturation.indexes.IndexIterator;

/**
 * This rule combines an <code>EbAtom</code> with role atoms and clauses taken
 * from the database indexes into a single conclusion.
 */

public class OwlResolver implements InferenceRule
{
    /**
     * When true, pairs of yi become comparison atoms and conclusions are never marked direct.
     */
    protected final boolean compactMode;
    /**
     * Records the role pairs and keys met while building one conclusion; what is left after
     * removing the body decides whether the conclusion is direct.
     */
    protected final PremiseSet seenTerms;
    protected final List<Argument> bodyAtoms;
    /**
     * Scratch body for the two defining clauses of a new intersection symbol.
     */
    protected final List<Argument> auxAtoms;
    protected final Binding unifier;
    /**
     * Shared by all calls: slot rank holds the EbAtom and lower slots hold the role premises. The
     * list only grows, so entries past rank+1 can remain from earlier calls.
     */
    protected final List<Clause> premiseBuffer;
    /**
     * Holds y1..yn for one conclusion; it starts at 40 entries and is replaced by a larger array
     * when a rank exceeds that.
     */
    protected Position[] termArray;

    public OwlResolver(boolean compactMode)
    {
        this.compactMode=compactMode;
        this.seenTerms=new PremiseSet();
        this.bodyAtoms=new ArrayList<Argument>();
        this.auxAtoms=new ArrayList<Argument>();
        this.unifier=new Binding();
        this.premiseBuffer=new ArrayList<Clause>();
        this.termArray=new Position[40];
    }
    public void infer(Saturator saturator,Clause cls1,BranchSet branches,List<Clause> result)
    {
        OwlDatabase database=(OwlDatabase)saturator.getStopCondition();
        Clause cls2;
        Iterator<Clause> iterator;
        Iterator<Clause> innerIterator;
        EbAtom leftOrRightAtom;
        IndexIterator direct;
        int rank;
        List<Clause> premises;
        if (cls1 instanceof EbAtom) {
            leftOrRightAtom=(EbAtom)cls1;
            // An EbAtom of rank n needs n role premises in slots 0 to n-1, plus itself in slot n.
            rank=leftOrRightAtom.getRank();
            premises=getPremiseList(rank+1);
            premises.set(rank,leftOrRightAtom);
            for (iterator=database.getUnaryAtomIndex().getClauses(leftOrRightAtom.getLevel());iterator.hasNext();) {
                cls2=iterator.next();
                premises.set(0,cls2);
                // With a unary atom in slot 0, its right symbol id becomes the bound, so later
                // unary premises must have strictly smaller ids and each combination is built
                // once.
                expandPremises(saturator,leftOrRightAtom,premises,rank,1,-1,true,cls2.getLiteral(0).getLeftTerm().getChild(1).getSymbolId(),result);
                if (ClassAtom.toggleFlag) break;
            }
            for (iterator=database.getBinaryAtomIndex().getClauses(leftOrRightAtom.getLevel());iterator.hasNext();) {
                cls2=iterator.next();
                premises.set(0,cls2);
                // A binary atom in slot 0 puts no bound on the unary premises that follow.
                expandPremises(saturator,leftOrRightAtom,premises,rank,1,-1,true,Integer.MAX_VALUE,result);
                if (ClassAtom.toggleFlag) break;
            }
            for (direct=database.getDirectIndex().iteratorByFirst(leftOrRightAtom.getLevel());!direct.isEmpty();direct.advance()) {
                cls2=(Clause)direct.getValue();
                premises.set(0,cls2);
                // For a direct-index clause, its first child's symbol is passed on so later slots
                // can also draw direct clauses keyed by this level and that symbol.
                expandPremises(saturator,leftOrRightAtom,premises,rank,1,cls2.getLiteral(0).getLeftTerm().getChild(0).getSymbolId(),true,Integer.MAX_VALUE,result);
                if (ClassAtom.toggleFlag) break;
            }
            if (!ClassAtom.toggleFlag) return;
        }
        if (cls1 instanceof UnaryRoleAtom) {
            // The pair index yields each EbAtom stored under this role symbol.
            for (iterator=database.getPairIndex().getClauses(cls1.getLiteral(0).getLeftTerm().getSymbolId());iterator.hasNext();) {
                leftOrRightAtom=(EbAtom)iterator.next();
                rank=leftOrRightAtom.getRank();
                premises=getPremiseList(rank+1);
                premises.set(rank,leftOrRightAtom);
                // A rank-1 EbAtom needs only this atom, so the conclusion is built at once and
                // added unless the database judges it redundant.
                if (leftOrRightAtom.getRank()==1) {
                    premises.set(0,cls1);
                    cls2=buildConclusion(saturator,leftOrRightAtom,premises,rank,result);
                    if (!database.isRedundant(cls2)) result.add(cls2);
                    if (!ClassAtom.toggleFlag) continue;
                }
                // First the new atom sits in slot 0 and the other slots are filled from the
                // indexes. It then moves to slot 1, each binary-atom and direct clause takes slot
                // 0 in turn, and expansion starts at slot 2.
                premises.set(0,cls1);
                expandPremises(saturator,leftOrRightAtom,premises,rank,1,-1,true,Integer.MAX_VALUE,result);
                premises.set(1,cls1);
                for (innerIterator=database.getBinaryAtomIndex().getClauses(leftOrRightAtom.getLevel());innerIterator.hasNext();) {
                    cls2=innerIterator.next();
                    premises.set(0,cls2);
                    expandPremises(saturator,leftOrRightAtom,premises,rank,2,-1,true,Integer.MAX_VALUE,result);
                    if (ClassAtom.toggleFlag) break;
                }
                for (direct=database.getDirectIndex().iteratorByFirst(leftOrRightAtom.getLevel());!direct.isEmpty();direct.advance()) {
                    cls2=(Clause)direct.getValue();
                    premises.set(0,cls2);
                    expandPremises(saturator,leftOrRightAtom,premises,rank,2,cls2.getLiteral(0).getLeftTerm().getChild(0).getSymbolId(),true,Integer.MAX_VALUE,result);
                    if (ClassAtom.toggleFlag) break;
                }
                if (ClassAtom.toggleFlag) break;
            }
            if (!ClassAtom.toggleFlag) return;
        }
        if (cls1 instanceof TernaryRoleAtom) {
            for (iterator=database.getPairIndex().getClauses(cls1.getLiteral(0).getLeftTerm().getSymbolId());iterator.hasNext();) {
                leftOrRightAtom=(EbAtom)iterator.next();
                rank=leftOrRightAtom.getRank();
                premises=getPremiseList(rank+1);
                premises.set(rank,leftOrRightAtom);
                // Ternary role atoms only take slot 0; the remaining slots come from the indexes.
                premises.set(0,cls1);
                expandPremises(saturator,leftOrRightAtom,premises,rank,1,-1,true,Integer.MAX_VALUE,result);
                if (ClassAtom.toggleFlag) break;
            }
            if (!ClassAtom.toggleFlag) return;
        }
        if (cls1 instanceof PlainClause) {
            Argument arg=cls1.getLiteral(0);
            if (arg.isPositive()) {
                Position term=arg.getLeftTerm();
                if (term.getArity()==2) {
                    // The first argument's symbol limits later direct-index premises to clauses
                    // keyed by it.
                    int symbolA=term.getChild(0).getSymbolId();
                    for (iterator=database.getPairIndex().getClauses(term.getSymbolId());iterator.hasNext();) {
                        leftOrRightAtom=(EbAtom)iterator.next();
                        rank=leftOrRightAtom.getRank();
                        premises=getPremiseList(rank+1);
                        premises.set(rank,leftOrRightAtom);
                        premises.set(0,cls1);
                        expandPremises(saturator,leftOrRightAtom,premises,rank,1,symbolA,true,Integer.MAX_VALUE,result);
                        if (ClassAtom.toggleFlag) break;
                    }
                }
            }
        }
    }

    protected void expandPremises(Saturator saturator,EbAtom left,List<Clause> premises,
            int rank,int index,int symbol,boolean fromUnary,int bound,List<Clause> result)
    {
        // All rank slots are filled, so the conclusion is built and kept unless redundant.
        if (index==rank) {
            Clause resolvent=buildConclusion(saturator,left,premises,rank,result);
            if (!saturator.getStopCondition().isRedundant(resolvent)) result.add(resolvent);
            if (!ClassAtom.toggleFlag) return;
        }

        OwlDatabase database=(OwlDatabase)saturator.getStopCondition();

        if (fromUnary) {
            for (Iterator<Clause> iter=database.getUnaryAtomIndex().getClauses(left.getLevel());iter.hasNext();) {
                UnaryRoleAtom atom=(UnaryRoleAtom)iter.next();
                Position rightTerm=atom.getLiteral(0).getLeftTerm().getChild(1);
                // Requiring ids strictly below the bound keeps them descending. For example, with
                // unary ids 9, 7 and 4, rank 3 and slot 0 fixed at 9, the only completion is slot
                // 1 = 7 and slot 2 = 4.
                if (rightTerm.getSymbolId()<bound) {
                    premises.set(index,atom);
                    expandPremises(saturator,left,premises,rank,index+1,symbol,true,rightTerm.getSymbolId(),result);
                }
                if (ClassAtom.toggleFlag) break;
            }
        }

        // Direct clauses are tried only when a first symbol was fixed. Once one is chosen,
        // fromUnary becomes false and later slots come from the direct index alone.
        if (symbol!=-1) {
            Position firstTerm=premises.get(0).getLiteral(0).getLeftTerm().getChild(1);
            for (IndexIterator direct=database.getDirectIndex().iteratorByFirstSecond(left.getLevel(),symbol);!direct.isEmpty();direct.advance()) {
                PlainClause clause=(PlainClause)direct.getValue();
                Position term=clause.getLiteral(0).getLeftTerm();
                Position rightTerm=term.getChild(1);
                // A direct clause is skipped if its id is not below the bound or its second
                // argument equals slot 0's second argument.
                if (rightTerm.getSymbolId()<bound && !firstTerm.equals(term.getChild(1))) {
                    premises.set(index,clause);
                    expandPremises(saturator,left,premises,rank,index+1,symbol,false,rightTerm.getSymbolId(),result);
                }
                if (ClassAtom.toggleFlag) break;
            }
        }
    }

    protected Clause buildConclusion(Saturator saturator,EbAtom left,List<Clause> premises,int rank,List<Clause> result)
    {
        OwlDatabase database=(OwlDatabase)saturator.getStopCondition();
        SideState state=database.getSideState();

        // seenTerms and bodyAtoms are instance fields reused for every conclusion, so both are
        // cleared first.
        this.seenTerms.clear();
        Context context=saturator.getContext();

        // Build the resolvent.
        Clause first=premises.get(0);
        Argument firstArg=first.getLiteral(0);
        this.seenTerms.addPair(firstArg);
        Position firstTerm=firstArg.getLeftTerm();

        this.bodyAtoms.clear();

        // Build the first part of the body. It is a copy of the left term
        // of the EB atom, and a copy of all but the first literal of the
        // first premise.
        Position x1=firstTerm.getChild(0);
        Clause leftAtom=left.getLeftTerm();
        this.unifier.clear();
        // x1 replaces the EbAtom's left role, so its left term is stated about the first premise's
        // subject.
        this.unifier.bind(left.getLeftRole(),x1);
        for (int index=0;index<leftAtom.getLiteralCount();index++) {
            Argument atom=this.unifier.substitute(context,leftAtom.getLiteral(index));
            this.bodyAtoms.add(atom);
            this.seenTerms.addPair(atom);
            if (ClassAtom.toggleFlag) {
                KAON2Manager.toggleFlag=!KAON2Manager.toggleFlag;
                break;
            }
        }
        for (int index=1;index<first.getLiteralCount();index++) {
            Argument atom=first.getLiteral(index);
            this.bodyAtoms.add(atom);
            this.seenTerms.addPair(atom);
            if (ClassAtom.toggleFlag) break;
        }

        // Entries 0 to rank-1 are written below before any is read, so a freshly grown array needs
        // no copying.
        Position[] ysAndZs=ensureTermArray(rank);

        // Assign the first of the EB atom's right side roles.
        Position y1=context.intern(firstTerm.getChild(1));
        ysAndZs[0]=y1;
        this.seenTerms.addKey(y1);
        this.unifier.clear();
        this.unifier.bind(left.getRightRole(),y1);

        // Build the second part of the body. It is a copy of the right
        // term of the EB atom.
        Clause rightAtom=left.getRightTerm();
        for (int index=0;index<rightAtom.getLiteralCount();index++) {
            Argument atom=this.unifier.substitute(context,rightAtom.getLiteral(index));
            this.bodyAtoms.add(atom);
            this.seenTerms.addPair(atom);
            if (ClassAtom.toggleFlag) break;
        }

        // Append atoms from other premises. Also compute all yi's.
        for (int index=1;index<rank;index++) {
            Clause premise=premises.get(index);
            Argument premiseArg=premise.getLiteral(0);
            // When a further premise's subject zi is a Leaf, it is bound to x1 so that all
            // premises share one subject.
            Position zi=premiseArg.getLeftTerm().getChild(0);
            this.unifier.clear();
            if (zi instanceof Leaf)
                this.unifier.bind((Leaf)zi,x1);
            // The substituted role literal goes into seenTerms but not into the body.
            premiseArg=this.unifier.substitute(context,premiseArg);
            this.seenTerms.addPair(premiseArg); // Pair to remove.

            for (int j=1;j<premise.getLiteralCount();j++) {
                Argument atom=this.unifier.substitute(context,premise.getLiteral(j));
                this.bodyAtoms.add(atom);
                this.seenTerms.addPair(atom);
                if (ClassAtom.toggleFlag) break;
            }
            yi1:
            {
                // yi is taken from the substituted literal, so it reflects the renaming to x1, and
                // the EbAtom's right term is instantiated again for it.
                Position yi=context.intern(premiseArg.getLeftTerm().getChild(1));
                ysAndZs[index]=yi;
                this.seenTerms.addKey(yi);
                this.unifier.clear();
                this.unifier.bind(left.getRightRole(),yi);
                for (int j=0;j<rightAtom.getLiteralCount();j++) {
                    Argument atom=this.unifier.substitute(context,rightAtom.getLiteral(j));
                    this.bodyAtoms.add(atom);
                    this.seenTerms.addPair(atom);
                    if (ClassAtom.toggleFlag) break yi1;
                }
            }
            if (ClassAtom.toggleFlag) break;
        }

        // Add a literal for each pair of yi's.
        yizi:
        {
            // In compact mode each pair goes through comparisonAtom, and the plain pair literals
            // below are skipped.
            if (this.compactMode) {
                for (int i=0;i<rank;i++) {
                    for (int j=i+1;j<rank;j++) {
                        this.bodyAtoms.add(comparisonAtom(saturator,premises,ysAndZs[i],ysAndZs[j],left.getLeftRole(),result));
                        if (ClassAtom.toggleFlag) break yizi;
                    }
                    if (ClassAtom.toggleFlag) break yizi;
                }
                if (!ClassAtom.toggleFlag) break yizi;
            }
            // Otherwise a positive binary literal joins each pair; rank 3 gives three literals:
            // (y1,y2), (y1,y3) and (y2,y3).
            for (int i=0;i<rank;i++) {
                for (int j=i+1;j<rank;j++) {
                    this.bodyAtoms.add(context.makeBinaryLiteral(true,ysAndZs[i],ysAndZs[j]));
                    if (ClassAtom.toggleFlag) break yizi;
                }
            }
        }

        ArgumentOrder.sort(this.bodyAtoms);
        context.normalize(this.bodyAtoms);
        // In compact mode the && stops before removePairsAndTestEmpty, so seenTerms is left
        // untouched and isDirect is false.
        boolean isDirect=
            this.compactMode==false &&
            this.seenTerms.removePairsAndTestEmpty(this.bodyAtoms);
        // A Leaf or a term with children as subject yields a third-list rule; any other subject
        // yields a fifth-list rule.
        if (x1 instanceof Leaf || x1.getArity()!=0)
            return state.newThirdListRule(premises,this.bodyAtoms,isDirect);
        else
            return state.newFifthListRule(premises,this.bodyAtoms,isDirect);
    }

    protected Argument comparisonAtom(Saturator saturator,List<Clause> premises,Position leftTerm,Position rightTerm,Leaf criterion,List<Clause> result)
    {
        // Swaps the terms so leftTerm is never strictly smaller than rightTerm under Match.ORDER,
        // giving the cache one key order whenever the order ranks the two terms.
        if (Match.ORDER.compare(rightTerm,leftTerm)==ComparisonResult.STRICTLY_LARGER) {
            Position tmp=leftTerm;
            leftTerm=rightTerm;
            rightTerm=tmp;
        }
        Context context=saturator.getContext();
        OwlDatabase database=(OwlDatabase)saturator.getStopCondition();
        IntIndexCache cache=database.getBuffer();
        SideState state=database.getSideState();

        // Both terms have equal symbol rank and are unary applications, so they are merged into
        // one intersection symbol keyed by (sub, sup).
        if (leftTerm.getSymbolRank()==rightTerm.getSymbolRank() && leftTerm.getArity()==1) {
            int sub=leftTerm.getSymbolId();
            int sup=rightTerm.getSymbolId();
            int intersection=cache.getSecond(sub,sup);
            // -1 marks a pair that has no symbol yet. The cache makes later calls reuse the
            // symbol, so the two defining clauses are emitted only once.
            if (intersection==-1) {
                // Brand new intersection.
                QualifiedRestriction qr=new QualifiedRestriction(1,context.resolveSymbol(sub),context.resolveSymbol(sup),sub,sup);
                // Registered as a sort predicate backed by a QualifiedRestriction over the two
                // symbols.
                intersection=context.addSymbol(Atom.SORT_PREDICATE,0,qr,1);
                cache.setSecond(sub,sup,intersection);

                // [sub,sup]<{x}>; (-)[intersection]<{x}>.
                auxAtoms.clear();
                auxAtoms.add(context.makeBinaryLiteral(true,context.makeTerm(true,sub,criterion),context.makeTerm(true,sup,criterion)));
                auxAtoms.add(context.makeUnaryLiteral(false,context.makeTerm(false,intersection,criterion)));
                result.add(state.newThirdListRule(premises,auxAtoms,false));

                // (-)[sub,sup]<{x}>; [intersection]<{x}>.
                auxAtoms.clear();
                auxAtoms.add(context.makeBinaryLiteral(false,context.makeTerm(true,sub,criterion),context.makeTerm(true,sup,criterion)));
                auxAtoms.add(context.makeUnaryLiteral(true,context.makeTerm(false,intersection,criterion)));
                result.add(state.newThirdListRule(premises,auxAtoms,false));
            }
            // The pair literal becomes the intersection applied to leftTerm's argument.
            return context.makeUnaryLiteral(true,context.makeTerm(false,intersection,leftTerm.getChild(0)));
        }
        else if (rightTerm instanceof Leaf) {
            // When rightTerm is a Leaf, the key is leftTerm's symbol together with the symbol of
            // its first child.
            int qualifier=leftTerm.getSymbolId();
            int filler=leftTerm.getChild(0).getSymbolId();
            int intersection=cache.getThird(qualifier,filler);
            if (intersection==-1) {
                // Brand new intersection.
                QualifiedRestriction qr=new QualifiedRestriction(2,context.resolveSymbol(qualifier),context.resolveSymbol(filler),qualifier,filler);
                intersection=context.addSymbol(Atom.SORT_PREDICATE,0,qr,1);
                cache.setThird(qualifier,filler,intersection);

                // [qualifier,filler]<{x}>; (-)[intersection]<{x}>.
                auxAtoms.clear();
                // Unlike the first case, the defining clauses reuse leftTerm itself, paired with
                // criterion.
                auxAtoms.add(context.makeBinaryLiteral(true,leftTerm,criterion));
                auxAtoms.add(context.makeUnaryLiteral(false,context.makeTerm(false,intersection,criterion)));
                result.add(state.newThirdListRule(premises,auxAtoms,false));

                // (-)[qualifier,filler]<{x}>; [intersection]<{x}>.
                auxAtoms.clear();
                auxAtoms.add(context.makeBinaryLiteral(false,leftTerm,criterion));
                auxAtoms.add(context.makeUnaryLiteral(true,context.makeTerm(false,intersection,criterion)));
                result.add(state.newThirdListRule(premises,auxAtoms,false));
            }
            // Here the intersection is applied to the Leaf itself.
            return context.makeUnaryLiteral(true,context.makeTerm(false,intersection,rightTerm));
        }
        else
            return context.makeBinaryLiteral(true,leftTerm,rightTerm);
    }

    // Grows the shared premise list to at least the given size.
    protected List<Clause> getPremiseList(int size)
    {
        // Padding with null keeps the later set calls in range; the list never shrinks.
        while (this.premiseBuffer.size()<size) {
            this.premiseBuffer.add(null);
            if (ClassAtom.toggleFlag) break;
        }
        return this.premiseBuffer;
    }

    protected Position[] ensureTermArray(int size)
    {
        // Grows only when needed, and the old contents are not copied.
        if (this.termArray.length<size) {
            this.termArray=new Position[size];
        }
        return this.termArray;
    }
}
