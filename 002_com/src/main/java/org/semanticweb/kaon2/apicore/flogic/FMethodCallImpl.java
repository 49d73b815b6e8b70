/*
 * Represents one F-Logic method call as an immutable value made of a method name term, argument
 * terms, a call type, and results that are each a Term or an FMolecule. Instances come from
 * create, which passes each new call through a shared InternPool, and readResolve does the same
 * for deserialized copies; computeHashCode and matches supply the hash and equality the pool
 * compares by. apply, isClosed, isGround and getFreeVariables walk the name, then the arguments,
 * then the results, branching on each result's kind. parse reads a prefix bracket syntax and
 * builds the call through the KAON2 factory, while toString prints the F-Logic arrow form.
 */
package org.semanticweb.kaon2.apicore.flogic;

import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.logic.FunctionalTermImpl;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;

/**
 * A method call of an F-Logic molecule: a method with arguments, the kind of arrow and the results, each
 * of them a term or a molecule.
 */
public class FMethodCallImpl implements Serializable, InternableElement, FMethodCall {

  private static final long serialVersionUID = -5219040627815620841L;

  protected final Term methodName;
  protected final Term[] arguments;
  protected final FMethodCallType type;
  /**
   * Each entry is a Term or an FMolecule; every method that walks this array casts any entry that
   * is not a Term to FMolecule.
   */
  protected final Object[] results;

  protected FMethodCallImpl(Term methodName, Term[] arguments, FMethodCallType type, Object[] results) {
    this.methodName=methodName;
    this.arguments=arguments;
    this.type=type;
    this.results=results;
  }

  public Term getMethodName() {
    return methodName;
  }

  public FMethodCallType getType() {
    return type;
  }

  public int getNumberOfArguments() {
    return arguments.length;
  }

  public Term getArgument(int index) {
    return arguments[index];
  }

  public Term[] getArguments() {
    // Returns a copy so callers cannot change the stored array; getResults does the same.
    return arguments.clone();
  }

  public int getNumberOfResults() {
    return results.length;
  }

  public Object[] getResults() {
    return results.clone();
  }

  public Term getResultTerm(int index) {
    // Gives null when the entry is a molecule; getResultFMolecule is the reverse.
    return results[index] instanceof Term ? (Term)results[index] : null;
  }

  public FMolecule getResultFMolecule(int index) {
    return results[index] instanceof FMolecule ? (FMolecule)results[index] : null;
  }

  public FMethodCall replaceParts(Term methodName, Term[] arguments, FMethodCallType type, Object[] results) {
    return create(methodName, arguments, type, results);
  }

  /**
   * Substitutes into every part and interns the outcome through create, even when no term changes.
   */
  public FMethodCall apply(Map<Variable,Term> substitution) {
    Term[] newArguments=new Term[arguments.length];
    for (int i=0; i<arguments.length; i++)
      newArguments[i]=arguments[i].apply(substitution);
    Object[] newResults=new Object[results.length];
    for (int i=0; i<results.length; i++) {
      if (results[i] instanceof Term)
        newResults[i]=((Term)results[i]).apply(substitution);
      else
        newResults[i]=((FMolecule)results[i]).apply(substitution);
    }
    return create(methodName.apply(substitution), newArguments, type, newResults);
  }

  public boolean isClosed() {
    if (!methodName.isClosed())
      return false;
    for (Term argument : arguments)
      if (!argument.isClosed())
        return false;
    for (Object result : results)
      if (result instanceof Term ? !((Term)result).isClosed() : !((FMolecule)result).isClosed())
        return false;
    return true;
  }

  public boolean isGround() {
    if (!methodName.isGround())
      return false;
    for (Term argument : arguments)
      if (!argument.isGround())
        return false;
    for (Object result : results)
      if (result instanceof Term ? !((Term)result).isGround() : !((FMolecule)result).isGround())
        return false;
    return true;
  }

  public void getFreeVariables(Set<Variable> freeVariables) {
    methodName.getFreeVariables(freeVariables);
    for (Term argument : arguments)
      argument.getFreeVariables(freeVariables);
    for (Object result : results) {
      if (result instanceof Term)
        ((Term)result).getFreeVariables(freeVariables);
      else
        ((FMolecule)result).getFreeVariables(freeVariables);
    }
  }

  public Object accept(KAON2Visitor visitor) {
    return visitor.visit(this);
  }

  @Override
  public String toString() {
    StringBuffer buffer=new StringBuffer();
    toString(buffer,Namespaces.INSTANCE);
    return buffer.toString();
  }

  /**
   * Writes the call in F-Logic: <code>[method(arguments) arrow result]</code>, several results in braces.
   */
  public void toString(StringBuffer buffer, Namespaces namespaces) {
    buffer.append('[');
    methodName.toString(buffer,namespaces);
    // The parentheses are left out entirely for a call without arguments, so such a call prints
    // as, for instance, [m->x] rather than [m()->x].
    if (arguments.length>0) {
      buffer.append('(');
      for (int i=0; i<arguments.length; i++) {
        if (i>0)
          buffer.append(',');
        arguments[i].toString(buffer,namespaces);
      }
      buffer.append(')');
    }
    buffer.append(arrowOf(type));
    // Braces appear unless there is exactly one result: one result gives [m->a], two give
    // [m->{a,b}], and none gives [m->{}].
    if (results.length!=1)
      buffer.append('{');
    for (int i=0; i<results.length; i++) {
      if (i>0)
        buffer.append(',');
      if (results[i] instanceof Term)
        ((Term)results[i]).toString(buffer,namespaces);
      else
        ((FMolecule)results[i]).toString(buffer,namespaces);
    }
    if (results.length!=1)
      buffer.append('}');
    buffer.append(']');
  }

  protected static String arrowOf(FMethodCallType type) {
    // The type's ordinal is mapped through a lookup table to a case number; any number outside 1
    // to 5 falls to the last arrow.
    switch (FMethodCallTypeSwitchMap.callTypeIndex[type.ordinal()]) {
      case 1: return "->";
      case 2: return "->>";
      case 3: return "*->";
      case 4: return "*->>";
      case 5: return "=>";
      default: return "=>>";
    }
  }

  protected static final InternPool<FMethodCallImpl> pool=new InternPool<FMethodCallImpl>();

  public int computeHashCode() {
    // Example: name hash 2, arguments hash 3, results hash 5 and ordinal 1 give (2*7+3)*7+5+1 =
    // 125.
    return (methodName.hashCode()*7+Arrays.hashCode(arguments))*7+Arrays.hashCode(results)+type.ordinal();
  }

  public boolean matches(InternableElement element) {
    // The cast assumes the pool only compares FMethodCallImpl instances.
    FMethodCallImpl other=(FMethodCallImpl)element;
    return type==other.type && methodName.equals(other.methodName) && Arrays.equals(arguments,other.arguments) && Arrays.equals(results,other.results);
  }

  protected Object readResolve() {
    // Hands back the pooled instance in place of the deserialized one.
    return pool.intern(this);
  }

  public static FMethodCallImpl create(Term methodName, Term[] arguments, FMethodCallType type, Object[] results) {
    return pool.intern(new FMethodCallImpl(methodName,arguments,type,results));
  }

  /**
   * Reads <code>[type method [argument ...] result ...]</code> where type is the name of the call type; the
   * tokenizer is left on the token after the closing bracket.
   */
  public static FMethodCall parse(StreamTokenizer scanner, Namespaces namespaces) throws KAON2Exception {
    // The current token must already be the opening bracket; the type name follows it.
    TokenParserUtil.expect(scanner,'[');
    TokenParserUtil.nextToken(scanner);
    TokenParserUtil.expect(scanner,StreamTokenizer.TT_WORD);
    FMethodCallType type;
    try {
      // The word must be the exact name of an FMethodCallType constant; otherwise the
      // IllegalArgumentException becomes a KAON2Exception naming the word and the line.
      type=FMethodCallType.valueOf(scanner.sval);
    } catch (IllegalArgumentException e) {
      throw new KAON2Exception("Unknown method call type '"+scanner.sval+"' at line "+scanner.lineno()+".",e);
    }
    TokenParserUtil.nextToken(scanner);
    Term methodName=FunctionalTermImpl.parse(scanner,namespaces);
    // Arguments sit in their own brackets, possibly empty, and each is parsed as a term.
    TokenParserUtil.expect(scanner,'[');
    TokenParserUtil.nextToken(scanner);
    List<Term> arguments=new ArrayList<Term>();
    while (scanner.ttype!=']')
      arguments.add(FunctionalTermImpl.parse(scanner,namespaces));
    // Skips the argument list's closing bracket; the results then run until the call's own closing
    // bracket.
    TokenParserUtil.nextToken(scanner);
    List<Object> results=new ArrayList<Object>();
    while (scanner.ttype!=']')
      results.add(FunctionalTermImpl.parse(scanner,namespaces));
    TokenParserUtil.nextToken(scanner);
    // Built through the factory from the lists rather than through create directly.
    return KAON2Manager.factory().fmethodCall(methodName,arguments,type,results);
  }

}
