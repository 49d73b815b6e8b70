package com.galvaro.extensionalDB.evaluationedb;

/**
 * Interface for offering access to information on a literals values, join keys, relations
 * and tuple sources.
 */

public interface JoinData extends TupleSource {

    /**
     * @return the extension corresponding to this tuple source
     */
    public abstract org.semanticweb.kaon2.datalog.extension.Relation getExtension();

    /**
     * @return the boundness flags of the arguments of this tuple source
     */
    public abstract boolean[] getBoundArgs();

    /**
     * @return the join keys over which this tuple source has
     * to be joined
     */
    public abstract int[][] getJoinKeys();
    
    /**
     * @return the values of this tuple source
     */
    public abstract Object[] getValues();

}
