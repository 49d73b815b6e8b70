package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * Matches literals of a single predicate on behalf of a {@link DatalogCompiler}.
 */
public interface LiteralMatcher
{

  /**
   * @return the predicate this matcher is for
   */
  public Predicate getPredicate();

  public DatalogCompiler getCompiler();

  public boolean isFinal();

  public int getArity();

  public boolean isRecursive();

  public int matchLiteral( Literal match, boolean[] trigger )
    throws KAON2Exception;
}
