package org.semanticweb.kaon2.datalog.equality;

/**
 * Marker interface for terms that are merged into the other term when two
 * terms are equated, and that equality matchers skip unless told to keep them.
 */
public interface MergeableMarker {

}
