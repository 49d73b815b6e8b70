package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.util.InterruptFlag;

import com.galvaro.extensionalDB.basics.Groundable;
import com.galvaro.internalapi.logic.ILiteral;

/**
 * Evaluates a single literal for each tuple of its input through a
 * <tt>Callback</tt> created for the literal, and outputs the literal's
 * arguments as a <tt>Groundable</tt> array.
 */

public class SingleLiteralIterator implements TupleSource {
  
  protected final InterruptFlag interruptFlag;

  protected final ILiteral literal;

  protected final Groundable[] tuples;
  
  protected final TupleSource input;

  protected final Groundable[] inputTuples;
  
  protected int count = 0;

  protected final Callback listener;

  private static final String LABEL = decode("");
  
  public SingleLiteralIterator(InterruptFlag interruptFlag, EvaluationContext context, TupleSource input, Literal literal) throws KAON2Exception {
    this.interruptFlag = interruptFlag;
    this.input = input;
    this.inputTuples=this.input.getOutputs();
    this.literal = (ILiteral) literal;
    this.tuples = new Groundable[literal.getArity()];
    listener=JoinFactory.createLiteralMatcher(literal, tuples, inputTuples);
  }

  /** Reverses the XOR masking of a stored string. */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 63; break;
        case 1: key = 32; break;
        case 2: key = 66; break;
        case 3: key = 12; break;
        default: key = 57; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  /** Returns whether the input is exhausted. */
  public boolean isExhausted() throws KAON2Exception {
    return input.isExhausted();
  }
  
  /** Returns the arity of the literal. */
  public int getOutputSize() {
    return tuples.length;
  }

  /** Returns the number of advances since the last restart. */
  public int getIndex() throws KAON2Exception {
    return count;
  }

  /** Advances the input and evaluates the literal for it. */
  public void advance() throws KAON2Exception {
    input.advance();
    fetchMatch(tuples);
    count++;
  }
  
  /** Resets the input and evaluates the literal for it. */
  public void restart() throws KAON2Exception {
    count = 0;
    input.restart();
    fetchMatch(tuples);
  }

  protected final boolean fetchMatch(Groundable[] tuples) throws KAON2Exception {
    if (!input.isExhausted()) {
      listener.notifyDone();
      return true;
    }
    else {
      return false;
    }
  }
  
  public void clear() throws KAON2Exception {
    count = 0;
    input.clear();
  }

  public Groundable[] getOutputs() throws KAON2Exception {
    return tuples;
  }

  public Object[] getTupleArray() throws KAON2Exception {
    return tuples;
  }

  protected String termsToString(Term []terms) {
    StringBuffer buffer=new StringBuffer();
    for (int i=0; i<terms.length; i++) {
      if (i!=0) buffer.append("");
      buffer.append(terms[i]);
    }
    return buffer.toString();
  }

  public String toString() {
    return LABEL+literal;
  }

  public static SingleLiteralIterator create(CacheHandle cacheHandle, InterruptFlag interruptFlag, EvaluationContext context, TupleSource input, Literal literal) throws KAON2Exception {
    if (cacheHandle==null)
      return new SingleLiteralIterator(interruptFlag, context, input, literal);
    else 
      return new ObservedSingleLiteral(cacheHandle, interruptFlag, context, input, literal);
  }

}
