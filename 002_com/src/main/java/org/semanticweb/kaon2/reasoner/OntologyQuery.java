package org.semanticweb.kaon2.reasoner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.builtins.StoreBuiltin;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.rules.PredicateEvaluator;
import org.semanticweb.kaon2.reasoner.sparql.ParsedQuery;
import org.semanticweb.kaon2.reasoner.sparql.QueryType;

/**
 * A query of an {@link OntologyReasoner}. Opening it evaluates, with the datalog engine, the rules of the
 * reasoner's deductive database together with a rule deriving, for each alternative of the query formula, the
 * variables it binds into a fresh query predicate; the answers are the tuples of these predicates projected on
 * the distinguished variables, ordered, made distinct and cut as the parsed query says.
 */
public class OntologyQuery implements Query {

    protected final OntologyReasoner reasoner;

    protected final Formula queryFormula;

    protected final Variable[] distinguishedVariables;

    /**
     * The changes of the ontology under which the query is answered.
     */
    protected final List<OntologyChangeEvent> temporaryChanges;

    /**
     * The query as read: how its answers are ordered, whether duplicates are removed, which of them are returned.
     */
    protected final ParsedQuery parsedQuery;

    /**
     * The answers; null while the query is not open.
     */
    protected List<Object[]> rows;

    /**
     * The position of the current answer in {@link #rows}.
     */
    protected int position;

    public OntologyQuery(OntologyReasoner reasoner, ParsedQuery parsedQuery, List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception {
        this.reasoner=reasoner;
        this.parsedQuery=parsedQuery;
        this.queryFormula=parsedQuery.getQueryFormula();
        this.distinguishedVariables=parsedQuery.getDistinguishedVariables();
        this.temporaryChanges=temporaryChanges;
    }

    public void open() throws KAON2Exception, InterruptedException {
        // Reopening drops the previous answers and computes them anew from the current rules.
        close();
        KAON2Factory factory=KAON2Manager.factory();
        // A copy, because bodies() and the query rules add rules, and these must not enter the
        // reasoner's own rules, which later calls return and extend.
        List<Rule> program=new ArrayList<Rule>(reasoner.getRules(temporaryChanges));
        List<List<Literal>> bodies=bodies(queryFormula,Collections.<Variable>emptySet(),program);
        EqualityStore equalities=new EqualityStore();
        BuiltinRegistry registry=new BuiltinRegistry(equalities,null,null);
        registry.setBuiltin("expressions",new StoreBuiltin(equalities,null));
        // the columns of an answer before projection: the distinguished variables, then those the answers are ordered by
        List<Variable> columns=new ArrayList<Variable>(Arrays.asList(distinguishedVariables));
        columns.addAll(parsedQuery.orderVariables);
        List<Object[]> tuples=new ArrayList<Object[]>();
        for (List<Literal> body : bodies) {
            // each alternative derives all variables it binds, so that every match is an answer and a variable
            // the alternative does not bind stays unbound (null)
            List<Variable> head=new ArrayList<Variable>(boundVariables(body));
            // Named after the identity of the body, so each alternative gets its own predicate.
            PredicateSymbol query=factory.predicateSymbol("query_"+System.identityHashCode(body),head.size());
            // Each alternative is evaluated over the program plus only its own query rule.
            List<Rule> rules=new ArrayList<Rule>(program);
            rules.add(factory.rule(factory.literal(true,query,head.toArray(new Variable[head.size()])),body.toArray(new Literal[body.size()])));
            PredicateEvaluator evaluator=new PredicateEvaluator(null,reasoner.interruptFlag,registry,new DisjunctionTupleComparator(),rules,query,new boolean[query.getArity()],null);
            evaluator.open();
            try {
                while (!evaluator.isAfterLast()) {
                    Object[] row=evaluator.currentRow();
                    Object[] tuple=new Object[columns.size()];
                    for (int i=0;i<tuple.length;i++) {
                        // A column the alternative does not bind is filled with null. For example,
                        // with head [x] and columns [x,y], the tuple is [row[0], null].
                        int position=head.indexOf(columns.get(i));
                        tuple[i]=position<0 ? null : row[position];
                    }
                    tuples.add(tuple);
                    evaluator.moveToNextRow();
                }
            } finally {
                evaluator.closeCursor();
            }
        }
        if (!parsedQuery.orderVariables.isEmpty())
            Collections.sort(tuples,new Comparator<Object[]>() {
                public int compare(Object[] left, Object[] right) {
                    for (int i=0;i<parsedQuery.orderVariables.size();i++) {
                        // The order columns follow the distinguished ones. With 2 distinguished
                        // variables, the first order variable is column 2.
                        int column=distinguishedVariables.length+i;
                        int order=compareValues(left[column],right[column]);
                        if (order!=0)
                            return parsedQuery.orderAscending.get(i).booleanValue() ? order : -order;
                    }
                    return 0;
                }
            });
        List<Object[]> answers=new ArrayList<Object[]>();
        Set<List<Object>> seen=new HashSet<List<Object>>();
        for (Object[] tuple : tuples) {
            // Drops the order columns, which are needed only for sorting.
            Object[] answer=Arrays.copyOf(tuple,distinguishedVariables.length);
            // an ASK query has no answer variables: it is answered by one empty tuple where it matches
            if (!(parsedQuery.distinct || parsedQuery.queryType==QueryType.ASK) || seen.add(Arrays.asList(answer)))
                answers.add(answer);
        }
        // An offset past the end gives no answers. A negative limit means no limit. For example,
        // 10 answers with offset 8 and limit 5 give answers 8 and 9.
        int from=Math.min(parsedQuery.offset,answers.size());
        rows=answers.subList(from,parsedQuery.limit<0 ? answers.size() : Math.min(answers.size(),from+parsedQuery.limit));
        position=0;
    }

    /**
     * Orders unbound values first, numbers by value and other values by their text.
     */
    protected static int compareValues(Object left, Object right) {
        // An unbound value sorts before every bound one.
        if (left==null || right==null)
            return left==null ? (right==null ? 0 : -1) : 1;
        Object leftValue=left instanceof Constant ? ((Constant)left).getValue() : left;
        Object rightValue=right instanceof Constant ? ((Constant)right).getValue() : right;
        if (leftValue instanceof Number && rightValue instanceof Number)
            return Double.compare(((Number)leftValue).doubleValue(),((Number)rightValue).doubleValue());
        // A number against a non-number is compared by text.
        return leftValue.toString().compareTo(rightValue.toString());
    }

    /**
     * Returns the variables of the positive literals of a conjunction.
     */
    protected static Set<Variable> boundVariables(List<Literal> body) {
        // Keeps the order of first occurrence, which fixes the column order of the query head.
        Set<Variable> bound=new LinkedHashSet<Variable>();
        for (Literal literal : body)
            if (literal.isPositive())
                for (Term argument : literal.getArguments())
                    if (argument instanceof Variable)
                        bound.add((Variable)argument);
        return bound;
    }

    /**
     * Returns the conjunctions of literals whose union the formula stands for. A negated formula becomes the
     * negated literal of a fresh predicate that the rules added to the program derive from the formula; its
     * arguments are the variables that the negated formula shares with the given ones and with the positive
     * literals of its conjunction, the others stay local to the negation.
     */
    protected List<List<Literal>> bodies(Formula formula, Set<Variable> outer, List<Rule> program) throws KAON2Exception {
        List<List<Literal>> bodies=new ArrayList<List<Literal>>();
        if (formula instanceof Literal)
            bodies.add(Collections.singletonList((Literal)formula));
        else if (formula instanceof Conjunction) {
            // Starts from one empty body, so a conjunction without conjuncts gives one empty
            // conjunction.
            bodies.add(new ArrayList<Literal>());
            // the negations come last, so that each sees the variables its conjunction binds
            List<Formula> conjuncts=new ArrayList<Formula>();
            int positives=0;
            for (Formula conjunct : ((Conjunction)formula).getConjuncts())
                conjuncts.add(conjunct instanceof DefaultNegation ? conjuncts.size() : positives++,conjunct);
            for (Formula conjunct : conjuncts) {
                List<List<Literal>> products=new ArrayList<List<Literal>>();
                for (List<Literal> body : bodies) {
                    // A positive conjunct shares only the outer variables. A negation also shares
                    // those bound by the positives before it.
                    Set<Variable> shared=new HashSet<Variable>(outer);
                    if (conjunct instanceof DefaultNegation)
                        shared.addAll(boundVariables(body));
                    for (List<Literal> conjunctBody : bodies(conjunct,shared,program)) {
                        List<Literal> product=new ArrayList<Literal>(body);
                        product.addAll(conjunctBody);
                        products.add(product);
                    }
                }
                // The bodies form a cross product, so alternatives multiply: 2 bodies times 3
                // alternatives of a conjunct give 6.
                bodies=products;
            }
        }
        else if (formula instanceof Disjunction)
            for (Formula disjunct : ((Disjunction)formula).getDisjuncts())
                bodies.addAll(bodies(disjunct,outer,program));
        else if (formula instanceof DefaultNegation) {
            Formula negated=((DefaultNegation)formula).getFormula();
            Set<Variable> variables=new LinkedHashSet<Variable>(negated.getFreeVariables());
            // Only the shared variables become arguments of the fresh predicate. The other free
            // variables stay local to the negation.
            variables.retainAll(outer);
            KAON2Factory factory=KAON2Manager.factory();
            // The name includes the hash of the shared variables, so the same negated formula
            // under different shared variables gets a different predicate.
            PredicateSymbol predicate=factory.predicateSymbol("negation_"+System.identityHashCode(negated)+"_"+variables.hashCode(),variables.size());
            Variable[] arguments=variables.toArray(new Variable[variables.size()]);
            // One rule per alternative of the negated formula. These rules are added to the
            // caller's program list.
            for (List<Literal> body : bodies(negated,variables,program))
                program.add(factory.rule(factory.literal(true,predicate,arguments),body.toArray(new Literal[body.size()])));
            bodies.add(Collections.singletonList(factory.literal(false,predicate,arguments)));
        }
        else
            throw new KAON2Exception("Only conjunctions, disjunctions and negations of literals can be queried: "+formula);
        return bodies;
    }

    public Object[] tupleBuffer() throws KAON2Exception {
        // Valid only while open and not after the last answer.
        return rows.get(position);
    }

    public boolean afterLast() throws KAON2Exception {
        return rows==null || position>=rows.size();
    }

    public void next() throws KAON2Exception, InterruptedException {
        position++;
    }

    public int getNumberOfTuples() throws KAON2Exception, InterruptedException {
        // Opens the query when it is not open.
        if (rows==null)
            open();
        return rows.size();
    }

    public void close() throws KAON2Exception {
        rows=null;
    }

    public void dispose() throws KAON2Exception {
        close();
    }
}
