package com.galvaro.rewriter;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Transforms an {@link IProgram} into a logically equivalent new {@link IProgram}.
 */
@ExcludePublicMembers
public interface IProgramRewriter extends IRewriter {

  /**
   * Transforms an {@link IProgram} into a logically equivalent new {@link IProgram}.
   * Extreme care has to be taken with this method, the resulting {@link IProgram} can be
   * different for different {@link IEDB}s, the result is not stable and must never be prepared.
   * The <code>theProgram</code> and <code>theEDB</code> should not be changed.
   * 
   * @param theProgram the {@link IProgram} to transform
   * @return an {@link IProgram} that is logically equivalent to the <code>theProgram</code>
   * @throws InterruptedException if the transformation is terminated because another thread wants
   *           to modify the EDB
   * @throws KAON2Exception if the transformation has to been terminated due to internal
   *           restrictions (e.g. the transformation would take too long) that are deactivatable
   */
  IProgram rewrite(IProgram theProgram, IEDB[] theEDB) throws KAON2Exception,
      InterruptedException;
}
