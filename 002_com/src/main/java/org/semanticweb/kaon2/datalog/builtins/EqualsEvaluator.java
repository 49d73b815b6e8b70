/*
 * Decides whether two evaluated operands are equal and returns the answer as a boolean constant
 * term. Any side that RdfTerms classifies as a literal is first replaced by its first argument, so
 * literals compare by that inner term. One constructor takes the two operands directly; the other
 * takes a varargs list and also passes the name.
 */
package org.semanticweb.kaon2.datalog.builtins;

import com.galvaro.files.rdf.shared.RdfTerms;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

public class EqualsEvaluator extends BinaryOperandEvaluator {
	private static final String name;

	// XOR-decoded at class initialisation
	static {
		char[] c="".toCharArray();
		for (int i=0; i<c.length; ++i) c[i]=(char)(c[i]^(((i%5)==0)?83:(((i%5)==1)?27:(((i%5)==2)?19:(((i%5)==3)?39:65)))));
		name=new String(c).intern(); }

	/**
	 * Builds the comparison from exactly two operands without passing the name on.
	 */
	public EqualsEvaluator(ExpressionEvaluator lhs, ExpressionEvaluator rhs) {
		super(lhs, rhs); }

	public EqualsEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(name, arguments); }

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] binding) throws KAON2Exception {
		Term l=left.evaluate(context, binding);
		Term r=right.evaluate(context, binding);
		// Each side is unwrapped on its own. A literal on one side can therefore equal a plain
		// term on the other when its argument equals that term.
		if (RdfTerms.isLiteral(l))
			l=l.getArgument(0);
		if (RdfTerms.isLiteral(r))
			r=r.getArgument(0);
		// The reference test covers two nulls, which count as equal. Otherwise equals on a
		// non-null left side decides, and a null left with a non-null right gives false.
		return KAON2Manager.factory().constant(l==r || (l!=null && l.equals(r))?Boolean.TRUE:Boolean.FALSE); }
}
