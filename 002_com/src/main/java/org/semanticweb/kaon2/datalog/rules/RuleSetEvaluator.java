/*
 * Evaluates a set of rules for a query bottom-up. It stratifies the rules, rejecting unstratified
 * sets, and gives each head predicate delta sources in the main, stage and next stores. Body
 * predicates that nothing else defines get empty input deltas. It then builds an ordered task
 * list, one group evaluator per recursive component and one task per rule otherwise. execute
 * resets every store, calls the initialize hook that subclasses use for seeding, and runs the
 * tasks in component order. The execution context is closed afterwards even if a task fails.
 */
package org.semanticweb.kaon2.datalog.rules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.DatalogTask;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.PredicateIndex;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.delta.AbstractDeltaRule;
import org.semanticweb.kaon2.datalog.delta.DeltaStore;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuffer;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuilder;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityProgram;
import org.semanticweb.kaon2.datalog.equality.EqualityRule;
import org.semanticweb.kaon2.datalog.extension.TupleFilter;
import org.semanticweb.kaon2.util.InterruptFlag;

public class RuleSetEvaluator implements DatalogTask {

    protected final RuleVisitor observer;
    /**
     * Execution context shared by all tasks; it is closed on every reset and after each execute.
     */
    protected final ExecutionContext deltaStore;
    protected final BuiltinRegistry predicateExtensions;
    protected final PredicateIndex predicateIndex;
    protected final boolean hasEquality;
    /**
     * Holds the derived tuples of each head predicate; stageDelta and nextDelta hold copies of the
     * same deltas used by recursive groups.
     */
    protected final DeltaStore mainDelta;
    protected final DeltaStore nextDelta;
    protected final DeltaStore stageDelta;
    /**
     * Empty deltas for body predicates that are neither rule heads nor known to the builtin
     * registry; reset clears them with the other stores.
     */
    protected final DeltaStore inputDelta;
    protected final DatalogTask[] ruleEvaluators;
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Reverses the XOR scrambling of a stored string.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public RuleSetEvaluator(RuleVisitor observer, InterruptFlag interruptFlag, BuiltinRegistry pb, DisjunctionTupleComparator tupleComparator, Predicate query, Collection<Rule> rules) throws KAON2Exception {
        this.observer = observer;
        this.deltaStore = new ExecutionContext();
        this.mainDelta = new DeltaStore();
        this.nextDelta = new DeltaStore();
        this.stageDelta = new DeltaStore();

        // The observer may replace the analysis before it is checked, so the stratification test
        // and the component order below apply to the transformed result.
        RuleStratification ruleAnalysis = analyse(query, rules);
        if (observer != null)
            ruleAnalysis = observer.transform(ruleAnalysis);
        if (!ruleAnalysis.isStratified())
            throw new KAON2Exception(STRINGS[2]);
        this.predicateIndex = ruleAnalysis.getPredicateGraph();

        TupleFilter[] mainSources = new TupleFilter[predicateIndex.size()];
        TupleFilter[] deltaSources = new TupleFilter[predicateIndex.size()];

        Set headPredicates = ruleAnalysis.getHeadPredicates();
        for (Iterator it = headPredicates.iterator(); it.hasNext(); ) {
            Predicate predicate = (Predicate) it.next();
            boolean isRecursive = ruleAnalysis.isRecursive(predicate);
            AbstractDeltaRule body;
            // The equality predicate gets a dedicated EqualityRule, registered explicitly in
            // mainDelta; every other head predicate gets a plain delta that is recursive only if
            // the analysis says so.
            if (EqualityRule.equalityPredicate.equals(predicate)) {
                body = new EqualityRule(mainDelta, isRecursive, pb.getEqualityProgram()); 
                mainDelta.register(body);
                if (RuleGroupEvaluator.controlFlag) {
                    KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
                    body = mainDelta.getOrCreateDelta(predicate, isRecursive);
                }
            } else body = mainDelta.getOrCreateDelta(predicate, isRecursive);
            // Both arrays are indexed by the predicate's position in the predicate graph.
            // deltaSources holds the delta itself for single-rule tasks, and mainSources holds its
            // stageDelta copy for recursive groups.
            int position = predicateIndex.indexOf(predicate);
            deltaSources[position] = body;
            mainSources[position] = body.copyWith(stageDelta);
            // Called only for its effect on nextDelta; the returned copy is discarded.
            body.copyWith(nextDelta);
            if (RuleGroupEvaluator.controlFlag) break;
        }

        this.inputDelta = new DeltaStore();
        Set<Predicate> fetchedPredicates = new HashSet<Predicate>();
        for (Rule rule : rules) {
            // Scans the body literals from last to first. fetchedPredicates makes each predicate
            // count once across all rules, so an input delta is created at most once per
            // predicate.
            for (int i = rule.getBodyLength() - 1; i >= 0; i--) {
                Literal literal = rule.getBodyLiteral(i);
                Predicate predicate = literal.getPredicate();
                if (fetchedPredicates.add(predicate) && !headPredicates.contains(predicate) && pb.findMatcher(predicate) == null)
                    inputDelta.getOrCreateDelta(predicate, false);
                if (RuleGroupEvaluator.controlFlag) break;
            }
            if (RuleGroupEvaluator.controlFlag) break;
        }

        // setBuiltin registers the input and main stores on the clone returned by pb.clone(), not
        // on pb itself.
        this.predicateExtensions = (BuiltinRegistry) pb.clone();
        this.predicateExtensions.setBuiltin(STRINGS[0], inputDelta);
        this.predicateExtensions.setBuiltin(STRINGS[1], mainDelta);

        DisjunctionBuilder disjunctionBuilder = new DisjunctionBuilder(predicateExtensions, predicateIndex);
        DisjunctionBuffer disjunctionBuffer = new DisjunctionBuffer();
        DisjunctionIndex disjunctionIndex = new DisjunctionIndex(predicateIndex);

        EqualityProgram groupEvaluator;
        // Equality handling is enabled only when the equality predicate resolves to an
        // EqualityRule. hasEquality then also decides whether LiteralEvaluator gets the equality
        // program and whether reset clears it.
        if (predicateExtensions.findMatcher(EqualityRule.equalityPredicate) instanceof EqualityRule) {
            groupEvaluator = new EqualityProgram(interruptFlag, deltaStore, predicateExtensions.getEqualityProgram(), disjunctionIndex, tupleComparator, predicateExtensions, headPredicates);
            hasEquality = !RuleGroupEvaluator.controlFlag;
            if (RuleGroupEvaluator.controlFlag) groupEvaluator = null;
        } else {
            hasEquality = false;
            groupEvaluator = null;
        }

        List<DatalogTask> taskList = new ArrayList<DatalogTask>();
        LiteralEvaluator literalEvaluator = new LiteralEvaluator(observer, interruptFlag, deltaStore, disjunctionBuilder, deltaSources, disjunctionBuffer, disjunctionIndex, predicateExtensions, tupleComparator, hasEquality ? predicateExtensions.getEqualityProgram() : null, predicateExtensions.getEqualityGraph());
        for (Iterator<RuleComponent> componentIt = ruleAnalysis.getComponents().iterator(); componentIt.hasNext(); ) {
            RuleComponent component = componentIt.next();
            // A recursive component becomes a single RuleGroupEvaluator that iterates its rules to
            // a fixpoint, and the continue skips per-rule tasks for it.
            if (component.isRecursive()) {
                RuleGroupEvaluator groupEvaluator1 = new RuleGroupEvaluator(observer, interruptFlag, deltaStore, disjunctionBuilder, mainSources, disjunctionBuffer, disjunctionIndex, predicateExtensions, groupEvaluator, predicateExtensions.getEqualityGraph(), tupleComparator, mainDelta, nextDelta, stageDelta, ruleAnalysis, component.getRules());
                taskList.add(groupEvaluator1);
                if (!RuleGroupEvaluator.controlFlag) continue;
            }
            for (Iterator it3 = component.getRules().iterator(); it3.hasNext(); ) {
                Rule rule = (Rule) it3.next();
                DatalogTask ruleEvaluator = literalEvaluator.createRuleEvaluator(rule);
                taskList.add(ruleEvaluator);
                // After a rule that uses the equality predicate, the equality program runs as its
                // own task, so later tasks see equalities derived by that rule.
                if (ruleAnalysis.getRulePredicates(rule).contains(EqualityRule.equalityPredicate)) taskList.add(groupEvaluator);
                if (RuleGroupEvaluator.controlFlag) break;
            }
            if (RuleGroupEvaluator.controlFlag) break;
        }

        ruleEvaluators = new DatalogTask[taskList.size()];
        taskList.toArray(ruleEvaluators);

        if (this.observer != null)
            this.observer.visitRuleM(this);
    }

    /**
     * Overridable hook for building the analysis. It is called from the constructor before any
     * subclass fields are assigned.
     */
    protected RuleStratification analyse(Predicate query, Collection<Rule> rules) throws KAON2Exception {
        return new RuleStratification(rules, query);
    }

    /**
     * Execute this rule.
     * @throws KAON2Exception in case of an error.
     */
    public void execute() throws KAON2Exception {
        // Reset comes first so each run starts from empty stores; initialize then runs, letting a
        // subclass seed input before any rule fires.
        reset();
        initialize();
        if (observer != null) {
            observer.visitQueryRule(this);
            observer.visitTask(this);
        }
        try {
            for (int i = 0; i < ruleEvaluators.length; i++) {
                ruleEvaluators[i].execute();
                if (RuleGroupEvaluator.controlFlag) break;
            }
            if (observer != null)
                observer.visitTaskEnd(this);
        } finally {
            if (observer != null)
                observer.visitHeadRule(this);
            // Closed in finally so the execution context is released whether the tasks complete or
            // throw.
            deltaStore.close();
        }
    }

    public BuiltinRegistry getPredicateExtensions() {
        return predicateExtensions;
    }

    public DeltaStore getMainDelta() {
        return mainDelta;
    }

    public DeltaStore getNextDelta() {
        return nextDelta;
    }

    public DeltaStore getStageDelta() {
        return stageDelta;
    }

    public PredicateIndex getPredicateIndex() {
        return predicateIndex;
    }

    public void reset() {
        deltaStore.close();
        mainDelta.resetAll();
        nextDelta.resetAll();
        stageDelta.resetAll();
        inputDelta.resetAll();
        // Only RuleGroupEvaluator tasks are reset here; per-rule tasks get no reset call.
        for (DatalogTask datalogTask : ruleEvaluators) {
            if (datalogTask instanceof RuleGroupEvaluator)
                ((RuleGroupEvaluator) datalogTask).reset();
            if (RuleGroupEvaluator.controlFlag) break;
        }
        if (hasEquality)
            predicateExtensions.getEqualityProgram().clear();
    }

    /**
     * Empty hook called by execute after reset. SeededRuleSetEvaluator overrides it to pass its
     * owner's output values to the seed predicate's extension.
     */
    protected void initialize() throws KAON2Exception {

    }

    /**
     * Accept a visitor object.
     * @param visitor the visitor object.
     */
    public void accept(ProgramVisitor visitor) {
        visitor.visitRuleP(this);
    }

    public DatalogTask[] getRuleEvaluators() {
        return ruleEvaluators;
    }

    public boolean hasEquality() {
        return hasEquality;
    }


}
