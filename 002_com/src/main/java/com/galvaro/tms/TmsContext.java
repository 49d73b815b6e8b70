package com.galvaro.tms;

/**
 * The truth maintenance context a tuple carrier belongs to: the store its
 * tuples are reported to.
 */
public interface TmsContext extends TupleStore {
}
