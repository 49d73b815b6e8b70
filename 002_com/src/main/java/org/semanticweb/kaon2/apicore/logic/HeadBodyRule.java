/*
 * Represents a logic rule as a head array of formulae, read as a conjunction or a disjunction, and
 * a body array read as a conjunction. Every instance is built through static factory methods that
 * pass it through a shared InternPool, so rules that match (same axiomID, head conjunctivity and
 * element-wise equal formulae in order) resolve to one object. Transformations such as getNNF,
 * normalize, replaceHeadOrBody and getDLSafeVersion return newly interned rules and leave the head
 * and body arrays alone. Subsumption lazily builds per-predicate literal indexes on the other
 * rule, marks their nodes during a backtracking search, and clears the marks afterwards. Many
 * loops read the shared static AbstractFormulaRule.singleStep flag and stop after their first
 * element when it is set.
 */
package org.semanticweb.kaon2.apicore.logic;

import com.galvaro.api.StringRepresentation;
import com.galvaro.apibase.IdCollector;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.StateFlags;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.NamedClass;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;

public class HeadBodyRule extends AbstractFormulaRule implements Rule, IRule {

    private static final long serialVersionUID = -1415850317492084174L;

    /**
     * Starting variable mapping for every subsumption search; unifyLiteral copies a map before
     * writing to it, so this shared empty map is never modified.
     */
    public static final Map<Variable, Term> emptyBindings;

    /**
     * Shared result returned by every failed subsumption match; it carries emptyBindings and
     * reports that the bindings are not all variables.
     */
    protected static final Rule.SubsumptionResult noSubsumption;

    protected final Formula[] head;
    /**
     * Normalised by the constructor to true whenever the head has at most one formula, so a
     * one-literal head hashes and matches the same whichever flag the caller passed.
     */
    protected final boolean headConjunctive;
    protected final Formula[] body;

    /**
     * Lazily filled by getHeadIndex and getBodyIndex; the nodes carry the visited marks used by
     * matchSubsumption. Being transient, both start out null after deserialization and are rebuilt
     * on demand.
     */
    protected transient Map<Predicate, LiteralNode> headIndex;
    protected transient Map<Predicate, LiteralNode> bodyIndex;

    /**
     * Intern table used by all factory methods and readResolve; it relies on computeHashCode and
     * matches to find an existing equal rule.
     */
    protected static final InternPool<HeadBodyRule> pool;

    /**
     * Optional identifier set after construction; getOriginalAxiomID falls back to axiomID while
     * it is null. It is not compared by matches, so setting it does not affect interning.
     */
    protected Term originalAxiomID;

    /**
     * Protected so that callers go through the create methods, which intern the result. The arrays
     * are stored as given, not copied, so whoever passes them must not change them afterwards.
     */
    protected HeadBodyRule(Object axiomID, Formula[] head, boolean headConjunctive, Formula[] body) {
        super(axiomID);
        this.head = head;
        // Example: a head of one literal with headConjunctive false is stored with headConjunctive
        // true; a head of two literals keeps the flag passed in.
        this.headConjunctive = (this.head.length > 1 ? headConjunctive : true);
        this.body = body;
    }

    /**
     * Reports no free variables; the variables of head and body are returned by getBoundVariables
     * instead and are quantified in buildComplement.
     */
    @Override
    public Set<Variable> getFreeVariables() {
        return Collections.emptySet();
    }

    /**
     * Adds nothing to the given set, matching the empty result of the no-argument overload.
     */
    public void getFreeVariables(Set<Variable> freeVariables) {
    }

    public boolean isClosed() {
        return true;
    }

    /**
     * Checks the head formulae, then the body formulae, returning false at the first one that is
     * not ground.
     */
    public boolean isGround() {
        boolean runOnce = AbstractFormulaRule.singleStep;
        for (Formula element : head) {
            if (!element.isGround()) {
                return false;
            }
            if (runOnce) {
                break;
            }
        }
        for (Formula element : body) {
            if (!element.isGround()) {
                return false;
            }
            if (runOnce) {
                break;
            }
        }
        return true;
    }

    /**
     * Returns the rule unchanged and ignores the bindings, consistent with the rule reporting no
     * free variables.
     */
    public Formula apply(Map<Variable, Term> bindings) {
        return this;
    }

    /**
     * Returns false at the first head or body formula that is not in negation normal form,
     * checking the head first.
     */
    public boolean isInNNF() {
        boolean runOnce = AbstractFormulaRule.singleStep;
        int i = 0;
        while (i < head.length) {
            if (!head[i].isInNNF()) {
                return false;
            }
            if (runOnce) {
                break;
            }
            i++;
        }
        i = 0;
        while (i < body.length) {
            if (!body[i].isInNNF()) {
                return false;
            }
            if (runOnce) {
                break;
            }
            i++;
        }
        return true;
    }

    /**
     * Converts each head and body formula separately and builds a new interned rule with the same
     * axiomID and head conjunctivity; the current rule is left unchanged.
     */
    public Formula getNNF() {
        boolean runOnce = AbstractFormulaRule.singleStep;
        Formula[] newHead = new Formula[head.length];
        int i = 0;
        while (i < head.length) {
            newHead[i] = head[i].getNNF();
            if (runOnce) {
                break;
            }
            i++;
        }
        Formula[] newBody = new Formula[body.length];
        i = 0;
        while (i < body.length) {
            newBody[i] = body[i].getNNF();
            if (runOnce) {
                break;
            }
            i++;
        }
        return HeadBodyRule.createFromArrays(axiomID, newHead, headConjunctive, newBody);
    }

    /**
     * Both complement methods first rewrite the rule as one quantified formula via buildComplement
     * and delegate to that formula.
     */
    public Formula getClassicalComplementNNF() {
        return (buildComplement()).getClassicalComplementNNF();
    }

    public Formula getDefaultComplementNNF() {
        return (buildComplement()).getDefaultComplementNNF();
    }

    /**
     * Builds this rule as a universally quantified disjunction of the head
     * and the negated body conjunction.
     *
     * @return this rule as a single formula
     */
    protected Formula buildComplement() {
        Formula head;
        // A conjunctive head becomes one conjunction; otherwise the head formulae are joined into
        // a disjunction.
        if (headConjunctive) {
            head = ConjunctionImpl.create(axiomID, this.head);
            if (AbstractFormulaRule.singleStep) {
                head = DisjunctionImpl.create(axiomID, this.head);
            }
        } else {
            head = DisjunctionImpl.create(axiomID, this.head);
        }
        Formula body = ConjunctionImpl.create(axiomID, this.body);
        // Example: the rule p(x) <- q(x), r(x) becomes forall x (p(x) or not (q(x) and r(x))),
        // with x taken from getBoundVariables.
        body = ClassicalNegationImpl.create(axiomID, body);
        Formula result = DisjunctionImpl.create(axiomID, head, body);
        result = UniversalFormula.create(axiomID, getBoundVariables(), result);

        return result;
    }

    /**
     * Returns a shallow copy so callers cannot replace elements of the rule's own array; the same
     * holds for getBodyFormulae.
     */
    public Formula[] getHeadFormulae() {
        return head.clone();
    }

    /**
     * Casts each head formula to Literal; a head holding any other kind of formula makes this
     * throw ClassCastException. getBodyLiterals behaves the same for the body.
     */
    public Literal[] getHeadLiterals() throws ClassCastException {
        boolean runOnce = AbstractFormulaRule.singleStep;
        Literal[] headLiterals = new Literal[head.length];
        int i = 0;
        while (i < head.length) {
            headLiterals[i] = (Literal) head[i];
            if (runOnce) {
                break;
            }
            i++;
        }
        return headLiterals;
    }

    public int getHeadLength() {
        return head.length;
    }

    /**
     * Index must lie in 0 to getHeadLength() - 1, otherwise the array access throws; the same
     * holds for the other indexed getters.
     */
    public Formula getHeadFormula(int index) {
        return head[index];
    }

    public Literal getHeadLiteral(int index) throws ClassCastException {
        return (Literal) head[index];
    }

    public boolean isHeadConjunctive() {
        return headConjunctive;
    }

    public Formula[] getBodyFormulae() {
        return body.clone();
    }

    public Literal[] getBodyLiterals() throws ClassCastException {
        boolean runOnce = AbstractFormulaRule.singleStep;
        Literal[] bodyLiterals = new Literal[body.length];
        int i = 0;
        while (i < body.length) {
            bodyLiterals[i] = (Literal) body[i];
            if (runOnce) {
                break;
            }
            i++;
        }
        return bodyLiterals;
    }

    public int getBodyLength() {
        return body.length;
    }

    public Formula getBodyFormula(int index) {
        return body[index];
    }

    public Literal getBodyLiteral(int index) throws ClassCastException {
        return (Literal) body[index];
    }

    /**
     * Collects the free variables of head formulae and then of body formulae into a LinkedHashSet,
     * so the result keeps first-occurrence order without duplicates; buildComplement uses this
     * order for its quantifier.
     */
    public Set<Variable> getBoundVariables() {
        boolean runOnce = AbstractFormulaRule.singleStep;
        Set<Variable> freeVariables = new LinkedHashSet<Variable>();
        for (Formula formula : head) {
            formula.getFreeVariables(freeVariables);
            if (runOnce) {
                break;
            }
        }
        for (Formula formula : body) {
            formula.getFreeVariables(freeVariables);
            if (runOnce) {
                break;
            }
        }
        return freeVariables;
    }

    /**
     * Keeps the current head conjunctivity and delegates to the three-argument overload.
     */
    public Rule replaceHeadOrBody(Formula[] head, Formula[] body) {
        return replaceHeadOrBody(head, headConjunctive, body);
    }

    /**
     * A null argument keeps the current part; both null returns this rule itself. When the head is
     * kept, the conjunctive argument is ignored and the current flag is reused.
     */
    public Rule replaceHeadOrBody(Formula[] head, boolean conjunctive, Formula[] body) {
        if (head == null && body == null) {
            return this;
        }

        if (head == null) {
            head = this.head;
            conjunctive = headConjunctive;
        }

        if (body == null) {
            body = this.body;
        }

        return HeadBodyRule.createFromArrays(axiomID, head, conjunctive, body);
    }

    public Rule replaceHeadOrBody(List<? extends Formula> head, List<? extends Formula> body) {
        return replaceHeadOrBody(head, headConjunctive, body);
    }

    /**
     * Same rules as the array overload, but each non-null list is copied into a fresh array before
     * the interned rule is built. normalize calls this with null for any part it did not change.
     */
    public Rule replaceHeadOrBody(List<? extends Formula> head, boolean conjunctive, List<? extends Formula> body) {
        if (head == null && body == null) {
            return this;
        }

        Formula[] headArray = this.head;
        boolean newHeadConj = this.headConjunctive;
        Formula[] bodyArray = this.body;

        if (head != null) {
            headArray = new Formula[head.size()];
            head.toArray(headArray);
            newHeadConj = conjunctive;
        }

        if (body != null) {
            bodyArray = new Formula[body.size()];
            body.toArray(bodyArray);
        }

        return HeadBodyRule.createFromArrays(axiomID, headArray, newHeadConj, bodyArray);
    }

    /**
     * Compares identifiers by reference, so an equal but distinct identifier object still produces
     * a new interned rule.
     */
    public IRule replaceAxiomID(Object newAxiomID) {
        if (newAxiomID == axiomID) {
            return this;
        } else {
            return HeadBodyRule.createFromArrays(newAxiomID, head, headConjunctive, body);
        }
    }

    /**
     * Returns null when the rule is trivially true (a head literal over THING, a positive body
     * literal over NOTHING or a negative one over THING). Otherwise it drops head literals over
     * NOTHING and body literals that always hold (positive THING, negative NOTHING). Example: head
     * [Nothing(x)], body [Thing(x), p(x)] gives head [] and body [p(x)]. If nothing was dropped,
     * this rule itself is returned.
     */
    public Rule normalize() {
        boolean runOnce = AbstractFormulaRule.singleStep;
        List<Formula> headList = null;
        List<Formula> bodyList = null;
        // Scanning from the end lets remove(i) run without shifting the positions of literals
        // still to be visited.
        for (int i = head.length - 1; i >= 0; i--) {
            Formula formula = head[i];
            if (formula instanceof Literal) {
                Predicate predicate = ((Literal) formula).getPredicate();
                if (NamedClass.THING.equals(predicate)) {
                    return null;
                } else if (NamedClass.NOTHING.equals(predicate)) {
                    // The mutable copy is made only on the first removal, so an unchanged part
                    // stays null and is kept by replaceHeadOrBody.
                    if (headList == null) {
                        headList = toFormulaList(head);
                    }
                    headList.remove(i);
                }
            }
            if (runOnce) {
                break;
            }
        }
        for (int i = body.length - 1; i >= 0; i--) {
            Formula formula = body[i];
            if (formula instanceof Literal) {
                Literal literal = (Literal) formula;
                Predicate predicate = literal.getPredicate();
                if ((literal.isPositive() && NamedClass.NOTHING.equals(predicate)) || (!literal.isPositive() && NamedClass.THING.equals(predicate))) {
                    return null;
                } else if ((literal.isPositive() && NamedClass.THING.equals(predicate)) || (!literal.isPositive() && NamedClass.NOTHING.equals(predicate))) {
                    if (bodyList == null) {
                        bodyList = toFormulaList(body);
                    }
                    bodyList.remove(i);
                }
            }
            if (runOnce) {
                break;
            }
        }
        return replaceHeadOrBody(headList, bodyList);
    }

    protected Literal[] toLiteralArray(List<Literal> list) {
        Literal[] array = new Literal[list.size()];
        list.toArray(array);
        return array;
    }

    /**
     * Produces a resizable ArrayList copy so normalize can remove elements without touching the
     * rule's array.
     */
    protected List<Formula> toFormulaList(Formula[] array) {
        boolean runOnce = AbstractFormulaRule.singleStep;
        List<Formula> list = new ArrayList<Formula>(array.length);
        for (Formula element : array) {
            list.add(element);
            if (runOnce) {
                break;
            }
        }
        return list;
    }

    /**
     * Looks only at the body. Variables in arguments of literals whose predicate is a
     * PredicateSymbol count as covered; variables of other literals' arguments and all free
     * variables of non-literal formulae are collected as needing cover. Example: body [p(x), f]
     * where f is a non-literal with free variables x and y leaves {y} uncovered, so the rule is
     * not safe.
     */
    public boolean isSafe() {
        boolean runOnce = AbstractFormulaRule.singleStep;
        Set<Variable> vars = new HashSet<Variable>();
        Set<Variable> varsInPredicateArgs = new HashSet<Variable>();
        for (int i = body.length - 1; i >= 0; i--) {
            Formula formula = body[i];
            if (formula instanceof Literal) {
                Literal literal = (Literal) formula;
                boolean predicateIsSymbol = literal.getPredicate() instanceof PredicateSymbol;
                for (int j = literal.getArity() - 1; j >= 0; j--) {
                    if (predicateIsSymbol) {
                        literal.getArgument(j).getFreeVariables(varsInPredicateArgs);
                        if (runOnce) {
                            literal.getArgument(j).getFreeVariables(vars);
                        }
                    } else {
                        literal.getArgument(j).getFreeVariables(vars);
                    }
                    if (runOnce) {
                        break;
                    }
                }
                if (runOnce) {
                    vars.addAll(formula.getFreeVariables());
                }
            } else {
                vars.addAll(formula.getFreeVariables());
            }
            if (runOnce) {
                break;
            }
        }
        // Whatever remains after subtracting the covered variables is the set of uncovered ones;
        // safety requires it to be empty.
        vars.removeAll(varsInPredicateArgs);

        if (vars.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same covering test as isSafe; if every variable is covered the rule itself is
     * returned.
     */
    public Rule getDLSafeVersion() {
        boolean runOnce = AbstractFormulaRule.singleStep;
        Set<Variable> vars = new HashSet<Variable>();
        Set<Variable> varsInPredicateArgs = new HashSet<Variable>();
        for (int i = body.length - 1; i >= 0; i--) {
            Formula formula = body[i];
            if (formula instanceof Literal) {
                Literal literal = (Literal) formula;
                boolean predicateIsSymbol = literal.getPredicate() instanceof PredicateSymbol;
                for (int j = literal.getArity() - 1; j >= 0; j--) {
                    if (predicateIsSymbol) {
                        literal.getArgument(j).getFreeVariables(varsInPredicateArgs);
                        if (runOnce) {
                            literal.getArgument(j).getFreeVariables(vars);
                        }
                    } else {
                        literal.getArgument(j).getFreeVariables(vars);
                    }
                    if (runOnce) {
                        break;
                    }
                }
                if (runOnce) {
                    vars.addAll(formula.getFreeVariables());
                }
            } else {
                vars.addAll(formula.getFreeVariables());
            }
            if (runOnce) {
                break;
            }
        }
        vars.removeAll(varsInPredicateArgs);

        if (vars.isEmpty()) {
            return this;
        } else {
            // The new body is the old body followed by one guard literal per uncovered variable,
            // so its length is body.length plus the number of uncovered variables.
            Formula[] newBody = new Formula[body.length + vars.size()];
            System.arraycopy(body, 0, newBody, 0, body.length);
            int index = body.length;
            for (Variable var : vars) {
                // Guards variable var with a positive literal over the factory's namedObjects()
                // predicate. Because vars is a HashSet, the order of the appended guards is not
                // fixed.
                newBody[index++] = KAON2Manager.factory().literal(null, true, KAON2Manager.factory().namedObjects(), new Term[] { var });
                if (runOnce) {
                    break;
                }
            }
            return replaceHeadOrBody(head, newBody);
        }
    }

    /**
     * A rule is range restricted when no variable of a negative body literal is missing from the
     * head and the positive body literals.
     */
    public boolean isRangeRestricted() {
        return (!hasUnrestrictedVariable());
    }

    /**
     * The argument must be a HeadBodyRule, otherwise the cast throws ClassCastException. Heads
     * that differ in conjunctivity can only match when at least one of them has a single formula.
     */
    public org.semanticweb.kaon2.api.logic.Rule.SubsumptionResult subsumes(Rule rule) {
        HeadBodyRule hbRule = (HeadBodyRule) rule;
        if (headConjunctive != hbRule.headConjunctive && getHeadLength() > 1 && hbRule.getHeadLength() > 1) {
            return noSubsumption;
        } else {
            // This rule's head and body become sections 0 and 1, which are matched in order
            // against the other rule's indexes.
            Formula[][] sections = new Formula[][] { head, body };
            Map<Predicate, LiteralNode> headIndex = hbRule.getHeadIndex();
            Map<Predicate, LiteralNode> bodyIndex = hbRule.getBodyIndex();
            if (headIndex != null && bodyIndex != null) {
                try {
                    // The finally block clears the other rule's visited marks even if matching
                    // throws, so the next subsumption check on that rule starts clean.
                    return matchSubsumption(sections, headIndex, bodyIndex, emptyBindings, 0, 0);
                } finally {
                    hbRule.resetIndexes();
                }
            } else {
                return noSubsumption;
            }
        }
    }

    /**
     * Main method that checks for subsumption between two rules.
     *
     * @param sections the head and the body of this rule
     * @param headIndex2 index for the head atoms of the second rule
     * @param bodyIndex2 index for the body atoms of the second rule
     * @param soFar current mapping between the variables of the two rules
     * @param s section of the currently considered rule (0 = head, 1 = body)
     * @param i position within the head (if s == 0) or body (if s == 1) part of the first
     * rule that we are currently trying to match
     *
     * @return result of the subsumption check
     */
    protected Rule.SubsumptionResult matchSubsumption(Formula[][] sections, Map<Predicate, LiteralNode> headIndex2, Map<Predicate, LiteralNode> bodyIndex2,
            Map<Variable, Term> soFar, final int s, final int i) {
        boolean runOnce = AbstractFormulaRule.singleStep;
        Formula[] section = sections[s];
        // Once all head literals are matched, the search goes on with body position 0; when the
        // body is also done, the current bindings form the result.
        if (i == section.length) { // at end of section
            if (s == 0) { // if we're in the head section
                // continue with body
                return matchSubsumption(sections, headIndex2, bodyIndex2, soFar, 1, 0);
            } else {
                // determine whether we have a proper or non-proper subsumption
                boolean isProperSubsumption = false;
                // The subsumption is proper when some literal of the other rule stayed unmatched.
                // Example: p(x) <- q(x) against p(a) <- q(a), r(a) leaves r(a) unmarked, giving
                // PROPERLY_SUBSUMES with x bound to a.
                if (!allMarked(headIndex2)) {
                    isProperSubsumption = true;
                } else if (!allMarked(bodyIndex2)) {
                    isProperSubsumption = true;
                }

                // In that example the result also reports false here, because x maps to the
                // constant a rather than to a variable.
                boolean onlyVariables = valuesAreVariables(soFar);

                return new Rule.SubsumptionResult(
                        isProperSubsumption ? Rule.SubsumptionType.PROPERLY_SUBSUMES : Rule.SubsumptionType.NON_PROPERLY_SUBSUMES,
                        soFar, onlyVariables);
            }
        }

        Formula formula = section[i];
        // Only literals can be matched through the predicate index, so any other formula ends this
        // branch without subsumption.
        if (!(formula instanceof Literal)) {
            return noSubsumption;
        }

        Map<Predicate, LiteralNode> index2 = headIndex2;
        if (s != 0 || runOnce) {
            index2 = bodyIndex2;
        }

        Literal literal = (Literal) formula;
        Predicate predicate = literal.getPredicate();

        // walk through the elements of the index looking for a linear unification
        LiteralNode node = index2.get(predicate);
        // The chain holds all literals of the other rule with the same predicate; each unvisited
        // one with the same polarity is tried in turn.
        while (node != null) {
            if (!node.visited) {
                if (literal.isPositive() == node.literal.isPositive()) {
                    Map<Variable, Term> bindings = unifyLiteral(literal, node.literal, soFar);
                    if (bindings != null) {
                        // Marking the node stops one literal of the other rule from matching two
                        // literals of this rule on the same branch.
                        node.visited = true;
                        Rule.SubsumptionResult result = matchSubsumption(sections, headIndex2, bodyIndex2, bindings, s, i + 1);
                        if (result.m_subsumptionType == Rule.SubsumptionType.NO_SUBSUMPTION) {
                            // Backtracks: the node is unmarked so later choices for earlier
                            // literals may use it again.
                            node.visited = false;
                        } else {
                            return result;
                        }
                    }

                    // symmetric predicates are also matched with swapped arguments
                    if (((IdCollector) KAON2Manager.factory()).symmetricPredicate().equals(predicate) || KAON2Manager.factory().equal().equals(predicate)) {
                        // Reads arguments 0 and 1 only, so this branch treats the literal as
                        // binary.
                        Literal reverseLiteral = LiteralImpl.create(null, node.literal.isPositive(), predicate, node.literal.getArgument(1), node.literal.getArgument(0));
                        bindings = unifyLiteral(literal, reverseLiteral, soFar);
                        if (bindings != null) {
                            node.visited = true;
                            Rule.SubsumptionResult result = matchSubsumption(sections, headIndex2, bodyIndex2, bindings, s, i + 1);
                            if (result.m_subsumptionType == Rule.SubsumptionType.NO_SUBSUMPTION) {
                                node.visited = false;
                            } else {
                                return result;
                            }
                        }
                    }
                }
            }
            node = node.next;
            if (runOnce) {
                break;
            }
        }

        return noSubsumption;
    }

    /**
     * Built on first use and then kept; both getters return a non-null map even for an empty part.
     */
    protected Map<Predicate, LiteralNode> getHeadIndex() {
        if (headIndex == null) {
            headIndex = indexLiterals(head);
        }
        return headIndex;
    }

    protected Map<Predicate, LiteralNode> getBodyIndex() {
        if (bodyIndex == null) {
            bodyIndex = indexLiterals(body);
        }
        return bodyIndex;
    }

    /**
     * Build an index for a list of literals for fast access.
     *
     * @param array the literalis that need to be indexed
     *
     * @return resulting index
     */
    protected Map<Predicate, LiteralNode> indexLiterals(Formula[] array) {
        boolean runOnce = AbstractFormulaRule.singleStep;
        Map<Predicate, LiteralNode> map = new HashMap<Predicate, LiteralNode>();
        for (Formula formula : array) {
            if (formula instanceof Literal) {
                Literal literal = (Literal) formula;
                map.put(literal.getPredicate(), new LiteralNode(literal, map.get(literal.getPredicate())));
            }
            if (runOnce) {
                break;
            }
        }
        return map;
    }

    /**
     * Unmark all literals present in an index.
     *
     * @param index the index to be used
     */
    protected void resetMarks(Map<Predicate, LiteralNode> index) {
        boolean runOnce = AbstractFormulaRule.singleStep;
        Iterator<LiteralNode> iterator = index.values().iterator();
        while (iterator.hasNext()) {
            LiteralNode node = iterator.next();
            // Walks each predicate's whole chain, not just its first node.
            while (node != null) {
                node.visited = false;
                node = node.next;
                if (runOnce) {
                    break;
                }
            }
            if (runOnce) {
                break;
            }
        }
    }

    /**
     * Reset all indexes for the current rule.
     */
    protected void resetIndexes() {
        if (headIndex != null) {
            resetMarks(headIndex);
        }
        if (bodyIndex != null) {
            resetMarks(bodyIndex);
        }
    }

    /**
     * Check whether all values of a mapping are variables.
     *
     * @param soFar the mapping to check
     *
     * @return true iff all values in the mapping are variables
     */
    protected boolean valuesAreVariables(Map<Variable, Term> soFar) {
        boolean runOnce = AbstractFormulaRule.singleStep;
        // An empty mapping counts as all variables and yields true.
        Iterator<Term> iterator = soFar.values().iterator();
        while (iterator.hasNext()) {
            Term term = iterator.next();
            if (!(term instanceof Variable)) {
                return false;
            }
            if (runOnce) {
                break;
            }
        }
        return true;
    }

    /**
     * Check whether all literals of an index are marked.
     *
     * @param index the index to check
     *
     * @return true iff all literals in the index are marked
     */
    protected boolean allMarked(Map<Predicate, LiteralNode> index) {
        boolean runOnce = AbstractFormulaRule.singleStep;
        Iterator<LiteralNode> iterator = index.values().iterator();
        while (iterator.hasNext()) {
            LiteralNode node = iterator.next();
            // Returns false at the first unvisited node of any chain; an empty index counts as
            // fully marked.
            while (node != null) {
                if (!node.visited) {
                    return false;
                }
                node = node.next;
                if (runOnce) {
                    break;
                }
            }
            if (runOnce) {
                break;
            }
        }
        return true;
    }

    /**
     * Linearly unifies two literals with respect to a pre-defined mapping from the variables
     * of the first literal to the terms of the second one.
     *
     * @param l1 first literal
     * @param l2 second literal
     * @param bindings mappings already established
     *
     * @return new updated mapping that takes into account the two literals, or null
     * if unification was not possible
     */
    protected Map<Variable, Term> unifyLiteral(Literal l1, Literal l2, Map<Variable, Term> bindings) {
        boolean runOnce = AbstractFormulaRule.singleStep;
        boolean bindingsCopied = false;

        // Matching is one-directional: only variables of l1 get bound, to the term at the same
        // position of l2. A non-variable argument of l1 must equal l2's argument exactly. The loop
        // uses l1's arity, so l2 is expected to have the same arity, as literals taken from the
        // same predicate chain do.
        for (int i = 0; i < l1.getArity(); i++) {
            Term t1 = l1.getArgument(i);
            Term t2 = l2.getArgument(i);

            if (t1 instanceof Variable && bindings.get((Variable) t1) == null) {
                if (!bindingsCopied) {
                    // Copy-on-write keeps the caller's map unchanged, which the backtracking in
                    // matchSubsumption relies on when a branch fails.
                    bindings = new HashMap<Variable, Term>(bindings);
                    bindingsCopied = true;
                }
                bindings.put((Variable) t1, t2);
            }

            // Example: l1 = p(x,x), l2 = p(a,b). Position 0 binds x to a and a equals a; position
            // 1 substitutes x to a, which differs from b, so null is returned.
            if (!substituteTerm(l1.getArgument(i), bindings).equals(t2)) {
                return null;
            }
            if (runOnce) {
                break;
            }
        }
        return bindings;
    }

    /**
     * Apply mapping to a term.
     *
     * @param term the term to substitute
     * @param bindings the mapping to be used
     *
     * @return the instance of the term after applying the mapping
     */
    protected Term substituteTerm(Term term, Map<Variable, Term> bindings) {
        // Only a variable standing directly as the term is replaced; an unbound variable or any
        // other term is returned unchanged.
        if (term instanceof Variable) {
            Term t2 = bindings.get((Variable) term);
            if (t2 != null) {
                return t2;
            }
        }
        return term;
    }

    public boolean isTautology() {
        boolean runOnce = AbstractFormulaRule.singleStep;
        Formula[] smallest;
        Formula[] largest;
        // The shorter part is scanned in the outer loop when the flag is clear; since any equal
        // pair ends the search, this changes only the amount of work, not the answer.
        if (head.length < body.length) {
            smallest = head;
            largest = body;
            if (runOnce) {
                largest = head;
                smallest = body;
            }
        } else {
            smallest = body;
            largest = head;
        }
        for (Formula formula : smallest) {
            for (Formula formula2 : largest) {
                // A formula that occurs in both head and body makes the rule trivially true.
                if (formula.equals(formula2)) {
                    return true;
                }
                if (runOnce) {
                    break;
                }
            }
            if (runOnce) {
                break;
            }
        }

        // check whether head requires that something equals itself
        for (Formula formula : head) {
            if (formula instanceof Literal) {
                Literal literal = (Literal) formula;
                // Any head literal over the equality predicate with identical arguments, such as x
                // = x, makes the rule hold; this head check does not look at polarity.
                if (KAON2Manager.factory().equal().equals(literal.getPredicate())) {
                    if (literal.getArgument(0).equals(literal.getArgument(1))) {
                        return true;
                    }
                }
            }
            if (runOnce) {
                break;
            }
        }

        // check whether body requires that something differs from itself
        for (Formula formula : body) {
            if (formula instanceof Literal) {
                Literal literal = (Literal) formula;
                // A negative body literal such as not (x = x) can never hold, so the rule is
                // treated as a tautology.
                if (!literal.isPositive() && KAON2Manager.factory().equal().equals(literal.getPredicate())) {
                    if (literal.getArgument(0).equals(literal.getArgument(1))) {
                        return true;
                    }
                }
            }
            if (runOnce) {
                break;
            }
        }

        return false;
    }

    /**
     * Writes the rule in F-Logic syntax using the given namespaces.
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        StringRepresentation.toFLogic(buffer, namespaces, this);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int computeHashCode() {
        boolean runOnce = AbstractFormulaRule.singleStep;
        // Example: with a null axiomID, one head formula of hash 3 and one body formula of hash 5:
        // 0*7+3 = 3, then 3*7+5 = 26; a conjunctive head returns 26, a disjunctive one -26.
        // Overflow wraps silently, which is harmless for a hash.
        int code = (axiomID == null ? 0 : axiomID.hashCode());
        for (Formula element : head) {
            code = code * 7 + element.hashCode();
            if (runOnce) {
                break;
            }
        }
        for (Formula element : body) {
            code = code * 7 + element.hashCode();
            if (runOnce) {
                break;
            }
        }
        return (headConjunctive ? code : -code);
    }

    public boolean matches(InternableElement object) {
        boolean runOnce = AbstractFormulaRule.singleStep;
        HeadBodyRule another = (HeadBodyRule) object;
        // Identifiers are equal if they are the same reference or equal by equals; two null
        // identifiers match.
        if (axiomID != another.axiomID && (axiomID == null || !axiomID.equals(another.axiomID))) {
            return false;
        } else if (headConjunctive != another.headConjunctive) {
            return false;
        } else if (head.length == another.getHeadLength() && body.length == another.getBodyLength()) {
            for (int i = 0; i < head.length; i++) {
                if (!head[i].equals(another.getHeadFormula(i))) {
                    return false;
                }
                if (runOnce) {
                    break;
                }
            }
            for (int i = 0; i < body.length; i++) {
                if (!body[i].equals(another.getBodyFormula(i))) {
                    return false;
                }
                if (runOnce) {
                    break;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * After deserialization the pool's existing equal rule is returned in place of the new copy,
     * which keeps one object per distinct rule.
     */
    protected Object readResolve() {
        HeadBodyRule result = pool.intern(this);
        return result;
    }

    /**
     * Creates a rule by taking the arguments from java lists.
     *
     * @param axiomID the id of this rule
     * @param head the head formulae
     * @param headConjunctive If there are more than one head formulae: true if the head
     * is conjunctive, false if it is disjunctive
     * @param body the body formulae
     *
     * @return an interned rule
     */
    public static HeadBodyRule createFromLists(Object axiomID, List<? extends Formula> head, boolean headConjunctive, List<? extends Formula> body) {
        // The lists are copied into fresh arrays, so later changes to the lists do not affect the
        // rule.
        Formula[] headArray = new Formula[head.size()];
        head.toArray(headArray);

        Formula[] bodyArray = new Formula[body.size()];
        body.toArray(bodyArray);

        return pool.intern(new HeadBodyRule(axiomID, headArray, headConjunctive, bodyArray));
    }

    /**
     * Creates a rule by taking the arguments from java arrays.
     *
     * @param axiomID the id of this rule
     * @param head the head formulae
     * @param headConjunctive If there are more than one head formulae: true if the head
     * is conjunctive, false if it is disjunctive
     * @param body the body formulae
     *
     * @return an interned rule
     */
    public static HeadBodyRule createFromArrays(Object axiomID, Formula[] head, boolean headConjunctive, Formula[] body) {
        // The arrays are passed to the constructor as they are, so the caller must not change them
        // afterwards.
        return pool.intern(new HeadBodyRule(axiomID, head, headConjunctive, body));
    }

    /**
     * Creates a rule by taking a formula as the head and body formulas from a java list.
     *
     * @param axiomID the id of this rule
     * @param head the head formula
     * @param body the body formulae
     *
     * @return an interned rule
     */
    public static HeadBodyRule createWithHead(Object axiomID, Formula head, List<? extends Formula> body) {
        Formula[] bodyArray = new Formula[body.size()];
        body.toArray(bodyArray);

        // A single head formula is always stored as a conjunctive head of length one.
        return pool.intern(new HeadBodyRule(axiomID, new Formula[] { head }, true, bodyArray));
    }

    /**
     * Creates a rule by taking a formula as the head and body formulas from a java array.
     *
     * @param axiomID the id of this rule
     * @param head the head formula
     * @param body the body formulas
     *
     * @return an interned rule
     */
    public static HeadBodyRule createWithHeadArray(Object axiomID, Formula head, Formula[] body) {
        return pool.intern(new HeadBodyRule(axiomID, new Formula[] { head }, true, body));
    }

    /**
     * Parse a rule.
     *
     * @param input the StreamTokenizer from which to parse
     * @param namespaces The namespaces
     *
     * @return the new rule
     * @throws KAON2Exception in case a syntax error occurred
     */
    public static Rule parse(StreamTokenizer input, Namespaces namespaces) throws KAON2Exception {
        boolean runOnce = AbstractFormulaRule.singleStep;
        boolean isConjunctive;
        // the keyword selects a conjunctive or a disjunctive head
        parseKind: {
            // The current token is compared case-insensitively with table entries 0 and 3; entry 0
            // selects a conjunctive head and entry 3 a disjunctive one.
            if (stringTable[0].equalsIgnoreCase(input.sval)) {
                isConjunctive = true;
                if (!runOnce) {
                    break parseKind;
                }
            }
            if (stringTable[3].equalsIgnoreCase(input.sval)) {
                isConjunctive = false;
                if (!runOnce) {
                    break parseKind;
                }
            }
            // Any other token is rejected with a message built from table entries 2 and 1 around
            // the offending token.
            throw new KAON2Exception(stringTable[2] + input.sval + stringTable[1]);
        }

        // Moves past the keyword so the tokenizer stands on the opening bracket of the head.
        TokenParserUtil.nextToken(input);

        // parse the head formulas
        final List<Formula> headFormulas = new ArrayList<Formula>();
        final List<Formula> bodyFormulas = new ArrayList<Formula>();
        TokenParserUtil.expectToken(input, '[');
        TokenParserUtil.nextToken(input);
        // The loop relies on each parse call moving the tokenizer past the formula it read, ending
        // when the closing bracket is reached.
        while (input.ttype != ']') {
            headFormulas.add(AbstractFormulaRule.parse(input, namespaces));
            if (runOnce) {
                break;
            }
        }
        // Skips the closing bracket of the head before the body list is expected.
        TokenParserUtil.nextToken(input);

        // parse the body formulas
        TokenParserUtil.expectToken(input, '[');
        TokenParserUtil.nextToken(input);
        while (input.ttype != ']') {
            final Formula f = AbstractFormulaRule.parse(input, namespaces);
            bodyFormulas.add(f);
            if (runOnce) {
                break;
            }
        }
        // Skips the closing bracket of the body so the caller resumes after the rule.
        TokenParserUtil.nextToken(input);

        // construct and return a new rule
        Rule rule = KAON2Manager.factory().rule((Object) null, headFormulas, isConjunctive, bodyFormulas);
        if (KAON2Manager.toggleFlag) {
            AbstractFormulaRule.singleStep = !runOnce;
        }
        return rule;
    }

    /**
     * Checks if there is a variable in a negative body literal that occurs neither
     * in a head literal nor in a positive body literal.
     *
     * @return <tt>true</tt> if there is an unrestricted variable
     */
    private boolean hasUnrestrictedVariable() {
        boolean runOnce = AbstractFormulaRule.singleStep;
        // Get negative and positive variables in body and head; variables
        // are indicated as strings
        Set<String> negativeBodyVars = new HashSet<String>();
        Set<String> positiveVars = new HashSet<String>();
        Set<String> headVars = new HashSet<String>();
        Set<String> bodyVars = new HashSet<String>();
        // Works on copies from the getters; these locals hide the fields of the same names.
        Formula[] head = getHeadFormulae();
        for (Formula element : head) {
            if (element instanceof Literal) {
                Set<Variable> vars = element.getFreeVariables();
                for (Variable var : vars) {
                    // Variables are compared by their printed form, so two distinct variables that
                    // print the same count as one.
                    String v = var.toString();
                    headVars.add(v);
                    // Variables of head literals count as positive whatever the literal's
                    // polarity.
                    positiveVars.add(v);
                    if (runOnce) {
                        break;
                    }
                }
            }
            if (runOnce) {
                break;
            }
        }
        Formula[] body = getBodyFormulae();
        for (Formula element : body) {
            if (element instanceof Literal) {
                Set<Variable> vars = element.getFreeVariables();
                for (Variable var : vars) {
                    String v = var.toString();
                    bodyVars.add(v);
                    // With the flag clear, variables of a positive body literal go only to
                    // positiveVars and variables of a negative one only to negativeBodyVars.
                    // Example: body [p(x), not q(x,y)] gives positive {x} and negative {x,y}, so y
                    // is unrestricted and the method returns true.
                    if (((Literal) element).isPositive()) {
                        positiveVars.add(v);
                        if (!runOnce) {
                            continue;
                        }
                    }
                    negativeBodyVars.add(v);
                    if (runOnce) {
                        break;
                    }
                }
            }
            if (runOnce) {
                break;
            }
        }

        // Check for negative body variables that occur neither in the head
        // nor in positive body literals
        for (Object element : negativeBodyVars) {
            String negativeVar = element.toString();
            if (!positiveVars.contains(negativeVar)) {
                return true;
            }
            if (runOnce) {
                break;
            }
        }

        return false;
    }

    /**
     * Holds the keywords and error message pieces read by parse, filled once in the static block.
     */
    private static final String[] stringTable;

    static {
        // Each table entry is produced by XOR-ing its characters with a key that repeats every
        // five positions, then interning the result.
        String[] strings = new String[4];
        // decode the keyword and message strings
        char[] chars = "".toCharArray();
        int j = 0;
        while (j < chars.length) {
            char ch = chars[j];
            char key;
            switch (j % 5) {
            case 0:
                key = '\\';
                break;
            case 1:
                key = 's';
                break;
            case 2:
                key = '?';
                break;
            case 3:
                key = '\005';
                break;
            default:
                key = '\t';
            }
            chars[j] = (char) (ch ^ key);
            j++;
        }
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        j = 0;
        while (j < chars.length) {
            char ch = chars[j];
            char key;
            switch (j % 5) {
            case 0:
                key = '\\';
                break;
            case 1:
                key = 's';
                break;
            case 2:
                key = '?';
                break;
            case 3:
                key = '\005';
                break;
            default:
                key = '\t';
            }
            chars[j] = (char) (ch ^ key);
            j++;
        }
        strings[1] = new String(chars).intern();
        chars = "".toCharArray();
        j = 0;
        while (j < chars.length) {
            char ch = chars[j];
            char key;
            switch (j % 5) {
            case 0:
                key = '\\';
                break;
            case 1:
                key = 's';
                break;
            case 2:
                key = '?';
                break;
            case 3:
                key = '\005';
                break;
            default:
                key = '\t';
            }
            chars[j] = (char) (ch ^ key);
            j++;
        }
        strings[2] = new String(chars).intern();
        chars = "".toCharArray();
        j = 0;
        while (j < chars.length) {
            char ch = chars[j];
            char key;
            switch (j % 5) {
            case 0:
                key = '\\';
                break;
            case 1:
                key = 's';
                break;
            case 2:
                key = '?';
                break;
            case 3:
                key = '\005';
                break;
            default:
                key = '\t';
            }
            chars[j] = (char) (ch ^ key);
            j++;
        }
        strings[3] = new String(chars).intern();
        stringTable = strings;

        // noSubsumption is built from emptyBindings, so emptyBindings must be assigned first.
        emptyBindings = Collections.emptyMap();
        noSubsumption = new Rule.SubsumptionResult(Rule.SubsumptionType.NO_SUBSUMPTION, emptyBindings, false);

        // The pool is created in this static block, which runs before any factory method of the
        // class can be called.
        pool = new InternPool<HeadBodyRule>();
    }

    public Term getOriginalAxiomID() {
        // Falls back to the axiom ID cast to Term; a non-null ID of any other type makes this
        // throw ClassCastException, and a null ID yields null.
        return (originalAxiomID != null ? originalAxiomID : (Term) getAxiomID());
    }

    /**
     * Interned rules are shared, so setting this on one changes it for every holder of the same
     * pooled instance.
     */
    public void setOriginalAxiomID(Term originalAxiomID) {
        this.originalAxiomID = originalAxiomID;
    }

    /** The flags for the axiom state. */
    protected StateFlags axiomState = new StateFlags();

    public StateFlags getAxiomState() {
        return axiomState;
    }

    /**
     * Replaces the state object and returns the argument unchanged.
     */
    public StateFlags setAxiomState(StateFlags state) {
        this.axiomState = state;
        return state;
    }

    /**
     * This and the next two queries each report one flag of the current StateFlags object.
     */
    public boolean isAxiom() {
        return axiomState.isModified();
    }

    public boolean isNamesGroundAxiom() {
        return axiomState.isSecond();
    }

    public boolean isPropertyAxiom() {
        return axiomState.isThird();
    }

}
