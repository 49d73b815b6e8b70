package org.semanticweb.kaon2.extensionapi.builtins;

/**
 * The context an expression is evaluated in; it is handed on to the argument evaluators.
 */
public interface ExpressionEvaluatorContext {
}
