package com.galvaro.extensionalDB.trace;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.RetrievalContext;
import com.galvaro.extensionalDB.VariableLevels;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;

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
 * A no-operation implementation of edb tracing interface.
 */
public class NullEDBTrace implements TraceCallbacks {

	/**
	 * Every callback is empty, so this class can stand wherever a TraceCallbacks is required and
	 * tracing is off, and the caller needs no null check before each notification.
	 */
	@Override
    public void notifyAddFact( IEDB edb, PredicateSymbol pred, ITuple tuple ) {
		// nothing to do
		
	}

	@Override
    public void notifyAddFacts( IEDB edb, Literal[] literals, Literal[] constraints ) {
		// nothing to do
		
	}

	@Override
    public void notifyAddFacts( IEDB edb, PredicateSymbol pred, List<ITuple> tuples ) {
		// nothing to do
		
	}

	@Override
    public void notifyAnalyze( IEDB edb ) {
		// nothing to do
		
	}

	/**
	 * Only notified of the clear. No store is touched and the handle list is neither read nor
	 * changed.
	 */
	@Override
    public void clearStores( IEDB edb, List<Integer> storeHandles ) {
		// nothing to do
		
	}

	@Override
    public void notifyCreateConnection( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyProperties( IEDB edb, Properties props ) {
		// nothing to do
		
	}

	@Override
    public void notifyCreateModule( IEDB edb, Term module ) {
		// nothing to do
		
	}

	@Override
    public void notifyExistsTerm( IEDB edb, Term term ) {
		// nothing to do
		
	}

	/**
	 * Filter, count and iterator notifications ignore the restriction and the carrier. A null
	 * restriction is therefore harmless here.
	 */
	@Override
    public void notifyFilter( IEDB edb, PredicateSymbol pred, ITupleCarrier carrier, IRestriction restriction ) {
		// nothing to do
		
	}

	@Override
    public void notifyFilterTuple( IEDB edb, PredicateSymbol pred, ITuple tuple, IRestriction restriction ) {
		// nothing to do
		
	}

	@Override
    public void notifyFilterCompletions( IEDB edb, PredicateSymbol pred, ITupleCarrier carrier, IRestriction parameterRestriction ) {
		// nothing to do
		
	}

	@Override
    public void notifyFlush( IEDB edb ) {
		// nothing to do
		
	}

	/**
	 * Gets the same no-op treatment as the notify methods, even though the name does not begin
	 * with notify; calling it changes no state.
	 */
	@Override
    public void clear( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyGarbageCollect( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyGetPredicates( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyGetFacts( IEDB edb, PredicateSymbol pred ) {
		// nothing to do
		
	}

	@Override
    public void notifyCountValues( IEDB edb, PredicateSymbol pred, int position ) {
		// nothing to do
		
	}

	@Override
    public void notifyCount( IEDB edb, PredicateSymbol pred ) {
		// nothing to do
		
	}

	@Override
    public void notifyCountCarrier( IEDB edb, PredicateSymbol pred, ITupleCarrier carrier, IRestriction restriction ) {
		// nothing to do
		
	}

	@Override
    public void notifyCountTuple( IEDB edb, PredicateSymbol pred, ITuple tuple, IRestriction restriction ) {
		// nothing to do
		
	}

	@Override
    public void notifyNumberOfReferences( IEDB edb, Term term ) {
		// nothing to do
		
	}

	@Override
    public void notifyGetModules( IEDB edb ) {
		// nothing to do
		
	}

	/**
	 * Size, sampling rate and store handle values are ignored, so any int, including zero or a
	 * negative number, is accepted.
	 */
	@Override
    public void notifySize( IEDB edb, int size ) {
		// nothing to do
		
	}

	@Override
    public void notifyStoreHandle( IEDB edb, int storeHandle ) {
		// nothing to do
		
	}

	@Override
    public void notifyGetStores( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyGetStatistics( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyHasFactsInt( IEDB edb, int storeHandle ) {
		// nothing to do
		
	}

	@Override
    public void notifyHasFacts( IEDB edb, PredicateSymbol pred ) {
		// nothing to do
		
	}

	@Override
    public void notifyHasFactsTuple( IEDB edb, PredicateSymbol pred, ITuple tuple ) {
		// nothing to do
		
	}

	@Override
    public void notifyRemoveFact( IEDB edb, PredicateSymbol pred, ITuple tuple ) {
		// nothing to do
		
	}

	/**
	 * None of the arguments are read, so null arrays, null collections or zero limits given here
	 * cause no error in this class.
	 */
	@Override
    public void notifyInfer( IEDB edb, VariableLevels[] variableLevels, Literal[] literals, Collection<Term> newTerms, Map<Integer, Variable> newVarsMap, int ansLimit, int termLimit ) {
		// nothing to do
		
	}

	/**
	 * The tuple iterator passed in is ignored and left unconsumed, so the caller can still read it
	 * completely after this returns.
	 */
	@Override
    public void notifyInferIterator( IEDB edb, Iterator<ITuple> dummyTupleIterator, Map<Variable, Integer> variableMap, Literal[] literals, Collection<Term> newTerms, Map<Integer, Variable> newVarsMap, int ansLimit, int termLimit ) {
		// nothing to do
		
	}

	@Override
    public void notifyCloseConnection( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyIsEmpty( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyPreLoading( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyIsReadOnly( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyPersistence( IEDB edb ) {
		// nothing to do
		
	}

	/**
	 * An empty or null varargs array is accepted, because the body never looks at it.
	 */
	@Override
    public void notifyRewritable( IEDB edb, Literal... literals ) {
		// nothing to do
		
	}

	@Override
    public void notifyOptimize( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyReorganize( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyRemoveFacts( IEDB edb, Literal[] cond, Literal[] params ) {
		// nothing to do
		
	}

	@Override
    public void notifyRemoveFactTuple( IEDB edb, PredicateSymbol pred, ITuple tuple ) {
		// nothing to do
		
	}

	@Override
    public void notifyRemoveFactList( IEDB edb, PredicateSymbol pred, List<ITuple> tuples ) {
		// nothing to do
		
	}

	@Override
    public void notifyRemoveModule( IEDB edb, Term module ) {
		// nothing to do
		
	}

	/**
	 * Deleting stores is left to the caller. This only hears about it, and the handle list stays
	 * as it was.
	 */
	@Override
    public void notifyDeleteStores( IEDB edb, List<Integer> storeHandles ) {
		// nothing to do
		
	}

	@Override
    public void notifyRenameModule( IEDB edb, Term oldModule, Term newModule ) {
		// nothing to do
		
	}

	@Override
    public void notifyRenamePredicate( IEDB edb, PredicateSymbol oldPredSymbol, PredicateSymbol newPredSymbol ) {
		// nothing to do
		
	}

	@Override
    public void notifyRenameTerm( IEDB edb, PredicateSymbol pred, Term[] tupleTerms, Term iri, Term iri2, int[] positions ) {
		// nothing to do
		
	}

	/**
	 * The progress object is not updated, so a caller must not wait for progress reports that come
	 * from this trace.
	 */
	@Override
    public void notifyRenameTermProgress( IEDB edb, PredicateSymbol pred, Term[] tupleTerms, Term iri, Term iri2, int[] positionsOfIRIs, TermReplaceProgress progress ) {
		// nothing to do
		
	}

	/**
	 * The throws clause is kept only to match the interface; the body never throws KAON2Exception,
	 * so callers still have to handle it because of the declared type alone.
	 */
	@Override
    public void notifyRenameTermPair( IEDB edb, Term oldTerm, Term newTerm ) throws KAON2Exception {
		// nothing to do
		
	}

	@Override
    public void notifyRenameTermWithProgress( IEDB edb, Term oldTerm, Term newTerm, TermReplaceProgress progress ) {
		// nothing to do
		
	}

	@Override
    public void notifyRenameTermTriple( IEDB edb, Term term, Term newTerm, Term module, TermReplaceProgress progress ) {
		// nothing to do
		
	}

	@Override
    public void notifyRetrieveInt( IEDB edb, int storeHandle ) {
		// nothing to do
		
	}

	/**
	 * As with inference, the iterator and the maps are not read or changed, so the caller keeps
	 * full use of them.
	 */
	@Override
    public void notifyRetrieveIterator( IEDB edb, Iterator<ITuple> dummyTupleIterator, Map<Variable, Integer> variableMap, Literal[] literals, Collection<Term> newTerms, Map<Integer, Variable> newVarsMap, RetrievalContext context ) {
		// nothing to do
		
	}

	@Override
    public void notifyRetrieveRules( IEDB edb, VariableLevels[] variableLevels, Literal[] literals, Collection<Term> newTerms, Map<Integer, Variable> newVarsMap ) {
		// nothing to do
		
	}

	/**
	 * The savepoint is neither kept nor released here; the caller remains the owner of its
	 * lifetime.
	 */
	@Override
    public void notifyRollbackToSavepoint( IEDB edb, Savepoint sp ) {
		// nothing to do
		
	}

	@Override
    public void notifyInferencingMode( IEDB edb, boolean prefetch ) {
		// nothing to do
		
	}

	@Override
    public void notifySamplingRate( IEDB edb, int rate ) {
		// nothing to do
		
	}

	@Override
    public void notifySetSavepoint( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyVerbose( IEDB edb, boolean verbosity ) {
		// nothing to do
		
	}

	/**
	 * The fact iterator is never advanced here. A caller that wants the facts stored must not
	 * depend on this callback to consume or exhaust the iterator.
	 */
	@Override
    public void notifyStore( IEDB edb, Iterator<ITuple> factIterator, int storeHandle ) throws KAON2Exception {
		// nothing to do
		
	}

	/**
	 * The three transaction hooks do nothing, so their order, and begin and end events that do not
	 * pair up, have no effect here.
	 */
	@Override
	public void onTransactionBegin( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void onTransactionCommit( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void onTransactionRollback( IEDB edb ) {
		// nothing to do
		
	}

	@Override
    public void notifyTupleIterator( IEDB edb, PredicateSymbol pred, ITuple firstArgs, IRestriction restriction ) {
		// nothing to do
		
	}

	@Override
    public void notifyTermIterator( IEDB edb, PredicateSymbol pred, Term firstArg, IRestriction restriction ) {
		// nothing to do
		
	}

	/**
	 * The index is not checked, so negative or out-of-range values go through without any error.
	 */
	@Override
    public void notifyTupleIteratorIndexed( IEDB edb, int index, PredicateSymbol pred, ITuple tuple, IRestriction restriction ) {
		// nothing to do
	}

	@Override
    public void notifyTermIteratorIndexed( IEDB edb, int index, PredicateSymbol pred, Term term, IRestriction restriction ) {
		// nothing to do
	}

	@Override
    public void notifyCarrierIterator( IEDB edb, PredicateSymbol pred, ITupleCarrier tupleCarrier, IRestriction restriction ) {
		// nothing to do
	}

	@Override
    public void notifyCarrierIteratorIndexed( IEDB edb, int index, PredicateSymbol pred, ITupleCarrier tupleCarrier, IRestriction restriction ) {
		// nothing to do
	}

	@Override
    public void notifyClearAll( IEDB edb ) {
		// nothing to do
	}

	@Override
    public void notifyDatabaseEDB( IEDB edb ) {
		// nothing to do
	}

	@Override
    public void notifyEvaluablePredicateSymbols( IEDB edb ) {
		// nothing to do
	}

	@Override
    public void notifyEvaluableRules( IEDB edb ) {
		// nothing to do
	}

	@Override
    public void notifyGetConfig( IEDB edb ) {
		// nothing to do
	}

	@Override
    public void notifyInferencingModeQuery( IEDB edb ) {
		// nothing to do
	}

	@Override
    public void notifyLoadingEnd( IEDB edb ) {
		// nothing to do
	}

	@Override
    public void notifyLoadingStart( IEDB edb ) {
		// nothing to do
	}

	@Override
    public void notifyLongFormat( IEDB edb ) {
		// nothing to do
	}

	@Override
    public void notifyShortFormat( IEDB edb ) {
		// nothing to do
	}

}
