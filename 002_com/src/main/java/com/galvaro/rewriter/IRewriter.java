package com.galvaro.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.logic.Variable;

/**
 * <p>
 * Superinterface of the interfaces via that the use of rewriters in the engine is allowed.
 * </p>
 * <p>
 * Rewriters are used to normalize a {@link Rule} or a {@link IProgram} for further processing,
 * typically by an algorithm that cannot deal with some types of input. For example, there are
 * rewriters that transform the input into a form that fits better to the optimizing algorithms or
 * that are ensured not to lead to cycles during the evaluation of a query.
 * </p>
 * 
 */
@ExcludePublicMembers
public interface IRewriter {

  /**
   * Sets the {@link IConfig} of this {@link IRewriter}.
   * 
   * @param theConfig the {@link IConfig} to configure this {@link IRewriter}
   */
  void setConfig(IConfig theConfig);

  /**
   * Tells the {@link IRewriter}, which {@link Term}s are not allowed to occur more than once
   * within a rule.
   * 
   * @param theVars the {@link Variable}s (<code>theVars</code> may be empty but
   *          neither <code>null</code> nor containing <code>null</code>)
   */
  void setProtectedVars(Variable[] theVars);

  /**
   * Tells the {@link IRewriter} the EDBs. This method is not required to be called (if it is not
   * called, rewriting should be done nevertheless, although it may be less profitable), but if it
   * is called, the {@link IRewriter} may take use of this data.
   * 
   * @param edbs <code>theEDBs</code> may be empty but neither <code>null</code> nor containing
   *          <code>null</code>
   */
  void setEDBs(IEDB[] edbs);

  /**
   * Tells the {@link IProgramRewriter} a query key, which allows some special
   * {@link IProgramRewriter}s to generate consistent result facts for the <b>same</b> query.
   * 
   * @param theQueryKey a <code>long</code> which does not equal to <code>0</code>
   */
  void setQueryKey(long theQueryKey);
}
