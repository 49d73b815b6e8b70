/*
 * Serves KAON2 datalog evaluation from an IEvaluationEDB. Requested literals are converted to the
 * internal logic form, answered by edb.retrieve and returned as a TupleResultSet cursor whose
 * arity is the number of requested variables. evaluate feeds the caller's input cursor into
 * retrieval through TupleIteratorAdapter, while evaluateBase uses a single empty input tuple.
 * findMatcher hands each predicate to a new EdbPredicateExtension that shares this source's EDB
 * and config.
 */
package com.galvaro.memoryapi;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEvaluationEDB;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.internalapi.logic.ILiteral;
import com.galvaro.rewriter.InternalLogicConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.LiteralMatcher;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.util.InterruptFlag;

public class EdbDatalogSource implements DatalogCompiler {

	/**
	 * Holds one empty tuple, so evaluateBase runs retrieval exactly once with no bound values; a
	 * new iterator is taken on each call.
	 */
	Collection<ITuple> tuples;
	IEvaluationEDB edb;
	IConfig config;
	
	public EdbDatalogSource(IEvaluationEDB edb, IConfig config) {
		this.edb = edb;
		this.config = config;
		
		// single empty input tuple for queries without bound variables
		ITuple emptyTuple = new Tuple(new Term[0]);
		tuples = new ArrayList<ITuple>();
		tuples.add(emptyTuple);
	}
	
	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public ResultCursor evaluate(RuleVisitor ruleVisitor,
			InterruptFlag interruptFlag, ExecutionContext executionContext,
			Literal[] requestedLiterals, ResultCursor input,
			Variable[] boundVariables, Variable[] requestedVariables,
			int simplificationMode) throws KAON2Exception {
		// Maps each bound variable to its column in input rows and skips null slots, so bound {X,
		// null, Y} gives X to 0 and Y to 2.
		Map<Variable, Integer> variablesToIndices = new HashMap<Variable, Integer>();
		for(int i = 0; i < boundVariables.length; i++) {
			if(boundVariables[i] != null)
				variablesToIndices.put(boundVariables[i], i);
		}
		
		// Output column i belongs to requested variable i.
		Map<Integer, Variable> requestedVariables2Indexes = new HashMap<Integer, Variable>();
		for(int i = 0; i < requestedVariables.length; i++)
			requestedVariables2Indexes.put(i, requestedVariables[i]);
		
		ILiteral[] requestedLiterals2 = InternalLogicConverter.convertLiterals(requestedLiterals);
		Iterator<ITuple> res = edb.retrieve(new TupleIteratorAdapter(input), variablesToIndices, requestedLiterals2, null, requestedVariables2Indexes, null);
		return new TupleResultSet(res, requestedVariables.length);
	}

	@Override
	public ResultCursor evaluateBase(RuleVisitor ruleVisitor,
			InterruptFlag interruptFlag, ExecutionContext executionContext,
			Literal[] requestedLiterals, Variable[] requestedVariables,
			int simplificationMode) throws KAON2Exception {
		Map<Integer, Variable> requestedVariables2Indexes = new HashMap<Integer, Variable>();
		for(int i = 0; i < requestedVariables.length; i++)
			requestedVariables2Indexes.put(i, requestedVariables[i]);
		
		ILiteral[] requestedLiterals2 = InternalLogicConverter.convertLiterals(requestedLiterals);
		Iterator<ITuple> res = edb.retrieve(tuples.iterator(), new HashMap<Variable, Integer>(), requestedLiterals2, null, requestedVariables2Indexes, null);
		return new TupleResultSet(res, requestedVariables.length);
	}

	@Override
	public int countLiteralMatches(Literal literal) throws KAON2Exception {
		// A fixed estimate of 10 when the predicate has facts and -1 when it has none; fact counts
		// are not consulted here.
		if(edb.hasFacts(literal.getPredicateSymbol()))
			return 10;
		else
			return -1;
	}

	@Override
	public LiteralMatcher findMatcher(Predicate predicate)
			throws KAON2Exception {
		// A new extension is built on each call, and it keeps this source as its compiler.
		return new EdbPredicateExtension(predicate, predicate.getArity(), this, edb, config);
	}

}
