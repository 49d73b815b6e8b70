/*
 * Analyses a set of plain rules: it collects the head predicates, builds a predicate index and a
 * dependency analysis from them, then links rules and predicates in a directed graph and groups
 * its strongly connected components into rule components. A component is recursive when some rule
 * in it has a body predicate in the same component as a predicate the rule depends on. The whole
 * set counts as stratified unless such a shared-component body literal is negative. All results
 * are fixed in the constructor, and save and load move the finished object through Java
 * serialization.
 */
package org.semanticweb.kaon2.datalog.rules;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.PredicateIndex;
import org.semanticweb.kaon2.util.graph.Component;
import org.semanticweb.kaon2.util.graph.Digraph;
import org.semanticweb.kaon2.util.graph.StronglyConnectedComponents;

/**
 * Stratification for plain rules.
 */
public class RuleStratification implements Serializable {

    private static final long serialVersionUID = -6866238830258385323L;

    protected final PredicateIndex predicateGraph;
    protected final Collection<Rule> rules;
    protected final Set<Predicate> headPredicates;
    protected final Set<Predicate> cyclicPredicates;
    protected final Map<Rule, Set<Predicate>> ruleDependencies;
    protected final List<RuleComponent> components;
    protected final boolean stratified;
    /**
     * Message texts for the three error cases: index 0 for a loaded object of the wrong type, 1
     * for an unknown class during loading, and 2 for a rule with a conjunctive head of more than
     * one literal.
     */
    private static final String[] MESSAGES;

    static {
        MESSAGES = new String[] { decode(""), decode(""), decode("") };
    }

    /**
     * Reverses the XOR encoding of the stored messages.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a mask picked by its position modulo 5, so the masks repeat
        // every five characters. XOR is its own inverse, so applying the same step twice gives
        // back the input, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
            case 0:
                mask = 102;
                break;
            case 1:
                mask = 24;
                break;
            case 2:
                mask = 70;
                break;
            case 3:
                mask = 62;
                break;
            default:
                mask = 108;
                break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public RuleStratification(Collection<Rule> rules, Predicate notEqualPredicate) throws KAON2Exception {
        this.rules = rules;
        // Rules whose head is conjunctive with more than one literal are rejected before any
        // analysis, so the later steps only see heads that are either not conjunctive or a single
        // literal.
        for (Rule rule : rules) {
            if (rule.isHeadConjunctive() && rule.getHeadLength() > 1) {
                throw new KAON2Exception(MESSAGES[2]);
            }
            if (RuleGroupEvaluator.singleIteration) {
                break;
            }
        }
        // Order matters here. createGraph reads headPredicates, buildDependencyGraph reads
        // ruleDependencies through getRulePredicates, and collectComponents adds to the components
        // list, so each field must be set before the call that uses it.
        this.headPredicates = computeHeadPredicates();
        this.predicateGraph = createGraph(notEqualPredicate);
        RuleDependencyAnalysis analysis = new RuleDependencyAnalysis(predicateGraph, rules);
        // isRecursive answers from the set the analysis reports as productive predicates.
        this.cyclicPredicates = analysis.getProductivePredicates();
        this.ruleDependencies = analysis.getRulePredicates();
        StronglyConnectedComponents<Object> dependencyGraph = buildDependencyGraph();
        this.components = new ArrayList<RuleComponent>();
        this.stratified = collectComponents(dependencyGraph);
    }

    protected PredicateIndex createGraph(Predicate notEqualPredicate) {
        return new PredicateIndex(notEqualPredicate, headPredicates, rules);
    }

    public PredicateIndex getPredicateGraph() {
        return predicateGraph;
    }

    public boolean isStratified() {
        return stratified;
    }

    public Set<Predicate> getHeadPredicates() {
        return headPredicates;
    }

    public boolean isRecursive(Predicate predicate) {
        return cyclicPredicates.contains(predicate);
    }

    public List<RuleComponent> getComponents() {
        return components;
    }

    /**
     * @param rule
     *            datalog rule
     * @return predicates dependent on a rule
     */
    public Set<Predicate> getRulePredicates(Rule rule) {
        // A rule absent from the dependency map yields an immutable empty set instead of null, so
        // callers can iterate without a check.
        Set<Predicate> predicates = ruleDependencies.get(rule);
        if (predicates == null) {
            predicates = Collections.emptySet();
        }
        return predicates;
    }

    /**
     * @return set of predicates occurring in heads of some rules
     */
    protected Set<Predicate> computeHeadPredicates() {
        // Collects the predicate of every head literal of every rule; a predicate heading several
        // rules appears once.
        Set<Predicate> predicates = new HashSet<Predicate>();
        for (Rule rule : rules) {
            for (int j = rule.getHeadLength() - 1; j >= 0; j--) {
                predicates.add(rule.getHeadLiteral(j).getPredicate());
                if (RuleGroupEvaluator.singleIteration) {
                    return predicates;
                }
            }
            if (RuleGroupEvaluator.singleIteration) {
                break;
            }
        }
        return predicates;
    }

    protected StronglyConnectedComponents<Object> buildDependencyGraph() {
        // Edges run from a rule to each predicate returned by getRulePredicates and from each body
        // predicate to the rule. For p(x) :- q(x) with p dependent on the rule, this gives q to
        // rule to p.
        Digraph<Object> undirectedGraph = new Digraph<Object>();
        for (Rule rule : rules) {
            for (Predicate predicate : getRulePredicates(rule)) {
                undirectedGraph.addEdge(rule, predicate);
                if (RuleGroupEvaluator.singleIteration) {
                    break;
                }
            }
            for (int i = 0; i < rule.getBodyLength(); i++) {
                undirectedGraph.addEdge(rule.getBodyLiteral(i).getPredicate(), rule);
                if (RuleGroupEvaluator.singleIteration) {
                    break;
                }
            }
            if (RuleGroupEvaluator.singleIteration) {
                break;
            }
        }
        return new StronglyConnectedComponents<Object>(undirectedGraph);
    }

    @SuppressWarnings("unchecked")
    protected boolean collectComponents(StronglyConnectedComponents<Object> dependencyGraph) {
        // Starts true and can only turn false: every body literal whose predicate shares a
        // component with a predicate the rule depends on must be positive.
        boolean stratified = true;

        // iterate strongly connected components
        List<Component> sortedComponents = new LinkedList<Component>();
        // Components are handled in the order collectSortedComponents returns them, and that
        // becomes the order of the components list.
        dependencyGraph.collectSortedComponents(sortedComponents);
        for (Component component : sortedComponents) {
            Set<Rule> componentRules = new LinkedHashSet<Rule>();
            boolean recursive = false;

            // collect rules in the component
            for (Object element : component) {
                // Only rule nodes go into the component's rule set; predicate nodes are passed
                // over.
                if (element instanceof Rule) {
                    Rule rule = (Rule) element;
                    componentRules.add(rule);

                    // check for negative cycles
                    for (int i = 0; i < rule.getBodyLength(); i++) {
                        Literal bodyLiteral = rule.getBodyLiteral(i);
                        Component bodyComponent = dependencyGraph.getComponent(bodyLiteral.getPredicate());
                        for (Predicate predicate : getRulePredicates(rule)) {
                            // Example: for p(x) :- q(x), not r(x), where p depends on the rule and
                            // r lies in p's component, the literal not r(x) marks the component
                            // recursive and sets stratified to false, while q(x) in another
                            // component changes nothing.
                            if (dependencyGraph.getComponent(predicate).equals(bodyComponent)) {
                                recursive = true;
                                stratified = stratified && bodyLiteral.isPositive();
                            }
                            if (RuleGroupEvaluator.singleIteration) {
                                break;
                            }
                        }
                        if (RuleGroupEvaluator.singleIteration) {
                            break;
                        }
                    }
                }
                if (RuleGroupEvaluator.singleIteration) {
                    break;
                }
            }
            // Components holding only predicates are left out, so the list contains rule
            // components only.
            if (!componentRules.isEmpty()) {
                components.add(new RuleComponent(componentRules, recursive));
            }

            if (RuleGroupEvaluator.singleIteration) {
                break;
            }
        }
        return stratified;
    }

    public void save(File target) throws IOException {
        // The object stream sits on a buffer, so flush must run before the file stream is closed
        // or buffered bytes would be lost. The finally block closes the file stream even when
        // writing fails.
        FileOutputStream fileOutput = new FileOutputStream(target);
        try {
            ObjectOutputStream objectOutput = new ObjectOutputStream(new BufferedOutputStream(fileOutput));
            objectOutput.writeObject(this);
            objectOutput.flush();
        } finally {
            fileOutput.close();
        }
    }

    /**
     * Reads exactly one object. Anything other than a RuleStratification, or a class that cannot
     * be found, becomes an IOException, and the file is closed in every case.
     */
    public static RuleStratification load(File source) throws IOException {
        FileInputStream fileInput = new FileInputStream(source);
        try {
            ObjectInputStream objectInput = new ObjectInputStream(new BufferedInputStream(fileInput));
            Object object = objectInput.readObject();
            if (!(object instanceof RuleStratification)) {
                throw new IOException(MESSAGES[0]);
            }
            return (RuleStratification) object;
        } catch (ClassNotFoundException exception) {
            throw new IOException(MESSAGES[1]);
        } finally {
            fileInput.close();
        }
    }
}
