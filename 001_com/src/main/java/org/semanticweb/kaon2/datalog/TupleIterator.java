/*
 * Interface for iterating over tuples of fixed width, where any step can fail with KAON2Exception.
 */
package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;

public interface TupleIterator {
	
    /**
     * @return tuple arity
     */
    public int getArity();

    public void open() throws KAON2Exception;

    public void close() throws KAON2Exception;
    
    /**
     * A tuple is returned as an Object array whose width getArity reports.
     */
    public Object[] getTuple() throws KAON2Exception;
    
    public boolean hasNext() throws KAON2Exception;
    
    public void reset() throws KAON2Exception;

    public int size() throws KAON2Exception;
    
}
