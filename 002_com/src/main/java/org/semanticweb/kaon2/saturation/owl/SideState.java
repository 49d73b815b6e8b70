/*
 * Builds rule objects whose body literals and premise clauses live in slices of two pooled arrays,
 * one for literals and one for rules, instead of arrays of their own. Each constructor gets the
 * pool array, a start offset and a length. Every factory method reserves or appends and then reads
 * items and start at once, because the next reserve moves start and may swap in a new pool. The
 * two split builders place two head slices before the body slice and link the heads back to the
 * finished rule.
 */
package org.semanticweb.kaon2.saturation.owl;

import java.util.List;
import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Leaf;

/**
 * <p>
 * This class builds clauses whose literals and rules are stored in shared pooled buffers.
 * </p>
 */
public class SideState {

    /**
     * Shared by every rule built here, so each rule's literals stay valid only as long as nothing
     * overwrites its slice.
     */
    protected final LiteralBuffer literals = new LiteralBuffer();
    protected final RuleBuffer rules = new RuleBuffer();

    /**
     * Changes only the start offsets; the next reserve or append sets start again from the pool's
     * fill count.
     */
    public void reset() {
        this.literals.reset();
        this.rules.reset();
    }

    /**
     * Writes the two literals straight into a reserved slice instead of going through a list. If
     * the pool has, say, 9998 of 10000 slots used, reserve(2) hits the limit (9998 + 2 >= 10000)
     * and starts a fresh pool, so the literals land at offsets 0 and 1.
     */
    public PairRule newBinaryRule(final List<Clause> inputAxioms, final Argument tupleLiteral, final Argument valueLiteral, final boolean starred) {
        // Items and start are copied to locals right after reserving, since the rules append below
        // works on the other buffer and leaves these values alone.
        this.literals.reserve(2);
        final Argument[] bufferLiterals = this.literals.items;
        final int currentLiteral = this.literals.start;
        bufferLiterals[currentLiteral] = tupleLiteral;
        bufferLiterals[currentLiteral + 1] = valueLiteral;
        // The premise clauses go into the rule pool, and the rule receives that slice's offset and
        // the list size as its length.
        this.rules.append(inputAxioms);
        return new PairRule(this.rules.items, this.rules.start, inputAxioms.size(), bufferLiterals, currentLiteral, 2, starred);
    }

    /**
     * Same layout as newBinaryRule, only the built type differs.
     */
    public InverseRoleAtom newAlternateBinaryRule(final List<Clause> inputAxioms, final Argument tupleLiteral, final Argument valueLiteral, final boolean starred) {
        this.literals.reserve(2);
        final Argument[] bufferLiterals = this.literals.items;
        final int currentLiteral = this.literals.start;
        bufferLiterals[currentLiteral] = tupleLiteral;
        bufferLiterals[currentLiteral + 1] = valueLiteral;
        this.rules.append(inputAxioms);
        return new InverseRoleAtom(this.rules.items, this.rules.start, inputAxioms.size(), bufferLiterals, currentLiteral, 2, starred);
    }

    /**
     * The literal list is copied with append, and the rule is given the literal slice offset and
     * the list size; the four list builders below differ only in the type they build.
     */
    public UnaryRoleAtom newListRule(final List<Clause> inputAxioms, final List<Argument> bodyLiterals, final boolean starred) {
        this.literals.append(bodyLiterals);
        this.rules.append(inputAxioms);
        return new UnaryRoleAtom(this.rules.items, this.rules.start, inputAxioms.size(), this.literals.items, this.literals.start, bodyLiterals.size(), starred);
    }

    public TernaryRoleAtom newAlternateListRule(final List<Clause> inputAxioms, final List<Argument> bodyLiterals, final boolean starred) {
        this.literals.append(bodyLiterals);
        this.rules.append(inputAxioms);
        return new TernaryRoleAtom(this.rules.items, this.rules.start, inputAxioms.size(), this.literals.items, this.literals.start, bodyLiterals.size(), starred);
    }

    public ClassAtom newThirdListRule(final List<Clause> inputAxioms, final List<Argument> bodyLiterals, final boolean starred) {
        this.literals.append(bodyLiterals);
        this.rules.append(inputAxioms);
        return new ClassAtom(this.rules.items, this.rules.start, inputAxioms.size(), this.literals.items, this.literals.start, bodyLiterals.size(), starred);
    }

    public TypedClause newFourthListRule(final List<Clause> inputAxioms, final List<Argument> bodyLiterals, final boolean starred) {
        this.literals.append(bodyLiterals);
        this.rules.append(inputAxioms);
        return new TypedClause(this.rules.items, this.rules.start, inputAxioms.size(), this.literals.items, this.literals.start, bodyLiterals.size(), starred);
    }

    public PlainClause newFifthListRule(final List<Clause> inputAxioms, final List<Argument> bodyLiterals, final boolean starred) {
        this.literals.append(bodyLiterals);
        this.rules.append(inputAxioms);
        return new PlainClause(this.rules.items, this.rules.start, inputAxioms.size(), this.literals.items, this.literals.start, bodyLiterals.size(), starred);
    }

    /**
     * Appends the first head, second head and body literals in that order, so each gets its own
     * slice.
     */
    public EbAtom newSplitRule(final List<Clause> inputAxioms, final List<Argument> bodyLiterals, final int bodyTypeSymbol, final List<Argument> firstHeadLiterals, final Leaf firstLeaf, final List<Argument> secondHeadLiterals, final Leaf secondLeaf, final int splittingSymbol, final boolean starred) {
        this.literals.append(firstHeadLiterals);
        // Each head captures items and start right after its own append; a later append may move
        // start or move to a new pool, while this head keeps pointing at its old array.
        final EbSlotClause firstHead = new EbSlotClause(this.literals.items, this.literals.start, firstHeadLiterals.size());
        this.literals.append(secondHeadLiterals);
        final EbSlotClause secondHead = new EbSlotClause(this.literals.items, this.literals.start, secondHeadLiterals.size());
        this.literals.append(bodyLiterals);
        this.rules.append(inputAxioms);
        final EbAtom axiom = new EbAtom(this.rules.items, this.rules.start, inputAxioms.size(), this.literals.items, this.literals.start, bodyLiterals.size(), bodyTypeSymbol, firstHead, firstLeaf, secondHead, secondLeaf, splittingSymbol, starred);
        // The rule needs both heads in its constructor, so the back links from the heads can only
        // be set once the rule exists.
        firstHead.setEbNode(axiom);
        secondHead.setEbNode(axiom);
        return axiom;
    }

    /**
     * Follows the same order and two-step linking as newSplitRule, passing the children array on
     * to the rule.
     */
    public DbAtom newIndexedSplitRule(final List<Clause> inputAxioms, final List<Argument> bodyLiterals, final int bodyPredicate, final List<Argument> firstHeadLiterals, final Leaf firstLeaf, final List<Argument> secondHeadLiterals, final Leaf secondLeaf, final int[] children, final boolean starred) {
        this.literals.append(firstHeadLiterals);
        final DbSlotClause firstHead = new DbSlotClause(this.literals.items, this.literals.start, firstHeadLiterals.size());
        this.literals.append(secondHeadLiterals);
        final DbSlotClause secondHead = new DbSlotClause(this.literals.items, this.literals.start, secondHeadLiterals.size());
        this.literals.append(bodyLiterals);
        this.rules.append(inputAxioms);
        final DbAtom axiom = new DbAtom(this.rules.items, this.rules.start, inputAxioms.size(), this.literals.items, this.literals.start, bodyLiterals.size(), bodyPredicate, firstHead, firstLeaf, secondHead, secondLeaf, children, starred);
        firstHead.setDbNode(axiom);
        secondHead.setDbNode(axiom);
        return axiom;
    }

}
