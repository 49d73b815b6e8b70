package org.semanticweb.kaon2.reasoner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.builtins.StoreBuiltin;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore;
import org.semanticweb.kaon2.datalog.rules.PredicateEvaluator;

/**
 * A query of an {@link OntologyReasoner}. Opening it evaluates, with the datalog engine, the rules of the
 * reasoner's deductive database together with the rules deriving the distinguished variables of the query
 * formula into a fresh query predicate; the answers are the tuples of that predicate.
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
     * The cursor over the answers; null while the query is not open.
     */
    protected PredicateEvaluator evaluator;

    public OntologyQuery(OntologyReasoner reasoner, Formula queryFormula, Variable[] distinguishedVariables, List<OntologyChangeEvent> temporaryChanges) {
        this.reasoner=reasoner;
        this.queryFormula=queryFormula;
        this.distinguishedVariables=distinguishedVariables;
        this.temporaryChanges=temporaryChanges;
    }

    public void open() throws KAON2Exception, InterruptedException {
        close();
        KAON2Factory factory=KAON2Manager.factory();
        List<Rule> program=new ArrayList<Rule>();
        MemoryExtensionStore facts=new MemoryExtensionStore();
        Map<Predicate,PredicateSymbol> factPredicates=new HashMap<Predicate,PredicateSymbol>();
        for (Rule rule : reasoner.getRules(temporaryChanges))
            if (rule.getBodyLength()==0 && rule.isGround()) {
                // the facts of a predicate are stored under a predicate of their own, which a rule copies into it
                Literal fact=rule.getHeadLiteral(0);
                PredicateSymbol factPredicate=factPredicates.get(fact.getPredicate());
                if (factPredicate==null) {
                    factPredicate=factory.predicateSymbol("facts_"+factPredicates.size()+"_"+System.identityHashCode(this),fact.getArity());
                    factPredicates.put(fact.getPredicate(),factPredicate);
                    Variable[] variables=new Variable[fact.getArity()];
                    for (int i=0;i<variables.length;i++)
                        variables[i]=factory.variable("X"+i);
                    program.add(factory.rule(factory.literal(true,fact.getPredicate(),variables),factory.literal(true,factPredicate,variables)));
                }
                facts.getExtension(factPredicate,false).insertTuple(fact.getArguments());
            }
            else
                program.add(rule);
        PredicateSymbol query=factory.predicateSymbol("query_"+System.identityHashCode(this),distinguishedVariables.length);
        for (List<Literal> body : bodies(queryFormula,program))
            program.add(factory.rule(factory.literal(true,query,distinguishedVariables),body.toArray(new Literal[body.size()])));
        // every predicate of a body has a relation to match, if only an empty one
        for (Rule rule : program)
            for (Literal literal : rule.getBodyLiterals())
                facts.getExtension(literal.getPredicate(),false);
        EqualityStore equalities=new EqualityStore();
        BuiltinRegistry registry=new BuiltinRegistry(equalities,null,null);
        registry.setBuiltin("facts",facts);
        registry.setBuiltin("expressions",new StoreBuiltin(equalities,null));
        evaluator=new PredicateEvaluator(null,reasoner.interruptFlag,registry,new DisjunctionTupleComparator(),program,query,new boolean[query.getArity()],null);
        evaluator.open();
    }

    /**
     * Returns the conjunctions of literals whose union the formula stands for. A negated formula becomes the
     * negated literal of a fresh predicate that the rules added to the program derive from the formula.
     */
    protected List<List<Literal>> bodies(Formula formula, List<Rule> program) throws KAON2Exception {
        List<List<Literal>> bodies=new ArrayList<List<Literal>>();
        if (formula instanceof Literal)
            bodies.add(Collections.singletonList((Literal)formula));
        else if (formula instanceof Conjunction) {
            bodies.add(new ArrayList<Literal>());
            for (Formula conjunct : ((Conjunction)formula).getConjuncts()) {
                List<List<Literal>> products=new ArrayList<List<Literal>>();
                for (List<Literal> body : bodies)
                    for (List<Literal> conjunctBody : bodies(conjunct,program)) {
                        List<Literal> product=new ArrayList<Literal>(body);
                        product.addAll(conjunctBody);
                        products.add(product);
                    }
                bodies=products;
            }
        }
        else if (formula instanceof Disjunction)
            for (Formula disjunct : ((Disjunction)formula).getDisjuncts())
                bodies.addAll(bodies(disjunct,program));
        else if (formula instanceof DefaultNegation) {
            Formula negated=((DefaultNegation)formula).getFormula();
            Set<Variable> variables=negated.getFreeVariables();
            KAON2Factory factory=KAON2Manager.factory();
            PredicateSymbol predicate=factory.predicateSymbol("negation_"+System.identityHashCode(negated),variables.size());
            Variable[] arguments=variables.toArray(new Variable[variables.size()]);
            for (List<Literal> body : bodies(negated,program))
                program.add(factory.rule(factory.literal(true,predicate,arguments),body.toArray(new Literal[body.size()])));
            bodies.add(Collections.singletonList(factory.literal(false,predicate,arguments)));
        }
        else
            throw new KAON2Exception("Only conjunctions, disjunctions and negations of literals can be queried: "+formula);
        return bodies;
    }

    public Object[] tupleBuffer() throws KAON2Exception {
        return evaluator.currentRow();
    }

    public boolean afterLast() throws KAON2Exception {
        return evaluator==null || evaluator.hasNext();
    }

    public void next() throws KAON2Exception, InterruptedException {
        evaluator.reset();
    }

    public int getNumberOfTuples() throws KAON2Exception, InterruptedException {
        if (evaluator==null)
            open();
        return evaluator.countRows();
    }

    public void close() throws KAON2Exception {
        if (evaluator!=null) {
            evaluator.closeCursor();
            evaluator=null;
        }
    }

    public void dispose() throws KAON2Exception {
        close();
    }
}
