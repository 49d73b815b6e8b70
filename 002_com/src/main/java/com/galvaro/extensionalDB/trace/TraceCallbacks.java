/*
 * Declares the hooks a tracer can receive about operations on an extensional database. Each hook
 * returns nothing and takes the IEDB the event concerns as its first argument, followed by the
 * arguments of the operation being reported. Most hooks mirror one EDB operation each and are
 * named notify plus that operation, while the three transaction hooks use an on prefix instead.
 * TracingEDB in this package calls methods with these names and argument shapes on its TraceLogger
 * before the matching delegate call, so an implementation sees an event before the operation has
 * run.
 */
package com.galvaro.extensionalDB.trace;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.RetrievalContext;
import com.galvaro.extensionalDB.VariableLevels;

import java.sql.Savepoint;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Package-private, so only types in the trace package can name or implement it. Each hook is void,
 * so an implementation can record a call but cannot return anything to the caller.
 */
interface TraceCallbacks
{
    /**
     * This overload takes the literal arrays of addFacts(Literal[], Literal[]); the predicate and
     * tuple-list form is a separate overload further down.
     */
    public void notifyAddFacts(IEDB edb, Literal[] addedFacts, Literal[] removedFacts);
    public void clearStores(IEDB edb, List<Integer> handles);
    public void clear(IEDB edb);
    public void notifySize(IEDB edb, int handle);
    public void notifyStoreHandle(IEDB edb, int dbHandle);
    public void notifyHasFactsInt(IEDB edb, int handle);
    /**
     * The variable maps run in opposite directions across these hooks. notifyInfer and
     * notifyRetrieveRules take only an Integer-to-Variable map, while the iterator forms take both
     * a Variable-to-Integer and an Integer-to-Variable map, matching the shapes of TracingEDB's
     * infer and retrieve overloads.
     */
    public void notifyInfer(IEDB edb, VariableLevels[] vl, Literal[] body2, Collection<Term> ruleHead, Map<Integer, Variable> variableMap, int handle, int dbHandle);
    public void notifyInferIterator(IEDB edb, Iterator<ITuple> iterator, Map<Variable, Integer> variableMap, Literal[] body, Collection<Term> ruleHead, Map<Integer, Variable> variableMap2, int handle, int dbHandle);
    public void notifyRewritable(IEDB edb, Literal... l);
    public void notifyRemoveFacts(IEDB edb, Literal[] disjunction, Literal[] conjunction);
    public void notifyDeleteStores(IEDB edb, List<Integer> dbHandles);
    public void notifyRetrieveInt(IEDB edb, int dbHandle);
    public void notifyRetrieveIterator(IEDB edb, Iterator<ITuple> iterator, Map<Variable, Integer> variableMap, Literal[] literals, Collection<Term> ruleHead, Map<Integer, Variable> variableMap2, RetrievalContext context);    
    public void notifyRetrieveRules(IEDB edb, VariableLevels[] levels, Literal[] literals, Collection<Term> ruleHead, Map<Integer, Variable> variableMap);
    /**
     * notifyStore is one of only two hooks that declare KAON2Exception, so any caller must handle
     * or propagate it; it receives the tuple iterator and the owner level given to store.
     */
    public void notifyStore(IEDB edb, Iterator<ITuple> tuples, int owner) throws KAON2Exception;
    public void notifyCreateModule(IEDB edb, Term module);
    public void notifyRemoveModule(IEDB edb, Term module);
    public void notifyRenameModule(IEDB edb, Term module, Term newModule);
    public void notifyFilterCompletions(IEDB edb, PredicateSymbol pred, ITupleCarrier carrier, IRestriction restriction);
    public void notifyRenameTerm(IEDB edb, PredicateSymbol pred, Term[] serialValues, Term unnamedTerm, Term identifier, int[] values);
    public void notifyRenameTermProgress(IEDB edb, PredicateSymbol pred, Term[] serialValues, Term unnamedTerm, Term identifier, int[] values, TermReplaceProgress progress);
    /**
     * Declares KAON2Exception, unlike the other renameTerm hooks.
     */
    public void notifyRenameTermPair(IEDB edb, Term unnamedTerm, Term identifier) throws KAON2Exception;
    public void notifyRenameTermWithProgress(IEDB edb, Term unnamedTerm, Term identifier, TermReplaceProgress progress);
    public void notifyPersistence(IEDB edb);
    public void notifyProperties(IEDB edb, Properties p);
    public void notifyCreateConnection(IEDB edb);
    public void notifyCloseConnection(IEDB edb);
    /**
     * When TracingEDB calls transaction hooks of these names, it passes the wrapper itself as edb,
     * but for filter and iterator hooks it passes the wrapped delegate. The edb argument is
     * therefore not the same object across hook kinds.
     */
    public void onTransactionBegin(IEDB edb);
    public void onTransactionCommit(IEDB edb);
    public void onTransactionRollback(IEDB edb);
    public void notifyPreLoading(IEDB edb);
    public void notifyAddFact(IEDB edb, PredicateSymbol pred, ITuple fact);
    public void notifyAddFacts(IEDB edb, PredicateSymbol pred, List<ITuple> facts);
    public void notifyHasFacts(IEDB edb, PredicateSymbol pred);
    public void notifyHasFactsTuple(IEDB edb, PredicateSymbol pred, ITuple fact);
    public void notifyRemoveFact(IEDB edb, PredicateSymbol pred, ITuple fact);
    public void notifyGetFacts(IEDB edb, PredicateSymbol pred);
    public void notifyCountValues(IEDB edb, PredicateSymbol pred, int number);
    public void notifyRemoveFactTuple(IEDB edb, PredicateSymbol pred, ITuple fact);
    public void notifyRemoveFactList(IEDB edb, PredicateSymbol pred, List<ITuple> facts);
    public void notifyFilter(IEDB edb, PredicateSymbol pred, ITupleCarrier candidates, IRestriction restriction);
    /**
     * notifyFilter and notifyFilterTuple correspond to TracingEDB's two filter overloads, which
     * differ only in receiving a carrier of candidates or a single tuple.
     */
    public void notifyFilterTuple(IEDB edb, PredicateSymbol pred, ITuple candidate, IRestriction restriction);
    public void notifyCount(IEDB edb, PredicateSymbol pred);
    public void notifyCountCarrier(IEDB edb, PredicateSymbol pred, ITupleCarrier candidates, IRestriction restriction);
    public void notifyCountTuple(IEDB edb, PredicateSymbol pred, ITuple candidate, IRestriction restriction);
    public void notifyVerbose(IEDB edb, boolean verbose);
    public void notifyExistsTerm(IEDB edb, Term creator);
    public void notifyClearAll(IEDB edb);
    public void notifyGetConfig(IEDB edb);
    public void notifyShortFormat(IEDB edb);
    public void notifyLongFormat(IEDB edb);
    public void notifyDatabaseEDB(IEDB edb);
    /**
     * Unindexed and indexed iterator hooks are separate methods; in the indexed ones indexHint
     * comes directly after edb.
     */
    public void notifyTupleIterator(IEDB edb, PredicateSymbol symbol, ITuple candidate, IRestriction restriction);
    public void notifyTermIterator(IEDB edb, PredicateSymbol pred, Term candidate, IRestriction restriction);
    public void notifyTupleIteratorIndexed(IEDB edb, int indexHint, PredicateSymbol pred, ITuple candidate, IRestriction restriction);
    public void notifyTermIteratorIndexed(IEDB edb, int indexHint, PredicateSymbol pred, Term candidate, IRestriction restriction);
    public void notifyCarrierIterator(IEDB edb, PredicateSymbol pred, ITupleCarrier candidate, IRestriction restriction);
    public void notifyCarrierIteratorIndexed(IEDB edb, int indexHint, PredicateSymbol pred, ITupleCarrier candidate, IRestriction restriction);
    public void notifyRenamePredicate(IEDB edb, PredicateSymbol pred, PredicateSymbol identifier);
    public void notifySetSavepoint(IEDB edb);
    /**
     * Receives the Savepoint being rolled back to, whereas notifySetSavepoint receives only edb.
     */
    public void notifyRollbackToSavepoint(IEDB edb, Savepoint identifier);
    public void notifyGetPredicates(IEDB edb);
    public void notifyNumberOfReferences(IEDB edb, Term recursive);
    public void notifyEvaluablePredicateSymbols(IEDB edb);
    public void notifyEvaluableRules(IEDB edb);
    public void notifyInferencingModeQuery(IEDB edb);
    public void notifyInferencingMode(IEDB edb, boolean on);
    public void notifyRenameTermTriple(IEDB edb, Term unnamedTerm, Term identifier, Term unnamedTerm2, TermReplaceProgress progress);
    public void notifyLoadingStart(IEDB edb);
    public void notifyLoadingEnd(IEDB edb);
    public void notifySamplingRate(IEDB edb, int percent);
    public void notifyAnalyze(IEDB edb);
    public void notifyFlush(IEDB edb);
    public void notifyGarbageCollect(IEDB edb);
    public void notifyGetModules(IEDB edb);
    public void notifyGetStatistics(IEDB edb);
    public void notifyGetStores(IEDB edb);
    public void notifyIsEmpty(IEDB edb);
    public void notifyIsReadOnly(IEDB edb);
    public void notifyOptimize(IEDB edb);
    public void notifyReorganize(IEDB edb);
}
