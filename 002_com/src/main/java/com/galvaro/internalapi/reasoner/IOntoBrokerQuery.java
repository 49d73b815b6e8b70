package com.galvaro.internalapi.reasoner;

import java.util.Comparator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.reasoner.Query;

/**
 * A query of the F-Logic reasoner: besides the tuples it has a window
 * (offset, limit), may drop duplicate tuples and may sort its tuples.
 */
public interface IOntoBrokerQuery extends Query {

    /**
     * Together with getOffset this gives the window of tuples the query returns.
     */
    int getLimit() throws KAON2Exception;

    int getOffset() throws KAON2Exception;

    /** @return the positions the tuples are sorted by, in this order */
    int[] getSortResults() throws KAON2Exception;

    /**
     * Whether duplicate tuples are dropped from the result.
     */
    boolean isDistinct() throws KAON2Exception;

    boolean isNotSortResults() throws KAON2Exception;

    Comparator<Term>[] getSortComparators() throws KAON2Exception;
}
