package com.galvaro.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Abstract superclass of all rewriter that implement the {@link IRuleRewriter}
 * interface.
 * It provides basic functionality that is useful for all rewriters.
 * Instances of this class should never be used; override it if you want to create a new
 * {@link IRuleRewriter}.
 */
@ExcludePublicMembers
public abstract class AbstractRuleRewriter implements IRuleRewriter {

  /** The {@link IConfig} used by this {@link IRewriter}. */
  protected IConfig config;

  /** Those variables of a {@link Rule} that are not allowed to be used more than once. */
  protected Variable[] protectedVars;

  /** The EDBs against that a {@link IProgram} is rewritten. */
  protected IEDB[] edbs;

  /**
   * The key number is for some special transformers which do not always create the same object
   * in the next call of the transformer.
   */
  protected long queryKey;

  /** @see IRewriter#setConfig(IConfig) */
  public void setConfig(final IConfig theConfig) {
    config = theConfig;
  }

  /** @see IRewriter#setProtectedVars(Variable[]) */
  public void setProtectedVars(final Variable[] theVars) {
    this.protectedVars = theVars;
  }

  /** @see IRewriter#setEDBs(IEDB[]) */
  public void setEDBs(final IEDB[] edbs) {
    this.edbs = edbs;
  }

  public void setQueryKey(final long queryKey) {
    this.queryKey = queryKey;
  }
}
