/*
 * Pulls tuples from an input TupleSource, fills the body literal's arguments from each one, and
 * stops at the first tuple whose arguments match the head literal, which writes the head's
 * variable bindings into a shared output array. advance and restart move the input and then scan
 * forward through fetchMatch, so the input is left on the matching tuple. getOutputs returns that
 * same array each time, overwritten on every move. count counts advance calls since the last
 * restart or clear. The static create returns the plain join for a null CacheHandle and an
 * ObservedLiteralJoin otherwise.
 */
package com.galvaro.extensionalDB.evaluationedb;

import java.util.Arrays;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.util.InterruptFlag;

import com.galvaro.extensionalDB.basics.Groundable;
import com.galvaro.internalapi.logic.ILiteral;

/**
 * Joins each tuple of its input with a body literal and a head literal and
 * outputs the head arguments of every match.
 */

public class LiteralJoin implements TupleSource {
  
  protected final InterruptFlag interruptFlag;

  // to compute the next tuple
  protected final ILiteral bodyLiteral;

  protected final ILiteral headLiteral;

  protected final Groundable[] outputTuples;

  protected final Groundable[] bodyTuples;
  
  protected final TupleSource input;
  
  protected final int outputArity;

  protected int count = 0;

  protected final int[] indexMap;

  private static final String[] LABELS = { decode(""), decode("") };
  
  public LiteralJoin(InterruptFlag interruptFlag, EvaluationContext context, TupleSource input, Literal a, Literal b) {
    this.interruptFlag = interruptFlag;
    this.input = input;
    bodyLiteral = (ILiteral) a;
    headLiteral = (ILiteral) b;
    // Output width is one more than the head's highest variable index, so variables indexed 0 to 3
    // give four output slots.
    outputArity = headLiteral.getMaxVariableIndex() + 1;
    outputTuples = new Groundable[outputArity];
    bodyTuples = new Groundable[bodyLiteral.getArity()];
    indexMap = context.getAnalyses()[0].keyValues;
  }

  /** Reverses the XOR masking of a stored string. */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 87; break;
        case 1: key = 49; break;
        case 2: key = 121; break;
        case 3: key = 19; break;
        default: key = 15; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public boolean isExhausted() throws KAON2Exception {
    return input.isExhausted();
  }
  
  public int getOutputSize() {
    return outputTuples.length;
  }
  
  public int getIndex() throws KAON2Exception {
    return count;
  }
  
  public void advance() throws KAON2Exception {
    input.advance();
    fetchMatch(outputTuples);
    // count grows once per advance call, not once per input tuple that fetchMatch skips.
    count++;
  }
  
  public void restart() throws KAON2Exception {
    count = 0;
    input.restart();
    fetchMatch(outputTuples);
  }

  protected final boolean fetchMatch(Groundable[] tuples) throws KAON2Exception {
    // Starts at the input's current position and advances it past every tuple whose body arguments
    // fail to match the head; returns false once the input runs out.
    for (; !input.isExhausted(); input.advance()) {
      Groundable[] inputTuples = input.getOutputs();
      bodyLiteral.fillArguments(bodyTuples, inputTuples, false, true);
      // Clearing first means each match attempt starts from unbound outputs rather than bindings
      // left by the previous attempt.
      Arrays.fill(outputTuples, null);
      if (headLiteral.matchesArguments(bodyTuples, outputTuples)) return true;
    }
    return false;
  }
  
  public void clear() throws KAON2Exception {
    count = 0;
    input.clear();
  }

  public Groundable[] getOutputs() throws KAON2Exception {
    return outputTuples;
  }

  public Object[] getTupleArray() throws KAON2Exception {
    return outputTuples;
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
    // Shows the body literal and the head literal, each preceded by a stored label.
    return LABELS[1]+bodyLiteral+LABELS[0]+headLiteral;
  }

  public static LiteralJoin create(CacheHandle cacheHandle, InterruptFlag interruptFlag, EvaluationContext context, TupleSource input, Literal a, Literal b) throws KAON2Exception {
    if (cacheHandle==null)
      return new LiteralJoin(interruptFlag, context, input, a, b);
    else 
      return new ObservedLiteralJoin(cacheHandle, interruptFlag, context, input, a, b);
  }

}
