package com.galvaro.collab.client;

/**
 * The stage of a reasoner's rule processing at which a rewriter is to apply.
 */
public interface RuleProcessingStage {
}
