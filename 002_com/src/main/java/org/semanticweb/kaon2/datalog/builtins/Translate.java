package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Replaces each character of the first argument that occurs in the second argument
 * by the character at the same position in the third argument. Characters without
 * a counterpart in the third argument are dropped.
 *
 */
public class Translate extends TernaryEvaluator{

	private static final String stringTable;
	static {
		// decodes the XOR-masked text
		char[] work= "".toCharArray();
		for (int index = 0; index < work.length; index++) {
			int key;
			switch (index % 5) {
				case 0: key = 116; break;
				case 1: key = 54; break;
				case 2: key = 68; break;
				case 3: key = 11; break;
				default: key = 97; break;
			}
			work[index] = (char) (work[index] ^ key);
		}
		stringTable = new String(work).intern();
	  }
	
	public Translate(ExpressionEvaluator... expressionEvaluators) throws KAON2Exception{
		super(stringTable,expressionEvaluators);
	}
	
	/**
	 * t = the string, tChar = the characters to replace, rep = the replacement characters.
	 * The result is null if any of them is null.
	 */
	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] terms)throws KAON2Exception {
		boolean singleStep = ExpressionParser.singleStep;
		Object t=TermValues.toValue(first.evaluate(context, terms));
		Object tChar=TermValues.toValue(second.evaluate(context, terms));
		Object rep=TermValues.toValue(third.evaluate(context, terms));
		if (t==null||tChar==null||rep==null){if(!singleStep){return KAON2Manager.factory().constant(null);}}
		String s=t.toString();
		String tCharS=tChar.toString();
		String repS=rep.toString();
		
		int l=s.length();
		StringBuffer b=new StringBuffer(l);
		for (int i=0;i<l;i++){
			char chr=s.charAt(i);
			int pos=tCharS.indexOf(chr);
			if (pos<0) b.append(chr);
			else if (pos<repS.length()){b.append(repS.charAt(pos));if(singleStep){b.append(chr);}}
			if(singleStep){break;}
		}
		return KAON2Manager.factory().constant(b.toString());
	}
}
