/*
 * Represents a literal whose truth is computed by an attached Builtin evaluator rather than looked
 * up as facts. Evaluability checks go to that builtin along with the set of bound argument
 * positions. Substitution builds a new builtin literal through the extended factory and carries
 * over the same builtin instance. Clone instead gives the copy a freshly instantiated builtin of
 * the same class, linked to the copy and sharing the original's config. The builtin field starts
 * unset, so setBuiltin must be called before isEvaluable.
 */
package com.galvaro.internalapibase.logic;

import com.galvaro.api.StringRepresentation;
import com.galvaro.apibase.ExtendedFactory;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.Groundable;
import com.galvaro.internalapi.builtin.Builtin;
import com.galvaro.internalapi.logic.IBuiltinLiteral;
import com.galvaro.internalapi.logic.ILiteral;
import com.galvaro.util.TermCopier;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class BuiltinLiteral extends PredicateLiteral implements IBuiltinLiteral {

  private static final long serialVersionUID = 761870751998209352L;

  Builtin             builtin;

  boolean             ready          = false;

  BitSet[]            inputModes;
  BitSet[]            outputModes;

  public BuiltinLiteral(Predicate p, boolean positive, Term[] arguments) {
    super(p, positive, arguments);
  }

  public Builtin getBuiltin() {
    return builtin;
  }

  public void setBuiltin(Builtin builtin) {
    this.builtin = builtin;
  }

  @Override
  public ILiteral substituteBindings(Map<Variable, Term> map) {
    Term[] args = new Term[getArity()];
    for (int i = 0; i < arguments.length; i++) {
      // The cast assumes every argument implements Groundable; any other term type throws
      // ClassCastException here.
      args[i] = ((Groundable) (arguments[i])).substitute(map);
    }
    // The same builtin instance is handed to the result, so the original and the substituted
    // literal share it.
    return ((ExtendedFactory) KAON2Manager.factory()).builtinLiteral((PredicateSymbol) predicate, isPositive(), args,
      builtin);
  }

  public boolean isEvaluable(BitSet bound) throws DataModelException {
    // Throws NullPointerException if setBuiltin was never called.
    return builtin.isEvaluable(this, bound);
  }

  public Object clone() {
    Term[] newArgs = new Term[arguments.length];
    for (int i = 0; i < arguments.length; i++)
      newArgs[i] = TermCopier.renameTerm(arguments[i]);
    BuiltinLiteral result = new BuiltinLiteral((PredicateSymbol) predicate, positive, newArgs);
    try {
      // newInstance needs an accessible no-argument constructor; if it fails, the error is only
      // logged and the clone is returned without a builtin.
      Builtin b = (Builtin) builtin.getClass().newInstance();
      b.setLiteral(result);
      b.setConfig(builtin.getConfig());
      result.setBuiltin(b);
    } catch (InstantiationException e) {
      logger.error(e);
    } catch (IllegalAccessException e) {
      logger.error(e);
    }

    return result;
  }

  public PredicateLiteral copyWithBindings(Hashtable<Variable, Term> bindings) {
    Term[] args = new Term[getArity()];
    for (int i = 0; i < arguments.length; i++) {
      args[i] = ((Groundable) (arguments[i])).substitute(bindings);
    }
    BuiltinLiteral newLiteral = new BuiltinLiteral((PredicateSymbol) predicate, isPositive(),
      args);

    // Unlike clone, the copy shares this literal's builtin instance instead of getting a new one.
    newLiteral.setBuiltin(getBuiltin());
    return newLiteral;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    // Rendering is delegated to StringRepresentation with a fresh Namespaces, so formatLiteral is
    // not used for builtin literals here.
    StringRepresentation.toFLogic(buffer, new Namespaces(), this);
    return buffer.toString();
  }
}
