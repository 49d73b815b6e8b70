/*
 * Turns expression text into a tree of ExpressionEvaluator nodes and keeps a static, name-keyed
 * table of evaluator constructors that function calls in the text are resolved against. parseText
 * rewrites the text with normalize, builds a StreamTokenizer, reads the first token and descends
 * from parseDisjunction down to parsePrimary. Each level consumes tokens while its own operators
 * appear and folds the results left to right. All levels share one tokenizer: on entry the current
 * token is the first one not yet consumed, and on return the next unconsumed token is current.
 * Function names are lowercased and looked up in the table that the static block fills through
 * register, and nameOf maps an evaluator back to a registered name.
 */
package org.semanticweb.kaon2.datalog.builtins;

import com.galvaro.files.rdf.shared.NFunctionSymbols;
import com.galvaro.files.rdf.shared.RDFConstants;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A class for parsing text strings into expression evaluators, which also keeps
 * the registry of named evaluator functions.
 * The text is parsed by recursive descent with these levels, from the lowest precedence
 * to the highest:<BR/>
 *
 * <OL>
 * <LI>disjunction
 * <LI>conjunction
 * <LI>comparison
 * <LI>'+' and '-'
 * <LI>'*', '/' and '%'
 * <LI>prefix operators, '(' expression ')', numbers, quoted literals and function calls
 *     NAME ( '(' expression ( ',' expression )* ')' )?
 * </OL>
 *
 * Before tokenizing, typed-literal markers in the text are rewritten into '^'-quoted datatype tokens.
 */
public class TermValues {
	/**
	 * Maps a lowercased function name to the public constructor that takes one
	 * ExpressionEvaluator[]. It is shared by all instances and read or written only inside the
	 * synchronized static methods below.
	 */
	protected static final Map<String,Constructor<?> > constructors = new HashMap<String,Constructor<?> >();
	/**
	 * Reverse map from evaluator class to the name exactly as passed to register, not lowercased.
	 * A later registration of the same class overwrites the earlier name.
	 */
	protected static final Map<Class<?>,String> classNames = new HashMap<Class<?>,String>(); 

	/**
	 * Per-instance memo keyed by the exact expression text, with no locking. Repeated text returns
	 * the same evaluator object, so callers share it.
	 */
	protected final Map<String,ExpressionEvaluator> evaluatorCache = new HashMap<String,ExpressionEvaluator>();
	/**
	 * Message and keyword table read by fixed index, for example strings[20] for input left over
	 * after a full expression and strings[7] for a missing closing parenthesis.
	 */
	private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

	public ExpressionEvaluator parse(String expression) throws IOException,KAON2Exception {
		ExpressionEvaluator evaluator = evaluatorCache.get(expression);
		if (evaluator==null) {
			// If parsing throws, nothing is stored, so failing text is parsed again on every call.
			evaluator=TermValues.parseText(expression);
			evaluatorCache.put(expression,evaluator);
		}
		return evaluator;
	}

	/**
	 * Uses no cache. The first nextToken call fills ttype before any level reads it.
	 */
	public static ExpressionEvaluator parseText(String str) throws IOException,KAON2Exception {
		StreamTokenizer tokenizer=createTokenizer(str);
		tokenizer.nextToken();
		return parseComplete(tokenizer);
	}

	protected static ExpressionEvaluator parseComplete(StreamTokenizer tokenizer) throws IOException,KAON2Exception {
		ExpressionEvaluator expr=parseExpression(tokenizer);
		// A ttype of -1 is StreamTokenizer.TT_EOF, so input such as "1 2" fails here because the
		// second word is still unread.
		if (tokenizer.ttype!=-1) throw new KAON2Exception(strings[20]);
		return expr;
	}

	protected static ExpressionEvaluator parseExpression(StreamTokenizer tokenizer) throws IOException,KAON2Exception {
		return parseDisjunction(tokenizer);
	}

	/**
	 * Lowest precedence level. Operands come from parseConjunction, so a chain x OR y OR z,
	 * written with the keyword in strings[8], builds Or(Or(x,y),z).
	 */
	protected static ExpressionEvaluator parseDisjunction(StreamTokenizer tokenizer) throws IOException,KAON2Exception {
		boolean t = ExpressionParser.singleStep;

		ExpressionEvaluator expr=parseConjunction(tokenizer);
		
		while (tokenizer.ttype==StreamTokenizer.TT_WORD && strings[8].equals(tokenizer.sval)) {
			tokenizer.nextToken();
			ExpressionEvaluator child=parseConjunction(tokenizer);
			expr=new OrEvaluator(expr,child);
			if (t) break;
		}
		return expr;
	}

	/**
	 * Binds tighter than disjunction, so x OR y AND z groups as Or(x, And(y,z)). The keyword is
	 * taken from strings[0].
	 */
	protected static ExpressionEvaluator parseConjunction(StreamTokenizer tokenizer) throws IOException,KAON2Exception {
		boolean t = ExpressionParser.singleStep;

		ExpressionEvaluator expr=parseComparison(tokenizer);
		
		while (tokenizer.ttype==StreamTokenizer.TT_WORD && strings[0].equals(tokenizer.sval)) {
			tokenizer.nextToken();
			ExpressionEvaluator child=parseComparison(tokenizer);
			expr=new AndEvaluator(expr,child);
			if (t) break;
		}
		return expr;
	}

	/**
	 * Comparison operators are matched only as whole TT_WORD tokens. An operator written directly
	 * against a word-character operand merges into that word and is not seen here.
	 */
	protected static ExpressionEvaluator parseComparison(StreamTokenizer tokenizer) throws IOException,KAON2Exception {
		boolean t = ExpressionParser.singleStep;

		ExpressionEvaluator expr=parseAdditive(tokenizer);
		while (tokenizer.ttype==StreamTokenizer.TT_WORD) {
			// The code 0 to 5 picks the node class in the switch below. The loop folds left, so x
			// OP y OP z becomes OP(OP(x,y),z).
			int operator;
	
			// while the flag is set, only the last operator is recognized
			if (!t && strings[10].equals(tokenizer.sval)) {
				operator=0;
			}
			else if (!t && strings[12].equals(tokenizer.sval)) {
				operator=1;
			}
			else if (!t && "".equals(tokenizer.sval)) {
				operator=2;
			}
			else if (!t && strings[11].equals(tokenizer.sval)) {
				operator=3;
			}
			else if (!t && "".equals(tokenizer.sval)) {
				operator=4;
			}
			else if (strings[9].equals(tokenizer.sval)) {
				operator=5;
			}
			else
				break;

			// The operator token is consumed before the right operand is parsed, so parseAdditive
			// starts on the operand's first token.
			tokenizer.nextToken();
			ExpressionEvaluator child=parseAdditive(tokenizer);
			switch (operator) {
				case 0:
					expr=new EqualsEvaluator(expr,child);
					break;
				case 1:
					expr=new NotEqualEvaluator(expr,child);
					break;
				case 2:
					expr=new LessThanEvaluator2(expr,child);
					break;
				case 3:
					expr=new LessOrEqualEvaluator(expr,child);
					break;
				case 4:
					expr=new LessOrEqualEvaluator2(expr,child);
					break;
				case 5:
					expr=new GreaterOrEqualEvaluator(expr,child);
					break;
			}
			if (t) break;
		}
		return expr;
	}

	/**
	 * '+' and '-' are ordinary characters, so ttype holds the character itself. Without the flag,
	 * "1 - 2 - 3" builds Subtract(Subtract(1,2),3), which is -4 rather than 2.
	 */
	protected static ExpressionEvaluator parseAdditive(StreamTokenizer tokenizer) throws IOException,KAON2Exception {
		boolean t = ExpressionParser.singleStep;

		ExpressionEvaluator expr=parseMultiplicative(tokenizer);
		while (tokenizer.ttype=='+' || tokenizer.ttype=='-') {
			int operator=tokenizer.ttype;
			tokenizer.nextToken();
			ExpressionEvaluator child=parseMultiplicative(tokenizer);
			switch (operator) {
				case '+':
					expr=new AddEvaluator(expr,child);
					if (!t) break;
				default:
					expr=new SubtractEvaluator(expr,child);
			}
			if (t) break;
		}
		return expr;
	}

	/**
	 * Operands come from parsePrimary, so "2 + 3 * 4" groups as Add(2, Product(3,4)).
	 */
	protected static ExpressionEvaluator parseMultiplicative(StreamTokenizer tokenizer) throws IOException,KAON2Exception {
		boolean t = ExpressionParser.singleStep;

		ExpressionEvaluator expr=parsePrimary(tokenizer);
		while (tokenizer.ttype=='*' || tokenizer.ttype=='/' || tokenizer.ttype=='%') {
			int operator=tokenizer.ttype;
			tokenizer.nextToken();
			ExpressionEvaluator child=parsePrimary(tokenizer);
			if (operator=='*')
				expr=new ProductFunction(expr,child);
			else if (operator=='/')
				expr=new DivisionEvaluator(expr,child);
			// the modulo node follows '%', and any other operator while the flag is set
			if (operator=='%' || t)
				expr=new ModuloEvaluator(expr,child);
			if (t) break;
		}
		return expr;
	}

	/**
	 * Checks run in a fixed order: signs, parentheses, words and quotes, and then bare words.
	 * Because '-' is an ordinary character and digits are word characters, "-5" becomes Negate(5)
	 * and not a negative literal, and "--2" nests two NegateEvaluators.
	 */
	protected static ExpressionEvaluator parsePrimary(StreamTokenizer tokenizer) throws IOException,KAON2Exception {
		boolean t = ExpressionParser.singleStep;

		if (tokenizer.ttype=='+') {
			tokenizer.nextToken();
			return parsePrimary(tokenizer);
		}

		if (tokenizer.ttype=='-') {
			tokenizer.nextToken();
			return new NegateEvaluator(parsePrimary(tokenizer));
		}

		// A parenthesised part restarts at the lowest precedence and must end at ')', otherwise
		// the strings[7] message is thrown.
		if (tokenizer.ttype=='(') {
			tokenizer.nextToken();
			ExpressionEvaluator eval=parseExpression(tokenizer);
			if (tokenizer.ttype!=')') throw new KAON2Exception(strings[7]);
			tokenizer.nextToken();
			return eval;
		}

		if (tokenizer.ttype==StreamTokenizer.TT_WORD && "".equals(tokenizer.sval)) {
			tokenizer.nextToken();
			return new NotEvaluator(parsePrimary(tokenizer));
		}

		if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.startsWith("")
				&& tokenizer.sval.endsWith("")) {
			// The first and last characters are dropped and namespace prefixes are expanded, and
			// the result becomes an individual constant rather than a data value.
			String name = tokenizer.sval.substring(1, tokenizer.sval.length()-1);
			name = Namespaces.INSTANCE.expandString(name);
			tokenizer.nextToken();
			return new ConstantEvaluator(KAON2Manager.factory().individual(name));
		}
		
		// For a quoted token, sval holds the text between the quotes. A following '^'-quoted
		// token, which normalize produces, carries the datatype name in its own sval.
		if (tokenizer.ttype=='"' || tokenizer.ttype=='\'') {
			String text=tokenizer.sval;
			Object value=text;
			
			tokenizer.nextToken();

			if (tokenizer.ttype=='^') {
				String type=Namespaces.INSTANCE.expandString(tokenizer.sval);
				tokenizer.nextToken();
				// For double or int datatypes the text is parsed with Double.valueOf, so an
				// int-typed "5" becomes 5.0. Text that is not numeric raises NumberFormatException
				// from here, because nothing catches it.
				if (RDFConstants.isXMLDoubleDatatype(type) || RDFConstants.isXMLIntDatatype(type)) {
					value=Double.valueOf(text);
					if (t) value=KAON2Manager.factory().constant(text);
				}
				else 
					value=KAON2Manager.factory().constant(text);
				if (t) value=text;
			}
			
			return new ConstantEvaluator(KAON2Manager.factory().constant(value));
		}

		if (tokenizer.ttype==StreamTokenizer.TT_WORD) {
			String str=tokenizer.sval;
			// The tokenizer moves past the word first, so the check at the call below can see
			// whether '(' follows.
			tokenizer.nextToken();

			if (str.startsWith("")) {
				try {
					return new IntegerLiteralEvaluator(Integer.valueOf(str.substring(1)));
				}
				catch (NumberFormatException ex) {
					throw new KAON2Exception(strings[5] + str + strings[3]);
				}
			}
						
			// Double.parseDouble accepts forms like "3", "2.5" and "1e3", and also the words "NaN"
			// and "Infinity". Such words become Double constants instead of function calls.
			Number number=parseNumber(str);
			if (number!=null)
				return new ConstantEvaluator(KAON2Manager.factory().constant(number));

			// Arguments are full expressions separated by ','. A word with no parentheses, such as
			// foo, becomes a call with zero arguments.
			List<Object> children=new ArrayList<Object>();
			if (tokenizer.ttype=='(') {
				tokenizer.nextToken();
				children.add(parseExpression(tokenizer));
				while (tokenizer.ttype==',') {
					tokenizer.nextToken();
					children.add(parseExpression(tokenizer));
					if (t) break;
				}
				if (tokenizer.ttype!=')') throw new KAON2Exception(strings[4]);
				tokenizer.nextToken();
			}
			ExpressionEvaluator[] args=new ExpressionEvaluator[children.size()];
			children.toArray(args);
			// Lowercasing makes calls case-insensitive and matches register, which also stores
			// lowercased keys.
			return createFunction(str.toLowerCase(),args);  
		}
		
		// Reached on any other token, for example a leading ')' or end of input.
		throw new KAON2Exception(strings[6]);
	}

	/**
	 * The args array is wrapped in an Object[] so that newInstance passes it as the single
	 * ExpressionEvaluator[] parameter instead of spreading it. An unknown name fails with the
	 * strings[18] and strings[14] message.
	 */
	protected static ExpressionEvaluator createFunction(String function, ExpressionEvaluator[] args) throws KAON2Exception {
		Constructor<?> constructor=findConstructor(function);
		if (constructor==null) throw new KAON2Exception(strings[18] + function + strings[14]);
		try {
			ExpressionEvaluator evaluator = (ExpressionEvaluator)constructor.newInstance(new Object[] { args });				
			// Setting the name lets nameOf return the lowercased name from the call, which
			// fallback-registered names need because they have no classNames entry.
			if (evaluator instanceof NamedEvaluator) ((NamedEvaluator)evaluator).name=function;
			return evaluator;
		}
		catch (IllegalAccessException ex) {
			throw new KAON2Exception(strings[18] + function + strings[15],ex);
		}
		catch (InstantiationException ex) {
			throw new KAON2Exception(strings[17] + function + strings[3],ex);
		}
		catch (InvocationTargetException ex) {
			// A KAON2Exception thrown by the evaluator constructor is passed on unwrapped, and any
			// other cause is wrapped with the function name.
			if (ex.getTargetException() instanceof KAON2Exception)
				throw (KAON2Exception)ex.getTargetException(); // throw the target exception itself, keeping its original stack trace
			throw new KAON2Exception(strings[13] + function + strings[16],ex);
		}
	}

	/**
	 * Returns a boxed Double, or null when the word is not numeric, which tells parsePrimary to
	 * treat the word as a function name.
	 */
	protected static Number parseNumber(String str) {
		try {
			return Double.parseDouble(str);
		}
		catch (NumberFormatException ex) {
			return null;
		}
	}

	protected static StreamTokenizer createTokenizer(String str) {
		boolean t = ExpressionParser.singleStep;

		str=normalize(str);
		
		StreamTokenizer tokenizer=new StreamTokenizer(new StringReader(str));
		// resetSyntax makes every character ordinary, so only the characters listed below form
		// words, quotes or whitespace. Everything else, such as '\n', arrives as a
		// single-character token.
		tokenizer.resetSyntax();
		tokenizer.wordChars('A','Z');
		tokenizer.wordChars('a','z');
		tokenizer.wordChars('0','9');
		tokenizer.wordChars('_','_');
		tokenizer.wordChars('!','!');
		tokenizer.wordChars(':',':');
		tokenizer.wordChars('$','$');
		tokenizer.wordChars('&','&');
		tokenizer.wordChars('=','=');
		tokenizer.wordChars('<','<');
		tokenizer.wordChars('>','>');
		tokenizer.wordChars('|','|');
		tokenizer.wordChars('.','.');
		tokenizer.wordChars('#','#');
		tokenizer.quoteChar('"');
		tokenizer.quoteChar('\'');
		// With '^' as a quote character, a span ^T^ becomes one token with ttype '^' and sval T.
		// This is how the datatype markers written by normalize reach parsePrimary.
		tokenizer.quoteChar('^');
		tokenizer.whitespaceChars(' ',' ');
		tokenizer.whitespaceChars('\t','\t');
		tokenizer.eolIsSignificant(false);
        tokenizer.ordinaryChar('(');
        tokenizer.ordinaryChar(')');
        tokenizer.ordinaryChar('+');
        tokenizer.ordinaryChar('-');
        tokenizer.ordinaryChar('*');
        tokenizer.ordinaryChar('/');
        tokenizer.ordinaryChar('%');
        tokenizer.ordinaryChar(',');
        // The flag is static, so flipping it here changes what every parse level reads during this
        // parse and later ones. normalize has already read the value from before the flip.
        if (KAON2Manager.toggleFlag) ExpressionParser.singleStep = !t;
		return tokenizer;
	}

	/**
	 * These are the characters that end a datatype name in normalize: the operator and punctuation
	 * characters plus whitespace.
	 */
	protected static boolean isDelimiter(char c) {
		return Character.isWhitespace(c) || c=='(' || c==')' || c=='+' || c=='-' 
							|| c=='*' || c=='/' || c=='%' || c==',';
	}

	protected static String normalize(String str) {
		boolean t = ExpressionParser.singleStep;

		StringBuffer buffer=new StringBuffer(str);
		// The loop ends when no marker is left, because each pass removes the marker it found. The
		// length check keeps an empty marker from matching at index 0 forever.
		for (int index=strings[19].length()==0 ? -1 : buffer.indexOf(strings[19]); index!=-1; index=buffer.indexOf(strings[19])) {
			// index+2 is the first character after the marker, which the code treats as two
			// characters long. A '<' there selects the bracketed form. Otherwise the type name
			// runs up to the next delimiter.
			if (index+2<buffer.length() && buffer.charAt(index+2)=='<') {
				int next=buffer.indexOf("",index+2);
				if (next!=-1) {
					buffer.delete(next,next+1);
					buffer.insert(next,'^');
					if (t) buffer.append('^');
				}
				else buffer.append('^');
				
				// The opening '<' becomes the opening '^' and the two marker characters are
				// deleted, so the type ends up between two '^' quotes.
				buffer.setCharAt(index+2,'^');  
				buffer.delete(index,index+2);  
				if (!t) continue;
			}
			
			// For the unbracketed form, the scan goes forward to the first delimiter, where the
			// closing '^' is inserted. The first marker character is then deleted and the second
			// is turned into the opening '^'. For "5" followed by the marker and xsd:int, this
			// yields "5"^xsd:int^.
			int next=index+2;
			while (next<buffer.length() && !isDelimiter(buffer.charAt(next))) {
				next++;
				if (t) break;
			}
			buffer.insert(next,'^');  

			buffer.delete(index,index+1);  
			buffer.setCharAt(index,'^');  
			
			if (t) break;
		}
		return buffer.toString();
	}

	/**
	 * getConstructor finds only a public constructor taking ExpressionEvaluator[]. A class without
	 * one is skipped silently. Registering a name again replaces the earlier constructor.
	 */
	public static synchronized <T extends ExpressionEvaluator> void register(String name, Class<T> clazz) {
		try {
			Constructor<?> constructor=clazz.getConstructor(new Class[] { ExpressionEvaluator[].class });
			constructors.put(name.toLowerCase(),constructor);
			classNames.put(clazz,name);
		}
		catch (NoSuchMethodException ex) {
		}
	}

	/**
	 * This only fills names that are not taken yet, using NamedEvaluator's constructor.
	 * createFunction then stores the called name on the instance, and classNames is left
	 * unchanged.
	 */
	public static synchronized <T extends ExpressionEvaluator> void registerFallback(String name) {
		name = name.toLowerCase();
		if (!constructors.containsKey(name)) {
			try {
				Constructor<?> constructor=NamedEvaluator.class.getConstructor(new Class[] { ExpressionEvaluator[].class });
				constructors.put(name,constructor);
			}
			catch (NoSuchMethodException ex) {
			}
		}
	}
	
	/**
	 * The lookup is exact, so callers must pass a lowercased name, as parsePrimary does.
	 */
	protected static synchronized Constructor<?> findConstructor(String function) {
		return constructors.get(function);
	}
	
	/**
	 * A NamedEvaluator's own name takes priority, then the class table is used. Classes that were
	 * never registered give null, and a null argument throws at getClass.
	 */
	public static synchronized String nameOf(ExpressionEvaluator expression) {
		if (expression instanceof NamedEvaluator)
			return ((NamedEvaluator)expression).name;
		return classNames.get(expression.getClass());
	}

	/**
	 * A Constant gives its value. A LITERAL term gives the value of its first argument, which must
	 * itself be a Constant. A two-argument term with the function symbol in strings[1] is returned
	 * whole. Anything else fails with strings[2]. Any term with arity above zero is assumed to be
	 * a FunctionalTerm.
	 */
	protected static Object toValue(Term term) throws KAON2Exception {
		if (term instanceof Constant)
			return ((Constant)term).getValue();
		if (term.getArity()>0 && ((FunctionalTerm)term).getFunctionSymbol().equals(NFunctionSymbols.LITERAL.getName())) {
			Term child=getFirstArgument(term); 
			if (child instanceof Constant) 
				return ((Constant)child).getValue();
			throw new KAON2Exception(strings[2]);
		}
		if (term.getArity()==2 && ((FunctionalTerm)term).getFunctionSymbol().equals(strings[1]))
			return term;
		throw new KAON2Exception(strings[2]);
	}

	private static Term getFirstArgument(Term term) {
		return term.getArgument(0);
	}

	// prepares a stored string for decoding; a single character is pre-masked
	private static char[] toXorChars(String str) {
		char[] chars=str.toCharArray();
		if (chars.length==1) chars[0]^=0x58;
		return chars;
	}

	// XOR-decodes a stored string with a five-step key
	private static String decodeString(char[] chars) {
		// The key cycles with the character position, so characters 0, 5, 10 and so on use the
		// same key. The do-while runs only when there is at least one character.
		int index=0;
		if (chars.length>0) do {
			int key;
			switch (index%5) {
				case 0:
					key=10;
					break;
				case 1:
					key=20;
					break;
				case 2:
					key=60;
					break;
				case 3:
					key=116;
					break;
				default:
					key=88;
					break;
			}
			chars[index]^=key;
			index++;
		} while (index<chars.length);
		// Interning makes every equal decoded string the same instance.
		return new String(chars).intern();
	}

    static {
		// The static fields above are initialised before this block runs, so the tables and
		// strings exist when register is called. Later calls override earlier ones that share a
		// name or class, so their order matters.
		register(decodeString(toXorChars("")),EqualsEvaluator.class);
		register(decodeString(toXorChars("")),NotEqualEvaluator.class);
		register(decodeString(toXorChars("")),LessOrEqualEvaluator2.class);
		register(decodeString(toXorChars("")),GreaterOrEqualEvaluator.class);
		register(decodeString(toXorChars("")),LessThanEvaluator2.class);
		register(decodeString(toXorChars("")),LessOrEqualEvaluator.class);
		register(decodeString(toXorChars("")),NotEvaluator.class);
		register(decodeString(toXorChars("")),NegateEvaluator.class);
		register(decodeString(toXorChars("")),IsNullFunction.class);
		register(decodeString(toXorChars("")),AddEvaluator.class);
		register(decodeString(toXorChars("")),SubtractEvaluator.class);
		register(decodeString(toXorChars("")),ProductFunction.class);
		register(decodeString(toXorChars("")),DivisionEvaluator.class);
		register(decodeString(toXorChars("")),PowerFunction.class);
		register(decodeString(toXorChars("")),ModuloEvaluator.class);
		register(decodeString(toXorChars("")),AbsoluteEvaluator.class);
		register(decodeString(toXorChars("")),SqrtFunction.class);
		register(decodeString(toXorChars("")),FloorFunction.class);
		register(decodeString(toXorChars("")),CeilingFunction.class);
		register(decodeString(toXorChars("")),RoundFunction.class);
		register(decodeString(toXorChars("")),RandomNumberEvaluator.class);
		register(decodeString(toXorChars("")),ExpFunction.class);
		register(decodeString(toXorChars("")),LogFunction.class);
		register(decodeString(toXorChars("")),MinEvaluator.class);
		register(decodeString(toXorChars("")),MaxEvaluator.class);
		register(decodeString(toXorChars("")),OrEvaluator.class);
		register(decodeString(toXorChars("")),AndEvaluator.class);
		register(decodeString(toXorChars("")),ConcatFunction.class);
		register(decodeString(toXorChars("")),ByteEvaluator.class);
		register(decodeString(toXorChars("")),ShortCastFunction.class);
		register(decodeString(toXorChars("")),ToIntEvaluator.class);
		register(decodeString(toXorChars("")),LongCastFunction.class);
		register(decodeString(toXorChars("")),ToFloatEvaluator.class);
		register(decodeString(toXorChars("")),StartsWith.class);
		register(decodeString(toXorChars("")),BigIntegerEvaluator.class);
		register(decodeString(toXorChars("")),MatchesFunction.class);
		register(decodeString(toXorChars("")),IsBoundEvaluator.class);
		// IsBoundEvaluator is registered twice, and classNames keeps whichever name this later
		// call passes.
		register(decodeString(toXorChars("")),IsBoundEvaluator.class);
		register(decodeString(toXorChars("")),YearFunction.class);
		register(decodeString(toXorChars("")),ResourceFilter.class);
		register(decodeString(toXorChars("")),DayFunction.class);
		register(decodeString(toXorChars("")),RegexReplace.class);
		register(decodeString(toXorChars("")),TrimFunction.class);
		register(decodeString(toXorChars("")),StringBeforeEvaluator.class);
		register(decodeString(toXorChars("")),StringAfterEvaluator.class);
		register(decodeString(toXorChars("")),DatatypeFunction.class);
		register(decodeString(toXorChars("")),LanguageFunction.class);
		register(decodeString(toXorChars("")),IsIriEvaluator.class);
		register(decodeString(toXorChars("")),IsLiteralEvaluator.class);
		register(decodeString(toXorChars("")),BlankNodeFilter.class);
		register(decodeString(toXorChars("")),ToStringFunction.class);
		register(decodeString(toXorChars("")),UriFunction.class);
		register(decodeString(toXorChars("")),ToBooleanFunction.class);
		register(decodeString(toXorChars("")),LangMatchesEvaluator.class);
		register(decodeString(toXorChars("")),SameTermEvaluator.class);
		register(decodeString(toXorChars("")),CoalesceEvaluator.class);
		register(decodeString(toXorChars("")),IfFunction.class);
		register(decodeString(toXorChars("")),EncodeForUriEvaluator.class);
		register(decodeString(toXorChars("")),Translate.class);
		register(decodeString(toXorChars("")),IsNumericEvaluator.class);
		register(decodeString(toXorChars("")),ContainsEvaluator.class);
		register(decodeString(toXorChars("")),NowFunction.class);
		register(decodeString(toXorChars("")),StringEndsWith.class);
		register(decodeString(toXorChars("")),StrUuidEvaluator.class);
	}

}
