/*
 * Stores the clauses of a saturation run in a doubly linked chain kept in insertion order, and
 * keeps indexes over them so redundancy checks and derivations can find related clauses by symbol,
 * level, position or term path. addNode appends a clause to the chain and indexes it once per
 * branch id, or under id 0 when the branch set is empty; removeNode unlinks it and unindexes it
 * with the same keys. isRedundant asks the term index and the per-kind layered indexes whether a
 * new clause is subsumed by a stored one. derive collects the stored clauses that a new class atom
 * or plain clause matches and removes each one through remove. A clause with no literals sets the
 * saturated flag, after which isRedundant returns true for everything. The path buffers termCursor
 * and roleCursor are fields reused by every call, so each computePaths overwrites the paths of the
 * previous one.
 */
package org.semanticweb.kaon2.saturation.owl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Binding;
import org.semanticweb.kaon2.saturation.BranchSet;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.ContextRule;
import org.semanticweb.kaon2.saturation.FactIndex;
import org.semanticweb.kaon2.saturation.Leaf;
import org.semanticweb.kaon2.saturation.MatchKind;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.saturation.InferenceRule;
import org.semanticweb.kaon2.saturation.SaturationDb;
import org.semanticweb.kaon2.saturation.indexes.LayeredIndex;
import org.semanticweb.kaon2.saturation.indexes.NestedIndex;
import org.semanticweb.kaon2.saturation.indexes.RuleIndex;
import org.semanticweb.kaon2.saturation.indexes.SortedIntSet;
import org.semanticweb.kaon2.saturation.indexes.ValueIndex;

public class OwlDatabase implements SaturationDb {
    /**
     * Rule context passed to every subsumption and match call. The copy constructor shares it
     * instead of duplicating it.
     */
    protected final Context rules;

    /**
     * Positive literals whose left term has arity below 2, variables included, keyed by that term
     * and the branch id.
     */
    protected final ValueIndex<Clause> firstPositionIndex;
    /**
     * Non-variable left terms of arity below 2, except positive literals whose right term is
     * Context.CONSTANT.
     */
    protected final ValueIndex<Clause> secondPositionIndex;
    /**
     * Non-variable first child of the indexed left term, for arity 1 and for arity 2 or more.
     */
    protected final ValueIndex<Clause> firstNodeIndex;
    /**
     * Non-variable second child of the left term, taken from plain clauses with arity 2 or more
     * and from UnaryRoleAtom entries.
     */
    protected final ValueIndex<Clause> secondNodeIndex;
    /**
     * Positive literals whose left term has arity 2 or more; inverseIndex holds the negative ones.
     */
    protected final NestedIndex<PlainClause> directIndex;
    protected final NestedIndex<PlainClause> inverseIndex;

    /**
     * PairRule and InverseRoleAtom clauses, keyed by the symbol id of the indexed literal's left
     * term; isRedundant scans one such bucket for exact duplicates.
     */
    protected final LayeredIndex<Clause> binaryIndex;
    protected final LayeredIndex<UnaryRoleAtom> unaryAtomIndex;
    /**
     * Buckets of TernaryRoleAtom keyed by left-term symbol id; pairIndex and chainIndex instead
     * key EbAtom and DbAtom by getLevel().
     */
    protected final LayeredIndex<TernaryRoleAtom> binaryAtomIndex;
    protected final LayeredIndex<EbAtom> pairIndex;
    protected final LayeredIndex<DbAtom> chainIndex;

    /**
     * True while a literal-free clause is stored. addNode sets it, while removeNode and clear
     * reset it.
     */
    protected boolean saturated;

    /**
     * This class only copies it, resets it in clear and returns it from getBuffer.
     */
    protected final IntIndexCache buffer;

    /**
     * Path index over the ClassAtom, PlainClause, UnaryRoleAtom and TernaryRoleAtom clauses. Every
     * insert, remove and lookup first fills termCursor with computePaths for the same term.
     */
    protected final RuleIndex termIndex;
    protected final SortedIntSet termCursor;

    /**
     * Holds the left and right term paths of each EbAtom, so derive can reach an EbAtom from a
     * class atom that matches either side.
     */
    protected final RuleIndex roleIndex;
    protected final SortedIntSet roleCursor;

    /**
     * Reusable list that collects role-index matches in derive before they are mapped to their
     * EbAtom nodes.
     */
    protected final List<Clause> scratch;

    /**
     * Branch ids for the clause passed to remove; factIndex.process receives it before removeNode
     * reads it.
     */
    protected final BranchSet branchSet;

    protected final SideState sideState;
    /**
     * Reusable variable binding that isRedundant clears before each candidate.
     */
    protected final Binding unifier;

    /**
     * Ends of the clause chain. addNode appends after last, and iterateChain starts from last, so
     * it yields the newest clause first.
     */
    protected Clause first;
    protected Clause last;

    public OwlDatabase(Context rules) {
        this(rules, new SideState());
    }

    /**
     * Creates empty indexes and keeps the given side state by reference rather than copying it.
     */
    public OwlDatabase(Context rules, SideState state) {
        this.rules = rules;
        firstPositionIndex = new ValueIndex<Clause>();
        secondPositionIndex = new ValueIndex<Clause>();
        firstNodeIndex = new ValueIndex<Clause>();
        secondNodeIndex = new ValueIndex<Clause>();
        directIndex = new NestedIndex<PlainClause>();
        inverseIndex = new NestedIndex<PlainClause>();
        binaryIndex = new LayeredIndex<Clause>();
        unaryAtomIndex = new LayeredIndex<UnaryRoleAtom>();
        binaryAtomIndex = new LayeredIndex<TernaryRoleAtom>();
        pairIndex = new LayeredIndex<EbAtom>();
        chainIndex = new LayeredIndex<DbAtom>();
        buffer = new IntIndexCache();
        termIndex = new RuleIndex();
        termCursor = termIndex.newPathBuffer();
        roleIndex = new RuleIndex();
        roleCursor = roleIndex.newPathBuffer();
        scratch = new ArrayList<Clause>(100);
        branchSet = new BranchSet();
        sideState = state;
        unifier = new Binding();
    }

    /**
     * Copies every index through its copy constructor and shares the rule context. The scratch
     * list, branch set, side state and unifier start fresh. first, last and saturated are not
     * copied, so the new database starts with an empty chain and unsaturated even though its
     * indexes hold the copied clauses.
     */
    public OwlDatabase(OwlDatabase copy) {
        boolean flag = ClassAtom.flag;
        rules = copy.rules;
        firstPositionIndex = new ValueIndex<Clause>(copy.firstPositionIndex);
        secondPositionIndex = new ValueIndex<Clause>(copy.secondPositionIndex);
        firstNodeIndex = new ValueIndex<Clause>(copy.firstNodeIndex);
        secondNodeIndex = new ValueIndex<Clause>(copy.secondNodeIndex);
        directIndex = new NestedIndex<PlainClause>(copy.directIndex);
        inverseIndex = new NestedIndex<PlainClause>(copy.inverseIndex);
        binaryIndex = new LayeredIndex<Clause>(copy.binaryIndex);
        unaryAtomIndex = new LayeredIndex<UnaryRoleAtom>(copy.unaryAtomIndex);
        binaryAtomIndex = new LayeredIndex<TernaryRoleAtom>(copy.binaryAtomIndex);
        pairIndex = new LayeredIndex<EbAtom>(copy.pairIndex);
        chainIndex = new LayeredIndex<DbAtom>(copy.chainIndex);
        buffer = new IntIndexCache(copy.buffer);
        termIndex = new RuleIndex(copy.termIndex);
        // The cursor is taken from the new term index, so it belongs to the copy rather than to
        // the source database.
        termCursor = termIndex.newPathBuffer();
        roleIndex = new RuleIndex(copy.roleIndex);
        roleCursor = roleIndex.newPathBuffer();
        scratch = new ArrayList<Clause>(100);
        branchSet = new BranchSet();

        sideState = new SideState();
        unifier = new Binding();
        if (KAON2Manager.toggleFlag) ClassAtom.flag = !flag;
    }

    public Context getRules() {
        return rules;
    }

    public boolean isSaturated() {
        return saturated;
    }

    /**
     * Class atoms and plain clauses are checked only against the term index. The other kinds are
     * compared with stored clauses of matching kinds, found through the layered index for that
     * kind.
     */
    public boolean isRedundant(Clause axiom) {
        boolean flag = ClassAtom.flag;
        if (saturated) {
            // once saturated, every axiom is redundant
            return true;
        } else {
            if (
                    (!(axiom instanceof ClassAtom)) &&
                            (!(axiom instanceof PlainClause))
                    ) {
                // Pair rules and inverse role atoms are redundant only when a stored clause of
                // either kind, in the bucket for literal 0's symbol, has equal literals 0 and 1;
                // this is an exact duplicate check, not general subsumption.
                if ((axiom instanceof PairRule) || (axiom instanceof InverseRoleAtom)) {
                    // specific check for binary roles
                    Argument arg0 = axiom.getLiteral(0);
                    Argument arg1 = axiom.getLiteral(1);
                    for (Iterator<Clause> it = binaryIndex.iterator(arg0.getLeftTerm().getSymbolId()); it.hasNext();) {
                        Clause stored = it.next();
                        if (((stored instanceof PairRule) || (stored instanceof InverseRoleAtom)) &&
                                arg0.equals(stored.getLiteral(0)) &&
                                arg1.equals(stored.getLiteral(1))
                                ) {
                            return true;
                        }
                        if (flag) break;
                    }
                    if (!flag) return false;
                }
                // A UnaryRoleAtom first looks for a subsuming clause in the term index, then tries
                // each stored unary atom that has the same left-term symbol.
                if (axiom instanceof UnaryRoleAtom) {
                    // check for subsumption with clause
                    termIndex.computePaths(axiom, termCursor);
                    if (termIndex.findMatch(rules, axiom, termCursor) != null) return true;

                    // check for subsumption with stored atoms of the same kind
                    Argument arg0 = ((UnaryRoleAtom) axiom).getLiteral(0);
                    Leaf leaf0 = (Leaf) arg0.getLeftTerm().getChild(0);
                    for (Iterator<UnaryRoleAtom> it = unaryAtomIndex.iterator(arg0.getLeftTerm().getSymbolId()); it.hasNext();) {
                        UnaryRoleAtom stored = it.next();
                        Leaf leaf1 = (Leaf) stored.getLiteral(0).getLeftTerm().getChild(0);
                        // unify indexed leaf = leaf0
                        unifier.clear();
                        if (!leaf0.equals(leaf1)) unifier.bind(leaf1, leaf0);
                        MatchKind matchKind = stored.subsumesFrom(rules, 0, axiom, 0, unifier);
                        // Proper and non-proper subsumption both make the axiom redundant; any
                        // other match kind moves on to the next candidate.
                        if (matchKind == MatchKind.PROPER || matchKind == MatchKind.NON_PROPER) return true;
                        if (flag) break;
                    }
                    if (!flag) return false;
                }
                if (axiom instanceof TernaryRoleAtom) {
                    // check for subsumption with clause
                    termIndex.computePaths(axiom, termCursor);
                    if (termIndex.findMatch(rules, axiom, termCursor) != null) return true;

                    // check for subsumption with stored atoms of the same kind
                    Argument arg0 = ((TernaryRoleAtom) axiom).getLiteral(0);
                    // Ternary atoms align on child 1 of the left term instead of child 0;
                    // otherwise they follow the unary case.
                    Leaf leaf0 = (Leaf) arg0.getLeftTerm().getChild(1);
                    for (Iterator<TernaryRoleAtom> it = binaryAtomIndex.iterator(arg0.getLeftTerm().getSymbolId()); it.hasNext();) {
                        TernaryRoleAtom stored = it.next();
                        Leaf leaf1 = (Leaf) stored.getLiteral(0).getLeftTerm().getChild(1);
                        // unify indexed leaf = leaf0
                        unifier.clear();
                        if (!leaf0.equals(leaf1)) unifier.bind(leaf1, leaf0);
                        MatchKind matchKind = stored.subsumesFrom(rules, 0, axiom, 0, unifier);
                        if (matchKind == MatchKind.PROPER || matchKind == MatchKind.NON_PROPER) return true;
                        if (flag) break;
                    }
                    if (!flag) return false;
                }
                // The left and right terms of an EbAtom are looked up in the term index
                // separately, and a match for either side is enough. Stored pairs are then tried
                // from the bucket of the same level, with no extra binding.
                if (axiom instanceof EbAtom) {
                    // check for subsumption with clause
                    EbAtom pairAtom = (EbAtom) axiom;
                    termIndex.computePaths(pairAtom.getLeftTerm(), termCursor);
                    if (termIndex.findMatch(rules, pairAtom.getLeftTerm(), termCursor) != null) return true;
                    termIndex.computePaths(pairAtom.getRightTerm(), termCursor);
                    if (termIndex.findMatch(rules, pairAtom.getRightTerm(), termCursor) != null) return true;

                    // check for subsumption with stored pairs
                    for (Iterator<EbAtom> it = pairIndex.iterator(pairAtom.getLevel()); it.hasNext();) {
                        MatchKind kind = it.next().subsumesFrom(rules, 0, axiom, 0, Binding.EMPTY);
                        if (kind == MatchKind.PROPER || kind == MatchKind.NON_PROPER) return true;
                        if (flag) break;
                    }
                    if (!flag) return false;
                }
                // A DbAtom is checked the same way as an EbAtom, but against chainIndex.
                if (axiom instanceof DbAtom) {
                    // check for subsuming clause
                    DbAtom chainAtom = (DbAtom) axiom;
                    termIndex.computePaths(chainAtom.getLeftTerm(), termCursor);
                    if (termIndex.findMatch(rules, chainAtom.getLeftTerm(), termCursor) != null) return true;
                    termIndex.computePaths(chainAtom.getRightTerm(), termCursor);
                    if (termIndex.findMatch(rules, chainAtom.getRightTerm(), termCursor) != null) return true;

                    // check for subsuming chain
                    for (Iterator<DbAtom> it = chainIndex.iterator(chainAtom.getLevel()); it.hasNext();) {
                        MatchKind match = it.next().subsumesFrom(rules, 0, axiom, 0, Binding.EMPTY);
                        if (match == MatchKind.PROPER || match == MatchKind.NON_PROPER) return true;
                        if (flag) break;
                    }
                    if (flag) return false;
                }
                // Any kind not handled above is never redundant.
                return false;
            } else {
                // check for clauses
                termIndex.computePaths(axiom, termCursor);
                if (termIndex.findMatch(rules, axiom, termCursor) != null) return true;
                else return false;
            }
        }
    }

    /**
     * The chain is updated before the literal count is checked, so even an empty clause becomes
     * part of the chain and is returned by iterateChain.
     */
    public void addNode(Clause axiom, BranchSet branches) {
        boolean flag = ClassAtom.flag;
        // chain maintenance
        axiom.setPrevious(last);
        axiom.setNext(null);
        if (last == null) {
            first = axiom;
            if (flag) last.setNext(axiom);
        } else last.setNext(axiom);
        last = axiom;

        // An empty clause only marks the database saturated and gets no index entries; removeNode
        // relies on this and skips unindexing for it.
        if (axiom.getLiteralCount() == 0) {
            saturated = true;
            if (!flag) return;
        }

        // With no branch ids the clause is indexed once, with id 0.
        if (branches.isEmpty()) {
            indexPosition(axiom, 0);
            if (!flag) return;
        }

        // Each branch id is also the literal number passed to getLiteral. For branches {1, 3},
        // literals 1 and 3 are indexed, each under its own id.
        for (int i = 0; i < branches.size(); i++) {
            indexPosition(axiom, branches.get(i));
            if (flag) break;
        }
    }

    /**
     * Adds the clause to the indexes that match its kind, using literal branchId as the key
     * source. unindexPosition must remove with exactly the same keys, so a change here must be
     * copied there.
     */
    protected void indexPosition(Clause axiom, int branchId) {
        boolean flag = ClassAtom.flag;
        if ((axiom instanceof ClassAtom) || (axiom instanceof PlainClause)) {
            // add to term index
            termIndex.computePaths(axiom, termCursor);
            termIndex.insertPath(axiom, termCursor);

            Argument arg0 = axiom.getLiteral(branchId);
            Position pos0 = arg0.getLeftTerm();
            positional:
            {
                // Example: a positive literal whose left term has arity 1, a non-variable child c,
                // and a right term other than CONSTANT goes into firstPositionIndex,
                // secondPositionIndex, and firstNodeIndex under c. With arity 0 it gets only the
                // first two entries. A variable left term gets only firstPositionIndex, and only
                // when the literal is positive.
                if (pos0.getArity() < 2) {
                    if (arg0.isPositive()) firstPositionIndex.put(pos0, branchId, axiom);
                    if (pos0.isVariable()) break positional;
                    // add to positional index
                    if (!arg0.isPositive() || !arg0.getRightTerm().equals(Context.CONSTANT)) {
                        secondPositionIndex.put(pos0, branchId, axiom);
                    }
                    if (pos0.getArity() != 1) break positional;
                    Position pos1 = pos0.getChild(0);
                    if (!pos1.isVariable()) firstNodeIndex.put(pos1, branchId, axiom);
                    if (!flag) break positional;
                }
                // Left terms of arity 2 or more are sorted by sign into directIndex or
                // inverseIndex. Their first and second non-variable children then go into the node
                // indexes.
                if (arg0.isPositive()) {
                    directIndex.add(pos0, branchId, (PlainClause) axiom);
                    if (flag) inverseIndex.add(pos0, branchId, (PlainClause) axiom);
                } else inverseIndex.add(pos0, branchId, (PlainClause) axiom);

                Position pos1 = pos0.getChild(0);
                if (!pos1.isVariable()) firstNodeIndex.put(pos1, branchId, axiom);
                Position pos2 = pos0.getChild(1);
                if (!pos2.isVariable()) secondNodeIndex.put(pos2, branchId, axiom);
            }
            if (!flag) return;
        }

        // Only the symbol of the indexed literal's left term is used as the key; isRedundant
        // compares literals 0 and 1 later.
        if ((axiom instanceof PairRule) || (axiom instanceof InverseRoleAtom)) {
            binaryIndex.add(axiom.getLiteral(branchId).getLeftTerm().getSymbolId(), axiom);
            if (!flag) return;
        }

        if (axiom instanceof UnaryRoleAtom) {
            UnaryRoleAtom atom = (UnaryRoleAtom) axiom;
            Argument arg0 = atom.getLiteral(branchId);
            unaryAtomIndex.add(arg0.getLeftTerm().getSymbolId(), atom);
            // Child 1 of the left term goes into secondNodeIndex when it is not a variable; child
            // 0 is not indexed by position.
            Position p1 = arg0.getLeftTerm().getChild(1);
            if (!p1.isVariable()) secondNodeIndex.put(p1, branchId, atom);

            // add to term index
            termIndex.computePaths(atom, termCursor);
            termIndex.insertPath(atom, termCursor);
            if (!flag) return;
        }

        if (axiom instanceof TernaryRoleAtom) {
            TernaryRoleAtom atom = (TernaryRoleAtom) axiom;
            Argument arg0 = atom.getLiteral(branchId);
            binaryAtomIndex.add(arg0.getLeftTerm().getSymbolId(), atom);

            // add to term index
            termIndex.computePaths(atom, termCursor);
            termIndex.insertPath(atom, termCursor);
            if (!flag) return;
        }

        // An EbAtom is keyed by level and both of its terms go into the role index, so derive can
        // find it from either side.
        if (axiom instanceof EbAtom) {
            EbAtom atom = (EbAtom) axiom;
            pairIndex.add(atom.getLevel(), atom);
            // add left path to role index
            roleIndex.computePaths(atom.getLeftTerm(), roleCursor);
            roleIndex.insertPath(atom.getLeftTerm(), roleCursor);
            // add right path to role index
            roleIndex.computePaths(atom.getRightTerm(), roleCursor);
            roleIndex.insertPath(atom.getRightTerm(), roleCursor);
            if (!flag) return;
        }

        if (axiom instanceof DbAtom) {
            DbAtom atom = (DbAtom) axiom;
            chainIndex.add(atom.getLevel(), atom);
        }
    }

    /**
     * removeNode unindexes the axiom under whatever branch ids the shared branchSet holds once
     * factIndex.process returns.
     */
    public void remove(Clause axiom, FactIndex factIndex) {
        factIndex.process(axiom, branchSet);
        removeNode(axiom, branchSet);
    }

    /**
     * Splices the clause out of the chain: removing B from A<->B<->C leaves A<->C, and first and
     * last move when B was an end. Clearing B's own links means an iterator started from B no
     * longer walks back into the chain.
     */
    public void removeNode(Clause axiom, BranchSet branches) {
        boolean flag = ClassAtom.flag;
        // chain maintenance
        if (axiom.getPrevious() != null) axiom.getPrevious().setNext(axiom.getNext());
        if (axiom.getNext() != null) axiom.getNext().setPrevious(axiom.getPrevious());
        if (axiom == first) first = axiom.getNext();
        if (axiom == last) last = axiom.getPrevious();
        axiom.setPrevious((Clause) null);
        axiom.setNext(null);

        // An empty clause was never indexed, so removing it only clears the saturated flag.
        if (axiom.getLiteralCount() == 0) {
            saturated = false;
            if (!flag) return;
        }

        // Branch handling mirrors addNode, so the branch set must match the one used when the
        // clause was added or entries stay behind.
        if (branches.isEmpty()) {
            unindexPosition(axiom, 0);
            if (!flag) return;
        }

        for (int i = 0; i < branches.size(); i++) {
            unindexPosition(axiom, branches.get(i));
            if (flag) break;
        }
    }

    /**
     * Reverses indexPosition entry by entry, computing each key the same way; the two methods must
     * stay in step.
     */
    protected void unindexPosition(Clause axiom, int branchId) {
        boolean flag = ClassAtom.flag;
        if ((axiom instanceof ClassAtom) || (axiom instanceof PlainClause)) {
            // remove from term index
            termIndex.computePaths(axiom, termCursor);
            termIndex.removePath(axiom, termCursor);

            Argument arg0 = axiom.getLiteral(branchId);
            Position pos0 = arg0.getLeftTerm();
            positional:
            {
                if (pos0.getArity() < 2) {
                    if (arg0.isPositive()) firstPositionIndex.remove(pos0, branchId, axiom);
                    if (pos0.isVariable()) break positional;
                    // remove from positional index
                    if (!arg0.isPositive() || !arg0.getRightTerm().equals(Context.CONSTANT)) {
                        secondPositionIndex.remove(pos0, branchId, axiom);
                    }
                    if (pos0.getArity() != 1) break positional;
                    Position pos1 = pos0.getChild(0);
                    if (!pos1.isVariable()) firstNodeIndex.remove(pos1, branchId, axiom);
                    if (!flag) break positional;
                }
                if (arg0.isPositive()) {
                    directIndex.remove(pos0, branchId, (PlainClause) axiom);
                    if (flag) inverseIndex.remove(pos0, branchId, (PlainClause) axiom);
                } else inverseIndex.remove(pos0, branchId, (PlainClause) axiom);

                Position pos1 = pos0.getChild(0);
                if (!pos1.isVariable()) firstNodeIndex.remove(pos1, branchId, axiom);
                Position pos2 = pos0.getChild(1);
                if (!pos2.isVariable()) secondNodeIndex.remove(pos2, branchId, axiom);
            }
            if (!flag) return;
        }

        if ((axiom instanceof PairRule) || (axiom instanceof InverseRoleAtom)) {
            binaryIndex.remove(axiom.getLiteral(branchId).getLeftTerm().getSymbolId(), axiom);
            if (!flag) return;
        }

        if (axiom instanceof UnaryRoleAtom) {
            UnaryRoleAtom atom = (UnaryRoleAtom) axiom;
            Argument arg0 = atom.getLiteral(branchId);
            unaryAtomIndex.remove(arg0.getLeftTerm().getSymbolId(), atom);
            Position p1 = arg0.getLeftTerm().getChild(1);
            if (!p1.isVariable()) secondNodeIndex.remove(p1, branchId, atom);

            // remove from term index
            termIndex.computePaths(atom, termCursor);
            termIndex.removePath(atom, termCursor);
            if (!flag) return;
        }

        if (axiom instanceof TernaryRoleAtom) {
            TernaryRoleAtom atom = (TernaryRoleAtom) axiom;
            Argument arg0 = atom.getLiteral(branchId);
            binaryAtomIndex.remove(arg0.getLeftTerm().getSymbolId(), atom);

            // remove from term index
            termIndex.computePaths(atom, termCursor);
            termIndex.removePath(atom, termCursor);
            if (!flag) return;
        }

        if (axiom instanceof EbAtom) {
            EbAtom atom = (EbAtom) axiom;
            pairIndex.remove(atom.getLevel(), atom);
            // remove left path from role index
            roleIndex.computePaths(atom.getLeftTerm(), roleCursor);
            roleIndex.removePath(atom.getLeftTerm(), roleCursor);
            // remove right path from role index
            roleIndex.computePaths(atom.getRightTerm(), roleCursor);
            roleIndex.removePath(atom.getRightTerm(), roleCursor);
            if (!flag) return;
        }

        if (axiom instanceof DbAtom) {
            DbAtom atom = (DbAtom) axiom;
            chainIndex.remove(atom.getLevel(), atom);
        }
    }

    /**
     * Empties every index, drops the chain ends, resets the side state and clears saturated; the
     * rule context is kept. Clauses that were linked keep their own previous and next pointers,
     * because only the ends are dropped.
     */
    public void clear() {
        firstPositionIndex.clear();
        secondPositionIndex.clear();
        firstNodeIndex.clear();
        secondNodeIndex.clear();
        directIndex.clear();
        inverseIndex.clear();
        binaryIndex.reset();
        unaryAtomIndex.reset();
        binaryAtomIndex.reset();
        pairIndex.reset();
        chainIndex.reset();
        termIndex.clear();
        roleIndex.clear();
        buffer.reset();
        first = null;
        last = null;
        sideState.reset();
        saturated = false;
    }

    /**
     * tmpBuff is cleared first, so afterwards it holds only the clauses this call removed. Only
     * class atoms and plain clauses collect anything; other kinds remove nothing.
     */
    public void derive(Clause axiom, List<Clause> tmpBuff, FactIndex factIndex) {
        boolean flag = ClassAtom.flag;
        tmpBuff.clear();
        // A literal-free clause wipes the whole database, the saturated flag included.
        if (axiom.getLiteralCount() == 0) {
            // no arguments: reset the whole database
            clear();
            if (!flag) return;
        }

        if ((axiom instanceof ClassAtom) || (axiom instanceof PlainClause)) {
            termIndex.computePaths(axiom, termCursor);
            // Collects the stored clauses that the term index matches for this axiom, using the
            // paths just computed into termCursor.
            termIndex.collectAll(rules, axiom, termCursor, tmpBuff, true);
            if (axiom instanceof ClassAtom) {
                scratch.clear();
                // The role index is searched with the same termCursor paths. Each hit is an
                // EbSlotClause, and its EbAtom node is what gets removed.
                roleIndex.collectAll(rules, axiom, termCursor, scratch, false);
                for (int i = scratch.size() - 1; i >= 0; i--) {
                    tmpBuff.add(((EbSlotClause) scratch.get(i)).getEbNode());
                    if (flag) break;
                }
            }
            // remove the collected axioms
            if (tmpBuff instanceof RandomAccess) {
                for (int i = tmpBuff.size() - 1; i >= 0; i--) {
                    remove(tmpBuff.get(i), factIndex);
                    if (flag) break;
                }
                if (!flag) return;
            }

            for (Iterator<Clause> it = tmpBuff.iterator(); it.hasNext();) {
                Clause o = it.next();
                remove(o, factIndex);
                if (flag) break;
            }
        }
    }

    /**
     * Each getter returns the live index, not a copy, so changes made through it change this
     * database.
     */
    public ValueIndex<Clause> getFirstPositionIndex() {
        return firstPositionIndex;
    }

    public ValueIndex<Clause> getSecondPositionIndex() {
        return secondPositionIndex;
    }

    public ValueIndex<Clause> getFirstNodeIndex() {
        return firstNodeIndex;
    }

    public ValueIndex<Clause> getSecondNodeIndex() {
        return secondNodeIndex;
    }

    public NestedIndex<PlainClause> getDirectIndex() {
        return directIndex;
    }

    public NestedIndex<PlainClause> getInverseIndex() {
        return inverseIndex;
    }

    public LayeredIndex<Clause> getBinaryIndex() {
        return binaryIndex;
    }

    public LayeredIndex<UnaryRoleAtom> getUnaryAtomIndex() {
        return unaryAtomIndex;
    }

    public LayeredIndex<TernaryRoleAtom> getBinaryAtomIndex() {
        return binaryAtomIndex;
    }

    public LayeredIndex<EbAtom> getPairIndex() {
        return pairIndex;
    }

    public LayeredIndex<DbAtom> getChainIndex() {
        return chainIndex;
    }

    public IntIndexCache getBuffer() {
        return buffer;
    }

    public SideState getSideState() {
        return sideState;
    }

    /**
     * Builds the rule list in a fixed order. matchRules is passed only to OwlResolver.
     */
    public static InferenceRule[] createRules(boolean matchRules) {
        return new InferenceRule[]{
                new OwlSaturator(),
                new BinaryRuleApplier(),
                new OwlResolver(matchRules),
                new ClauseMergeRule()
        };
    }

    /**
     * The extended set appends ResolutionSaturator after the same two filters that the basic set
     * holds.
     */
    public static ContextRule[] createSpecialRules(boolean extendedSaturator) {
        return (extendedSaturator) ?
                new ContextRule[]{new CyclicEqualityFilter(), new ClauseRedundancyFilter(), new ResolutionSaturator()} :
                new ContextRule[]{new CyclicEqualityFilter(), new ClauseRedundancyFilter()};
    }

    /**
     * Starts at the newest clause and follows getPrevious back to first, reflecting any removals
     * made so far.
     */
    public Iterator<Clause> iterateChain() {
        return new ChainIterator(last);
    }
}
