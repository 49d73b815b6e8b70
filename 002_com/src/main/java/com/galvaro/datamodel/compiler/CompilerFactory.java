package com.galvaro.datamodel.compiler;

/**
 * defines a factory for creation of compilers.
 */
public interface CompilerFactory {
  /**
   * creates a compiler.
   * @param type the type of the compiler to create.
   * @return the created compiler.
   */
  public ICompiler createCompiler(final String type);
}
