/*
 * Evaluates one body literal as a cursor stacked on a child TupleSource. For each child row a
 * subclass fetches candidate tuples and passes them to matchTerms or matchNegated, which bind the
 * literal's variables into boundValues and then fill the shared values array that getOutputs and
 * currentRow return. open resets the counter, opens the child and calls fetchNext. moveToNextRow
 * first asks nextMatch for another candidate under the current child row, and only when none is
 * left does it advance the child and call fetchNext again. The constructor chooses between a
 * slot-by-slot matching mode and a general unification mode, flagged by fullyGround.
 */
package com.galvaro.extensionalDB.evaluationedb;

import com.galvaro.extensionalDB.basics.Groundable;
import com.galvaro.internalapi.logic.ILiteral;
import com.galvaro.internalapi.logic.PositionedTerm;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Application of one literal during EDB evaluation.
 */
public abstract class AbstractLiteralEvaluation implements TupleSource {
  /**
   * Shared zero-length array used as headValues when the child produces no values, so such
   * instances allocate no query array.
   */
  private static final Groundable[] EMPTY_RELATIONS = new Groundable[0];

  // stored masked, unmasked when the class is loaded
  private static final String[] STRINGS = { unmask(""), unmask("") };

  /**
   * Obtained from the second entry of STRINGS, which is unmasked when the class is loaded.
   */
  protected final Logger logger;
  
  protected final InterruptFlag interruptFlag;
  protected final EvaluationContext rulePlan;
  
  protected final int variableCount;
  /**
   * Output row of length variableCount. It is the same array on every row and is overwritten by
   * each successful match, so a consumer must read it before moving on.
   */
  protected final Groundable[] values;
  /**
   * Indexed by variable slot and sized maxVariableIndex + 1. Matching writes bindings here before
   * they are copied into values.
   */
  protected final Groundable[] boundValues;
  /**
   * Query argument array of the literal's arity, which subclasses fill from the child's values to
   * look up candidates.
   */
  protected final Groundable[] headValues;
  
  protected final TupleSource child;
  protected final Groundable[] inputValues;
  protected final PredicateSymbol predicate;
  protected final LiteralPlan literalPlan;
  protected final ILiteral atom;
  protected final Term[] arguments;
  /**
   * Pairs {child index, variable slot}; inputMatcher and matchNegated compare inputValues at the
   * first index with boundValues at the second.
   */
  protected final int[][] boundPositions;
  protected final int[] constantPositions;
  protected final int[][] variablePositions;
  
  /**
   * Counts rows produced since open. Both open and closeCursor reset it, and getIndex reports it.
   */
  protected int tupleCount;
  protected boolean fullyGround;
  
  /**
   * {variable slot, argument index} pairs, set only in the slot-by-slot mode and left null
   * otherwise.
   */
  protected int[][] freeVariableSlots;
  protected int[][] constantSlots; // used for matching
  /**
   * True when the child's output array has length zero, so there are no child values to constrain
   * a lookup.
   */
  protected final boolean noInputs;
  protected ArgumentCopier outputCopier;
  protected Check inputMatcher;
  protected final ArgumentCopier inputCopier;

  /**
   * The copiers and the matcher are created over the arrays themselves, so inputValues, values and
   * boundValues must already exist and must never be replaced later.
   */
  public AbstractLiteralEvaluation(final InterruptFlag interruptFlag, final EvaluationContext rulePlan, final TupleSource child, final LiteralPlan literalPlan)
      throws KAON2Exception {
    this.logger = Logger.getLogger(STRINGS[1]);
    this.interruptFlag = interruptFlag;
    this.rulePlan = rulePlan;
    this.child = child;
    this.inputValues = this.child.getOutputs();
    this.predicate = literalPlan.literal.getPredicateSymbol();
    this.literalPlan = literalPlan;
    this.atom = literalPlan.literal;
    this.variableCount = literalPlan.variableCount;

    this.values = new Groundable[this.variableCount];
    
    this.arguments = this.atom.getArguments();
    this.boundPositions = literalPlan.boundPositions;
    this.constantPositions = literalPlan.constantPositions;
    this.variablePositions = literalPlan.variablePositions;
    
    // Sized by the largest slot, not by the number of variables: with slots 0 and 3 in use the
    // array has length 4.
    this.boundValues = new Groundable[literalPlan.maxVariableIndex + 1];
    
    this.outputCopier = JoinFactory.createBindingJoin(this.boundValues, this.values, this.variablePositions);

    // Each constant position p becomes the pair {p, p}, so inputCopier links the same index in
    // inputValues and values. For example, constantPositions {2} gives {{2, 2}}.
    final int[][] constantCopies = new int[this.constantPositions.length][];
    for (int i = 0; i < this.constantPositions.length; i++) {
      final int pos = this.constantPositions[i];
      constantCopies[i] = new int[] { pos, pos };
    }
    this.inputCopier = JoinFactory.createBindingJoin(this.inputValues, this.values, constantCopies);

    this.inputMatcher = JoinFactory.createIndexJoin(this.inputValues, this.boundValues, this.boundPositions);    

    // With no child values there is nothing to put into a query tuple, so the shared empty array
    // stands in for headValues.
    if (this.inputValues.length == 0) {
      this.noInputs = true;
      this.headValues = EMPTY_RELATIONS;
    } else {
      this.noInputs = false;
      this.headValues = new Groundable[this.atom.getArity()];
    }
    
    this.fullyGround = true;
    this.tupleCount = 0;
    
    // variable and constant arguments only, no variable twice: match them slot by slot
    if (isFlat(this.atom) && this.atom.hasDistinctVariables()) {
      // Because the atom is flat and no variable repeats, every argument that is not a free
      // variable is a constant. For p(X, a, Y) that gives 2 free variables and 3 - 2 = 1 constant,
      // freeVariableSlots {{slot of X, 0}, {slot of Y, 2}} and constantSlots {{1, 1}}.
      final int freeVariableCount = this.atom.getFreeVariables().size();
      final int constantCount = this.atom.getArity() - freeVariableCount;
      this.freeVariableSlots = new int[freeVariableCount][];
      this.constantSlots = new int[constantCount][];
      // Clearing fullyGround selects the slot-by-slot path in matchTerms and makes
      // StorageScanEvaluation build its buffer matcher and copier.
      this.fullyGround = false;
      int freeTotal = 0;
      int constantTotal = 0;
      for (int i = 0; i < this.atom.getArity(); i++) {
        if (this.atom.getArgument(i) instanceof Variable) {
          // Variable arguments are cast to PositionedTerm to read the slot in boundValues where
          // their binding goes.
          this.freeVariableSlots[freeTotal++] = new int[] { ((PositionedTerm) this.atom.getArgument(i)).getSlot(), i };
        } else {
          this.constantSlots[constantTotal++] = new int[] { i, i };
        }
      }
    }
  }

  /**
   * Returns false at the first argument with arity above zero, that is a compound term. A literal
   * with no arguments counts as flat.
   */
  private static boolean isFlat(final ILiteral literal) {
    for (int i = 0; i < literal.getArity(); i++)
      if (literal.getArgument(i).getArity() > 0)
        return false;
    return true;
  }

  /**
   * XORs each character with one of five fixed masks chosen by its index modulo 5, then interns
   * the result. Because XOR undoes itself, applying the function twice gives back the input.
   */
  private static String unmask(final String masked) {
    final char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int mask;
      switch (i % 5) {
        case 0:
          mask = 10;
          break;
        case 1:
          mask = 86;
          break;
        case 2:
          mask = 50;
          break;
        case 3:
          mask = 125;
          break;
        default:
          mask = 35;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * Delegates to the child, because fetchNext keeps advancing the child until it finds a match or
   * the child runs out.
   */
  public boolean isAfterLast() throws KAON2Exception {
    return child.isAfterLast();
  }
  
  public int getArity() {
    return this.values.length;
  }
  
  public int getIndex() throws KAON2Exception {
    return this.tupleCount;
  }
  
  /**
   * Leftover candidates for the current child row are used first. The counter is incremented even
   * when this move reaches the end of the child.
   */
  public void moveToNextRow() throws KAON2Exception {
    if (nextMatch() == false) {
      this.child.moveToNextRow();
      fetchNext();
    }
    
    this.tupleCount++;
  }
  
  public void open() throws KAON2Exception {
    this.tupleCount = 0;
    this.child.open();
    
    fetchNext();
  }

  protected abstract boolean fetchNext() throws KAON2Exception;
  
  protected abstract boolean nextMatch() throws KAON2Exception;
  
  /**
   * In the general mode, the atom is unified with the candidate and inputMatcher then checks the
   * child's values. In the slot-by-slot mode, constants are compared by reference with !=, so a
   * candidate matches only when it holds the very same Term instances, and free variables are
   * bound directly. In both modes a match copies the child's constants and then the bindings into
   * values.
   */
  protected boolean matchTerms(final Term[] args) {
    boolean matches = false;
    
    // boundValues is cleared before unifying so that no binding from the previous candidate
    // remains.
    if (this.fullyGround) {
      for (int i = 0; i < this.boundValues.length; i++)
        this.boundValues[i] = null;        
      if (this.atom.matchesArguments(args, this.boundValues)) {
          matches = true;
      }
    } else {      
      matches = true;
      
      for (int[] constantSlot : this.constantSlots)
        if (this.arguments[constantSlot[0]] != args[constantSlot[1]]) {
          matches = false;
          break;
        }
      
      if (matches)
        for (int[] variableSlot : this.freeVariableSlots)
          this.boundValues[variableSlot[0]] = (Groundable)args[variableSlot[1]];
    }
    
    if (matches) {
      matches = true;
      // Only the general mode checks the bound pairs against the child's values; the slot-by-slot
      // mode relies on the constant comparison alone.
      if (this.fullyGround == true)
        matches = this.inputMatcher.matches();
      
      if (matches) {
        this.inputCopier.copy();
        this.outputCopier.copy();
      }
    }
    
    return matches;
  }
  
  /**
   * Succeeds only when the atom does not unify with the candidate and no bound pair has the
   * child's value identical (==) to what is left in boundValues. On success the child's constants
   * and the bindings are copied into values, as in matchTerms.
   */
  protected boolean matchNegated(final Term[] args) {
    for (int i = 0; i < this.boundValues.length; i++)
      this.boundValues[i] = null;        

    if (!this.atom.matchesArguments(args, this.boundValues)) {
      boolean matches = true;
      for (int i = 0; i < this.boundPositions.length; i++) {
        final int[] positions = this.boundPositions[i];
        if (this.inputValues[positions[0]] == this.boundValues[positions[1]]) {
          matches = false;
          break;
        }
      }
      
      if (matches) {
        this.inputCopier.copy();
        this.outputCopier.copy();
      }
      return matches;
    } else {
      return false;
    }
  }
  
  /**
   * Resets the counter and closes the child; this cursor holds no other resources to release.
   */
  public void closeCursor() throws KAON2Exception {
    this.tupleCount = 0;
    this.child.closeCursor();
  }

  /**
   * Returns the live values array itself, so a parent cursor built on this one sees every new row
   * without asking again.
   */
  public Groundable[] getOutputs() throws KAON2Exception {
    return this.values;
  }

  public Object[] currentRow() throws KAON2Exception {
    return this.values;
  }

  protected String termsToString(final Term[] terms) {
    final StringBuffer strBuff = new StringBuffer();
    for (int i = 0; i < terms.length; i++) {
      if (i != 0)
        strBuff.append("");
      strBuff.append(terms[i]);
    }

    return strBuff.toString();
  }
  
  public String toString() {
    return STRINGS[0] + this.atom + "";
  }
}
