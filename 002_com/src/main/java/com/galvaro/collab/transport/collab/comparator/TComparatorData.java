package com.galvaro.collab.transport.collab.comparator;

import com.galvaro.collab.transport.Transportable;

/**
 * Transportable description of a comparator used to sort results.
 */
public interface TComparatorData extends Transportable {

}
