package org.semanticweb.kaon2.datalog.rules;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.LiteralMatcher;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.delta.DeltaStore;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuffer;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionBuilder;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionIndex;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.equality.EqualityTest;
import org.semanticweb.kaon2.datalog.extension.TupleFilter;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Chooses the appropriate data sources for evaluating a rule group with delta evaluation.
 * The sources can be extensional facts and already computed delta or old intensional facts.
 */
class DeltaSourceSelector extends LiteralEvaluator {
    
    // the enclosing evaluation, which holds the old intensional predicates
    final DeltaRuleEvaluator outer;
    
    // parent rule group evaluator
    final RuleGroupEvaluator groupEvaluator;
    
    // the relevant intensional predicates
    final Set relevantIntensionalPredicates;
    
    // extensional predicates are always read from the input store
    final BuiltinRegistry extensionalManager;
    
    // intensional predicates at the first body position are read from here
    final DeltaStore deltaOldIntensionalPredicatesDB;

    // body positions up to this index read the old intensional predicates
    final int[] currentDeltaIndex;
    
    // normal intensional facts
    final DeltaStore intensionalPredicatesDB;
    
    DeltaSourceSelector(DeltaRuleEvaluator outer,RuleVisitor observer,InterruptFlag interruptFlag,ExecutionContext executionContext,DisjunctionBuilder resultTupleBuilders,TupleFilter[] rules,DisjunctionBuffer equalCopies,DisjunctionIndex indexStore,BuiltinRegistry builtinRegistry,DisjunctionTupleComparator indexCopyGenerator,EqualityStore equalityStore,EqualityTest equalityRewriteTest,RuleGroupEvaluator groupEvaluator,Set relevantIntensionalPredicates,BuiltinRegistry extensionalManager,DeltaStore deltaOldIntensionalPredicatesDB,int[] currentDeltaIndex,DeltaStore intensionalPredicatesDB) throws KAON2Exception {
        super(observer,interruptFlag,executionContext,resultTupleBuilders,rules,equalCopies,indexStore,builtinRegistry,indexCopyGenerator,equalityStore,equalityRewriteTest);
        this.outer=outer;
        this.groupEvaluator=groupEvaluator;
        this.relevantIntensionalPredicates=relevantIntensionalPredicates;
        this.extensionalManager=extensionalManager;
        this.deltaOldIntensionalPredicatesDB=deltaOldIntensionalPredicatesDB;
        this.currentDeltaIndex=currentDeltaIndex;
        this.intensionalPredicatesDB=intensionalPredicatesDB;
    }
    
    // create a relation matcher for a particular literal from a rule body
    @Override
    protected LiteralMatcher createMatcher(Literal literal,int literalIndex,DatalogCompiler r) throws KAON2Exception {
        Predicate p=literal.getPredicate();
        if (!relevantIntensionalPredicates.contains(p))
            // an extensional predicate
            return extensionalManager.findMatcher(p);
        else
            if (literalIndex==0) {
                // an intensional predicate in the delta position
                return deltaOldIntensionalPredicatesDB.findMatcher(p);
            }
            else {
                if (literalIndex<=currentDeltaIndex[0])
                    // all the other intensional predicates up to the delta index are old intensional predicates
                    return outer.delta.findMatcher(p);
                else
                    // all the other intensional predicates are normal
                    return intensionalPredicatesDB.findMatcher(p);
            }
    }
}
