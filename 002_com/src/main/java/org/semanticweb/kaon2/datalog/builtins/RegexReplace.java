package org.semanticweb.kaon2.datalog.builtins;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

public class RegexReplace extends MultiArgEvaluator{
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
					case 0: key = 107; break;
					case 1: key = 3; break;
					case 2: key = 103; break;
					case 3: key = 122; break;
					default: key = 83; break;
				}
				work[index] = (char) (work[index] ^ key);
			}
			result[n] = new String(work).intern();
		}
		stringTable = result; }

	/**
	 * Requires three or four arguments: input, regular expression, replacement and optional flags.
	 * @param expressionEvaluators
	 * @throws KAON2Exception 
	 */
	public RegexReplace(ExpressionEvaluator... expressionEvaluators) throws KAON2Exception {
		super(expressionEvaluators);
		if (arguments.length<3||arguments.length>4) throw new KAON2Exception(stringTable[1]);
	}
	
	/**
	 * Replaces every match of the regular expression (second argument) in the input (first argument)
	 * by the replacement (third argument). All of them have to be strings.
	 * The optional fourth argument holds flags: s (dot matches all), m (multiline),
	 * i (case insensitive) and x (comments).
	 */
	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] terms)throws KAON2Exception {
		String input;
		Object o=ExpressionParser.termValue(arguments[0].evaluate(context,terms));
		if(o instanceof String) input=(String)o; else throw new KAON2Exception(stringTable[0]);
		o=ExpressionParser.termValue(arguments[1].evaluate(context,terms));
		String regex;
		if(o instanceof String) regex=(String)o; else throw new KAON2Exception(stringTable[0]);
		o=ExpressionParser.termValue(arguments[2].evaluate(context,terms));
		String replace;
		if(o instanceof String) replace=(String)o;else throw new KAON2Exception(stringTable[0]);
		int flags=0;
		if(arguments.length==4){
			Object val=ExpressionParser.termValue(arguments[3].evaluate(context,terms));
			String f;
			if(val instanceof String) f=((String)val).toLowerCase();else throw new KAON2Exception(stringTable[0]);
			if(f.indexOf('s')!=-1) flags|=Pattern.DOTALL;
			if(f.indexOf('m')!=-1) flags|=Pattern.MULTILINE;
			if(f.indexOf('i')!=-1) flags|= Pattern.CASE_INSENSITIVE;
			if(f.indexOf('x')!=-1)  flags|= Pattern.COMMENTS;
		}
		Pattern p=Pattern.compile(regex,flags);
		Matcher m=p.matcher(input);
		String s=m.replaceAll(replace);
		return KAON2Manager.factory().constant(s);
	}	
}
