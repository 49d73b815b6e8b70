package com.galvaro.collab.client;

/**
 * The stage of a reasoner's axiom processing at which a rewriter is to apply.
 */
public interface AxiomProcessingStage {
}
