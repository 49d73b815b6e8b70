/*
 * Wraps an IEvaluationEDB and forwards each call to it with the same arguments, returning the
 * delegate's result unchanged, so the wrapper can stand in wherever an IEvaluationEDB is expected.
 * A small group of calls also notifies a TraceLogger that each wrapper creates for itself:
 * transaction begin, commit and rollback, both filter overloads, and all six tupleIterator
 * overloads. In each of these the tracer is notified first and the delegate is called second, so a
 * trace entry records an attempt, not a completed operation. All other methods reach the delegate
 * without leaving a trace entry, including fact updates, stores, retrievals, inference and
 * savepoints.
 */
package com.galvaro.extensionalDB.trace;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IEvaluationEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.MatchRecord;
import com.galvaro.extensionalDB.RetrievalContext;
import com.galvaro.extensionalDB.VariableLevels;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.internalapi.ITupleIterator;

import java.sql.Savepoint;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.EdbTupleCursor;

/**
 * Delegates every call to the wrapped EDB and reports transactions, filters
 * and tuple iterations to the trace logger.
 */
public class TracingEDB implements IEvaluationEDB
{
    /**
     * Target of all forwarding, fixed at construction. This object, not the wrapper, is what
     * filter and tupleIterator hand to the tracer.
     */
    private final IEvaluationEDB delegate;
    /**
     * Created fresh by the constructor, so two wrappers never share a logger, even when they wrap
     * the same delegate.
     */
    private final TraceLogger tracer;
    /**
     * Class-wide static counter shared by all TracingEDB objects; as a public non-final field, any
     * code can read or change it.
     */
    public static int instanceCount = 0;

    /**
     * delegate is not checked for null. A null argument is stored as given and surfaces as a
     * NullPointerException on the first forwarded call.
     */
    public TracingEDB(final IEvaluationEDB delegate)
    {
        this.delegate = delegate;
        tracer = new TraceLogger();
    }

    /**
     * Untraced pass-through: facts added or removed through either addFacts overload leave no
     * trace entry, even inside a traced transaction.
     */
    public void addFacts(final Literal[] addedFacts,
                         final Literal[] removedFacts) throws KAON2Exception
    {
        delegate.addFacts(addedFacts, removedFacts);
    }

    public void clearStores(final List<Integer> handles) throws KAON2Exception
    {
        delegate.clearStores(handles);
    }

    public void deleteStores(final List<Integer> dbHandles)
        throws KAON2Exception
    {
        delegate.deleteStores(dbHandles);
    }

    /**
     * Returns the delegate's answer rather than this wrapper, so calls made on the result are
     * traced only if that object traces them itself.
     */
    public IEDB getEDB()
    {
        return delegate.getEDB();
    }

    public int getSize(final int dbHandle) throws KAON2Exception
    {
        return delegate.getSize(dbHandle);
    }

    /**
     * The returned handle comes straight from the delegate. It can be passed back to getSize,
     * hasFacts, retrieve or retrieveTupleStream here, which forward it unchanged.
     */
    public int getStoreHandle(final int ownerLevel,
                              final int indexInOwnerLevel) throws KAON2Exception
    {
        return delegate.getStoreHandle(ownerLevel, indexInOwnerLevel);
    }

    public boolean hasFacts(final int dbHandle) throws KAON2Exception
    {
        return delegate.hasFacts(dbHandle);
    }

    /**
     * positiveResult is passed to the delegate as the same list object, so any records the
     * delegate adds are visible to the caller; no trace entry is written.
     */
    public void match(final int varVal,
                      final Rule rule,
                      final Literal inference,
                      final List<MatchRecord> positiveResult) throws KAON2Exception
    {
        delegate.match(varVal, rule, inference, positiveResult);
    }

    /**
     * The three infer overloads differ in how bindings arrive: variable levels with a store
     * handle, a negated flag without dbHandle, or an input tuple iterator with its variable
     * positions. None of them is traced.
     */
    public void infer(final VariableLevels[] vl,
                      final Literal[] inference,
                      final Collection<Term> infModule,
                      final Map<Integer, Variable> headVariablePosis,
                      final int successHandle,
                      final int dbHandle) throws KAON2Exception
    {
        delegate.infer(vl, inference, infModule, headVariablePosis, successHandle, dbHandle);
    }

    public void infer(final boolean negated,
                      final VariableLevels[] vl,
                      final Literal[] inference,
                      final Collection<Term> infModule,
                      final Map<Integer, Variable> headVariablePosis,
                      final int successHandle) throws KAON2Exception
    {
        delegate.infer(negated, vl, inference, infModule, headVariablePosis, successHandle);
    }

    public void infer(Iterator<ITuple> inputIt,
                      final Map<Variable, Integer> inputVarPos,
                      final Literal[] inference,
                      final Collection<Term> infModule,
                      final Map<Integer, Variable> headVariablePosis,
                      final int successHandle,
                      final int dbHandle) throws KAON2Exception
    {
        delegate.infer(inputIt, inputVarPos, inference, infModule, headVariablePosis, successHandle, dbHandle);
    }

    public boolean isRewritable(final Literal... l) throws KAON2Exception
    {
        return delegate.isRewritable(l);
    }

    public void removeFacts(final Literal[] disjunction,
                            final Literal[] conjunction)
        throws KAON2Exception
    {
        delegate.removeFacts(disjunction, conjunction);
    }

    /**
     * The returned iterator is the delegate's own object, so consuming it happens outside the
     * wrapper and is not traced.
     */
    public Iterator<ITuple> retrieve(int dbHandle) throws KAON2Exception
    {
        return delegate.retrieve(dbHandle);
    }

    public Iterator<ITuple> retrieve(final Iterator<ITuple> bindings,
                                     final Map<Variable, Integer> variableMap,
                                     final Literal[] body,
                                     final Collection<Term> inspectedModule,
                                     final Map<Integer, Variable> variableMap2,
                                     final RetrievalContext context)
        throws KAON2Exception
    {
        return delegate.retrieve(bindings, variableMap, body, inspectedModule, variableMap2, context);
    }

    public Iterator<ITuple> retrieve(VariableLevels[] vl,
                                     final Literal[] body,
                                     final Collection<Term> inspectedModule,
                                     final Map<Integer, Variable> variableMap)
        throws KAON2Exception
    {
        return delegate.retrieve(vl, body, inspectedModule, variableMap);
    }

    /**
     * Both store overloads return the delegate's handle as is. That int can then be used with
     * getSize, hasFacts, retrieve, clearStores or deleteStores on this wrapper.
     */
    public int store(final Iterator<ITuple> tuples, final int owner)
        throws KAON2Exception
    {
        return delegate.store(tuples, owner);
    }

    public EdbTupleCursor retrieveTupleStream(int dbHandle)
        throws KAON2Exception
    {
        return delegate.retrieveTupleStream(dbHandle);
    }

    public int store(final EdbTupleCursor stream, final int owner)
        throws KAON2Exception
    {
        return delegate.store(stream, owner);
    }

    public void createModule(final Term module) throws KAON2Exception
    {
        delegate.createModule(module);
    }

    public void removeModule(final Term module) throws KAON2Exception
    {
        delegate.removeModule(module);
    }

    public void renameModule(final Term module,
                             final Term newModule) throws KAON2Exception
    {
        delegate.renameModule(module, newModule);
    }

    /**
     * Unlike filter, filterCompletions is not traced, even though it takes the same predicate,
     * carrier and restriction arguments.
     */
    public ITupleCarrier filterCompletions(final PredicateSymbol pred,
                                           final ITupleCarrier candidates,
                                           final IRestriction restriction)
        throws KAON2Exception
    {
        return delegate.filterCompletions(pred, candidates, restriction);
    }

    /**
     * All five renameTerm overloads forward untraced; the progress variants hand the
     * TermReplaceProgress object itself to the delegate.
     */
    public void renameTerm(final PredicateSymbol pred,
                           final Term[] serialValues,
                           final Term unnamedTerm,
                           final Term identifier,
                           final int[] values) throws KAON2Exception
    {
        delegate.renameTerm(pred, serialValues, unnamedTerm, identifier, values);
    }

    public void renameTerm(final PredicateSymbol pred,
                           final Term[] serialValues,
                           final Term unnamedTerm,
                           final Term identifier,
                           final int[] values,
                           final TermReplaceProgress progress)
        throws KAON2Exception
    {
        delegate.renameTerm(pred, serialValues, unnamedTerm, identifier, values, progress);
    }

    public void renameTerm(final Term unnamedTerm,
                           final Term identifier) throws KAON2Exception
    {
        delegate.renameTerm(unnamedTerm, identifier);
    }

    public void renameTerm(final Term unnamedTerm,
                           final Term identifier,
                           final TermReplaceProgress progress)
        throws KAON2Exception
    {
        delegate.renameTerm(unnamedTerm, identifier, progress);
    }

    public boolean isPersistent()
    {
        return delegate.isPersistent();
    }

    /**
     * Connection calls are forwarded but not traced, so a trace can show transactions with no
     * record of the connection they ran on.
     */
    public void createConnection() throws KAON2Exception
    {
        delegate.createConnection();
    }

    public void closeConnection() throws KAON2Exception
    {
        delegate.closeConnection();
    }

    public boolean isConnected() throws KAON2Exception
    {
        return delegate.isConnected();
    }

    /**
     * The tracer is notified before the delegate: if the delegate's transactionBegin throws
     * KAON2Exception, the begin is already in the trace. this is passed as the edb, so the tracer
     * sees the wrapper here but sees the delegate in filter and iterator notifications.
     */
    public void transactionBegin() throws KAON2Exception
    {
        tracer.onTransactionBegin(this);
        delegate.transactionBegin();
    }

    /**
     * The commit is recorded before it is attempted, so a failing commit still leaves a commit
     * entry. If the caller then rolls back, the rollback appears as a further entry.
     */
    public void transactionCommit() throws KAON2Exception
    {
        tracer.onTransactionCommit(this);
        delegate.transactionCommit();
    }

    /**
     * Rollback is traced like begin and commit, but setSavepoint and rollbackToSavepoint are not,
     * so a partial rollback does not appear in the trace.
     */
    public void transactionRollback() throws KAON2Exception
    {
        tracer.onTransactionRollback(this);
        delegate.transactionRollback();
    }

    public boolean isEmpty()
    {
        return delegate.isEmpty();
    }

    public void addFact(final PredicateSymbol predicate, final ITuple fact)
        throws KAON2Exception
    {
        delegate.addFact(predicate, fact);
    }

    public void addFacts(final PredicateSymbol predicate, final List<ITuple> facts)
        throws KAON2Exception
    {
        delegate.addFacts(predicate, facts);
    }

    public boolean hasFacts(final PredicateSymbol predicate) throws KAON2Exception
    {
        return delegate.hasFacts(predicate);
    }

    public boolean hasFacts(final PredicateSymbol predicate, final ITuple fact)
        throws KAON2Exception
    {
        return delegate.hasFacts(predicate, fact);
    }

    public boolean hasMoreThanOneFacts(final PredicateSymbol pred,
                                       final ITuple keysOnly)
        throws KAON2Exception
    {
        return delegate.hasMoreThanOneFacts(pred, keysOnly);
    }

    public ITupleCarrier getFacts(final PredicateSymbol predicate)
        throws KAON2Exception
    {
        return delegate.getFacts(predicate);
    }

    public int getNumberOfDifferentValues(final PredicateSymbol predicate,
                                          final int position)
        throws KAON2Exception
    {
        return delegate.getNumberOfDifferentValues(predicate, position);
    }

    public int removeFacts(final PredicateSymbol predicate, final ITuple fact)
        throws KAON2Exception
    {
        return delegate.removeFacts(predicate, fact);
    }

    public int removeFacts(final PredicateSymbol predicate,
                           final List<ITuple> facts)
        throws KAON2Exception
    {
        return delegate.removeFacts(predicate, facts);
    }

    /**
     * Reports to the tracer with delegate, not this, as the edb, then filters. For example,
     * filtering predicate p with a carrier of 10 candidates produces exactly one notifyFilter
     * entry for the call, however many tuples survive, because the result is never inspected here.
     */
    public ITupleCarrier filter(final PredicateSymbol predicate,
                                final ITupleCarrier candidates,
                                final IRestriction restriction)
        throws KAON2Exception
    {
        tracer.notifyFilter(delegate, predicate, candidates, restriction);
        return delegate.filter(predicate, candidates, restriction);
    }

    /**
     * The single-tuple form goes to notifyFilterTuple, so the trace can tell it apart from the
     * carrier form; the same restriction object goes to both the tracer and the delegate.
     */
    public ITupleCarrier filter(final PredicateSymbol predicate,
                                final ITuple candidate,
                                final IRestriction restriction)
        throws KAON2Exception
    {
        tracer.notifyFilterTuple(delegate, predicate, candidate, restriction);
        return delegate.filter(predicate, candidate, restriction);
    }

    /**
     * The counting overloads are untraced, even though their carrier and tuple forms take the same
     * arguments as filter.
     */
    public int getNumberOfFacts(final PredicateSymbol predicate)
        throws KAON2Exception
    {
        return delegate.getNumberOfFacts(predicate);
    }

    public int getNumberOfFacts(final PredicateSymbol predicate,
                                final ITupleCarrier candidates,
                                final IRestriction restriction)
        throws KAON2Exception
    {
        return delegate.getNumberOfFacts(predicate, candidates, restriction);
    }

    public int getNumberOfFacts(final PredicateSymbol predicate,
                                final ITuple candidate,
                                final IRestriction restriction)
        throws KAON2Exception
    {
        return delegate.getNumberOfFacts(predicate, candidate, restriction);
    }

    /**
     * Only the delegate's verbosity changes; the tracer is not told.
     */
    public void setVerbose(final boolean verbose)
    {
        delegate.setVerbose(verbose);
    }

    public boolean existsTerm(final Term creator) throws KAON2Exception
    {
        return delegate.existsTerm(creator);
    }

    public void clear() throws KAON2Exception
    {
        delegate.clear();
    }

    public IConfig getConfig()
    {
        return delegate.getConfig();
    }

    public String getTypeInShortFormat()
    {
        return delegate.getTypeInShortFormat();
    }

    public String getTypeInLongFormat()
    {
        return delegate.getTypeInLongFormat();
    }

    public boolean isDatabaseEDB()
    {
        return delegate.isDatabaseEDB();
    }

    /**
     * The tracer receives delegate as the edb. The returned ITupleIterator is the delegate's, so
     * later use of it adds no entries, giving one entry per iterator created.
     */
    public ITupleIterator tupleIterator(final PredicateSymbol symbol,
                                        final ITuple candidate,
                                        final IRestriction restriction)
        throws KAON2Exception
    {
        tracer.notifyTupleIterator(delegate, symbol, candidate, restriction);
        return delegate.tupleIterator(symbol, candidate, restriction);
    }

    public ITupleIterator tupleIterator(final PredicateSymbol pred,
                                        final Term candidate,
                                        final IRestriction restriction)
        throws KAON2Exception
    {
        tracer.notifyTermIterator(delegate, pred, candidate, restriction);
        return delegate.tupleIterator(pred, candidate, restriction);
    }

    /**
     * indexHint goes only to the delegate. The trace entry is the same notifyTupleIterator call as
     * in the unindexed overload, so the two cannot be told apart in the trace.
     */
    public ITupleIterator tupleIterator(final int indexHint,
                                        final PredicateSymbol symbol,
                                        final ITuple candidate,
                                        final IRestriction restriction)
        throws KAON2Exception
    {
        tracer.notifyTupleIterator(delegate, symbol, candidate, restriction);
        return delegate.tupleIterator(indexHint, symbol, candidate, restriction);
    }

    /**
     * The hint is not reported here either: notifyTermIterator is used for both the plain and the
     * indexed Term-candidate forms.
     */
    public ITupleIterator tupleIterator(final int indexHint,
                                        final PredicateSymbol pred,
                                        final Term candidate,
                                        final IRestriction restriction)
        throws KAON2Exception
    {
        tracer.notifyTermIterator(delegate, pred, candidate, restriction);
        return delegate.tupleIterator(indexHint, pred, candidate, restriction);
    }

    /**
     * Carrier forms report through notifyCarrierIterator with the carrier itself, not its
     * individual tuples.
     */
    public ITupleIterator tupleIterator(final PredicateSymbol symbol,
                                        final ITupleCarrier carrier,
                                        final IRestriction restriction)
        throws KAON2Exception
    {
        tracer.notifyCarrierIterator(delegate, symbol, carrier, restriction);
        return delegate.tupleIterator(symbol, carrier, restriction);
    }

    /**
     * For example, calling this with indexHint 3, and separately calling the unindexed carrier
     * overload with the same symbol, carrier and restriction, gives the tracer identical arguments
     * both times.
     */
    public ITupleIterator tupleIterator(final int indexHint,
                                        final PredicateSymbol symbol,
                                        final ITupleCarrier carrier,
                                        final IRestriction restriction)
        throws KAON2Exception
    {
        tracer.notifyCarrierIterator(delegate, symbol, carrier, restriction);
        return delegate.tupleIterator(indexHint, symbol, carrier, restriction);
    }

    public void renamePredicate(final PredicateSymbol pred,
                                final PredicateSymbol identifier)
        throws KAON2Exception
    {
        delegate.renamePredicate(pred, identifier);
    }

    /**
     * The Savepoint the delegate returns can be handed back to rollbackToSavepoint, which passes
     * it to the same delegate.
     */
    public Savepoint setSavepoint() throws KAON2Exception
    {
        return delegate.setSavepoint();
    }

    public void rollbackToSavepoint(final Savepoint output)
        throws KAON2Exception
    {
        delegate.rollbackToSavepoint(output);
    }

    public Set<PredicateSymbol> getPredicateSymbols() throws KAON2Exception
    {
        return delegate.getPredicateSymbols();
    }

    public int getNumberOfReferences(final Term recursive) throws KAON2Exception
    {
        return delegate.getNumberOfReferences(recursive);
    }

    public Set<PredicateSymbol> getEvaluablePredicateSymbols()
    {
        return delegate.getEvaluablePredicateSymbols();
    }

    public Set<Term> getEvaluableRules()
    {
        return delegate.getEvaluableRules();
    }

    /**
     * Both the query and the setter go straight to the delegate, so the wrapper keeps no copy of
     * the inferencing flag and always reports the delegate's current value.
     */
    public boolean isInferencingModeOn()
    {
        return delegate.isInferencingModeOn();
    }

    public void setInferencingMode(boolean on) throws KAON2Exception
    {
        delegate.setInferencingMode(on);
    }

    public void renameTerm(final Term unnamedTerm,
                           final Term identifier,
                           final Term unnamedTerm2,
                           final TermReplaceProgress progress)
        throws KAON2Exception
    {
        delegate.renameTerm(unnamedTerm, identifier, unnamedTerm2, progress);
    }

    /**
     * preLoading and postLoading are forwarded in whatever order the caller uses; the wrapper
     * neither enforces their pairing nor traces either call.
     */
    public void preLoading() throws KAON2Exception
    {
        delegate.preLoading();
    }

    public void postLoading() throws KAON2Exception
    {
        delegate.postLoading();
    }

    /**
     * rate reaches the delegate unchanged. No range is checked here, so any int, including zero or
     * a negative value, is passed on.
     */
    public void setSamplingRate(int rate) throws KAON2Exception
    {
        delegate.setSamplingRate(rate);
    }
}
