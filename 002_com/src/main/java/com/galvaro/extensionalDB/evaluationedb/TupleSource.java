package com.galvaro.extensionalDB.evaluationedb;

import com.galvaro.extensionalDB.basics.Groundable;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * <i>Tuple source</i> interface describing evaluations that are able to
 * output sets of tuples. 
 */
public interface TupleSource extends org.semanticweb.kaon2.datalog.k
{
    /**
     * Retrieve the outputs from this tuple source
     * @return the output values of this tuple source
     * @throws KAON2Exception 
     */
    public Groundable[] getOutputs() throws KAON2Exception;

}
