/*
 * Turns expression text into a tree of ExpressionEvaluator objects by recursive descent.
 * createTokenizer first rewrites prefixed identifiers into '^'-quoted tokens, then the parse
 * methods run from lowest to highest precedence: or, and, comparison, additive, multiplicative,
 * factor. Each method reads the current token from st.ttype/st.sval, consumes it with nextToken,
 * and returns with the first unconsumed token still current. Plain words become number constants,
 * or calls looked up in a static, synchronized name-to-constructor registry that the static
 * initializer fills at class load. Parsed results are cached per parser instance by text, and
 * termValue unwraps evaluated terms into plain values for the evaluators.
 */
package org.semanticweb.kaon2.datalog.builtins;

import com.galvaro.files.rdf.shared.NFunctionSymbols;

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
import org.semanticweb.kaon2.datatype.DatatypeManager;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Parser for creating expressions.
 *
 */
public class ExpressionParser {
  /**
   * Per-instance cache from expression text to its parsed evaluator; a plain HashMap, so one
   * parser instance should not be shared across threads without outside locking.
   */
  protected final Map<String,ExpressionEvaluator> evaluatorCache=new HashMap<String,ExpressionEvaluator>();
  /**
   * Registry keyed by lowercased function name; every stored constructor takes a single
   * ExpressionEvaluator[] argument.
   */
  protected static final Map<String,Constructor<?>> evaluatorConstructors=new HashMap<String,Constructor<?>>();
  /**
   * Reverse map used by nameOf; holds the name exactly as registered, not lowercased.
   */
  protected static final Map<Class<?>,String> evaluatorNames=new HashMap<Class<?>,String>();
  /**
   * Each parsing or tokenizer method copies this into a local once on entry, so a change during a
   * parse affects only calls that start afterwards.
   */
  public static boolean singleStep;
  /**
   * Built once at class load; the parser reads its error messages and operator words from here by
   * index.
   */
  private static final String[] stringTable = {
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars(""))};

  /** 
   * Create an {@code ExpressionEvaluator} from the given expression text.
   * 
   * @param expression expression text
   * @return expression evaluator
   * @throws IOException on I/O error
   * @throws KAON2Exception on parse error
   */
  public ExpressionEvaluator getEvaluator(String expression) throws IOException,KAON2Exception {
    // A hit returns the same evaluator instance for identical text. A parse error throws before
    // the put, so failures are never cached and are re-parsed on the next call.
    ExpressionEvaluator result=evaluatorCache.get(expression);
    if (result==null) {
      result=parseExpression(expression);
      evaluatorCache.put(expression,result);
    }
    return result;
  }

  /** 
   * Parse an expression and create an evaluator.
   * 
   * @param expression expression text
   * @return expression evaluator
   * @throws IOException on I/O error
   * @throws KAON2Exception on parse error
   */
  public static ExpressionEvaluator parseExpression(String expression) throws IOException,KAON2Exception {
    // Tokenizing includes the identifier rewrite done by escapeIdentifiers.
    StreamTokenizer st=createTokenizer(expression);
    // Primes the first token, because every parse level expects st.ttype to already hold the
    // current token on entry.
    st.nextToken();
    return parseWhole(st);
  }

  /**
   * After the top-level parse, the whole input must be consumed; for "1 2" the parser reads 1,
   * then finds the word 2 instead of EOF and throws.
   */
  protected static ExpressionEvaluator parseWhole(StreamTokenizer st) throws IOException,KAON2Exception {
    ExpressionEvaluator result=parseOrTerm(st);
    if (st.ttype!=StreamTokenizer.TT_EOF)
      throw new KAON2Exception(stringTable[13]);
    return result;
  }

  /**
   * Single entry point for a full sub-expression, used for parenthesized groups and for each
   * function argument.
   */
  protected static ExpressionEvaluator parseOrTerm(StreamTokenizer st) throws IOException,KAON2Exception{
    return parseOr(st);
  }

  /**
   * Builds left-associated chains: a OR b OR c becomes Or(Or(a,b),c), where the operator is the
   * word in stringTable[21].
   */
  protected static ExpressionEvaluator parseOr(StreamTokenizer st) throws IOException,KAON2Exception {
    final boolean singleStepMode=singleStep;
    ExpressionEvaluator result=parseAnd(st);
    // The operator must be a separate word token; because letters are word characters, the keyword
    // has to be set apart from its operands by spaces or non-word characters.
    while (st.ttype==StreamTokenizer.TT_WORD && stringTable[21].equals(st.sval)){
      st.nextToken();
      ExpressionEvaluator next=parseAnd(st);
      result=new OrEvaluator(result,next);
      if (singleStepMode) break;
    }
    return result;
  }

  protected static ExpressionEvaluator parseAnd(StreamTokenizer st) throws IOException,KAON2Exception {
    final boolean singleStepMode=singleStep;
    ExpressionEvaluator result=parseComparison(st);
    // Same left-associative loop as parseOr, one precedence level tighter, with the operator word
    // held in stringTable[14].
    while (st.ttype==StreamTokenizer.TT_WORD && stringTable[14].equals(st.sval)){
      st.nextToken();
      ExpressionEvaluator next=parseComparison(st);
      result=new AndEvaluator(result,next);
      if (singleStepMode) break;
    }
    return result;
  }

  /**
   * Comparison operators arrive as TT_WORD tokens because '=', '<' and '>' are word characters. As
   * a result, "a<=b" without spaces tokenizes as the single word "a<=b" rather than as a
   * comparison.
   */
  protected static ExpressionEvaluator parseComparison(StreamTokenizer st) throws IOException,KAON2Exception {
    final boolean singleStepMode=singleStep;
    ExpressionEvaluator result=parseAdditive(st);
    // Any word token enters the loop, but a word that is not a comparison operator returns at once
    // and leaves that word for the callers, such as parseAnd or the EOF check.
    while (st.ttype==StreamTokenizer.TT_WORD){
      int comparison;
      // The labelled block picks a numeric code for the operator word. When not in single-step
      // mode, the first match breaks out, so the code is set exactly once before use.
      selectComparison: {
        if (stringTable[5].equals(st.sval)) {
          comparison=0;
          if (singleStepMode) ;else break selectComparison;
        }
        if (stringTable[3].equals(st.sval)) {
          comparison=1;
          if (singleStepMode) ;else break selectComparison;
        }
        if ("".equals(st.sval)) {
          comparison=2;
          if (singleStepMode) ;else break selectComparison;
        }
        if (stringTable[4].equals(st.sval)) {
          comparison=3;
          if (singleStepMode) ;else break selectComparison;
        }
        if ("".equals(st.sval)) {
          comparison=4;
          if (singleStepMode) ;else break selectComparison;
        }
        if (!stringTable[6].equals(st.sval))
          return result;
        comparison=5;
      }
      // Consumes the operator, then parses the right operand at additive precedence, so a + 1 = b
      // compares (a+1) with b.
      st.nextToken();
      ExpressionEvaluator next=parseAdditive(st);
      switch (comparison) {
        case 0: result=new EqualsEvaluator(result,next);
          if (singleStepMode) ;else break;
        case 1: result=new NotEqualEvaluator(result,next);
          if (singleStepMode) ;else break;
        case 2: result=new LessThanEvaluator(result,next);
          if (singleStepMode) ;else break;
        case 3: result=new LessOrEqualEvaluator2(result,next);
          if (singleStepMode) ;else break;
        case 4: result=new LessOrEqualEvaluator(result,next);
          if (singleStepMode) ;else break;
        case 5: result=new GreaterOrEqualEvaluator(result,next);
          break;
      }
      if (singleStepMode) break;
    }
    return result;
  }

  /**
   * Left-associative sums: "8 - 3 - 2" becomes Subtract(Subtract(8,3),2), which gives 3, not 7.
   */
  protected static ExpressionEvaluator parseAdditive(StreamTokenizer st) throws IOException,KAON2Exception {
    final boolean singleStepMode=singleStep;
    ExpressionEvaluator result=parseMultiplicative(st);
    // '+' and '-' are ordinary characters, so each arrives as its own token type even without
    // spaces: "x+1" tokenizes as the word x, '+', and the word 1.
    while (st.ttype=='+' || st.ttype=='-'){
      int operation=st.ttype;
      st.nextToken();
      ExpressionEvaluator next=parseMultiplicative(st);
      switch
        (operation) {
        case '+': result=new AddEvaluator(result,next);
          if (singleStepMode) ;else break;
        // Only '+' and '-' reach this switch, so the default branch handles '-'.
        default: result=new SubtractEvaluator(result,next);
          break;
      }
      if (singleStepMode) break;
    }
    return result;
  }

  /**
   * Binds tighter than additive because parseAdditive calls it for each operand: "2*3+4" yields
   * Add(Product(2,3),4).
   */
  protected static ExpressionEvaluator parseMultiplicative(StreamTokenizer st) throws IOException,KAON2Exception{
    final boolean singleStepMode=singleStep;
    ExpressionEvaluator result=parseFactor(st);
    while (st.ttype=='*' || st.ttype=='/'
      ||
      st.ttype=='%'){
      int operation=st.ttype;
      st.nextToken();
      ExpressionEvaluator next=parseFactor(st);
      switch (operation) {
        case '*': result=new ProductFunction(result,next);
          if (singleStepMode) result=new ModuloEvaluator(result,next);
          break;
        case '/': result=new DivideEvaluator(result,next);
          if (singleStepMode) result=new ModuloEvaluator(result,next);
          break;
        // The default branch is reached only for '%'.
        default: result=new ModuloEvaluator(result,next);
          break;
      }
      if (singleStepMode) break;
    }
    return result;
  }

  /**
   * Highest precedence level. Unary signs apply to a single factor, so "-2*3" parses as
   * Product(Negate(2),3), and "--x" as Negate(Negate(x)).
   */
  protected static ExpressionEvaluator parseFactor(StreamTokenizer st) throws IOException,KAON2Exception {
    final boolean singleStepMode=singleStep;
    // A unary plus is dropped without building a node.
    if (st.ttype=='+'){
      st.nextToken();
      return parseFactor(st);
    }
    if (st.ttype=='-'){
      st.nextToken();
      return new NegateEvaluator(parseFactor(st));
    }
    // A parenthesized group restarts at the lowest precedence and must end with ')', which is then
    // consumed.
    if (st.ttype=='('){
      st.nextToken();
      ExpressionEvaluator result=parseOrTerm(st);
      if (st.ttype!=')')
        throw new KAON2Exception(stringTable[10]);
      st.nextToken();
      return result;
    }
    if (st.ttype==StreamTokenizer.TT_WORD && "".equals(st.sval)){
      st.nextToken();
      return new NotEvaluator(parseFactor(st));
    }
    // The first and last characters of the word are stripped; the rest is expanded through the
    // namespace table and becomes an individual constant.
    if (st.ttype==StreamTokenizer.TT_WORD && st.sval.startsWith("") && st.sval.endsWith("")){
      String uri=st.sval.substring(1,st.sval.length()-1);
      String expandedURI=Namespaces.INSTANCE.expandString(uri);
      st.nextToken();
      return new ConstantEvaluator(KAON2Manager.factory().individual(expandedURI));
    }
    // The tokenizer has already removed the quotes and placed the content in sval; the token type
    // is the quote character itself.
    if (st.ttype=='"' || st.ttype=='\'') {
      // we have a string literal, check for datatype URI
      String text=st.sval;
      st.nextToken();
      Object literalValue;
      // check for special URI
      if (st.ttype=='^'){
        String datatypeURI=Namespaces.INSTANCE.expandString(st.sval);
        st.nextToken();
        // try to parse the object with the datatype
        try {
          // If the datatype parser rejects the text, the failure surfaces as an IOException
          // carrying the KAON2Exception as its cause, not as a KAON2Exception.
          literalValue=DatatypeManager.INSTANCE.parseObject(text,datatypeURI);
          if (singleStepMode)
            literalValue=text;
        } catch (KAON2Exception e) {
          IOException toThrow=new IOException(stringTable[7]);
          toThrow.initCause(e);
          throw toThrow;
        }
      }
      else
        literalValue=text;
      return new ConstantEvaluator(KAON2Manager.factory().constant(literalValue));
    }
    // we have a word
    else if (st.ttype==StreamTokenizer.TT_WORD) {
      // determine word and consume it
      String word=st.sval;
      // The word is consumed before classification, so st.ttype now shows whether an argument list
      // follows.
      st.nextToken();
      // check if we have an integer literal
      if (word.startsWith("")) {
        try {
          return new IntegerLiteralEvaluator(Integer.valueOf(word.substring(1)));
        } catch (NumberFormatException nfe) {
          throw new KAON2Exception(stringTable[9]+word+stringTable[8]);
        }
      }
      // check if we have a number
      else {
        // Numbers reach here as word tokens, because digits and '.' are word characters. "3.14"
        // therefore yields the Double 3.14, and "5" yields 5.0.
        Number number=parseNumber(word);
        if (number!=null)
          return new ConstantEvaluator(KAON2Manager.factory().constant(number));
      }
      // check for argument brackets
      List<ExpressionEvaluator> arguments=new ArrayList<ExpressionEvaluator>();
      // Arguments are full sub-expressions separated by commas. "f()" is rejected because
      // parseOrTerm then meets ')' and throws, so a call with no arguments is written as a bare
      // word.
      if (st.ttype=='('){
        st.nextToken();
        arguments.add(parseOrTerm(st));
        while (st.ttype==','){
          st.nextToken();
          arguments.add(parseOrTerm(st));
          if (singleStepMode) break;
        }
        // A missing closing bracket is reported here, before any lookup of the function name.
        if (st.ttype!=')')
          throw new KAON2Exception(stringTable[11]);
        st.nextToken();
      }
      // A bare word without brackets reaches here with an empty array and is treated as a call
      // with zero arguments.
      ExpressionEvaluator[] argumentAr=new ExpressionEvaluator[arguments.size()];
      arguments.toArray(argumentAr);
      // Lowercasing matches the lowercased keys stored by registerEvaluator, so FOO(x) and foo(x)
      // resolve to the same constructor.
      return createEvaluator(word.toLowerCase(),argumentAr);
    }
    // unknown token
    else
      throw new KAON2Exception(stringTable[12]);
  }

  /**
   * Resolves a function name to a registered constructor and builds the evaluator from the
   * already-parsed argument evaluators.
   */
  protected static ExpressionEvaluator createEvaluator(String name, ExpressionEvaluator[] arguments) throws KAON2Exception {
    Constructor constructor=lookupConstructor(name);
    if (constructor==null)
      throw new KAON2Exception(stringTable[17]+name+stringTable[16]);
    try {
      // The array is wrapped in an Object[]; otherwise newInstance would spread its elements as
      // separate constructor arguments instead of passing the one ExpressionEvaluator[] parameter.
      ExpressionEvaluator result=(ExpressionEvaluator)constructor.newInstance(new Object[]{arguments});
      // Generic evaluators share one class, so the name is stored on the instance; nameOf reads it
      // back from there.
      if (result instanceof NamedEvaluator)
        ((NamedEvaluator)result).name=name;
      return result;
    } catch (IllegalAccessException e) {
      throw new KAON2Exception(stringTable[17]+name+stringTable[18],e);
    } catch (InstantiationException e) {
      throw new KAON2Exception(stringTable[19]+name+stringTable[8],e);
    } catch (InvocationTargetException e) {
      // A KAON2Exception thrown inside the constructor is rethrown unchanged; any other cause is
      // wrapped together with the function name.
      if (e.getTargetException() instanceof KAON2Exception)
        throw (KAON2Exception)e.getTargetException();
      throw new KAON2Exception(stringTable[15]+name+stringTable[20],e);
    }    
  }

  /**
   * Returns null rather than throwing, so parseFactor can fall through to a function lookup. Words
   * that Double.parseDouble accepts, such as "NaN" or "Infinity", become numbers and not function
   * calls.
   */
  protected static Number parseNumber(String s) {
    try  {
      // Every accepted number is boxed as a Double, so integer text such as "42" produces the
      // constant 42.0.
      double doubleValue=Double.parseDouble(s);
      return doubleValue;
    } catch (NumberFormatException e){
      return null;
    }
  }

  /**
   * Builds a tokenizer from scratch for the expression grammar, applied to the text after the
   * identifier rewrite.
   */
  protected static StreamTokenizer createTokenizer(String text){
    final boolean singleStepMode=singleStep;
    text=escapeIdentifiers(text);
    StreamTokenizer st=new StreamTokenizer(new StringReader(text));
    // resetSyntax makes every character ordinary, so only the classes set below have any special
    // meaning.
    st.resetSyntax();
    st.wordChars('A','Z');
    st.wordChars('a','z');
    st.wordChars('0','9');
    st.wordChars('_','_');
    st.wordChars('!','!');
    st.wordChars(':',':');
    st.wordChars('$','$');
    st.wordChars('&','&');
    st.wordChars('=','=');
    // Comparison and logical symbol characters are word characters, so runs like "<=" or "&&" form
    // one word, as do mixed runs like "a.b".
    st.wordChars('<','<');
    st.wordChars('>','>');
    st.wordChars('|','|');
    st.wordChars('.','.');
    st.wordChars('#','#');
    // For each quote character, the tokenizer returns a token whose ttype is that character and
    // whose sval holds the enclosed text.
    st.quoteChar('"');
    st.quoteChar('\'');
    // '^' is a quote character so that the '^'-delimited identifiers made by escapeIdentifiers
    // come back as one token.
    st.quoteChar('^');
    // Only space and tab are whitespace; other control characters stay ordinary tokens.
    st.whitespaceChars(' ',' ');
    st.whitespaceChars('\t','\t');
    st.eolIsSignificant(false);
    // These ordinary characters come back as single-character token types, and parseFactor and the
    // operator loops branch on them.
    st.ordinaryChar('(');
    st.ordinaryChar(')');
    st.ordinaryChar('+');
    st.ordinaryChar('-');
    st.ordinaryChar('*');
    st.ordinaryChar('/');
    st.ordinaryChar('%');
    st.ordinaryChar(',');
    if (singleStepMode) KAON2Manager.toggleFlag=!KAON2Manager.toggleFlag;
    return st;
  }

  /**
   * Characters that end an identifier during escapeIdentifiers; they mirror the tokenizer's
   * ordinary characters plus any whitespace.
   */
  protected static boolean isOperatorChar(char c){
    return Character.isWhitespace(c) || c=='(' || c==')' || c=='+' || c=='-' || c=='*'
      || c=='/' || c=='%' || c==',';
  }

  /**
   * Rewrites each occurrence of the prefix in stringTable[2] into a '^'-quoted identifier, so the
   * tokenizer returns it as a single '^' token. The match is treated as spanning positions index
   * and index+1.
   */
  protected static String escapeIdentifiers(String text) {
    final boolean singleStepMode=singleStep;
    StringBuffer sb=new StringBuffer(text);
    // An empty prefix is treated as absent and the loop is skipped.
    int index=stringTable[2].length()==0 ? -1 : sb.indexOf(stringTable[2]);
    while (index!=-1) {
      escapeOne: {
        // the prefix is followed by '<'
        if (index+2<sb.length() && sb.charAt(index+2)=='<') {
          int endIndex=sb.indexOf("",index+2);
          if (endIndex!=-1) {
            // Deleting the end character and inserting '^' at the same position replaces the
            // closing delimiter with the closing quote.
            sb.delete(endIndex,endIndex+1);
            sb.insert(endIndex,'^');
            if (singleStepMode) sb.append('^');
          }
          else {
            // If there is no closing delimiter, the quote is closed at the end of the text.
            sb.append('^');
          }
          // mark the start and drop the prefix
          sb.setCharAt(index+2,'^');
          sb.delete(index,index+2);
          if (singleStepMode) ;else break escapeOne;
        }
        // find end of identifier
        int identifierEnd=index+2;
        // The identifier runs to the first operator character or to the end of the text.
        while (identifierEnd<sb.length() && !isOperatorChar(sb.charAt(identifierEnd))) {
          identifierEnd++;
          if (singleStepMode) break;
        }
        // The closing quote goes in first, while the indices still refer to the unshifted text.
        sb.insert(identifierEnd,'^');
        // Deleting the first prefix character shifts the second one to index, and that character
        // is then overwritten with the opening '^'. The result is '^' plus the identifier text
        // plus '^'.
        sb.delete(index,index+1);
        sb.setCharAt(index,'^');
      }
      // The search restarts from the beginning of the rewritten buffer.
      index=sb.indexOf(stringTable[2]);
      if (singleStepMode) break;
    }
    return sb.toString();
  }

  /**
   * A class needs a public constructor taking ExpressionEvaluator[]; a class without one is
   * skipped silently and never becomes callable.
   */
  public static synchronized <T extends ExpressionEvaluator> void registerEvaluator(String name, Class<T> clazz){
    try {
      Constructor constructor=clazz.getConstructor(new Class[]{ExpressionEvaluator[].class});
      evaluatorConstructors.put(name.toLowerCase(),constructor);
      // For a class registered under several names, the last name wins here, so nameOf reports the
      // later of the two ConcatFunction registrations.
      evaluatorNames.put(clazz,name);
    } catch (NoSuchMethodException e) {
      // Do nothing
    }
  }

  /**
   * Adds a name backed by NamedEvaluator, but only if the name is free, so it never replaces a
   * specific evaluator.
   */
  public static synchronized <T extends ExpressionEvaluator> void registerGenericEvaluator(String name){
    name=name.toLowerCase();
    if (!evaluatorConstructors.containsKey(name)) {
      try {
        Constructor constructor=NamedEvaluator.class.getConstructor(new Class[]{ExpressionEvaluator[].class});
        evaluatorConstructors.put(name.toLowerCase(),constructor);
      } catch (NoSuchMethodException e) {
        // Do nothing
      }
    }
  }

  /**
   * Synchronized like the registration methods, so a lookup sees a complete map entry.
   */
  protected static synchronized Constructor<?> lookupConstructor(String name){
    return evaluatorConstructors.get(name);
  }

  /**
   * Returns null for an evaluator whose class was never registered and that is not a
   * NamedEvaluator.
   */
  public static synchronized String nameOf(ExpressionEvaluator e){
    if (e instanceof NamedEvaluator)
      return ((NamedEvaluator)e).name;
    return evaluatorNames.get(e.getClass());
  }

  /**
   * Turns an evaluated term into a plain Java value. A non-constant term with arity 0 matches no
   * branch and throws.
   */
  protected static Object termValue(Term t) throws KAON2Exception {
    // A constant yields its wrapped value directly.
    if (t instanceof Constant)
      return ((Constant)t).getValue();
    // check for a literal function term
    if (t.getArity()>0 && ((FunctionalTerm)t).getFunctionSymbol().equals(NFunctionSymbols.LITERAL.getName())) {
      // A literal functional term carries its value in the first argument, and that argument must
      // itself be a constant.
      Term arg=((FunctionalTerm)t).getArgument(0);
      if (arg instanceof Constant)
        return ((Constant)arg).getValue();
      else
        throw new KAON2Exception(stringTable[1]);
    }
    else if (t.getArity()==2 && ((FunctionalTerm)t).getFunctionSymbol().equals(stringTable[0])) {
      // A two-argument term with the function symbol in stringTable[0] is returned as the term
      // itself, unchanged.
      return t;
    }
    else
      throw new KAON2Exception(stringTable[1]);
  }

  static {
    // Runs after the static maps are created, because static initializers execute in textual
    // order; without that, registration would fail on null maps.
    registerEvaluator(decodeString(xorChars("")),EqualsEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),NotEqualEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),LessOrEqualEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),GreaterOrEqualEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),LessThanEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),LessOrEqualEvaluator2.class);
    registerEvaluator(decodeString(xorChars("")),NotEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),NegateEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),AbsoluteEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),AddEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),SubtractEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),ProductFunction.class);
    registerEvaluator(decodeString(xorChars("")),DivideEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),IntegerDivideEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),ModuloEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),PowerFunction.class);
    registerEvaluator(decodeString(xorChars("")),SqrtFunction.class);
    registerEvaluator(decodeString(xorChars("")),ExpFunction.class);
    registerEvaluator(decodeString(xorChars("")),LogFunction.class);
    registerEvaluator(decodeString(xorChars("")),FloorFunction.class);
    registerEvaluator(decodeString(xorChars("")),CeilingFunction.class);
    registerEvaluator(decodeString(xorChars("")),RoundFunction.class);
    registerEvaluator(decodeString(xorChars("")),SignumFunction.class);
    registerEvaluator(decodeString(xorChars("")),MinFunction.class);
    registerEvaluator(decodeString(xorChars("")),MaxFunction.class);
    registerEvaluator(decodeString(xorChars("")),OrEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),AndEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),ToStringFunction.class);
    registerEvaluator(decodeString(xorChars("")),ToBooleanFunction.class);
    registerEvaluator(decodeString(xorChars("")),LongCastFunction.class);
    registerEvaluator(decodeString(xorChars("")),IntCastFunction.class);
    registerEvaluator(decodeString(xorChars("")),ShortCastFunction.class);
    registerEvaluator(decodeString(xorChars("")),ToFloatRealEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),ToDoubleEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),BigDecimalEvaluator.class);
    registerEvaluator(decodeString(xorChars("")),BigIntegerEvaluator.class);
    // ConcatFunction is registered under two names, so both parse to the same class.
    registerEvaluator(decodeString(xorChars("")),ConcatFunction.class);
    registerEvaluator(decodeString(xorChars("")),ConcatFunction.class);
    registerEvaluator(decodeString(xorChars("")),SubstringFunction.class);
    registerEvaluator(decodeString(xorChars("")),StringLengthFunction.class);
    registerEvaluator(decodeString(xorChars("")),UpperCaseFunction.class);
    registerEvaluator(decodeString(xorChars("")),LowerCaseFunction.class);
    registerEvaluator(decodeString(xorChars("")),StartsWith.class);
    registerEvaluator(decodeString(xorChars("")),StringEndsWith.class);
    registerEvaluator(decodeString(xorChars("")),IndexOfFunction.class);
    registerEvaluator(decodeString(xorChars("")),RegexReplace.class);
    registerEvaluator(decodeString(xorChars("")),TrimFunction.class);
    registerEvaluator(decodeString(xorChars("")),MatchesFunction.class);
    registerEvaluator(decodeString(xorChars("")),SplitFunction.class);
    registerEvaluator(decodeString(xorChars("")),IfFunction.class);
    registerEvaluator(decodeString(xorChars("")),IsNullFunction.class);
    registerEvaluator(decodeString(xorChars("")),DatatypeFunction.class);
    registerEvaluator(decodeString(xorChars("")),LanguageFunction.class);
    registerEvaluator(decodeString(xorChars("")),DateFunction.class);
    registerEvaluator(decodeString(xorChars("")),TimeFunction.class);
    registerEvaluator(decodeString(xorChars("")),YearFunction.class);
    registerEvaluator(decodeString(xorChars("")),MonthFunction.class);
    registerEvaluator(decodeString(xorChars("")),DayFunction.class);
    registerEvaluator(decodeString(xorChars("")),NowFunction.class);
    registerEvaluator(decodeString(xorChars("")),StringContains.class);
    registerEvaluator(decodeString(xorChars("")),CaseInsensitiveContains.class);
    registerEvaluator(decodeString(xorChars("")),UriFunction.class);
    registerEvaluator(decodeString(xorChars("")),LocalNameFunction.class);
    registerEvaluator(decodeString(xorChars("")),NamespaceFunction.class);
  }
  
  /**
   * A one-character input is XORed once here, before decodeString applies its own key to that
   * character.
   */
  private static char[] xorChars(String string) {
    char[] chars = string.toCharArray();
    // only single-character strings get the extra key applied
    if (chars.length == 1) {
      chars[0] ^= 121;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      // Each character is XORed with one of five fixed keys, chosen by its position modulo 5.
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 41);
          break;

        case 1:
          chars[i] = (char) (chars[i] ^ 19);
          break;

        case 2:
          chars[i] = (char) (chars[i] ^ 106);
          break;

        case 3:
          chars[i] = (char) (chars[i] ^ 13);
          break;

        default:
          chars[i] = (char) (chars[i] ^ 121);
          break;
      }
    }
    // Interning makes equal results share one instance.
    return new String(chars).intern();
  }
}
