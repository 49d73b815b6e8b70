package com.galvaro.datamodel.compiler;

/**
 * Settings of the compilers, handed out by the factory
 * (<code>IOntoBrokerFactory.getCompilerConfig()</code>).
 */
public class CompilerConfig {
}
