package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

/**
 * Extension relation whose first argument holds an expression text. The expression is
 * evaluated by the program and its result is bound to the last argument.
 * @see BindingIterator
 *
 */
public class BuiltinExtension implements Relation {
	
	protected final StoreBuiltin program;
	protected final Predicate predicate;
	
	private static final String[] stringTable;
	static {
		// decodes the XOR-masked texts
		String[] result = new String[2];
		String[] encoded = { "", "" };
		for (int n = 0; n < encoded.length; n++) {
			char[] work = encoded[n].toCharArray();
			for (int index = 0; index < work.length; index++) {
				int key;
				switch (index % 5) {
					case 0: key = 5; break;
					case 1: key = 32; break;
					case 2: key = 55; break;
					case 3: key = 85; break;
					default: key = 35; break;
				}
				work[index] = (char) (work[index] ^ key);
			}
			result[n] = new String(work).intern();
		}
		stringTable = result; }
	
	/**
	 * @param program program that parses and evaluates the expressions
	 * @param arity arity of the predicate
	 */
	public BuiltinExtension(StoreBuiltin program,int arity){
		this.program = program;
		predicate = KAON2Manager.factory().predicateSymbol(stringTable[1],arity);
	}
	
	public Predicate getPredicate(){
		return predicate;
	}
	
	public DatalogCompiler getCompiler(){
		return program;
	}
	
	public boolean isFinal(){
		return false;
	}
	
	public int getArity(){
		return predicate.getArity();
	}

	public boolean isRecursive(){
		return true;
	}
	
	/**
	 * Returns -5 if any argument but the last one is unbound or the program excludes the literal.
	 * Otherwise returns the number of arguments, one less if the last argument is unbound.
	 */
	public int matchLiteral(Literal literal, boolean[] bound) {
		boolean singleStep = ExpressionParser.singleStep;
		for(int i=0;i<bound.length-1;i++) {
			if(!bound[i]) return -5;
			if(singleStep) break;
		}
		if(program.excludes(literal)) return -5;
		return bound.length-(bound[bound.length-1]?0:1);
	}
	
	/**
	 * Throws an exception if index pairs are given, bound is null or any argument but the last one is unbound.
	 * Without a visitor a {@link BindingIterator} is returned, otherwise a {@link VisitorBindingIterator}.
	 */
	public TupleCursor createCursor(RuleVisitor visitor, ExecutionContext context, boolean[] bound, int[][] indexes) throws KAON2Exception {
		boolean singleStep = ExpressionParser.singleStep;
		if (indexes != null && indexes.length != 0) throw new KAON2Exception(stringTable[0]);
		if (bound==null) throw new KAON2Exception(stringTable[0]);
		for (int i=0; i<bound.length-1; i++) {
			if (!bound[i]) throw new KAON2Exception(stringTable[0]);
			if(singleStep) break;
		}
		if (visitor==null) return new BindingIterator(this, bound);
		return new VisitorBindingIterator(this,visitor,bound);
	}

}
