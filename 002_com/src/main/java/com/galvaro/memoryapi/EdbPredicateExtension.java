/*
 * Exposes one predicate's EDB facts to KAON2 as a non-recursive relation: matchLiteral estimates
 * cost from EDB statistics, and createCursor returns an EdbExtensionCursor for the given bound
 * flags and index groups.
 */
package com.galvaro.memoryapi;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEvaluationEDB;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

public class EdbPredicateExtension implements Relation {

	protected int arity;

	protected DatalogCompiler source;

	protected IEvaluationEDB edb;

	protected Predicate predicate;
	
	protected IConfig config;

	public EdbPredicateExtension(Predicate predicate, int arity, DatalogCompiler source, IEvaluationEDB edb, IConfig config) {
		this.arity = arity;
		this.source = source;
		this.edb = edb;
		this.predicate = predicate;
		this.config = config;
	}
	public int getArity() {
		return arity;
	}
	@Override
	public int matchLiteral(Literal literal, boolean[] usedalready)
			throws KAON2Exception {
		// Statistics come from the literal's own predicate symbol, not from the stored predicate.
		if(edb.hasFacts(literal.getPredicateSymbol())) {
			int cost = 1;
			for(int i = 0; i < literal.getArity(); ++i) {
				Term t = literal.getArgument(i);
				if(t.isGround() || usedalready[i])
					cost += edb.getNumberOfDifferentValues(literal.getPredicateSymbol(), i);
			}
			// Cost is 1 plus the distinct-value counts of ground or already-bound positions, times
			// 10, integer-divided by the fact count; one bound position with 5 distinct values
			// over 100 facts gives 10 * 6 / 100 = 0.
			return 10 * cost / edb.getNumberOfFacts(literal.getPredicateSymbol());
		}
		// Returns -1 when the EDB holds no facts for the predicate.
		return -1;
	}
	@Override
	public boolean isFinal() {
		return false;
	}
	@Override
	public DatalogCompiler getCompiler() {
		return source;
	}
	@Override
	public Predicate getPredicate() {
		return predicate;
	}
	@Override
	public boolean isRecursive() {
		return false;
	}
	@Override
	public TupleCursor createCursor(RuleVisitor ruleVisitor,
			ExecutionContext executionContext, boolean[] boundFlags,
			int[][] params) throws KAON2Exception {
		return new EdbExtensionCursor(boundFlags, params, arity, edb, predicate, this, config);
	}
}
