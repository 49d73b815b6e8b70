package com.galvaro.tms;

/**
 * A node of the truth maintenance system: a store that is told about the
 * tuples handed out through it.
 */
public interface TmsNode extends TupleStore {
}
