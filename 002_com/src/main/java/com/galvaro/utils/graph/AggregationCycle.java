package com.galvaro.utils.graph;

/**
 * A cycle of the rule dependency graph that runs through an aggregation; its children are the
 * vertices of the cycle.
 */
public class AggregationCycle extends GroupVertex {
}
