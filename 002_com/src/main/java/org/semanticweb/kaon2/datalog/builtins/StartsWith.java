package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Tests whether the value of the first argument starts with the value of the second argument.
 *
 */
public class StartsWith extends StringPredicate {

	private static final String stringTable;
	static {
		// decodes the XOR-masked text
		char[] work= "".toCharArray();
		for (int index = 0; index < work.length; index++) {
			int key;
			switch (index % 5) {
				case 0: key = 69; break;
				case 1: key = 116; break;
				case 2: key = 98; break;
				case 3: key = 72; break;
				default: key = 20; break;
			}
			work[index] = (char) (work[index] ^ key);
		}
		stringTable = new String(work).intern();
	}
	
	/**
	 * It gets an array of expression evaluators
	 * @param expressionEvaluators
	 * @throws KAON2Exception 
	 */
	public StartsWith(ExpressionEvaluator... expressionEvaluators) throws KAON2Exception {
		super(stringTable,expressionEvaluators);
	}

	/**
	 * The first argument is the string and the second one the prefix.
	 * The result is false if either value is null.
	 */
	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] terms)throws KAON2Exception {
		Object o1=ExpressionParser.termValue(left.evaluate(context,terms));
		Object o2=ExpressionParser.termValue(right.evaluate(context,terms)); 
		boolean result=false;
		if(o1==null||o2==null){if(ExpressionParser.singleStep){result=o1.toString().startsWith(o2.toString());}}
		else result=o1.toString().startsWith(o2.toString());
		return KAON2Manager.factory().constant(result?Boolean.TRUE:Boolean.FALSE);
	}
}
