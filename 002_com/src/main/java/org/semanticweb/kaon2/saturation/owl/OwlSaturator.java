/*
 * Derives new clauses by resolving selected literals of one clause against clauses held in an
 * OwlDatabase. infer binds the store, context, database and result list for one call. For a
 * positive premise with an empty suffix, it first uses resolveRule to resolve the premise into
 * stored clauses; it then uses saturateRule to resolve the premise's own selected literals. Both
 * prepare rules, frames and varIndex and call search, which resolves one literal per recursion
 * level, while the two index listeners drive the recursion further. Once every selected literal is
 * resolved, emitResult builds the conclusion; all scratch state lives in fields, so calls on one
 * instance must not overlap.
 */
package org.semanticweb.kaon2.saturation.owl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.kaon2.saturation.ArgumentOrder;
import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.Atom;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Binding;
import org.semanticweb.kaon2.saturation.BranchSet;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.Leaf;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.saturation.InferenceRule;
import org.semanticweb.kaon2.saturation.Saturator;
import org.semanticweb.kaon2.saturation.indexes.IndexIterator;

public class OwlSaturator implements InferenceRule {
    /**
     * Selection holding only literal 0, used whenever no literals are selected; it is shared by
     * all instances, so it must not be changed.
     */
    protected static final BranchSet EMPTY_SUBST = new BranchSet();

    static {
        EMPTY_SUBST.add(0);
    }

    protected final BodyIndexListener bodyListener;
    protected final HeadIndexListener headListener;
    /**
     * Records every literal put into a conclusion and yields the duplicate flag passed to the rule
     * builders.
     */
    protected final Memo memo;
    /**
     * Slot 0 holds the clause whose literals are being resolved, and resolveRule also keeps the
     * premise in slot 1. The whole list is handed to the rule builders.
     */
    protected final List<Clause> rules;
    /**
     * Stack of search levels: frame k resolves the literal whose varIndex entry is k.
     */
    protected final List<Frame> frames;
    /**
     * Released frames kept for reuse, taken back last in, first out.
     */
    protected final List<Frame> framePool;
    protected final BranchSet scratchSubst;
    protected final List<Argument> bodyAtoms;
    protected final List<Argument> headAtoms;
    /**
     * Indices of the literals of rules[0] that must all be resolved before a conclusion is
     * emitted.
     */
    protected BranchSet currentSubst;
    /**
     * For each literal of rules[0], either the index of the frame resolving it or -1 while it is
     * unresolved. The array may be longer than the clause.
     */
    protected int[] varIndex;
    /**
     * Set only for the duration of infer; null between calls.
     */
    protected Saturator store;
    protected Context context;
    protected OwlDatabase index;
    protected List<Clause> results;

    public OwlSaturator() {
        // Starts with room for 20 literals; reset grows it for longer clauses.
        varIndex = new int[20];
        memo = new Memo();
        rules = new ArrayList<Clause>();
        frames = new ArrayList<Frame>();
        framePool = new ArrayList<Frame>();
        scratchSubst = new BranchSet();
        bodyAtoms = new ArrayList<Argument>();
        headAtoms = new ArrayList<Argument>();
        bodyListener = new BodyIndexListener(this);
        headListener = new HeadIndexListener(this);
    }

    public void infer(Saturator store, Clause premise,
                         BranchSet suffix, List<Clause> results) {
        // Only ClassAtom and PlainClause premises take part; any other clause yields nothing here.
        if ((!(premise instanceof ClassAtom)) &&
            (!(premise instanceof PlainClause)))
            return;
        this.store = store;
        this.context = store.getContext();
        this.index = (OwlDatabase) store.getStopCondition();
        this.results = results;
        if (suffix.isEmpty() && premise.getLiteral(0).isPositive())
            resolveRule(premise);
        saturateRule(premise, suffix);
        // Fields are cleared so the next call starts from nothing bound.
        this.store = null;
        this.context = null;
        this.index = null;
        this.results = null;
    }

    /**
     * Resolves the premise's selected literals (prefix) against stored clauses, with the premise
     * as rules[0] and an empty frame stack.
     */
    protected void saturateRule(Clause premise, BranchSet prefix) {
        rules.clear();
        rules.add(null);
        frames.clear();
        // An empty selection means that only literal 0 is resolved.
        if (prefix.isEmpty())
            prefix = EMPTY_SUBST;
        reset(premise, prefix);
        search();
        frames.clear();
        rules.clear();
    }

    /**
     * Uses the premise's first literal to resolve into the bodies of stored clauses. frame0 stays
     * at the bottom of the stack holding the premise. Each hit makes the hit clause rules[0], with
     * its matched literal bound to frame0.
     */
    protected void resolveRule(Clause premise) {
        rules.clear();
        rules.add(null);
        rules.add(premise);
        frames.clear();
        Frame frame0 = acquireFrame();
        frames.add(frame0);
        frame0.rule = premise;
        Position position = premise.getLiteral(0).getLeftTerm();
        // For a term of arity 0 or 1, three indexes are probed, one per side: the whole term (-1),
        // or the term found as first (0) or second (1) argument. frame0.side records which one,
        // and combineAtoms later uses it.
        if (position.getArity() <= 1) {
            frame0.side = -1;
            index.getSecondPositionIndex()
                .match(position, bodyListener);
            frame0.side = 0;
            index.getFirstNodeIndex().match(position, bodyListener);
            frame0.side = 1;
            index.getSecondNodeIndex().match(position, bodyListener);
        } else {
            Position subposition1 = position.getChild(0);
            Position subposition2 = position.getChild(1);
            // For a binary term, candidates come from the inverse index, keyed on the outer symbol
            // and both child symbols, and frame0 carries empty bindings.
            frame0.side = -1;
            frame0.leftSubst = Binding.EMPTY;
            frame0.rightSubst = Binding.EMPTY;
            IndexIterator iterator =
                index.getInverseIndex().iteratorByAll(position.getSymbolId(),
                                                            subposition1.getSymbolId(),
                                                            subposition2.getSymbolId());
            while (!iterator.isEmpty()) {
                Clause rule = (Clause) iterator.getValue();
                int i = iterator.getKey();
                // Repeats BodyIndexListener.visit inline: select the hit's literals, default to
                // literal 0, mark literal i as resolved by frame 0, search, then unmark.
                store.getFactIndex().process(rule, scratchSubst);
                if (scratchSubst.isEmpty())
                    scratchSubst.add(0);
                reset(rule, scratchSubst);
                varIndex[i] = 0;
                frame0.atomIndex = i;
                search();
                varIndex[i] = -1;
                iterator.advance();
            }
        }
        releaseFrame(frame0);
        frames.clear();
        rules.clear();
    }

    /**
     * Depth-first step that takes the first selected literal still unresolved, pushes a frame for
     * it and looks up clauses that match it. Each match recurses, either through HeadIndexListener
     * or directly, and the method returns once that literal is done. Only when no selected literal
     * is left unresolved does it build a conclusion.
     */
    protected void search() {
        OwlDatabase index =
            (OwlDatabase) store.getStopCondition();
        for (int k = 0; k < currentSubst.size(); ++k) {
            int i = currentSubst.get(k);
            if (varIndex[i] == -1) {
                int frameIndex = frames.size();
                Frame frame = acquireFrame();
                frames.add(frame);
                varIndex[i] = frameIndex;
                frame.atomIndex = i;
                // The literal's left term is instantiated with the right bindings of all frames
                // below, in stack order, so later lookups see earlier choices.
                Position pattern0 = rules.get(0).getLiteral(i).getLeftTerm();
                for (int j = 0; j < frameIndex; ++j)
                    pattern0 =
                        frames.get(j).rightSubst.substitute(context, pattern0);
                // A non-variable term of arity 0 or 1 is matched as a whole (side -1); a variable
                // term matches nothing at this step.
                if (pattern0.getArity() <= 1) {
                    if (!pattern0.isVariable()) {
                        frame.side = -1;
                        index.getFirstPositionIndex()
                            .match(pattern0, headListener);
                    }
                } else {
                    // Binary terms use the direct index with empty bindings, and the search
                    // recurses straight away for each clause found.
                    Position pattern1 = pattern0.getChild(0);
                    Position pattern2 = pattern0.getChild(1);
                    frame.side = -1;
                    frame.rightSubst = Binding.EMPTY;
                    frame.leftSubst = Binding.EMPTY;
                    IndexIterator iterator =
                        index.getDirectIndex().iteratorByAll(pattern0.getSymbolId(),
                                                                       pattern1.getSymbolId(),
                                                                       pattern2.getSymbolId());
                    while (!iterator.isEmpty()) {
                        frame.rule = (Clause) iterator.getValue();
                        search();
                        iterator.advance();
                    }
                }
                // Apart from the match above, a non-variable first or second argument is also
                // matched on its own. Side 0 or 1 tells emitResult which argument to replace.
                if (pattern0.getArity() >= 1) {
                    Position pattern1 = pattern0.getChild(0);
                    if (!pattern1.isVariable()) {
                        frame.side = 0;
                        index.getFirstPositionIndex()
                            .match(pattern1, headListener);
                    }
                }
                if (pattern0.getArity() >= 2) {
                    Position pattern1 = pattern0.getChild(1);
                    if (!pattern1.isVariable()) {
                        frame.side = 1;
                        index.getFirstPositionIndex()
                            .match(pattern1, headListener);
                    }
                }
                // Undoing in reverse order restores the caller's stack and varIndex. The return
                // ends the outer loop because all later literals were handled inside the
                // recursion.
                releaseFrame(frame);
                frames.remove(frames.size() - 1);
                varIndex[i] = -1;
                return;
            }
        }
        // Reached only when every selected literal has a frame.
        Clause rule = emitResult();
        if (null != rule)
            results.add(rule);
    }

    /**
     * Builds the conclusion for the current stack. Unresolved literals of rules[0] are kept. Each
     * resolved literal is replaced by the joined literal from combineAtoms plus the remaining
     * literals of its resolving clause, all under the bindings of the relevant frames. Returns
     * null when an ordering or maximality check rejects the inference.
     */
    protected Clause emitResult() {
        bodyAtoms.clear();
        memo.clear();
        Clause head = rules.get(0);
        int headSize = head.getLiteralCount();
        int frameCount = frames.size();
        // Starts true for a PlainClause head and also becomes true if any resolving clause is a
        // PlainClause.
        boolean existentialOccurs =
            head instanceof PlainClause;
        for (int i = 0; i < headSize; ++i) {
            Argument headArgument = head.getLiteral(i);
            // Every frame's right binding is applied to the head literal, in stack order.
            for (int j = 0; j < frameCount; ++j)
                headArgument =
                    frames.get(j).rightSubst.substitute(context,
                                                            headArgument);
            int frameIndex = varIndex[i];
            if (frameIndex == -1) {
                bodyAtoms.add(headArgument);
                memo.remember(headArgument);
            } else {
                Frame frame = frames.get(frameIndex);
                Clause bodyRule = frame.rule;
                if (bodyRule instanceof PlainClause)
                    existentialOccurs = true;
                Argument bodyArgument = bodyRule.getLiteral(0);
                bodyArgument =
                    frame.leftSubst.substitute(context,
                                                   bodyArgument);
                // The resolving clause's literal gets its own frame's left binding, then only the
                // right bindings of frames pushed after it.
                for (int j = frameIndex + 1; j < frameCount; ++j)
                    bodyArgument =
                        frames.get(j).rightSubst.substitute(context,
                                                                bodyArgument);
                // Ordering check: a positive head literal is resolved only if the body literal
                // sorts strictly below it in ArgumentOrder. Otherwise the whole inference is
                // dropped.
                if (headArgument.isPositive() &&
                    (ArgumentOrder.COMPARATOR.compare(bodyArgument,
                                                               headArgument) >=
                     0))
                    return null;
                memo.remember(headArgument);
                memo.remember(bodyArgument);
                Argument atomArgument =
                    combineAtoms(bodyArgument, headArgument,
                                 frame.side);
                if (atomArgument.isMaximal())
                    return null;
                // A negative literal whose two terms match is left out of the conclusion, while a
                // positive one is always kept.
                if (atomArgument.isPositive() ||
                    !(atomArgument.getLeftTerm().matches(atomArgument.getRightTerm())))
                    bodyAtoms.add(atomArgument);
                int bodySize = bodyRule.getLiteralCount();
                // Literals 1 onward of the resolving clause join the conclusion under the same
                // bindings, because literal 0 was used up by the join.
                for (int j = 1; j < bodySize; ++j) {
                    Argument atom = bodyRule.getLiteral(j);
                    atom =
                        frame.leftSubst.substitute(context, atom);
                    for (int k = frameIndex + 1; k < frameCount; ++k)
                        atom =
                            frames.get(k).rightSubst.substitute(context,
                                                                    atom);
                    bodyAtoms.add(atom);
                    memo.remember(atom);
                }
            }
        }
        // Sorting and normalizing here means the duplicate check, selectSplitRule and the builders
        // all see the final literal order.
        ArgumentOrder.sort(bodyAtoms);
        context.normalize(bodyAtoms);
        boolean duplicate = memo.coversConclusion(bodyAtoms);
        // A UnaryRoleAtom head tries a split first. Without a split, existential cases go to
        // newFifthListRule. Other UnaryRoleAtom cases go to newListRule when the first literal's
        // left term has an arity-0 first argument, and to newAlternateListRule otherwise.
        if (head instanceof UnaryRoleAtom) {
            Clause splitRule = selectSplitRule(existentialOccurs);
            if (splitRule != null)
                return splitRule;
            else {
                if (existentialOccurs)
                    return index.getSideState().newFifthListRule(rules,
                                                                                           bodyAtoms,
                                                                                           duplicate);
                else {
                    Argument argument = bodyAtoms.get(0);
                    if (argument.getLeftTerm().getChild(0).getArity() == 0)
                        return index.getSideState().newListRule(rules,
                                                                               bodyAtoms,
                                                                               duplicate);
                    else
                        return index.getSideState().newAlternateListRule(rules,
                                                                               bodyAtoms,
                                                                               duplicate);
                }
            }
        } else if (existentialOccurs)
            return index.getSideState().newFifthListRule(rules,
                                                                                   bodyAtoms,
                                                                                   duplicate);
        else
            return index.getSideState().newThirdListRule(rules,
                                                                                   bodyAtoms,
                                                                                   duplicate);
    }

    /**
     * Joins body literal argument1 into head literal argument2. argument1's right term replaces
     * the whole left term (side -1), its first argument (0) or its second argument (1), keeping
     * argument2's polarity and right term. Example: with left term f(a, b) and right term t, side
     * 0 gives f(t, b), side 1 gives f(a, t) and side -1 gives t.
     */
    protected Argument combineAtoms(Argument argument1,
                                                  Argument argument2,
                                                  int side) {
        switch (side) {
        case 0: {
            Position position =
                argument2.getLeftTerm();
            Position newPosition;
            // A unary term keeps only the new argument; a binary one keeps its second argument.
            if (position.getArity() == 1)
                newPosition =
                    context.makeTerm(false, position.getSymbolId(),
                                           argument1.getRightTerm());
            else
                newPosition =
                    context.makeTerm(false, position.getSymbolId(),
                                           argument1.getRightTerm(),
                                           position.getChild(1));
            return context.makeBinaryLiteral(argument2.isPositive(),
                                          newPosition,
                                          argument2.getRightTerm());
        }
        case 1: {
            Position position =
                argument2.getLeftTerm();
            Position newPosition =
                context.makeTerm(false, position.getSymbolId(),
                                       position.getChild(0),
                                       argument1.getRightTerm());
            return context.makeBinaryLiteral(argument2.isPositive(),
                                          newPosition,
                                          argument2.getRightTerm());
        }
        case -1: {
            Position newPosition = argument1.getRightTerm();
            return context.makeBinaryLiteral(argument2.isPositive(),
                                          newPosition,
                                          argument2.getRightTerm());
        }
        // search and resolveRule only set sides -1, 0 and 1, so any other value is rejected.
        default: {
            throw new IllegalArgumentException(
                                               MESSAGES[0]);
        }
        }
    }

    /**
     * Reuses the most recently released frame when one is available.
     */
    protected Frame acquireFrame() {
        if (framePool.isEmpty())
            return new Frame();
        else
            return framePool.remove(framePool.size() - 1);
    }

    /**
     * Frames are cleared on release so pooled frames hold no clause or binding references.
     */
    protected void releaseFrame(Frame frame) {
        frame.clear();
        framePool.add(frame);
    }

    /**
     * Makes rule the clause being resolved, with prefix as its selected literals, and marks each
     * of its literals unresolved. prefix is kept by reference, not copied. varIndex grows when
     * needed but never shrinks, and entries past ruleSize are left as they were.
     */
    protected void reset(Clause rule, BranchSet prefix) {
        rules.set(0, rule);
        currentSubst = prefix;
        int ruleSize = rule.getLiteralCount();
        if (varIndex.length < ruleSize)
            varIndex = new int[ruleSize];
        for (int i = 0; i < ruleSize; ++i)
            varIndex[i] = -1;
    }

    /**
     * Decides whether the conclusion in bodyAtoms is split. It looks for a literal with a constant
     * right term and a binary left term. A split is flagged for nesting depth over 0 in
     * existential conclusions or over 1 otherwise, and in non-existential ones for any literal
     * without a constant right term. Returns null when there is no split or no such literal.
     */
    protected Clause selectSplitRule(boolean existentialOccurs) {
        boolean split = false;
        int resultIndex = -1;
        // The scan runs from the end, so the last assignment to resultIndex is the lowest
        // qualifying index.
        for (int i = bodyAtoms.size() - 1; i >= 0; --i) {
            Argument argument = bodyAtoms.get(i);
            if (argument.isConstantRight()) {
                Position position = argument.getLeftTerm();
                if (position.getArity() == 2) {
                    resultIndex = i;
                    Position subposition1 = position.getChild(0);
                    Position subposition2 = position.getChild(1);
                    if (existentialOccurs) {
                        if ((subposition1.getDepth() > 0) ||
                            (subposition2.getDepth() > 0))
                            split = true;
                    } else if ((subposition1.getDepth() > 1) ||
                               (subposition2.getDepth() > 1))
                        split = true;
                } else if (position.getDepth() > 1)
                    split = true;
            } else if (!existentialOccurs)
                split = true;
        }
        if (!split || resultIndex == -1)
            return null;
        else {
            Position position =
                bodyAtoms.get(resultIndex).getLeftTerm();
            int minorSort = position.getSymbolId();
            int majorSort;
            Position minorPosition;
            int side;
            // sort used as the key of the pair predicate cache
            int lookupSort;
            // If the second argument is a Leaf, the key sort comes from sortFor and the Leaf
            // itself is the minor position (side 2). Otherwise the second argument's symbol is the
            // major sort and its first child is the minor position (side 1).
            if (position.getChild(1) instanceof Leaf) {
                side = 2;
                majorSort = position.getChild(0).getSymbolId();
                minorPosition = position.getChild(1);
                lookupSort = sortFor(minorSort);
            } else {
                side = 1;
                majorSort = position.getChild(1).getSymbolId();
                minorPosition = position.getChild(1).getChild(0);
                lookupSort = minorSort;
            }
            // The cache maps (lookupSort, majorSort) to a pair predicate, where -1 means none yet.
            // On a miss, a new predicate and its defining rule are created once, the rule is added
            // to results and the predicate is cached.
            IntIndexCache cache = index.getBuffer();
            int predicate = cache.getFirst(lookupSort, majorSort);
            if (predicate == -1) {
                String name = pairName(context, lookupSort, majorSort);
                predicate = context.addSymbol(Atom.SORT_PREDICATE, 0,
                                               name, 1);
                Leaf leaf;
                // The variable of the defining rule is the minor position itself or its first
                // child.
                if (minorPosition instanceof Leaf)
                    leaf = (Leaf) minorPosition;
                else
                    leaf = (Leaf) minorPosition.getChild(0);
                Clause pairRule =
                    createRule(context, index.getSideState(),
                               predicate, minorSort,
                               majorSort, side, leaf,
                               headAtoms, rules);
                results.add(pairRule);
                cache.setFirst(lookupSort, majorSort, predicate);
            }
            // The chosen literal is replaced by a positive unary literal of the pair predicate
            // over the minor position. The list is sorted again, since the replacement may change
            // its place.
            Position pairPosition =
                context.makeTerm(false, predicate, minorPosition);
            Argument pairArgument =
                context.makeUnaryLiteral(true, pairPosition);
            bodyAtoms.set(resultIndex, pairArgument);
            ArgumentOrder.sort(bodyAtoms);
            context.normalize(bodyAtoms);
            // The split conclusion is always built with the duplicate flag false.
            if (existentialOccurs)
                return
                    index.getSideState().newFifthListRule(rules,
                                                                                      bodyAtoms,
                                                                                      false);
            else
                return
                    index.getSideState().newThirdListRule(rules,
                                                                                      bodyAtoms,
                                                                                      false);
        }
    }

    /**
     * Returns the symbol id from literal 1 of the first PairRule indexed under sort in the binary
     * index. If there is none, it registers a sort predicate named from sort's resolved name.
     */
    protected int sortFor(int sort) {
        Iterator iterator =
            index.getBinaryIndex().iterator(sort);
        while (iterator.hasNext()) {
            Clause rule = (Clause) iterator.next();
            if (rule instanceof PairRule)
                return rule.getLiteral(1).getLeftTerm().getSymbolId();
        }
        String name = MESSAGES[3] + context.resolveSymbol(sort) + MESSAGES[1];
        return context.addSymbol(Atom.SORT_PREDICATE, 0, name, 1);
    }

    /**
     * Builds the defining rule of a pair predicate in the caller's scratch list. Slot 0 is the
     * positive head minorSort applied to minorVar and majorSort(minorVar): for side 1 it is
     * minorSort(minorVar, majorSort(minorVar)), otherwise the arguments are swapped. Slot 1 is the
     * negative literal predicate(minorVar).
     */
    public static Clause createRule(Context context,
                                                  SideState state,
                                                  int predicate,
                                                  int minorSort,
                                                  int majorSort, int side,
                                                  Leaf minorVar,
                                                  List<Argument> bodyArguments,
                                                  List<Clause> rules) {
        bodyArguments.clear();
        // Slot 0 is reserved first so that the head can be put in front once the body literal has
        // been added.
        bodyArguments.add(null);
        Position pairPosition =
            context.makeTerm(true, majorSort, minorVar);
        Argument bodyArgument =
            context.makeUnaryLiteral(false,
                                   context.makeTerm(false, predicate,
                                                          minorVar));
        bodyArguments.add(bodyArgument);
        // Side 1 rules go to newListRule and all other sides to newAlternateListRule.
        if (side == 1) {
            Position headPosition =
                context.makeTerm(false, minorSort, minorVar,
                                       pairPosition);
            Argument headArgument =
                context.makeUnaryLiteral(true, headPosition);
            bodyArguments.set(0, headArgument);
            return state.newListRule(rules, bodyArguments, false);
        } else {
            Position headPosition =
                context.makeTerm(false, minorSort, pairPosition,
                                       minorVar);
            Argument headArgument =
                context.makeUnaryLiteral(true, headPosition);
            bodyArguments.set(0, headArgument);
            return state.newAlternateListRule(rules, bodyArguments, false);
        }
    }

    /**
     * Builds the predicate name from both symbols' resolved names, wrapped in a prefix and a
     * suffix taken from MESSAGES.
     */
    public static String pairName(Context context, int subPredicate,
                                  int supPredicate) {
        Object subPredicateName = context.resolveSymbol(subPredicate);
        Object superPredicateName =
            context.resolveSymbol(supPredicate);
        return MESSAGES[2] +
            subPredicateName.toString() + "" +
            superPredicateName.toString() + MESSAGES[1];
    }

    // Strings are stored XOR-encoded and decoded when the class is loaded.
    private static String decode(String text) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // applying decode twice gives back the input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
            case 0:
                key = 39;
                break;
            case 1:
                key = 38;
                break;
            case 2:
                key = 127;
                break;
            case 3:
                key = 50;
                break;
            default:
                key = 84;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Entry 0 is the message for a bad side value, entry 1 the suffix of generated names, entry 2
     * the prefix used in pairName and entry 3 the prefix used in sortFor.
     */
    private static final String[] MESSAGES = new String[] { decode(""), decode(""), decode(""), decode("") };
}
