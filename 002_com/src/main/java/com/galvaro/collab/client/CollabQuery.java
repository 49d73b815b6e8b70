/*
 * Client-side cursor over query results computed remotely. One of three constructors fixes what is
 * asked: a formula with variables and an optional construct pattern, a query definition, or a
 * predicate. Setters fix limit, offset, distinctness and sorting, and open() sends all of it to
 * the source and receives the first page of rows. A non-null dataPage marks the query as open:
 * setters refuse to run then, and cursor reads refuse to run without it. next() walks the rows
 * page by page through the cursor id and unmarshals each row into a reused tuple buffer, and
 * close() and dispose() release the server-side cursor.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.collab.TDataPage;
import com.galvaro.collab.transport.collab.TOntologyChangeData;
import com.galvaro.collab.transport.collab.TQueryAnnotations;
import com.galvaro.collab.transport.collab.TQueryParams;
import com.galvaro.collab.transport.collab.comparator.TComparatorData;
import com.galvaro.collab.transport.logic.TFactFormula;
import com.galvaro.collab.transport.logic.TFormula;
import com.galvaro.collab.transport.logic.TPredicate;
import com.galvaro.collab.transport.logic.TQueryDefinition;
import com.galvaro.collab.transport.logic.TTerm;
import com.galvaro.collab.transport.logic.TVariable;
import com.galvaro.internalapi.reasoner.IOntoBrokerQuery;
import com.galvaro.utils.Cast;

import java.util.Comparator;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

public class CollabQuery extends CollabOntologyContext implements IOntoBrokerQuery {

	/**
	 * Supplies the reasoner id sent with every openQuery call, and is returned by getReasoner.
	 */
	private final RemoteReasoner reasoner;

	private final TFormula queryFormula;

	private final TFactFormula[] constructPattern;

	private final TVariable[] distinguishedVariables;

	/**
	 * Sent with the query on open and unmarshalled anew by each getTemporaryChanges call; null for
	 * the predicate constructor.
	 */
	private final TOntologyChangeData[] temporaryChanges;

	private final TQueryDefinition queryDefinition;

	private final TPredicate predicate;

	private final TQueryAnnotations annotations;

    
    /**
     * Reused for every row: next() overwrites its slots in place, so callers must copy values out
     * before the next call if they want to keep them.
     */
    private final Term[] tupleBuffer;

	/**
	 * Current page of results; null means not open, and both checkOpen and checkNotOpen test
	 * exactly this field.
	 */
	private TDataPage dataPage;

    /**
     * Server-side handle taken from the opened page and used for paging, counting, storing and
     * closing; null before open and after dispose.
     */
    private Long cursorId;

    /**
     * Absolute row index across all pages, starting at 0; next() advances it even when it finds no
     * row, and that is how afterLast becomes true.
     */
    private int position;

    /**
     * Defaults apply when no params are given: limit -1, offset 0 and distinct results, with
     * sortedPositions left null, meaning no sorting.
     */
    private int limit = -1;

    private int offset = 0;

    private boolean distinct = true;

    private int[] sortedPositions;

    private Comparator<Term>[] comparators;
    
    /**
     * Both stay -1 until open() copies them from the first data page.
     */
    private long queryKey = -1;
    private long ticket = -1;
    private static final String[] messages ={ 
    	decode(""),
    	decode("") };

    // Message strings are stored XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int idx = 0; idx < chars.length; idx++) {
            int key;
            // The key is picked by position modulo 5, so the five keys repeat in a cycle along the
            // string.
            switch (idx % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 86;
                    break;
            }
            // XOR with the same key sequence undoes itself, so encoding and decoding are the same
            // operation.
            chars[idx] = (char) (chars[idx] ^ key);
        }
        // Interning makes equal decoded messages share one String instance.
        return new String(chars).intern();
    }

	/**
	 * Formula-based query. Every setting in params is copied in, and the comparator data is
	 * unmarshalled back into Term comparators; with null params the field defaults stay in force.
	 */
	CollabQuery(ReadOnlyOntology ontology
            , RemoteReasoner reasoner
            , TFormula query
            , TFactFormula[] constructPattern
            , TVariable[] distinguishedVariables
            , TOntologyChangeData[] temporaryChanges
            , TQueryParams params
            , TQueryAnnotations annotations) {
        super(ontology);
        this.reasoner = reasoner;
        this.queryFormula = query;
        this.constructPattern = constructPattern;
        this.distinguishedVariables = distinguishedVariables;
        this.temporaryChanges = temporaryChanges;
        this.queryDefinition = null;
        this.predicate = null;
        this.annotations = annotations;
        
        // One slot per distinguished variable, so three variables give a three-term buffer; with
        // null variables the buffer is empty.
        this.tupleBuffer = new Term[this.distinguishedVariables != null ? this.distinguishedVariables.length : 0];
        
        if (params != null) {
		    this.distinct = params.isDistinct();
		    this.limit = params.getLimit();
		    this.offset = params.getOffset();
		    this.sortedPositions = params.getSortedPositions();
		    TComparatorData[] data = params.getCompData();
		    this.comparators = Cast.cast(this.marshaller.unmarshall(data));
        }
	}

    /**
     * Query-definition form. queryDefinition is dereferenced below, so it must not be null, and
     * paging and sorting keep their defaults until the setters change them.
     */
    public CollabQuery(ReadOnlyOntology ontology
            , RemoteReasoner reasoner
            , TQueryDefinition queryDefinition
            , TOntologyChangeData[] temporaryChanges) {
        super(ontology);
        this.reasoner = reasoner;
        this.queryFormula = null;
        this.constructPattern = null;
        this.distinguishedVariables = null;
        this.temporaryChanges = temporaryChanges;
        this.queryDefinition = queryDefinition;
        this.predicate = null;
        this.annotations = null;

        
        this.tupleBuffer = new Term[this.queryDefinition.getDistinguishedVariables() != null ? this.queryDefinition.getNumberOfDistinguishedVariables() : 0];

    }

    public CollabQuery(ReadOnlyOntology ontology
    		, RemoteReasoner reasoner
    		, final TPredicate predicate) {
        super(ontology);
        this.reasoner = reasoner;
        this.queryFormula = null;
        this.constructPattern = null;
        this.distinguishedVariables = null;
        this.temporaryChanges = null;
		this.queryDefinition = null;
		this.predicate = predicate;
		this.annotations = null;
        
        // Arity plus one slots, so a binary predicate gets a three-term buffer; the predicate must
        // not be null.
        this.tupleBuffer = new Term[predicate.getArity() + 1];

	}
    
    public boolean afterLast() throws KAON2Exception {
        checkOpen();
    	// While more pages remain the cursor is never past the end. On the final page it is past
    	// the end only once position exceeds getEnd(), which happens after a next() that found no
    	// row.
    	return dataPage.hasMore() ? false : position > dataPage.getEnd(); 
    }

	private void checkNotOpen() {
		if (dataPage != null) {
			// Configuration is frozen while a page is held; once close() clears dataPage, the
			// setters work again.
			throw new IllegalStateException(messages[1]);
		}
	}

	private void checkOpen() throws KAON2Exception {
		if (dataPage == null) {
			throw new KAON2Exception(messages[0]);
		}
	}

	public void close() throws KAON2Exception {
        // The finally block clears the local state and disposes the cursor even when closeQuery
        // throws; closeQuery is skipped if the query was never opened.
        try {
    		if (dataPage != null && cursorId != null && source != null) {
    			source.closeQuery(session, cursorId);
    		}
        } finally {
        	dataPage = null;
    		dispose();
        }
		
	}

	/*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#finalize()
     */
    protected void finalize() {
        // Releases the server cursor if the object is collected without dispose(); when cursorId
        // is already null, dispose does nothing.
        dispose();
    }

	public void dispose() {
        if (cursorId != null && source != null) {
            try {
            	source.disposeQuery(session, cursorId);
            } finally {
            	// Cleared in finally so that a later dispose, for example from finalize after
            	// close, does not dispose the same cursor twice, even if the first attempt threw.
            	cursorId = null;
            }
        }
	}

	public void doNotSortResults() throws KAON2Exception {
		checkNotOpen();
		// Both values are null, meaning no positions and no comparators, so isNotSortResults then
		// reports true.
		sortResults(null, null);
	}

	public void executeStoreResults(Ontology ontology) throws KAON2Exception, InterruptedException {
		checkOpen();
    	String ontologyUri = ontology.getOntologyURI();
		// Runs on the server against the open cursor; only the target ontology's URI is sent.
		source.executeStoreResults(session, cursorId, ontologyUri);
	}

	public FactFormula[] getConstructPattern() {
		return constructPattern;
	}

	public Variable[] getDistinguishedVariables() {
		return distinguishedVariables;
	}

	public int getNumberOfTuples() throws KAON2Exception {
		checkOpen();
		return source.getNumberOfTuples(session, cursorId);
	}

	public Formula getQueryFormula() {
		return queryFormula;
	}

	public Reasoner getReasoner() {
		return reasoner;
	}

	public OntologyChangeEvent[] getTemporaryChanges() {
		// Unmarshals on every call, so each call returns a new array, or null when the
		// unmarshaller yields null.
		List<OntologyChangeEvent> result = this.marshaller.unmarshall(this.temporaryChanges);
		if (result != null) {
			return result.toArray(new OntologyChangeEvent[result.size()]);	
		} else {
			return null;
		}
		
	}

	public void interrupt() throws KAON2Exception {
		source.interruptQuery(session, cursorId);
	}

	/**
	 * Loads the row at position into tupleBuffer and advances position. Trace with one final page,
	 * start 0 and end 2: two calls read rows 0 and 1 and leave position at 2; a third call finds
	 * position not below end and no more pages, so it only moves position to 3, and afterLast then
	 * reports true.
	 */
	public void next() throws KAON2Exception, InterruptedException {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;
        checkOpen();
        int i = 0;
        if (position < dataPage.getEnd()) {
            // Row index within the current page: with page start 10 and position 12, row 2 is
            // read.
            i = position - dataPage.getStart();
        } else {
            // we need to move to next page..
            if (!dataPage.hasMore()) {
            	position++;
            	return;
            } else {
	            // Fetching by cursor id replaces the page. position keeps counting, while the row
	            // index restarts at the first row of the new page.
	            dataPage = source.getNextDataPage(session, cursorId);
	            i = 0;
	            // An empty final page has no row to read, so the cursor just steps past the end.
	            if (!dataPage.hasMore() && dataPage.getEnd() == dataPage.getStart()) {
	                position++;
	                return;
	            }
            }
        }
        TTerm[] serializedTupleData = (TTerm[]) dataPage.getData()[i];
        for (int j = 0; j < serializedTupleData.length; j++) {
            tupleBuffer[j] = this.marshaller.unmarshall(serializedTupleData[j]);
        	if (stopAfterFirst) {
        		break;
        	}
        }

        position++;
		
	}

	/**
	 * Sends the current settings to the source, with comparators marshalled, and keeps the
	 * returned first page; from then on the setters are refused until close().
	 */
	public void open() throws KAON2Exception, InterruptedException {
		boolean stopAfterFirst = ClientConfig.stopAfterFirst;
        TComparatorData[] comps = this.marshaller.marshall(this.comparators);
        TQueryParams params = new TQueryParams(this.limit, this.offset, this.distinct, this.sortedPositions, comps);
        
        openPage: {
	        // When ClientConfig.stopAfterFirst is false, a query definition takes precedence, then
	        // a predicate; only when neither is set is the formula sent, together with its
	        // variables, pattern and annotations.
	        if (queryDefinition != null) {
				dataPage = source.openQuery(session, reasoner.getReasonerId()
	            		, queryDefinition
	            		, temporaryChanges
	            		, params);
				if (!stopAfterFirst) {
					break openPage;
				}
	        } 
	    	if (predicate != null) {	
				dataPage = source.openQuery(session, reasoner.getReasonerId(), predicate, params);
				if (!stopAfterFirst) {
					break openPage;
				}
	        } 
			dataPage = source.openQuery(session, reasoner.getReasonerId() 
					, this.queryFormula
					, this.distinguishedVariables
					, this.constructPattern
					, this.temporaryChanges
					, params
					, this.annotations);			 	
        }

		// store cursor id for all subsequent actions..
		cursorId = dataPage.getCursorId();

		// queryKey and ticket are set only here, so getQueryKey and getTicket return -1 until
		// open.
		queryKey = dataPage.getQueryKey();
		ticket = dataPage.getTicket();

		// Pre-loads the first row so the buffer already holds it once open returns; for an empty
		// final first page, this call only moves position past the end.
		if (!afterLast()) {
			next();
		}
	}

	public void setDistinct(boolean distinct) throws KAON2Exception {
		checkNotOpen();
		this.distinct = distinct;
	}

	public void setLimit(int limit) throws KAON2Exception {
		checkNotOpen();
		this.limit = limit;
	}

	public void setOffset(int offset) throws KAON2Exception {
		checkNotOpen();
		this.offset = offset;
	}

	/**
	 * Replaces the sort positions and drops any comparators set earlier.
	 */
	public void sortResults(int[] sortedPositions) throws KAON2Exception {
		checkNotOpen();
		this.sortedPositions = sortedPositions;
        this.comparators = null;
	}

	public void sortResults(int[] sortedPositions,
			Comparator<Term>[] comparators) throws KAON2Exception {
		checkNotOpen();
		this.sortedPositions = sortedPositions;
		this.comparators = comparators;
	}

	public Term[] tupleBuffer() throws KAON2Exception {
		return this.tupleBuffer;
	}

	
	/**
	 * Returns the query key received when the query was opened.
	 * 
	 * @return the query key, or -1 if the query has not been opened. 
	 */
	public long getQueryKey() {
		return queryKey;
	}

	public long getTicket() {
		return this.ticket;
	}

	public Rule[] getTransformedQueryFormula() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The ticket comes only from the opened page, and setting it is not supported.
	 */
	public void setTicket(long ticket) {
		throw new UnsupportedOperationException();
	}

    @Override
    public int getLimit() throws KAON2Exception {
        return limit;
    }

    @Override
    public int getOffset() throws KAON2Exception {
        return this.offset;
    }

    @Override
    public int[] getSortResults() throws KAON2Exception {
        return sortedPositions;
    }

    @Override
    public boolean isDistinct() throws KAON2Exception {
    	return distinct;
    }

    @Override
    public boolean isNotSortResults() throws KAON2Exception {
        // Sorting counts as off exactly when no positions are set, whatever the comparators hold.
        return sortedPositions == null;
    }

    @Override
    public Comparator<Term>[] getSortComparators() throws KAON2Exception {
    	return this.comparators;
    }

	
} // class CollabQuery
