package com.galvaro.rewriter;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * Transforms a {@link Rule} into a logically equivalent new {@link Rule}.
 */
@ExcludePublicMembers
public interface IRuleRewriter extends IRewriter {

  /**
   * Transforms a {@link Rule} into a logically equivalent new {@link Rule}.
   * 
   * @param theRule the {@link Rule} to transform
   * @return a {@link Rule} that is logically equivalent to the <code>theRule</code>
   * @throws KAON2Exception if the transformation has to been terminated due to internal
   *           restrictions (e.g. the transformation would take too long) that are deactivatable
   */
  Rule rewrite(Rule theRule) throws KAON2Exception;
}
