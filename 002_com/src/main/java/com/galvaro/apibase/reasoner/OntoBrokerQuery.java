package com.galvaro.apibase.reasoner;

import com.galvaro.internalapi.InternalContext;
import com.galvaro.internalapibase.AbstractAxiomStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.builtins.StoreBuiltin;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityRule;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.memory.MemoryExtension;
import org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore;
import org.semanticweb.kaon2.datalog.rules.PredicateEvaluator;

/**
 * A query of the F-Logic reasoner. Opening it hands the facts of the fact
 * store and the rules of the datamodel to the datalog engine, which derives the
 * answers. Rules with comparisons, equality, or negation over variables bound
 * nowhere else in the body the engine does not take: for these, opening the
 * query evaluates the rules bottom-up over the facts of the fact store until
 * no new fact is derived, then matches the query atoms against the facts. Rules and queries
 * are conjunctions of literals and comparisons of bound values; the rules are
 * evaluated stratum by stratum, and a negated literal holds when no fact of its
 * (fully derived) predicate matches it.
 */
public class OntoBrokerQuery implements Query {

    private final OntoBrokerReasoner reasoner;

    /**
     * Nested conjunctions are flattened into one list of literals, in their order.
     */
    private final Literal[] atoms;

    private final Variable[] distinguishedVariables;

    /**
     * Applied on top of the stored facts each time the query opens.
     */
    private final List<OntologyChangeEvent> temporaryChanges;

    /** the facts by predicate, loaded from the fact store when first needed */
    private Map<PredicateSymbol, Set<List<Term>>> facts;

    /**
     * Null before open() and after close(). afterLast() is then true.
     */
    private List<Term[]> tuples;

    private int position;

    public OntoBrokerQuery(OntoBrokerReasoner reasoner, Formula[] atoms, Variable[] distinguishedVariables,
            List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception {
        this.reasoner = reasoner;
        this.atoms = literalsOf(atoms);
        this.distinguishedVariables = distinguishedVariables;
        this.temporaryChanges = temporaryChanges;
    }

    private static Literal[] literalsOf(Formula[] formulas) throws KAON2Exception {
        List<Literal> literals = new ArrayList<Literal>();
        for (Formula formula : formulas) {
            addLiterals(formula, literals);
        }
        return literals.toArray(new Literal[literals.size()]);
    }

    private static void addLiterals(Formula formula, List<Literal> literals) throws KAON2Exception {
        if (formula instanceof Literal) {
            literals.add((Literal) formula);
        } else if (formula instanceof Conjunction) {
            for (Formula conjunct : ((Conjunction) formula).getConjuncts()) {
                addLiterals(conjunct, literals);
            }
        } else {
            // Any formula other than a literal or a conjunction of them throws.
            throw new KAON2Exception("Only conjunctions of literals can be queried: " + formula);
        }
    }

    public void open() throws KAON2Exception, InterruptedException {
        // A fresh map on each open, so reopening reads the fact store again.
        facts = new HashMap<PredicateSymbol, Set<List<Term>>>();
        // Each predicate's stored facts load before its first change applies. An ADD adds the fact
        // and any other change type removes it, so a temporary removal hides a stored fact.
        // Changes apply in list order, so an add followed by a remove of the same fact leaves it
        // absent.
        for (OntologyChangeEvent change : temporaryChanges) {
            if (change.getAxiom() instanceof Literal) {
                Literal literal = (Literal) change.getAxiom();
                Set<List<Term>> set = factsOf(literal.getPredicateSymbol());
                if (change.getChangeType() == OntologyChangeEvent.ChangeType.ADD) {
                    set.add(Arrays.asList(literal.getArguments()));
                } else {
                    set.remove(Arrays.asList(literal.getArguments()));
                }
            }
        }
        List<Rule> rules = evaluableRules();
        // Only when the rules and the query pass the checks does the datalog engine answer.
        // Otherwise this class saturates the facts and matches the query itself.
        if (isPositive(rules)) {
            tuples = evaluate(rules);
            position = 0;
            return;
        }
        saturate();
        List<Map<Variable, Term>> bindings = new ArrayList<Map<Variable, Term>>();
        match(order(atoms), 0, new HashMap<Variable, Term>(), bindings);
        tuples = new ArrayList<Term[]>();
        // Duplicate answer tuples are dropped, keeping first-seen order. A distinguished variable
        // that no literal binds gives null in its column.
        Set<List<Term>> seen = new LinkedHashSet<List<Term>>();
        for (Map<Variable, Term> binding : bindings) {
            Term[] tuple = new Term[distinguishedVariables.length];
            for (int i = 0; i < tuple.length; i++) {
                tuple[i] = binding.get(distinguishedVariables[i]);
            }
            if (seen.add(Arrays.asList(tuple))) {
                tuples.add(tuple);
            }
        }
        position = 0;
    }

    private List<Rule> evaluableRules() throws KAON2Exception {
        List<Rule> rules = new ArrayList<Rule>();
        for (Rule rule : reasoner.getRules()) {
            if (isEvaluable(rule)) {
                rules.add(rule);
            }
        }
        return rules;
    }

    /**
     * @return true if the rules and the query use neither comparisons nor
     *         equality, and each negated literal has its variables bound by
     *         the positive literals of its body: these the datalog engine
     *         answers (negation stratum by stratum); the rest (the F-Logic
     *         comparisons, and negation over variables bound nowhere else) the
     *         evaluation loop of this class answers
     */
    private boolean isPositive(List<Rule> rules) {
        if (!isPositive(atoms)) {
            return false;
        }
        for (Rule rule : rules) {
            if (!isPositive(rule.getBodyLiterals())) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPositive(Literal[] body) {
        // Bound means appearing as a whole argument of a positive literal. A variable found only
        // inside a functional term does not count. A ground argument of a negated literal always
        // passes.
        Set<Term> bound = new HashSet<Term>();
        for (Literal literal : body) {
            if (literal.isPositive()) {
                bound.addAll(Arrays.asList(literal.getArguments()));
            }
        }
        for (Literal literal : body) {
            // the engine evaluates a predicate equal to its own equality predicate as equality
            if (comparisonOf(literal) != null || literal.getPredicateSymbol().equals(KAON2Manager.factory().equal())
                    || literal.getPredicateSymbol().equals(EqualityRule.equalityPredicate)) {
                // Equality fails the check even in a positive literal, because the engine's
                // equality handling is not used here.
                return false;
            }
            for (Term argument : literal.getArguments()) {
                if (!literal.isPositive() && !argument.isGround() && !bound.contains(argument)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Answers the query through the datalog engine: the facts of the body
     * predicates go into a memory store, the query becomes a rule deriving the
     * distinguished variables, evaluated with the rules of the datamodel.
     */
    private List<Term[]> evaluate(List<Rule> rules) throws KAON2Exception {
        KAON2Factory factory = KAON2Manager.factory();
        MemoryExtensionStore store = new MemoryExtensionStore();
        // The query atoms and all rule bodies determine which predicates get facts loaded. A
        // predicate used only in rule heads is derived, never loaded.
        List<Literal> bodies = new ArrayList<Literal>(Arrays.asList(atoms));
        Set<PredicateSymbol> derived = new HashSet<PredicateSymbol>();
        for (Rule rule : rules) {
            bodies.addAll(Arrays.asList(rule.getBodyLiterals()));
            for (Literal head : rule.getHeadLiterals()) {
                derived.add(head.getPredicateSymbol());
            }
        }
        List<Rule> program = new ArrayList<Rule>(rules);
        Set<PredicateSymbol> loaded = new LinkedHashSet<PredicateSymbol>();
        for (Literal literal : bodies) {
            PredicateSymbol predicate = literal.getPredicateSymbol();
            if (loaded.add(predicate)) {
                Set<List<Term>> stored = factsOf(predicate);
                // Example: if p has stored facts and a rule derives p, the facts go to
                // facts_2_<hash>, and the rule p(X0,…) :- facts_2_<hash>(X0,…) is added. The
                // counter is read after the add, so numbers start at 1 and differ per predicate.
                // The identity hash keeps the names of different queries apart.
                if (derived.contains(predicate) && !stored.isEmpty()) {
                    // the engine reads a derived predicate from its rules only: its facts get a predicate of
                    // their own, which a rule copies into it
                    predicate = factory.predicateSymbol("facts_" + loaded.size() + "_" + System.identityHashCode(this),
                            predicate.getArity());
                    Variable[] variables = new Variable[predicate.getArity()];
                    for (int i = 0; i < variables.length; i++) {
                        variables[i] = factory.variable("X" + i);
                    }
                    program.add(factory.rule(factory.literal(true, literal.getPredicateSymbol(), variables),
                            factory.literal(true, predicate, variables)));
                }
                // an empty extension too, so that a predicate without facts has a relation to match
                MemoryExtension extension = store.getExtension(predicate, false);
                for (List<Term> fact : stored) {
                    extension.insertTuple(fact.toArray());
                }
            }
        }
        // The name carries the query's identity hash, so it stays apart from datamodel predicates.
        // Its rule has the query atoms as the body and the distinguished variables as the head.
        PredicateSymbol query = factory.predicateSymbol("query_" + System.identityHashCode(this),
                distinguishedVariables.length);
        program.add(factory.rule(factory.literal(true, query, distinguishedVariables), atoms));
        EqualityStore equalities = new EqualityStore();
        BuiltinRegistry registry = new BuiltinRegistry(equalities, null, null);
        registry.setBuiltin("facts", store);
        registry.setBuiltin("expressions", new StoreBuiltin(equalities, null));
        // The reasoner's interrupt flag lets a running evaluation be cancelled.
        PredicateEvaluator evaluator = new PredicateEvaluator(null, reasoner.getInterruptFlag(), registry,
                new DisjunctionTupleComparator(), program, query, new boolean[query.getArity()], null);
        List<Term[]> result = new ArrayList<Term[]>();
        Set<List<Object>> seen = new LinkedHashSet<List<Object>>();
        evaluator.open();
        try {
            while (!evaluator.isAfterLast()) {
                Object[] row = evaluator.currentRow();
                // Duplicate rows are dropped. The row is copied, so neither the key in seen nor
                // the tuple shares the evaluator's array.
                if (seen.add(Arrays.asList(row.clone()))) {
                    Term[] tuple = new Term[row.length];
                    System.arraycopy(row, 0, tuple, 0, row.length);
                    result.add(tuple);
                }
                evaluator.moveToNextRow();
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            evaluator.closeCursor();
        }
        return result;
    }

    /**
     * Applies the rules until no new fact is derived.
     */
    private void saturate() throws KAON2Exception, InterruptedException {
        List<Rule> rules = evaluableRules();
        Map<PredicateSymbol, Integer> strata = stratify(rules);
        int highest = 0;
        for (Integer stratum : strata.values()) {
            highest = Math.max(highest, stratum);
        }
        // Strata run in ascending order, each saturated before the next. An empty strata map means
        // the rules could not be ordered. All rules then run together in stratum 0, where a
        // negated literal may see a predicate not yet fully derived.
        for (int stratum = 0; stratum <= highest; stratum++) {
            List<Rule> stratumRules = new ArrayList<Rule>();
            for (Rule rule : rules) {
                if (stratumOf(rule, strata) == stratum) {
                    stratumRules.add(rule);
                }
            }
            saturate(stratumRules);
        }
    }

    /** the stratum of a rule: the highest stratum of its head predicates */
    private static int stratumOf(Rule rule, Map<PredicateSymbol, Integer> strata) {
        int stratum = 0;
        for (Literal head : rule.getHeadLiterals()) {
            // A head predicate missing from the map counts as stratum 0.
            Integer headStratum = strata.get(head.getPredicateSymbol());
            stratum = Math.max(stratum, headStratum == null ? 0 : headStratum);
        }
        return stratum;
    }

    /**
     * Puts each derived predicate in a stratum above the predicates its rules
     * negate and not below those they use positively, so that a negated
     * literal is evaluated after its predicate is fully derived. Without such
     * an order (negation through recursion) all rules share one stratum.
     */
    private static Map<PredicateSymbol, Integer> stratify(List<Rule> rules) {
        Map<PredicateSymbol, Integer> strata = new HashMap<PredicateSymbol, Integer>();
        // The number of head literals bounds the strata a stratifiable program needs. Passing it
        // means negation through recursion, and the empty map is returned. Example: for p :- not p
        // the limit is 1, and the second round needs 2.
        int limit = 0;
        for (Rule rule : rules) {
            limit += rule.getHeadLength();
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Rule rule : rules) {
                int needed = 0;
                for (Literal body : rule.getBodyLiterals()) {
                    Integer stratum = strata.get(body.getPredicateSymbol());
                    int bodyStratum = stratum == null ? 0 : stratum;
                    // A negated predicate must sit one stratum lower than the head. A positive one
                    // may share the head's stratum.
                    needed = Math.max(needed, body.isPositive() ? bodyStratum : bodyStratum + 1);
                }
                if (needed > limit) {
                    return new HashMap<PredicateSymbol, Integer>();
                }
                for (Literal head : rule.getHeadLiterals()) {
                    Integer stratum = strata.get(head.getPredicateSymbol());
                    if (stratum == null || stratum < needed) {
                        strata.put(head.getPredicateSymbol(), needed);
                        changed = true;
                    }
                }
            }
        }
        return strata;
    }

    private void saturate(List<Rule> rules) throws KAON2Exception, InterruptedException {
        boolean changed = true;
        while (changed) {
            // The interrupt flag is checked once per round.
            reasoner.getInterruptFlag().checkInterrupted();
            changed = false;
            for (Rule rule : rules) {
                List<Map<Variable, Term>> bindings = new ArrayList<Map<Variable, Term>>();
                match(order(rule.getBodyLiterals()), 0, new HashMap<Variable, Term>(), bindings);
                for (Map<Variable, Term> binding : bindings) {
                    for (Literal head : rule.getHeadLiterals()) {
                        List<Term> fact = new ArrayList<Term>();
                        for (Term argument : head.getArguments()) {
                            fact.add(substitute(argument, binding));
                        }
                        // A head whose variables the body leaves unbound gives a non-ground fact,
                        // which is dropped. A fact already known does not count as new, so the
                        // loop ends after a round that adds nothing.
                        if (isGround(fact) && factsOf(head.getPredicateSymbol()).add(fact)) {
                            changed = true;
                        }
                    }
                }
            }
        }
    }

    private static boolean isEvaluable(Rule rule) {
        // Rules with an empty or non-conjunctive head, a negated head literal, or a body formula
        // that is not a literal are left out of both evaluation paths.
        if (rule.getHeadLength() == 0 || !rule.isHeadConjunctive()) {
            return false;
        }
        for (Formula formula : rule.getHeadFormulae()) {
            if (!(formula instanceof Literal) || !((Literal) formula).isPositive()) {
                return false;
            }
        }
        for (Formula formula : rule.getBodyFormulae()) {
            if (!(formula instanceof Literal)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGround(List<Term> terms) {
        for (Term term : terms) {
            if (term == null || !term.isGround()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The positive literals first, then the comparisons, then the negated
     * literals, so that comparisons and negations are checked with their
     * variables bound.
     */
    private static Literal[] order(Literal[] literals) {
        List<Literal> ordered = new ArrayList<Literal>();
        for (Literal literal : literals) {
            // Equality literals are not comparisons. A positive one stays in the first group, in
            // its place, where it can bind a variable. A negated one goes last.
            if (literal.isPositive() && comparisonOf(literal) == null) {
                ordered.add(literal);
            }
        }
        for (Literal literal : literals) {
            if (comparisonOf(literal) != null) {
                ordered.add(literal);
            }
        }
        for (Literal literal : literals) {
            if (!literal.isPositive() && comparisonOf(literal) == null) {
                ordered.add(literal);
            }
        }
        return ordered.toArray(new Literal[ordered.size()]);
    }

    private void match(Literal[] literals, int index, Map<Variable, Term> binding, List<Map<Variable, Term>> results)
            throws KAON2Exception {
        if (index == literals.length) {
            results.add(binding);
            return;
        }
        Literal literal = literals[index];
        Term[] arguments = literal.getArguments();
        if (literal.getPredicateSymbol().equals(KAON2Manager.factory().equal())) {
            // Argument 0 is unified, which binds it if it is an unbound variable, against argument
            // 1 under the current binding. A negated equality succeeds only when unification
            // fails, and it continues with the original binding.
            Map<Variable, Term> extended = new HashMap<Variable, Term>(binding);
            boolean equal = unify(arguments[0], substitute(arguments[1], binding), extended);
            if (equal == literal.isPositive()) {
                match(literals, index + 1, equal ? extended : binding, results);
            }
            return;
        }
        String comparison = comparisonOf(literal);
        if (comparison != null) {
            Term left = substitute(arguments[0], binding);
            Term right = substitute(arguments[1], binding);
            // An unbound side throws instead of silently failing, so a query that cannot be
            // answered reports itself.
            if (!left.isGround() || !right.isGround()) {
                throw new KAON2Exception("The comparison " + literal + " needs bound arguments.");
            }
            if (compare(comparison, left, right) == literal.isPositive()) {
                match(literals, index + 1, binding, results);
            }
            return;
        }
        boolean found = false;
        for (List<Term> fact : new ArrayList<List<Term>>(factsOf(literal.getPredicateSymbol()))) {
            Map<Variable, Term> extended = new HashMap<Variable, Term>(binding);
            // Every match gets a fresh copy of the binding, because a failed unify can leave
            // partial bindings in the map.
            if (unify(arguments, fact, extended)) {
                found = true;
                if (literal.isPositive()) {
                    match(literals, index + 1, extended, results);
                } else {
                    // One matching fact is enough to refute a negated literal. The literal holds
                    // only when none matches, and it binds nothing.
                    break;
                }
            }
        }
        if (!literal.isPositive() && !found) {
            match(literals, index + 1, binding, results);
        }
    }

    /** the comparison operators a query or rule body may use on bound values */
    private static final Set<String> COMPARISONS = new LinkedHashSet<String>(Arrays.asList("<", ">", "<=", "=<", ">=",
            "!=", "\\="));

    /** the operator if the literal is a comparison of two values, else null */
    private static String comparisonOf(Literal literal) {
        PredicateSymbol predicate = literal.getPredicateSymbol();
        if (predicate.getArity() == 2 && COMPARISONS.contains(predicate.getName())) {
            return predicate.getName();
        }
        return null;
    }

    /** compares numbers by value, other constants by their text */
    private static boolean compare(String operator, Term left, Term right) {
        if (operator.equals("!=") || operator.equals("\\=")) {
            return !left.equals(right);
        }
        // Numbers compare as doubles, so 2 and 2.0 are ordered as equal. Any other pairing
        // compares texts, so 10 < "9" holds because "10" sorts before "9". Inequality uses term
        // equality, not this order.
        Object leftValue = left instanceof Constant ? ((Constant) left).getValue() : left;
        Object rightValue = right instanceof Constant ? ((Constant) right).getValue() : right;
        int order;
        if (leftValue instanceof Number && rightValue instanceof Number) {
            order = Double.compare(((Number) leftValue).doubleValue(), ((Number) rightValue).doubleValue());
        } else {
            order = String.valueOf(leftValue).compareTo(String.valueOf(rightValue));
        }
        if (operator.equals("<")) {
            return order < 0;
        } else if (operator.equals(">")) {
            return order > 0;
        } else if (operator.equals(">=")) {
            return order >= 0;
        } else {
            return order <= 0;
        }
    }

    private static boolean unify(Term[] pattern, List<Term> values, Map<Variable, Term> binding) {
        if (pattern.length != values.size()) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (!unify(pattern[i], values.get(i), binding)) {
                return false;
            }
        }
        return true;
    }

    private static boolean unify(Term pattern, Term value, Map<Variable, Term> binding) {
        if (pattern instanceof Variable) {
            Term bound = binding.get(pattern);
            if (bound == null) {
                // An unbound variable takes the value. A bound one must equal the value exactly.
                binding.put((Variable) pattern, value);
                return true;
            }
            return bound.equals(value);
        }
        if (pattern.isGround()) {
            return pattern.equals(value);
        }
        // A non-ground functional term matches only a functional term with the same function
        // symbol, argument by argument.
        if (pattern instanceof FunctionalTerm && value instanceof FunctionalTerm
                && ((FunctionalTerm) pattern).getFunctionSymbol().equals(((FunctionalTerm) value).getFunctionSymbol())) {
            return unify(pattern.getArguments(), Arrays.asList(value.getArguments()), binding);
        }
        return false;
    }

    private static Term substitute(Term term, Map<Variable, Term> binding) {
        if (term instanceof Variable) {
            Term bound = binding.get(term);
            // An unbound variable is returned unchanged.
            return bound != null ? bound : term;
        }
        return term.isGround() ? term : term.apply(binding);
    }

    /**
     * @return the facts of the predicate; the facts of the ontology and of
     *         the ontologies it imports are read from the fact store the first time
     */
    private Set<List<Term>> factsOf(PredicateSymbol predicate) throws KAON2Exception {
        Set<List<Term>> set = facts.get(predicate);
        // Loaded once per predicate, from every engine of the reasoner, and kept until close() or
        // the next open().
        if (set == null) {
            set = new LinkedHashSet<List<Term>>();
            facts.put(predicate, set);
            for (InternalContext engine : reasoner.getEngines()) {
                for (Term[] arguments : AbstractAxiomStore.factsOf(engine.getEDB(), predicate, engine.getModule())) {
                    set.add(Arrays.asList(arguments));
                }
            }
        }
        return set;
    }

    /** @return the conjunction of the query's literals */
    public Formula getQueryFormula() {
        return KAON2Manager.factory().conjunction(atoms);
    }

    /** @return the variables of the answer tuples, in their order */
    public Variable[] getDistinguishedVariables() {
        return distinguishedVariables;
    }

    public Object[] tupleBuffer() throws KAON2Exception {
        if (tuples == null || position >= tuples.size()) {
            throw new KAON2Exception("The query is not positioned on a tuple.");
        }
        // This returns the stored tuple array itself.
        return tuples.get(position);
    }

    public boolean afterLast() throws KAON2Exception {
        return tuples == null || position >= tuples.size();
    }

    public void next() throws KAON2Exception, InterruptedException {
        // There is no bound check; past the end, afterLast() becomes true.
        position++;
    }

    public int getNumberOfTuples() throws KAON2Exception, InterruptedException {
        if (tuples == null) {
            // An unopened query is opened here, which resets the position to 0.
            open();
        }
        return tuples.size();
    }

    public void close() throws KAON2Exception {
        // Both caches are dropped. A later open() reloads the facts from the store.
        tuples = null;
        facts = null;
    }

    public void dispose() throws KAON2Exception {
        close();
    }
}
