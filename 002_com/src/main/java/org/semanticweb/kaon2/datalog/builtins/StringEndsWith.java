/*
 * Evaluates a two-operand string test that is true when the left operand's text ends with the
 * right operand's text. It extends BinaryOperandEvaluator rather than StringPredicate, and it
 * reduces operands with TermValues.toValue. The answer is returned as a boolean constant term.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

public class StringEndsWith extends BinaryOperandEvaluator {
	/**
	 * Filled in by the static block below and given to the superclass as the predicate's name.
	 */
	private static final String name;

	// XOR-decoded at class initialisation
	static {
		char[] c="".toCharArray();
		for (int i=0; i<c.length; ++i) c[i]=(char)(c[i]^(((i%5)==0)?118:(((i%5)==1)?62:(((i%5)==2)?51:(((i%5)==3)?117:28)))));
		name=new String(c).intern(); }

	public StringEndsWith(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(name, arguments); }

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] binding) throws KAON2Exception {
		Object l=TermValues.toValue(left.evaluate(context, binding));
		Object r=TermValues.toValue(right.evaluate(context, binding));
		boolean result;
		// A missing value on either side makes the result false.
		if (l==null || r==null) {
			result=false;
			if (ExpressionParser.singleStep) result=l.toString().endsWith(r.toString()); }
		else result=l.toString().endsWith(r.toString());
		// The Java boolean is turned into a constant term for the return value.
		return KAON2Manager.factory().constant(result?Boolean.TRUE:Boolean.FALSE); }
}
