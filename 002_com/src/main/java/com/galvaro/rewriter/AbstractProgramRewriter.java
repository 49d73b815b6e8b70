package com.galvaro.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Abstract superclass of all rewriter that implement the {@link IProgramRewriter}
 * interface.
 * It provides basic functionality that is useful for all rewriters.
 * Instances of this class should never be used; override it if you want to create a new
 * {@link IProgramRewriter}.
 */
@ExcludePublicMembers
public abstract class AbstractProgramRewriter implements IProgramRewriter {

  /** The logger of this {@link IRewriter}. */
  protected static Logger logger;

  /** The {@link IConfig} used by this {@link IRewriter}. */
  protected IConfig config;

  /** Those variables of a {@link Rule} that are not allowed to be used more than once. */
  protected Variable[] protectedVars = new Variable[0];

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
    if (theVars != null) protectedVars = theVars;
  }

  /**
   * Just a 'mini' method for small rewritings.<br>
   * Checks if the {@link Term} is not allowed to occur more than once within a rule (because
   * then it must occur in a non-derived predicate).
   * 
   * @param theTerm - a {@link Term}
   * @return <code>true</code> if the {@link Term} is a {@link Variable} that is not allowed to
   *         occur more than once within a rule, <code>false</code> if this {@link Term} is either
   *         not a {@link Variable} or it is allowed to occur more than once within a rule
   */
  public boolean isProtectedVariable(final Term theTerm) {
    if (protectedVars != null) {
      for (final Variable aVariable : protectedVars)
        if (theTerm.equals(aVariable)) return true;
    }
    return false;
  }

  /** @see IRewriter#setEDBs(IEDB[]) */
  public void setEDBs(final IEDB[] edbs) {
    this.edbs = edbs;
  }

  public void setQueryKey(final long queryKey) {
    this.queryKey = queryKey;
  }

  // Decodes the logger name.
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      switch (i % 5) {
        case 0: chars[i] = (char)(chars[i] ^ 61); break;
        case 1: chars[i] = (char)(chars[i] ^ 8); break;
        case 2: chars[i] = (char)(chars[i] ^ 115); break;
        case 3: chars[i] = (char)(chars[i] ^ 78); break;
        default: chars[i] = (char)(chars[i] ^ 68);
      }
    }
    logger = Logger.getLogger(new String(chars).intern());
  }

  public static int guard = 0;
}
