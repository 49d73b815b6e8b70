/*
 * Rearranges input tuples into a new column order given by an index map built by VariableBinder,
 * and nulls positions that have no variable in variableMap. advance takes the input's output array
 * before moving the input and maps from that array afterward. restart maps the input's first tuple
 * only if one exists. The output array is shared and overwritten on each move. The static create
 * returns the plain iterator for a null CacheHandle and an ObservedVariableMapping otherwise.
 */
package com.galvaro.extensionalDB.evaluationedb;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.util.InterruptFlag;

import com.galvaro.extensionalDB.basics.Groundable;

public class VariableMappingIterator extends LoggingBase implements TupleSource {

  private final InterruptFlag interruptFlag;
  
  private final TupleSource input;

  private final Map<Integer, Variable> variableMap;

  private final Groundable [] tuples;

  private int [] indexMap;

  private int count = 0;

  private static final String LABEL = decode("");

  public VariableMappingIterator(InterruptFlag interruptFlag, TupleSource input, Set<Variable> variableSet, Map<Integer, Variable> variableMap, boolean lexicographic) {
    this.interruptFlag = interruptFlag;
    this.input = input;
    this.variableMap = variableMap;
    // The binder turns the variable set and the position map into the index map and the output
    // width; lexicographic is passed straight through to it.
    VariableBinder binder = new VariableBinder(variableSet, variableMap, lexicographic);
    indexMap = binder.getIndexMap();
    // copyBindings loops over this width and reads indexMap[i] for each slot, so indexMap needs at
    // least this many entries.
    tuples = new Groundable[binder.getWidth()];
  }

  /** Reverses the XOR masking of a stored string. */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 56; break;
        case 1: key = 74; break;
        case 2: key = 92; break;
        case 3: key = 73; break;
        default: key = 110; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /** Returns whether the input is exhausted. */
  public boolean isExhausted() throws KAON2Exception {
    return input.isExhausted();
  }
  
  /** Returns the number of mapped positions. */
  public int getOutputSize() {
    return indexMap.length;
  }

  public int getIndex() throws KAON2Exception {
    return count;
  }

  /** Advances the input and maps the tuple it held before. */
  public void advance() throws KAON2Exception {
    Groundable [] lastTuples=input.getOutputs();
    input.advance();
    copyBindings(lastTuples, tuples);
  }
  
  /** Resets the input and maps its first tuple, if any. */
  public void restart() throws KAON2Exception {
    input.restart();
    // On an empty input the mapping is skipped, so the output keeps whatever values it held
    // before.
    if (!input.isExhausted()) {
      copyBindings(input.getOutputs(), tuples);
    }
  }

  public void copyBindings(Groundable [] lastTuples, Groundable [] tuples) {
    for (int i=0; i<tuples.length; i++) {
      // With indexMap {2,0}, output slot 0 takes input slot 2 and slot 1 takes input slot 0; the
      // keys of variableMap are therefore output positions, not input positions.
      tuples[i]=lastTuples[indexMap[i]];
      // positions without a mapped variable are cleared
      if (!variableMap.keySet().contains(i)) {
        tuples[i]=null;
      }
    }
  }

  /** Clears the input. */
  public void clear() throws KAON2Exception {
    input.clear();
  }

  /** Returns the mapped tuple. */
  public Groundable[] getOutputs() throws KAON2Exception {
    return tuples;
  }

  public Object[] getTupleArray() throws KAON2Exception {
    return tuples;
  }

  public String toString() {
    return LABEL;
  }

  public static VariableMappingIterator create(CacheHandle cacheHandle, InterruptFlag interruptFlag, TupleSource input, Set<Variable> variableSet, Map<Integer, Variable> variableMap, boolean lexicographic) throws KAON2Exception {
    if (cacheHandle==null)
      return new VariableMappingIterator(interruptFlag, input, variableSet, variableMap, lexicographic);
    else 
      return new ObservedVariableMapping(cacheHandle, interruptFlag, input, variableSet, variableMap, lexicographic);
  }

}
