package org.semanticweb.kaon2.datalog.rules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.LiteralMatcher;
import org.semanticweb.kaon2.datalog.PredicateIndex;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuffer;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuilder;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.equality.EqualityTest;
import org.semanticweb.kaon2.datalog.extension.Extension;
import org.semanticweb.kaon2.datalog.extension.TupleFilter;
import org.semanticweb.kaon2.datalog.extension.UpdatableExtension;
import org.semanticweb.kaon2.datalog.stream.ArrayStream;
import org.semanticweb.kaon2.datalog.stream.SingleTupleStream;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Compiles a rule into a task: its body literals are ordered so that each can
 * be evaluated with the variables bound before it, consecutive literals of
 * one compiler are handed to that compiler together, and the tuples of the
 * resulting cursor are added through the head literal to the head's relation.
 * A rule with several head literals, or matching disjunctions in its body,
 * derives a disjunction, stored with the relation of its first literal.
 */
public class LiteralEvaluator {
    /**
     * Input variables of the first group, which reads no earlier cursor.
     */
    protected static final Variable[] NO_VARIABLES = new Variable[0];

    protected final RuleVisitor observer;
    protected final InterruptFlag interruptFlag;
    protected final ExecutionContext executionContext;
    protected final DisjunctionBuilder disjunctionBuilder;
    protected final TupleFilter[] heads;
    protected final DisjunctionBuffer disjunctionBuffer;
    protected final DisjunctionIndex disjunctionIndex;
    protected final BuiltinRegistry builtinRegistry;
    protected final DisjunctionTupleComparator comparator;
    protected final EqualityStore equalityStore;
    protected final EqualityTest equalityTest;

    public LiteralEvaluator(RuleVisitor observer, InterruptFlag interruptFlag, ExecutionContext executionContext, DisjunctionBuilder disjunctionBuilder, TupleFilter[] heads, DisjunctionBuffer disjunctionBuffer, DisjunctionIndex disjunctionIndex, BuiltinRegistry builtinRegistry, DisjunctionTupleComparator comparator, EqualityStore equalityStore, EqualityTest equalityTest) throws KAON2Exception {
        this.observer = observer;
        this.interruptFlag = interruptFlag;
        this.executionContext = executionContext;
        this.disjunctionBuilder = disjunctionBuilder;
        this.heads = heads;
        this.disjunctionBuffer = disjunctionBuffer;
        this.disjunctionIndex = disjunctionIndex;
        this.builtinRegistry = builtinRegistry;
        this.comparator = comparator;
        this.equalityStore = equalityStore;
        this.equalityTest = equalityTest;
    }

    /**
     * Creates the task that evaluates a rule once.
     */
    public DatalogTask createRuleEvaluator(Rule rule) throws KAON2Exception {
        return createTask(rule);
    }

    /**
     * Creates the task that evaluates a rule once; the body literals are
     * matched against the relations that {@link #createMatcher} gives for
     * their positions in the rule.
     */
    public DatalogTask createTask(Rule rule) throws KAON2Exception {
        int length = rule.getBodyLength();
        Literal[] body = new Literal[length];
        LiteralMatcher[] matchers = new LiteralMatcher[length];
        boolean[] done = new boolean[length];
        // Set once any positive literal has no relation; the planning loop then never runs.
        boolean empty = false;
        List<Variable[]> disjunctionColumns = new ArrayList<Variable[]>();
        for (int i = 0; i < length; i++) {
            Literal literal = rule.getBodyLiteral(i);
            matchers[i] = createMatcher(literal, i, null);
            if (matchers[i] == null) {
                // no relation: a positive literal has no match, a negated one always holds
                done[i] = true;
                // A negated literal without a relation holds anyway, so it only counts as done and
                // never empties the rule.
                empty |= literal.isPositive();
            } else if (isDisjunctive(matchers[i])) {
                // the disjunction a tuple belongs to and the position of the tuple in it are read into two more variables
                Variable[] columns = { BuiltinRegistry.createVariable(i, 0), BuiltinRegistry.createVariable(i, 1) };
                // The two columns go after the original arguments, so argument positions of the
                // literal stay unchanged.
                List<Term> arguments = new ArrayList<Term>(Arrays.asList(literal.getArguments()));
                arguments.addAll(Arrays.asList(columns));
                // The rewritten literal is kept only in body; the error message below quotes the
                // rule's own literal.
                literal = KAON2Manager.factory().literal(literal.isPositive(), literal.getPredicate(), arguments);
                disjunctionColumns.add(columns);
            }
            body[i] = literal;
        }
        // Variables in the order they are first bound; this is also the column order of every
        // cursor built below.
        List<Variable> bound = new ArrayList<Variable>();
        ResultCursor cursor = null;
        List<Literal> group = new ArrayList<Literal>();
        DatalogCompiler groupCompiler = null;
        Variable[] groupInput = NO_VARIABLES;
        // Greedy plan: each step takes the lowest-numbered literal that is evaluable now, so body
        // order breaks ties.
        for (int step = 0; !empty; step++) {
            int next = -1;
            for (int i = 0; i < length && next == -1; i++)
                if (!done[i] && isEvaluable(body[i], matchers[i], bound))
                    next = i;
            // bound did not grow in this step, so a literal left over now can never become
            // evaluable.
            if (next == -1) {
                for (int i = 0; i < length; i++)
                    if (!done[i])
                        throw new KAON2Exception("The literal " + rule.getBodyLiteral(i) + " of the rule " + rule + " can not be evaluated with the variables bound before it");
                break;
            }
            done[next] = true;
            Literal literal = body[next];
            DatalogCompiler compiler = matchers[next].getCompiler();
            // A change of compiler closes the group: its literals are evaluated together before
            // the new literal joins.
            if (groupCompiler != null && compiler != groupCompiler) {
                cursor = evaluateGroup(cursor, groupCompiler, group, groupInput, bound);
                // Taken before the new literal's variables are added, so it names exactly the
                // columns of the cursor just built.
                groupInput = bound.toArray(new Variable[bound.size()]);
                group.clear();
            }
            groupCompiler = compiler;
            group.add(literal);
            // A negated literal is evaluable only with all its variables bound, so it adds nothing
            // here.
            addVariables(literal, bound);
        }
        if (empty) {
            // the rule derives nothing; its variables still give the columns of the empty cursor
            for (Literal literal : body)
                addVariables(literal, bound);
            cursor = ArrayStream.create(observer, bound.size());
        } else if (groupCompiler != null)
            cursor = evaluateGroup(cursor, groupCompiler, group, groupInput, bound);
        else
            // a fact: its head is derived once
            cursor = SingleTupleStream.create(observer, SingleTupleStream.EMPTY_TUPLE);
        PredicateIndex clause = disjunctionIndex.getClause();
        int[][] joinIndexes = new int[disjunctionColumns.size()][];
        for (int i = 0; i < joinIndexes.length; i++)
            joinIndexes[i] = new int[] { bound.indexOf(disjunctionColumns.get(i)[0]), bound.indexOf(disjunctionColumns.get(i)[1]) };
        // The simple path needs a single head literal and no disjunction matched in the body.
        if (rule.getHeadLength() == 1 && joinIndexes.length == 0) {
            Literal head = rule.getHeadLiteral(0);
            TupleFilter headRelation = heads[clause.indexOf(head.getPredicate())];
            // a relation of disjunctions takes a plain tuple with its two further columns empty
            CompiledLiteral headMatcher = CompiledLiteral.create(head, bound, equalityTest, isDisjunctive(headRelation), clause);
            // The cast requires the head relation to be an Extension; anything else throws
            // ClassCastException.
            return SimpleRuleEvaluation.create(observer, rule, (Extension) headRelation, headMatcher, cursor);
        }
        // several head literals, or disjunctions matched in the body: the head literals and the rest of those
        // disjunctions make up the derived disjunction
        CompiledLiteral[] headMatchers = new CompiledLiteral[rule.getHeadLength()];
        for (int i = 0; i < headMatchers.length; i++)
            headMatchers[i] = CompiledLiteral.create(rule.getHeadLiteral(i), bound, equalityTest, false, clause);
        Extension[] extensions = new Extension[heads.length];
        // Copying into an Extension array throws ArrayStoreException if any head is not an
        // Extension.
        System.arraycopy(heads, 0, extensions, 0, heads.length);
        return DisjunctiveRuleEvaluation.create(observer, executionContext, rule, disjunctionBuffer, extensions, disjunctionBuilder, disjunctionIndex, comparator, headMatchers, cursor, joinIndexes);
    }

    /**
     * Keeps first-seen order and adds no duplicates; constants are skipped.
     */
    protected static void addVariables(Literal literal, List<Variable> bound) {
        for (int i = 0; i < literal.getArity(); i++) {
            Term argument = literal.getArgument(i);
            if (argument instanceof Variable && !bound.contains(argument))
                bound.add((Variable) argument);
        }
    }

    /**
     * @return <code>true</code> if the tuples of the relation carry the two further columns of disjunctions
     */
    protected static boolean isDisjunctive(LiteralMatcher relation) {
        // Only an UpdatableExtension can be disjunctive; every other matcher gives false.
        return relation instanceof UpdatableExtension && ((UpdatableExtension) relation).isDisjunctive();
    }

    /**
     * @return <code>true</code> if the literal can be evaluated when the given variables are bound
     */
    protected boolean isEvaluable(Literal literal, LiteralMatcher matcher, List<Variable> bound) throws KAON2Exception {
        boolean[] flags = new boolean[literal.getArity()];
        boolean allBound = true;
        for (int i = 0; i < flags.length; i++) {
            Term argument = literal.getArgument(i);
            // Constants count as bound.
            flags[i] = !(argument instanceof Variable) || bound.contains(argument);
            allBound &= flags[i];
        }
        // A negated literal is tested only when fully bound; it cannot produce new bindings.
        if (!literal.isPositive() && !allBound)
            return false;
        // The matcher decides whether it supports this pattern of bound positions; a negative
        // result means it does not.
        return matcher.matchLiteral(literal, flags) >= 0;
    }

    protected ResultCursor evaluateGroup(ResultCursor input, DatalogCompiler compiler, List<Literal> group, Variable[] inputVariables, List<Variable> bound) throws KAON2Exception {
        Literal[] literals = group.toArray(new Literal[group.size()]);
        Variable[] outputVariables = bound.toArray(new Variable[bound.size()]);
        // The first group has no input cursor, so it reads straight from the base relations.
        if (input == null)
            return compiler.evaluateBase(observer, interruptFlag, executionContext, literals, outputVariables, 0);
        return compiler.evaluate(observer, interruptFlag, executionContext, literals, input, inputVariables, outputVariables, 0);
    }

    /**
     * Gives the relation that the literal at the given position of the rule body is matched against.
     */
    protected LiteralMatcher createMatcher(Literal literal, int literalIndex, DatalogCompiler r) throws KAON2Exception {
        // A null result is taken by createTask as a relation with no tuples.
        return builtinRegistry.findMatcher(literal.getPredicate());
    }
}
