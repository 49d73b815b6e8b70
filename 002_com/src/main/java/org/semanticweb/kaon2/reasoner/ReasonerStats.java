package org.semanticweb.kaon2.reasoner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * Holds the IDs assigned to properties, the data ranges found during translation and a few flags.
 */
public final class ReasonerStats {
    /**
     * Mapping from object properties to IDs.
     */
    protected final Map<ObjectProperty,Integer> objectPropertyIds;

    /**
     * Mapping from data properties to IDs.
     */
    protected final Map<DataProperty,Integer> dataPropertyIds;    

    /**
     * The set of all data ranges that we have come across during translation.
     */
    protected final Set<DataRange> dataRanges;

    /**
     * The next "free" ID that we can use.
     */
    protected int nextId=0;

    /**
     * Set once an ID has been allocated.
     */
    protected boolean idsAllocated=false;

    /**
     * Flag indicating if the stats have been marked.
     */
    protected boolean marked=false;

    /**
     * Flag indicating if the stats have been closed.
     */
    protected boolean closed=false;

    /**
     * Default constructor.
     */
    public ReasonerStats() {
        // All IDs, object and data properties alike, come from the single nextId counter, so an ID
        // is never shared between the two maps.
        objectPropertyIds=new HashMap<ObjectProperty,Integer>();
        dataPropertyIds=new HashMap<DataProperty,Integer>();
        dataRanges=new HashSet<DataRange>();
        nextId=0;
        idsAllocated=false;
        marked=false;
        closed=false;
    }

    /**
     * Copy constructor.
     *
     * @param source the source object to make a copy of
     */
    public ReasonerStats(ReasonerStats source) {
        // The maps and set are copied, so later additions to either object do not show in the
        // other; the keys and values themselves are shared.
        objectPropertyIds=new HashMap<ObjectProperty,Integer>(source.objectPropertyIds);
        dataPropertyIds=new HashMap<DataProperty,Integer>(source.dataPropertyIds);
        dataRanges=new HashSet<DataRange>(source.dataRanges);
        nextId=source.nextId;
        idsAllocated=source.idsAllocated;
        marked=source.marked;
        closed=source.closed;
    }

    /**
     * Check if IDs have been allocated.
     * 
     * @return true if IDs have already been requested
     */
    public boolean isIdsAllocated() {
        return idsAllocated;
    }

    /**
     * Method for mapping names to unique integer IDs.
     *
     * @return the next free ID
     */
    public int allocateId() {
        // Calling this marks the stats as having handed out IDs even if the caller discards the
        // result.
        idsAllocated=true;
        // IDs start at zero and rise by one per call, e.g. the third call returns 2.
        return nextId++;
    }

    /**
     * Get the ID for an object property.
     * @param objectProperty the object property for which we want to compute the ID
     * @return the ID
     */
    public int getObjectPropertyId(ObjectProperty objectProperty) {
        // A property gets its ID on first lookup and keeps it, so repeated lookups return the same
        // number.
        Integer result=objectPropertyIds.get(objectProperty);
        if (result==null) {
            result=allocateId();
            objectPropertyIds.put(objectProperty,result);
        }
        return result.intValue();
    }

    /**
     * Get the ID for a datatype property.
     * @param datatypeProperty the datatype property for which we want to compute the ID
     * @return the ID
     */
    public int getDataPropertyId(DataProperty datatypeProperty) {
        Integer result=dataPropertyIds.get(datatypeProperty);
        if (result==null) {
            result=allocateId();
            dataPropertyIds.put(datatypeProperty,result);
        }
        return result.intValue();
    }

    /**
     * @return true if these stats have been marked
     */
    public boolean isMarked() {
        return marked;
    }

    /**
     * Mark these stats.
     */
    public void mark() {
        marked=true;
    }

    /**
     * @return true if these stats have been closed
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Close these stats.
     */
    public void close() {
        closed=true;
    }

    /**
     * Add a new data range found during translation. 
     * 
     * @param dataRange a data range
     */
    public void addDataRange(DataRange dataRange) {
        dataRanges.add(dataRange);
    }

    /**
     * @return all the data ranges added so far
     */
    public Set<DataRange> getDataRanges() {
        // The live set is returned, so callers see and can change later additions.
        return dataRanges;
    }
}
