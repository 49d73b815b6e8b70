package com.galvaro.rewriter;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.basics.Groundable;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.TupleFunctionalTerm;
import com.galvaro.extensionalDB.basics.VariableTerm;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.logic.IExtendedRule;
import com.galvaro.internalapi.logic.ILiteral;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.PositionedTerm;
import com.galvaro.internalapibase.logic.BuiltinLiteral;
import com.galvaro.internalapibase.logic.ExtendedRule;
import com.galvaro.internalapibase.logic.PredicateLiteral;
import com.galvaro.util.Copier;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * This class converts the logic classes of KAON2 API to the internal dual of the API.<br>
 * No transformations of syntactic properties are done by this rewriter. Unrecognized KAON2
 * {@link Term} classes (not variables, not constants, not function terms) cause errors.
 * 
 */
public class InternalLogicConverter extends AbstractProgramRewriter implements IProgramRewriter {

  /** @see IProgramRewriter#rewrite(IProgram, IEDB[]). */
  public IProgram rewrite(final IProgram theProgram, final IEDB[] theEDB) throws KAON2Exception,
      InterruptedException {
    return null;
  }

  /**
   * Converts a KAON2 {@link Term} to an internal {@link Groundable}.
   * 
   * @param theTerm the KAON2 {@link Term} to convert
   * @param copy if <code>true</code> internal {@link VariableTerm}s are copied instead of reused
   * @return the internal {@link Groundable} (either itself if it was already of the internal type
   *         or a {@link Groundable} with equal name else)
   */
  public static Groundable convertTerm(final Term theTerm, final boolean copy) {
    if (theTerm instanceof Variable) {
      return (Groundable)convertVariable((Variable)theTerm, copy);
    } else if (theTerm instanceof Constant) {
      return convertConstant((Constant)theTerm);
    } else { // theTerm instanceof FunctionalTerm
      return convertFunctionalTerm((FunctionalTerm)theTerm, copy);
    }
  }

  /**
   * Converts a KAON2 {@link Variable} to an internal {@link PositionedTerm}.
   * 
   * @param theVariable the KAON2 {@link Variable} to convert
   * @return the internal {@link PositionedTerm} (either itself if it was already of the internal
   *         type or a {@link PositionedTerm} with equal name else)
   */
  public static PositionedTerm convertVariable(final Variable theVariable) {
    return convertVariable(theVariable, false);
  }

  /**
   * Converts a KAON2 {@link Variable} to an internal {@link PositionedTerm}.
   * 
   * @param theVariable the KAON2 {@link Variable} to convert
   * @param copy if <code>true</code> forces that <code>theVariable</code> cannot be used for
   *          creating the results of the conversion; only effective if <code>theVariable</code> is
   *          a {@link VariableTerm}
   * @return the internal {@link PositionedTerm} (either itself if it was already of the internal
   *         type or a {@link PositionedTerm} with equal name else)
   */
  public static PositionedTerm convertVariable(final Variable theVariable, final boolean copy) {
    if (theVariable instanceof VariableTerm) {
      if (copy) {
        return (PositionedTerm)Copier.copy(theVariable);
      } else {
        return (PositionedTerm)theVariable;
      }
    } else {
      return new VariableTerm(theVariable.getVariableName());
    }
  }

  /**
   * Converts a KAON2 {@link Constant} to an internal {@link Groundable}.
   * 
   * @param theConstant the KAON2 {@link Constant} to convert
   * @return the internal {@link Groundable} (either itself if it was already of the internal type
   *         or a {@link Groundable} with equal name else)
   */
  public static Groundable convertConstant(final Constant theConstant) {
    return (Groundable)theConstant;
  }

  /**
   * Converts a KAON2 {@link FunctionalTerm} to an internal {@link Groundable}.<br>
   * Recursively converts KAON2 {@link Variable} and {@link FunctionalTerm} to internal
   * {@link VariableTerm} and {@link TupleFunctionalTerm}.<br>
   * Interns the derived {@link FunctionalTerm}s.
   * 
   * @param theFunTerm the KAON2 {@link FunctionalTerm} to convert
   * @param copy if <code>true</code> internal {@link VariableTerm}s within
   *          <code>theFunTerm</code> are copied instead of reused
   * @return the internal {@link Groundable} (either itself if it was ground or another
   *         {@link Groundable} with equal name else)
   */
  public static Groundable convertFunctionalTerm(final FunctionalTerm theFunTerm,
      final boolean copy) {
    Groundable result;
    if (theFunTerm.isGround()) {
      result = (Groundable)theFunTerm;
    } else {
      final Term[] termArgs = new Term[theFunTerm.getArity()];
      int count = 0;
      for (final Term aTerm : theFunTerm.getArguments()) termArgs[count++] = convertTerm(aTerm, copy);
      result =
          (Groundable)TupleFunctionalTerm.internTerm(theFunTerm.getFunctionSymbol(), termArgs);
    }
    return result;
  }

  /**
   * Converts the arguments of an {@link ITuple} in place to internal terms, copying internal
   * variables.
   * 
   * @param theTuple an {@link ITuple}
   * @return the same tuple
   */
  public static ITuple convertTuple(final ITuple theTuple) {
    final Term[] termArgs = theTuple.getArguments();
    for (int count = 0; count < termArgs.length; count++) {
      termArgs[count] = convertTerm(termArgs[count], true);
    }
    return theTuple;
  }

  /**
   * Converts a KAON2 {@link Literal} to an internal {@link ILiteral}.
   * 
   * @param theLiteral the KAON2 {@link Literal} to convert
   * @return the internal {@link ILiteral} (either itself if it was already of the internal type or
   *         an {@link ILiteral} with equal name else)
   */
  public static ILiteral convertLiteral(final Literal theLiteral) {
    return convertLiteral(theLiteral, false);
  }

  /**
   * Converts a KAON2 {@link Literal} to an internal {@link ILiteral}.
   * 
   * @param theLiteral the KAON2 {@link Literal} to convert
   * @param copy disallows <code>theLiteral</code> to be used for the result, if it would not be
   *          converted otherwise
   * @return the internal {@link ILiteral} (either itself if it was already of the internal type or
   *         an {@link ILiteral} with equal name else)
   */
  public static ILiteral convertLiteral(final Literal theLiteral, final boolean copy) {
    ILiteral result;
    if (theLiteral instanceof ILiteral) {
      result =
          theLiteral instanceof BuiltinLiteral || copy ? Copier.copy((ILiteral)theLiteral)
              : (ILiteral)theLiteral;
    } else {
      final Term[] termArgs = new Term[theLiteral.getArity()];
      int count = 0;
      for (final Term aTerm : theLiteral.getArguments()) termArgs[count++] =
          convertTerm(aTerm, copy);
      result =
          new PredicateLiteral(theLiteral.getPredicateSymbol(), theLiteral.isPositive(), termArgs);
    }
    return result;
  }

  /**
   * Converts KAON2 {@link Literal}s to internal {@link ILiteral}s, copying internal literals.
   * 
   * @param theLiterals the {@link Literal}s to convert
   * @return the converted {@link ILiteral}s like described above
   */
  public static ILiteral[] convertLiterals(final Literal[] theLiterals) {
    return convertLiterals(theLiterals, true);
  }

  /**
   * Converts KAON2 {@link Literal}s to internal {@link ILiteral}s and numbers the free variables
   * of each converted {@link ILiteral}.
   * 
   * @param theLiterals the {@link Literal}s to convert
   * @param copy if <code>true</code> prevents the use of the {@link Literal}s in
   *          <code>theLiterals</code> (description in {@link #convertTerm(Term, boolean)}
   * @return the converted {@link ILiteral}s like described above
   */
  public static ILiteral[] convertLiterals(final Literal[] theLiterals, final boolean copy) {
    final ILiteral[] ret = new ILiteral[theLiterals.length];
    for (int i = 0; i < theLiterals.length; ++i) {
      ret[i] = convertLiteral(theLiterals[i], copy);
      int nextID = 0;
      for (final Variable aVariable : ret[i].getFreeVariables())
        ((PositionedTerm)aVariable).setIndex(nextID++);
    }
    return ret;
  }

  /**
   * Converts a KAON2 {@link Rule} to an internal {@link IExtendedRule}, copying internal rules.
   * 
   * @param theRule a KAON2 {@link Rule} to convert
   * @return the converted {@link IExtendedRule} (which is either equal to <code>theRule</code> or
   *         another {@link IExtendedRule} belonging to it)
   */
  public static IExtendedRule convertRule(final Rule theRule) {
    return convertRule(theRule, true);
  }

  /**
   * Converts a KAON2 {@link Rule} to an internal {@link IExtendedRule}.
   * 
   * @param theRule a KAON2 {@link Rule} to convert
   * @param copy if <code>true</code> prevents that <code>theRule</code> is used for the result
   * @return the converted {@link IExtendedRule} (which is either equal to <code>theRule</code> or
   *         another {@link IExtendedRule} belonging to it)
   */
  public static IExtendedRule convertRule(final Rule theRule, final boolean copy) {
    final IExtendedRule result;
    if (theRule instanceof IExtendedRule) {
      if (copy) {
        result = Copier.copy((IExtendedRule)theRule);
      } else {
        result = (IExtendedRule)theRule;
      }
    } else {
      final Literal[] head = new Literal[theRule.getHeadLength()];
      final Literal[] body = new Literal[theRule.getBodyLength()];

      int count = 0;
      for (final Literal aLiteral : theRule.getHeadLiterals())
        head[count++] = convertLiteral(aLiteral, copy);

      count = 0;
      for (final Literal aLiteral : theRule.getBodyLiterals())
        body[count++] = convertLiteral(aLiteral, copy);
      result =
          new ExtendedRule(theRule.getAxiomID(), head, theRule.isHeadConjunctive(), body);
      if (theRule instanceof IRule) {
        result.setAxiomState(((IRule)theRule).getAxiomState());
      }
    }
    return result;
  }

  /**
   * Converts KAON2 {@link Rule}s to internal {@link IExtendedRule}s, copying internal rules.
   * 
   * @param theRules the KAON2 {@link Rule}s to convert
   * @return the converted {@link IExtendedRule}s (which are either equal to <code>theRules</code>
   *         or other {@link IExtendedRule}s belonging to them)
   */
  public static IExtendedRule[] convertRules(final Rule[] theRules) {
    return convertRules(theRules, true);
  }

  /**
   * Converts KAON2 {@link Rule}s to internal {@link IExtendedRule}s.
   * 
   * @param theRules KAON2 {@link Rule}s to convert
   * @param copy if <code>true</code> prevents that <code>theRules</code> are used for the result
   * @return the converted {@link IExtendedRule}s (which are either equal to <code>theRules</code>
   *         or other {@link IExtendedRule}s belonging to them)
   */
  public static IExtendedRule[] convertRules(final Rule[] theRules, final boolean copy) {
    final IExtendedRule[] result = new IExtendedRule[theRules.length];
    for (int i = 0; i < theRules.length; i++) result[i] = convertRule(theRules[i], copy);
    return result;
  }
}
