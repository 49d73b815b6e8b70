/*
 * Client-side query builder that collects marshalled conditions and an optional comparator. When a
 * query runs, it packs them with the entity class name, a duplicates flag, an offset and a page
 * size into a TRequest. Each get, getAll, size, sizeAll and openCursor call builds a fresh
 * TRequest from the current state and sends it on the shared session. Results are unmarshalled one
 * by one into an ordered set, and the setters return this for chaining.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.collab.TCondition;
import com.galvaro.collab.transport.collab.TDataPage;
import com.galvaro.collab.transport.collab.TMultipleValuesCondition;
import com.galvaro.collab.transport.collab.TRequest;
import com.galvaro.collab.transport.collab.TSingleValueCondition;
import com.galvaro.collab.transport.collab.comparator.TComparatorData;
import com.galvaro.utils.Cast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;

public class RequestImpl<E> extends CollabOntologyContext implements
        Request<E> {

    /**
     * Only the class name is sent, as the request's entity type.
     */
    private final Class<E> entityClass;

    /**
     * Grows with each setCondition call and is emptied only by clearConditions.
     */
    private final ArrayList<TCondition> conditions;

    /**
     * Null until setSorting is called; it is marshalled as it stands at each build, and
     * clearConditions leaves it set.
     */
    private Comparator<? super E> comparator;

    RequestImpl(final ReadOnlyOntology ontology,
            final Class<E> aClass) {
        super(ontology);
        entityClass = aClass;
        conditions = new ArrayList<TCondition>();
    }

    public void clearConditions() {
        conditions.clear();
    }

    private TRequest buildRequest(final boolean includeDuplicates) {
        // Offset 0 with Integer.MAX_VALUE as size asks for every result from the start.
        return buildRequest(includeDuplicates, 0, Integer.MAX_VALUE);
    }

    private TRequest buildRequest(final boolean includeDuplicates,
            final int offset, final int size) {
        // Copying to an array means later setCondition calls do not change a TRequest that was
        // already built.
        final TCondition[] cdtns = conditions
                .toArray(new TCondition[conditions.size()]);
        final TComparatorData comparatorData = marshaller.marshall(comparator);
        return new TRequest(entityClass.getName(), cdtns, comparatorData,
                includeDuplicates, offset, size);
    }

    private Set<E> fetchResults(final TRequest request) throws KAON2Exception {
        final Object[] serverResults = source.getRequestResults(
                session, request);

        // LinkedHashSet keeps the server's order but collapses equal results, so even with getAll
        // two equal unmarshalled entities appear once; it is presized to the server array length.
        final Set<Object> result = new LinkedHashSet<Object>(serverResults.length);

        int i = 0;
        while (i < serverResults.length) {
            final Object entity = marshaller.unmarshall(serverResults[i]);
            result.add(entity);
            ++i;
        }

        // The unmarshalled objects are treated as type E; nothing here checks that.
        return Cast.cast(result);
    }

    private int fetchSize(final TRequest request) throws KAON2Exception {
        return source.getRequestResultsSize(session, request);
    }

    public Set<E> get() throws KAON2Exception {
        return fetchResults(buildRequest(false));
    }

    public Set<E> get(final int offset, final int size) throws KAON2Exception {
        return fetchResults(buildRequest(false, offset, size));
    }

    public Set<E> getAll() throws KAON2Exception {
        return fetchResults(buildRequest(true));
    }

    public Set<E> getAll(final int offset, final int size) throws KAON2Exception {
        return fetchResults(buildRequest(true, offset, size));
    }

    public DataPageCursor<E> openCursor() throws KAON2Exception {
        // The cursor is built without duplicates and gets this request plus the first TDataPage
        // the server returns.
        final TRequest request = buildRequest(false);
        final TDataPage page = source.createCursor(session, request);
        return new DataPageCursor<E>(this, page);
    }

    public Request<E> setCondition(final String attribute, final Object value) {
        // Each call appends another condition, so setting one attribute twice sends both
        // conditions.
        final Object marshalledValue = marshaller.marshall(value);
        conditions.add(new TSingleValueCondition(attribute, marshalledValue));
        return this;
    }

    public Request<E> setCondition(final String attribute, final int position,
            final Object value) {
        final Object marshalledValue = marshaller.marshall(value);
        conditions.add(new TSingleValueCondition(attribute, position,
                marshalledValue));
        return this;
    }

    public Request<E> setConditionMultipleValues(final String attribute,
            final Object... values) {
        // The values array is marshalled as a whole; a call with no values still adds a condition.
        final Object[] marshalledValues = marshaller.marshall(values);
        conditions.add(new TMultipleValuesCondition(attribute,
                marshalledValues));
        return this;
    }

    public Request<E> setConditionMultipleValues(final String attribute,
            final int position, final Object... values) {
        final Object[] marshalledValues = marshaller.marshall(values);
        conditions.add(new TMultipleValuesCondition(attribute, position,
                marshalledValues));
        return this;
    }

    public Request<E> setSorting(final Comparator<? super E> comparator) {
        this.comparator = comparator;
        return this;
    }

    public int size() throws KAON2Exception {
        return fetchSize(buildRequest(false));
    }

    /**
     * Counts with duplicates included, matching getAll, while size matches get.
     */
    public int sizeAll() throws KAON2Exception {
        return fetchSize(buildRequest(true));
    }

    public Class<E> getEntityClass() {
        return entityClass;
    }

}
