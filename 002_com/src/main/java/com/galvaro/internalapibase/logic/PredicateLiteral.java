/*
 * Represents a predicate applied to argument terms and adds the slot-based matching, grounding and
 * index-mapping operations the engine needs. Each argument is assumed to be a Groundable, so most
 * methods loop over the arguments and delegate the per-term work. Variables carry an index into a
 * slot array, and several methods compare or remap these indices between two literals. The level
 * field holds the slot count by which getArgumentIndexMap and computeIndexMapping size their
 * arrays. The constructor fixes a unique serial and caches whether the non-ground arguments are
 * distinct variables, while the hash code and the renumbered expansion are built lazily on first
 * use.
 */
package com.galvaro.internalapibase.logic;

import com.galvaro.extensionalDB.basics.Groundable;
import com.galvaro.extensionalDB.basics.VariableTerm;
import com.galvaro.internalapi.logic.ILiteral;
import com.galvaro.internalapi.logic.PositionedTerm;
import com.galvaro.rewriter.InternalLogicConverter;
import com.galvaro.util.LiteralVariables;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.logic.LiteralImpl;

public class PredicateLiteral extends LiteralImpl implements ILiteral, Serializable {

  private static final long                     serialVersionUID = 1061237856542839564L;

  /**
   * Shared with subclasses; BuiltinLiteral.clone logs instantiation errors to it.
   */
  protected static final Logger                 logger           = Logger.getLogger(decodeString(decodeChars("")));

  /**
   * Slot count; the expansion sets it to its number of variables, and the index-map methods use it
   * as an array length.
   */
  protected int                                 level            = 0;
  /**
   * Static and atomic, so every literal constructed in any thread gets its own serial from
   * getAndIncrement.
   */
  private static AtomicInteger                  idCounter        = new AtomicInteger(0);
  protected final int                           serial;
  /**
   * Computed once in the constructor and never recomputed, even if arguments change later.
   */
  protected boolean                             distinctVariables;

  /**
   * Lazily created copy of this literal with renumbered variables
   */
  protected ILiteral                            expansion        = null;
  /**
   * Zero means not yet computed; hashCode never stores 0, so once set the cache is not rebuilt.
   */
  protected int                                 hashCache;
  /**
   * Stays -1 until setIndex assigns a position.
   */
  protected int                                 index            = -1;

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  /**
   * Renames variables to consecutive numbers: the k-th entry of getVariables becomes a
   * VariableTerm named and indexed k, placed in the slot of the original's index. For example,
   * foo(?a@3, ?b@1) gives slots[3]=0 and slots[1]=1, and instantiating yields foo(0, 1) with level
   * 2.
   */
  private void createExpansion() {
    // The slot array must reach the highest variable index, so its length is that index plus one;
    // a ground literal gets a length-0 array.
    Term[] slots = new Term[getMaxVariableIndex() + 1];
    List temp = getVariables();
    int i = 0;
    for (Iterator it = temp.iterator(); it.hasNext();) {
      PositionedTerm o = (PositionedTerm) it.next();
      int j = o.getIndex();
      VariableTerm x = new VariableTerm("" + i);
      x.setIndex(i);
      slots[j] = x;
      i++;
    }
    Term[] args2 = instantiate(slots);
    // The private constructor stores the counter i as level, so the expansion's level equals its
    // variable count.
    expansion = new PredicateLiteral(getPredicateSymbol(), args2, i);
  }

  public BitSet matchingArguments(BitSet type) {
    BitSet result = new BitSet();
    for (int i = 0; i < getArity(); i++) {
      // Bit i is set for each argument whose checkBits accepts the given type set.
      if (((Groundable) getArgument(i)).checkBits(type)) {
        result.set(i);
      }
    }
    return result;
  }

  /**
   * Always builds a positive literal with no module; the third parameter becomes level, not index.
   */
  private PredicateLiteral(Predicate predicate, Term[] arguments, int index) {
    this(null, true, predicate, arguments);
    level = index;
  }

  public PredicateLiteral(Predicate p, boolean positive, Term[] arguments) {
    this(null, positive, p, arguments);
  }

  public PredicateLiteral(Term module, boolean positive, Predicate p, Term[] arguments) {
    super(module, positive, p, arguments);
    distinctVariables = computeDistinctVariables();
    serial = idCounter.getAndIncrement();
  }

  /**
   * The hash comes from toString, so literals with the same text hash alike; arguments changed
   * after the first call do not alter the cached value.
   */
  public int hashCode() {
    if (hashCache == 0) {
      String string = toString();

      int result = string.hashCode();
      // Zero is reserved as the not-cached marker, so a real hash of 0 becomes 1.
      if (result == 0) result++;
      hashCache = result;
    }
    return hashCache;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof PredicateLiteral))
      return false;

    // Rejects quickly by comparing cached hashes before any field comparison.
    if (obj.hashCode() != hashCode())
      return false;

    PredicateLiteral literal = (PredicateLiteral) obj;
    if (!predicate.equals(literal
        .getPredicate())
        || positive != literal
        .isPositive()) return false;
    if (arguments.length != literal
        .getArguments().length) return false;
    for (int i = arguments.length - 1; i >= 0; i--)
      if (!arguments[i].equals(literal.getArgument(i))) return false;

    // Modules are compared by reference, not with equals.
    return getModule() == literal.getModule();
  }

  /**
   * Returns the largest variable index any argument reports, or -1 when there are no arguments or
   * none reports a higher value.
   */
  public int maxArgumentIndex() {
    int result = -1;
    for (int i = 0; i < arguments.length; i++) {
      int idx = ((Groundable) (arguments[i])).maxVariableIndex();
      if (idx > result) result = idx;
    }
    return result;
  }

  public boolean containsVariable(Variable s) {
    List vars = getVariables();
    for (int i = 0; i < vars.size(); i++)
      if (((Variable) vars.get(i)).equals(s)) return true;
    return false;
  }

  /**
   * Each argument rewrites its variable indices through map; hashCache and distinctVariables are
   * not refreshed afterwards.
   */
  public void remapIndices(int[] map) {
    for (int j = 0; j < arguments.length; j++)
      ((Groundable) (arguments[j])).fillIndexes(map);
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public int getLevel() {
    return level;
  }

  /**
   * Predicate symbols are compared by reference. Bindings accumulate in target across arguments,
   * and the map is not cleared when a later argument fails.
   */
  public boolean matchesLiteral(ILiteral that, Map<Variable, Term> target) {
    if (that.getPredicateSymbol() != getPredicateSymbol()) return false;

    Term[] terms = that.getArguments();
    // Assumes that has at least as many arguments as this literal.
    for (int i = 0; i < arguments.length; i++)
      if (!((Groundable) (arguments[i])).matchTerm(terms[i], target)) return
        false;

    return true;
  }

  public boolean matchesTerms(Term[] input, Map<Variable, Term> target) {
    // Same matching as matchesLiteral but without the predicate check; input must be at least as
    // long as this literal's arguments.
    for (int i = 0; i < arguments.length; i++)
      if (!((Groundable) (arguments[i])).matchTerm(input[i], target)) return
        false;

    return true;
  }

  public boolean matchesArguments(Term[] args, Term[] slots) {
    for (int i = 0; i < arguments.length; i++)
      if (!((Groundable) (arguments[i])).matchPattern(slots, args[i])) return
        false;

    return true;
  }

  public Term[] instantiateArguments(Term[] slots, boolean resolveLocals) {
    Term[] result = new Term[getArity()];
    for (int i = 0; i < arguments.length; i++)
      result[i] = ((Groundable) (arguments[i])).groundWith(slots, resolveLocals);

    return result;
  }

  public Term[] instantiateTerms(Term[] slots, boolean resolveLocals,
      boolean useNewSlots) {
    Term[] result = new Term[getArity()];
    fillArguments(result, slots, resolveLocals, useNewSlots);
    return result;
  }

  /**
   * Ground arguments are copied as they are, and only the others are grounded. result must have
   * room for every argument.
   */
  public void fillArguments(Term[] result, Term[] slots, boolean resolveLocals,
      boolean useNewSlots) {
    for (int i = 0; i < arguments.length; i++) {
      if (arguments[i].isGround()) {
        result[i] = arguments[i];
      } else {
        result[i] = ((Groundable) (arguments[i])).groundWithFlags(slots, resolveLocals,
          useNewSlots);
      }
    }
  }

  public ILiteral withArguments(Term[] slots) {
    Term[] glueArguments = new Term[getArity()];
    for (int i = 0; i < arguments.length; i++) {
      glueArguments[i] = ((Groundable) (arguments[i])).ground(slots);
    }
    // The module is not passed to the factory here, unlike substituteBindings, so the result has
    // none.
    ILiteral factualLiteral = InternalLogicConverter.convertLiteral(KAON2Manager.factory().literal(
      isPositive(), predicate, glueArguments));
    return factualLiteral;
  }

  public Term[] substituteArguments(Map<Variable, Term> map) {
    Term[] result = new Term[getArity()];
    for (int i = 0; i < arguments.length; i++) {
      result[i] = ((Groundable) (arguments[i])).substitute(map);
    }
    return result;
  }

  public ILiteral substituteBindings(Map<Variable, Term> map) {
    Term[] args = new Term[getArity()];
    for (int i = 0; i < arguments.length; i++) {
      args[i] = ((Groundable) (arguments[i])).substitute(map);
    }
    ILiteral literal1;

    // Keeps the module when one is set, so the substituted literal stays in the same module.
    if (module == null)
      literal1 = InternalLogicConverter.convertLiteral(KAON2Manager.factory().literal(isPositive(),
        getPredicateSymbol(), args));
    else
      literal1 = InternalLogicConverter.convertLiteral(KAON2Manager.factory().literal(module, isPositive(),
        getPredicateSymbol(), args));

    return literal1;
  }

  public Term[] selectArguments(Term[] provider, BitSet copyPositions) {
    Term[] result = new Term[getArity()];
    for (int i = 0; i < arguments.length; i++) {
      result[i] = ((Groundable) (arguments[i])).groundWithPositions(provider, copyPositions);
    }
    return result;
  }

  public boolean subsumes(ILiteral that) {
    // One fresh map serves all arguments, so a variable must match consistently across positions.
    Hashtable map = new Hashtable();
    if (that.getPredicateSymbol() != getPredicateSymbol()) return false;
    Term[] terms = that.getArguments();
    for (int i = 0; i < arguments.length; i++)
      try {
        if (!((Groundable) (arguments[i])).matchTerm(terms[i], map)) return
          false;
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    return true;
  }

  /**
   * Matches this literal against subsumer and maps bound positions across the bindings. A bound
   * variable of this literal whose slot is set in in adds every variable position of its value. A
   * bound variable of subsumer gets its own slot bit when all variable positions of its value are
   * in in.
   */
  public BitSet propagateBits(BitSet in, ILiteral subsumer) {
    Hashtable map = new Hashtable();
    // The boolean result is ignored, so bindings from a partial match are still used.
    matchesLiteral(subsumer, map);
    BitSet result = new BitSet();
    List vars1 = getVariables();
    for (int i = 0; i < vars1.size(); i++) {
      PositionedTerm v1 = (PositionedTerm) vars1.get(i);
      Groundable value;
      if ((value = (Groundable) map.get(v1)) != null) {
        if (in.get(v1.getIndex())) {
          result.or(value.variablePositions());
        }
      }
    }

    List vars2 = subsumer.getVariables();
    for (int i = 0; i < vars2.size(); i++) {
      PositionedTerm v2 = (PositionedTerm) vars2.get(i);
      Groundable value;
      if ((value = (Groundable) map.get(v2)) != null) {
        // Cloned so that and does not change the value's own bit set; a value with no variable
        // positions always passes.
        BitSet test = (BitSet) value.variablePositions().clone();
        test.and(in);
        if (test.equals(value.variablePositions())) {
          result.set(v2.getIndex());
        }
      }
    }

    return result;
  }

  /**
   * Returns -1 when the literal has no variables.
   */
  public int getMaxVariableIndex() {
    int result = -1;
    List vars = getVariables();
    for (int i = 0; i < vars.size(); i++) {
      PositionedTerm var = (PositionedTerm) vars.get(i);
      if (result < var.getIndex()) {
        result = var.getIndex();
      }
    }
    return result;
  }

  /**
   * Tokens used by formatLiteral: the first is placed before a negative literal, the second stands
   * in for the name of a non-symbol predicate, and the third goes before the last argument.
   */
  private static final String[] labels = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")) };

  protected StringBuffer formatLiteral() {
    StringBuffer buffer = new StringBuffer();
    if (!positive) {
      buffer.append(labels[0]);
    }

    // normal predicate literal
    if (!(this instanceof BuiltinLiteral)) {
      if (predicate instanceof PredicateSymbol) {
        buffer.append(((PredicateSymbol) predicate).getName());
      } else buffer.append(labels[1]);
      int arity = predicate.getArity();
      if (arity > 0) {
        buffer.append("");
        // Writes every argument except the last, with a separator between consecutive ones, then
        // labels[2] and the last argument. For arity 3 the order is a0, separator, a1, labels[2],
        // a2.
        for (int i = 0; i < arity - 1; i++) {
          buffer.append(arguments[i].toString());
          if (i < arity - 2) buffer.append("");
        }

        buffer.append(labels[2]);

        buffer.append(arguments[arity - 1].toString());
      }

      return buffer;
    } else {
      // builtin literals
      buffer.append(((PredicateSymbol) predicate).getName());
      int arity = predicate.getArity();
      if (arity > 0) {
        buffer.append("");
        for (int i = 0; i < arity; i++) {
          if (i > 0) buffer.append("");
          buffer.append(arguments[i].toString());
        }

        buffer.append("");
      }

      return buffer;
    }
  }

  public Term[] instantiate(Term[] slots) {
    // Shorthand for instantiateArguments with resolveLocals off.
    return instantiateArguments(slots, false);
  }

  public int getSerial() {
    return serial;
  }

  public boolean hasDistinctVariables() {
    return distinctVariables;
  }

  /*
   * True if every non-null argument is a variable and no variable occurs twice.
   *
   * true:  foo(?x, ?y)
   * false: foo(?x, ?y, :a), foo(?x, ?x, ?y)
   */
  public boolean hasDistinctFreeVariables() {
    return computeDistinctFreeVariables();
  }

  public BitSet toBitSet() {
    return LiteralVariables.variablePositions(this);
  }

  /**
   * Unlike computeDistinctFreeVariables, ground arguments are skipped rather than rejected, so
   * foo(?x, :a) counts as distinct here. Variables are compared by their toString text.
   */
  private boolean computeDistinctVariables() {
    Set seen = new HashSet();
    for (int i = 0; i < this.getArity(); i++) {
      Term argument = arguments[i];
      if (argument != null && !argument.isGround()) {
        if (argument instanceof Variable) {
          if (!seen
              .add(((Variable) argument).toString())) return false;
        } else return false; // non-variable terms => not distinct
      }
    }

    return true;
  }

  /*
   * True if every non-null argument is a variable and no variable occurs twice.
   *
   * true:  foo(?x, ?y)
   * false: foo(?x, ?y, :a), foo(?x, ?x, ?y)
   */
  private boolean computeDistinctFreeVariables() {
    Set seen = new HashSet();

    for (int i = 0; i < this.getArity(); i++) {
      Term argument = arguments[i];
      if (argument == null) continue;

      // This is the one difference from computeDistinctVariables: a ground argument makes the
      // result false.
      if (argument.isGround()) return false;

      // non-variable terms => not distinct
      if (!(argument instanceof Variable)) return false;

      if (!seen.add(((Variable) argument).toString())) return false;
    }

    return true;
  }

  /**
   * Requires distinct variables on both sides and equal arity. Each position must also have the
   * same ground or non-ground status, with ground terms identical by reference. Predicates are not
   * compared.
   */
  public boolean isUnifiableWith(ILiteral other) {
    if (!hasDistinctVariables() || !other.hasDistinctVariables()) return false;

    if (getArity() != other.getArity()) return false;

    for (int i = 0; i < getArity(); i++) {
      if (getArgument(i).isGround() != other.getArgument(i).isGround()) return
        false;

      if (getArgument(i).isGround() && getArgument(i) != other.getArgument(i)) return
        false;
    }

    return true;
  }

  public int[] getVariableIndices() {
    // Returns null unless the variables are distinct; otherwise it lists each non-ground
    // argument's slot index in argument order.
    if (!hasDistinctVariables()) return null;
    int[] mapping = new int[getVariables().size()];

    int k = 0;
    for (int i = 0; i < getArity(); i++) {
      if (!getArgument(i).isGround()) {
        mapping[k++] = ((PositionedTerm) getArgument(i)).getIndex();
      }
    }

    return mapping;
  }

  public int[] getArgumentIndexMap() {
    if (!hasDistinctVariables()) return null;
    // Inverse of getVariableIndices: it maps each slot to its variable's ordinal among the
    // non-ground arguments, and unused slots get -1. Every index must be below level. For example,
    // level 3 with p(?a@2, :c, ?b@0) gives [1, -1, 0].
    int[] mapping = new int[getLevel()];
    for (int i = 0; i < mapping.length; i++) {
      mapping[i] = -1;
    }

    int k = 0;
    for (int i = 0; i < getArity(); i++) {
      if (!getArgument(i).isGround()) {
        mapping[((PositionedTerm) getArgument(i)).getIndex()] = k++;
      }
    }

    return mapping;
  }

  /*
   * computes mapping from the slots of the other literal to the slots of this literal: mapping[other slot] = slot
   */
  public int[] computeIndexMapping(ILiteral other) {
    // Returns null when isUnifiableWith fails. For example, this p(?x@0, ?y@1) against other
    // p(?u@1, ?v@0) gives mapping[1]=0 and mapping[0]=1.
    if (!isUnifiableWith(other)) return null;
    int[] mapping = new int[other.getLevel()];
    for (int i = 0; i < mapping.length; i++) {
      mapping[i] = -1;
    }

    for (int i = 0; i < getArity(); i++) {
      if (!getArgument(i).isGround()) {
        mapping[((PositionedTerm) other.getArgument(i)).getIndex()] = ((PositionedTerm) getArgument(i)).getIndex();
      }
    }

    return mapping;
  }

  /** the object attached to this literal */
  protected Object annotation;

  public Object getAnnotation() {
    return annotation;
  }

  public void setAnnotation(Object annotation) {
    this.annotation = annotation;
  }

  /**
   * @return the variables of this literal; the variables of an internal
   *         literal are positioned terms
   */
  @SuppressWarnings("unchecked")
  public List<PositionedTerm> getPositionedTerms() {
    // Unchecked cast that relies on each variable of this literal being a PositionedTerm.
    return (List<PositionedTerm>) (List<?>) getVariables();
  }

  public ILiteral getExpansion() {
    // Built at the first call and the same instance is returned afterwards.
    if (expansion == null) {
      createExpansion();
    }
    return expansion;
  }

  // decoding of the encoded string constants
  private static char[] decodeChars(String s) {
    // Returns the characters of s, XOR-ing each with a fixed key only when s has fewer than two
    // characters.
    char[] r = s.toCharArray();
    if (r.length < 2) {
      for (int i = 0; i < r.length; i++)
        r[i] ^= 106;
    }
    return r;
  }

  private static String decodeString(char[] c) {
    // XORs each character with a key chosen by its position modulo 5, then interns the result so
    // equal constants share one instance.
    for (int i = 0; i < c.length; i++) {
      int k;
      switch (i % 5) {
        default: k = 106; break;
        case 1: k = 49; break;
        case 0: k = 78; break;
        case 3: k = 40; break;
        case 2: k = 86; break;
      }
      c[i] ^= k;
    }
    return (new String(c)).intern();
  }

}
