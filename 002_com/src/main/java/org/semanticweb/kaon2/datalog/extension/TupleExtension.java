package org.semanticweb.kaon2.datalog.extension;

/**
 * A relation whose tuples can be given from outside, as the seed of an
 * evaluation.
 */
public interface TupleExtension extends TupleFilter {

    /**
     * Sets the tuple values given from outside as the seed.
     */
    public void setOutputValues(Object[] values);
}
