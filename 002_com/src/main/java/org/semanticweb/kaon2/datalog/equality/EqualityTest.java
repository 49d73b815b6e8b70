package org.semanticweb.kaon2.datalog.equality;

import org.semanticweb.kaon2.api.KAON2Exception;

/** A test on a pair of values. */
public interface EqualityTest {

    /**
     * @param value1 the first value
     * @param value2 the second value
     * @return the result of the test
     * @throws KAON2Exception in case of exception
     */
    public boolean test(Object value1,Object value2) throws KAON2Exception;

}
