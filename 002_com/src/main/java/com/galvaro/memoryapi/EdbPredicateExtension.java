package com.galvaro.memoryapi;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEvaluationEDB;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.a;
import org.semanticweb.kaon2.datalog.c;
import org.semanticweb.kaon2.datalog.i;
import org.semanticweb.kaon2.datalog.extension.f;
import org.semanticweb.kaon2.datalog.extension.o;

public class EdbPredicateExtension implements f {

	protected int arity;

	protected c source;

	protected IEvaluationEDB edb;

	protected Predicate predicate;
	
	protected IConfig config;

	public EdbPredicateExtension(Predicate predicate, int arity, c source, IEvaluationEDB edb, IConfig config) {
		this.arity = arity;
		this.source = source;
		this.edb = edb;
		this.predicate = predicate;
		this.config = config;
	}
	public int d() {
		return arity;
	}
	@Override
	public int a(Literal literal, boolean[] usedalready)
			throws KAON2Exception {
		if(edb.hasFacts(literal.getPredicateSymbol())) {
			int cost = 1;
			for(int i = 0; i < literal.getArity(); ++i) {
				Term t = literal.getArgument(i);
				if(t.isGround() || usedalready[i])
					cost += edb.getNumberOfDifferentValues(literal.getPredicateSymbol(), i);
			}
			return 10 * cost / edb.getNumberOfFacts(literal.getPredicateSymbol());
		}
		return -1;
	}
	@Override
	public boolean c() {
		return false;
	}
	@Override
	public c b() {
		return source;
	}
	@Override
	public Predicate a() {
		return predicate;
	}
	@Override
	public boolean e() {
		return false;
	}
	@Override
	public o a(a ruleVisitor,
			i executionContext, boolean[] boundFlags,
			int[][] params) throws KAON2Exception {
		return new EdbExtensionCursor(boundFlags, params, arity, edb, predicate, this, config);
	}
}
