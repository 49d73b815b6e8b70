package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.AbstractTerm;
import com.galvaro.apibase.logic.TermCodeComparator;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.tms.TMSHandler;
import com.galvaro.utils.AVLChainNode;
import com.galvaro.utils.AVLCursor;
import com.galvaro.utils.AVLNode;
import com.galvaro.utils.AVLTree;
import com.galvaro.utils.EmptyIterator;
import com.galvaro.utils.SimpleList;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public class Tuples implements ITuples, Externalizable {

    private static Logger logger = Logger.getLogger("");

    /**
     * Fixed serial version; the serialized form itself comes from writeExternal and readExternal,
     * not from default field serialization.
     */
    private static final long serialVersionUID = 5359453762583532013L;

    /**
     * When true, initialize and clear build one distinct-value tree per column and addTuple feeds
     * them; while it is false getNumberOfDifferentValues returns -1.
     */
    boolean collectStatistics = false;

    /**
     * Maps an ordered list of stored column positions to an AVL tree sorted on those positions,
     * and several keys can point at one tree: the primary tree is registered under its own column
     * list, its prefixes and the identity list, and each created index under its prefixes. Add and
     * remove loops skip keys marked invalid, and add loops also skip the primary tree itself, so
     * each tree is inserted into once per tuple.
     */
    Hashtable<IndexKey, AVLTree<ITuple>> indices = new Hashtable<IndexKey, AVLTree<ITuple>>();

    /**
     * Primary store of all tuples in stored column order. It stays null after the
     * iterator-and-BitSet constructor, and after the no-argument one until readExternal runs;
     * size() then falls back to storedSize.
     */
    AVLTree<ITuple> tupleIndex = null;

    // number of values per column (for statistical purposes)
    AVLTree<AbstractTerm>[] valueCountIndices = null;

    /**
     * Number of stored columns; after initialize, mapping, identityMapping and the statistics
     * array all have this length.
     */
    int arity = 0;

    /**
     * One past the highest required position that setMapping found mapped (not -1); getArity
     * reports the larger of this and arity, so a projection can widen the visible arity.
     */
    private int mappedArity = 0;

    /**
     * Stored columns that are ordered or carry values; remap and the statistics step in addTuple
     * read only the positions set here, and setMapping rebuilds it for the new positions.
     */
    BitSet indexBits;

    // only if tupleIndex is null this value will be
    // meaningful
    int storedSize = 0;

    /**
     * describes a mapping from required position to stored position
     */
    int[] mapping;

    /**
     * True when mapping sends every position to itself; iterator and map then skip translation
     * entirely.
     */
    boolean oneToOneMapping;

    /**
     * Forwarded to ProjectingTupleIterator as set by setTMSHandler.
     */
    boolean tmsFlag = false;

    /**
     * Receives duplicate, derivation and match notifications; every call site checks it for null,
     * so the relation also works without a handler.
     */
    TMSHandler tmsHandler = null;

    /**
     * Positions 0 to arity-1 in order; its key is put into indices pointing at the primary tree,
     * so a request for all columns in stored order finds that tree.
     */
    int[] identityMapping;

    TupleBuffer store = new TupleBuffer(16);

    /**
     * Result buffer that forEachJoinPair fills for each pair; replaced by a fresh tuple whenever
     * the callback accepts the current one, and reset at the start of each callback join.
     */
    Tuple scratchTuple;

    /**
     * Clear.
     */
    public void clear() {
        // Empties the index table and the primary tree and, with statistics on, replaces the
        // per-column distinct-value trees. Only the identity key is registered again, so secondary
        // indices and prefix aliases are rebuilt by the next createIndex call that asks for them.
        int flag = Tuple.loopFlag;
        indices.clear();
        tupleIndex.clear();

        if (collectStatistics) {
            valueCountIndices = new AVLTree[arity];
            int i = 0;
            while (i < arity) {
                valueCountIndices[i] = new AVLTree<AbstractTerm>(
                        new TermCodeComparator(), false);
                i++;
                if (flag != 0) {
                    break;
                }
            }
        }
        indices.put(new IndexKey(identityMapping), tupleIndex);
    }

    /**
     * Returns the live array, so changes made by the caller alter this relation's projection.
     */
    public int[] getMapping() {
        return mapping;
    }

    /**
     * Sets the TMSHandler attribute of the Tuples object
     *
     * @param handler The new TMSHandler value
     * @param useInit The new TMSHandler value
     */
    public void setTMSHandler(TMSHandler handler, boolean useInit) {
        // From here on inserts, joins and subtracts report to this handler; useInit is read only
        // when iterator() builds a ProjectingTupleIterator.
        this.tmsHandler = handler;
        this.tmsFlag = useInit;
    }

    /**
     * Constructor for the Tuples object
     */
    public Tuples() {
    }

    /**
     * Constructor for the Tuples object
     *
     * @param arity The arity of the tuples set
     */
    public Tuples(int arity) {
        // Orders the primary tree on all columns from the first onward with a
        // PrefixTupleComparator, with no storage mechanism and no statistics.
        this(arity, null, new PrefixTupleComparator(arity), false);
    }

    /**
     * Constructor for the Tuples object
     *
     * @param arity		 The arity of the tuples set
     * @param useStorage Use a storage mechanism
     */
    public Tuples(int arity, boolean useStorage) {
        // Like the single-argument constructor, but passes useStorage to the primary tree; every
        // column counts as indexed.
        this.arity = arity;
        indexBits = copyIndexBits(arity, null);
        tupleIndex = new AVLTree<ITuple>(
                new PrefixTupleComparator(arity),
                useStorage);
        initialize();
    }

    /**
     * Constructor for the Tuples object
     *
     * @param arity			The arity of the tuples set
     * @param useStorage    Use a storage mechanism
     * @param prefixIndices
     */
    public Tuples(int arity, boolean useStorage, BitSet prefixIndices) {
        // Orders the primary tree by the columns in prefixIndices only; indexBits receives a copy
        // of the set, while the comparator receives the caller's set itself.
        this.arity = arity;
        indexBits = copyIndexBits(arity, prefixIndices);
        PositionalTupleComparator com =
                new PositionalTupleComparator(prefixIndices,
                        prefixIndices, arity);
        tupleIndex = new AVLTree<ITuple>(com, useStorage);
        initialize();
    }

    /**
     * With a null column set the comparator orders on every column, through createComparator.
     */
    public Tuples(int arity, BitSet strictlyOrderedColumns) {
        this(arity, strictlyOrderedColumns,
                createComparator(arity, strictlyOrderedColumns),
                false);
    }

    /**
     * Same ordering as the two-argument form; the boolean reaches the four-argument constructor,
     * where it switches statistics on.
     */
    public Tuples(int arity, BitSet strictlyOrderedColumns,
                  boolean useStorage) {
        this(arity, strictlyOrderedColumns,
                createComparator(arity, strictlyOrderedColumns),
                useStorage);
    }

    /**
     * Returns a BitSet this relation may own: a fresh set of columns 0 to arity-1 when bits is
     * null (empty for arity 0 or less), otherwise a clone, so later changes to the caller's set
     * don't reach this relation. Example: arity 3 and null give {0, 1, 2}.
     */
    private static BitSet copyIndexBits(final int arity, final BitSet bits) {

    	BitSet copy = bits;

    	if (copy == null) {
    		copy = new BitSet();
    		if (arity <= 0) {
    			return copy;
    		}
    		copy.set(0, arity);
    		if (Tuple.loopFlag == 0) {
    			return copy;
    		}
    	}
    	
    	return (BitSet) copy.clone();
    }
    
    /**
     * Builds a comparator whose key columns and compared columns are both the given set, falling
     * back to all columns when it is null.
     */
    private static PositionalTupleComparator createComparator(
            int arity, BitSet strictlyOrderedColumns) {
        if (strictlyOrderedColumns == null) {
            strictlyOrderedColumns = copyIndexBits(arity, null);
        }
        return new PositionalTupleComparator(strictlyOrderedColumns,
                strictlyOrderedColumns, arity);
    }

    /**
     * Constructor for the Tuples object
     *
     * @param arity The arity of the tuples set
     */
    public Tuples(int arity, BitSet strictlyOrderedColumns,
                  Comparator<ITuple> comparator, boolean useStorage) {
        // The primary tree is created without storage whatever the boolean says; the boolean
        // instead sets collectStatistics, so initialize builds the per-column distinct-value
        // trees.
        this.arity = arity;
        indexBits = copyIndexBits(arity, strictlyOrderedColumns);
        tupleIndex = new AVLTree<ITuple>(comparator, false);
        collectStatistics = useStorage;
        initialize();
    }

    public Tuples(int arity, BitSet strictlyOrderedColumns,
                  Comparator<ITuple> comparator) {
        this(arity, strictlyOrderedColumns, comparator, false);
    }

    /**
     * to be called from all constructors
     */
    private void initialize() {
        // Registers the primary tree under its indexed-column list (invalidated, so add and remove
        // loops skip it), under each proper prefix of that list and under the identity list, then
        // sets an identity mapping and, with statistics on, the distinct-value trees. It needs
        // arity, indexBits and tupleIndex set beforehand, which each caller does first.
        int flag = Tuple.loopFlag;
        // Example: arity 3 with indexBits {0, 2} gives the key [0, 2], and registerPrefixIndices
        // then adds the alias [0].
        IndexKey primaryKey = new IndexKey(largeindex(indexBits, arity));
        primaryKey.invalidate();
        indices.put(primaryKey, tupleIndex);

        registerPrefixIndices(tupleIndex, largeindex(indexBits, arity));

        // Overwrites any earlier mapping, so any object that went through initialize starts with
        // an identity projection.
        mapping = new int[arity];

        for (int i = 0; i < arity; i++) {
            mapping[i] = i;
            if (flag != 0) {
                break;
            }
        }
        oneToOneMapping = true;

        if (collectStatistics) {
            valueCountIndices = new AVLTree[arity];
            int i = 0;
            while (i < arity) {
                valueCountIndices[i] = new AVLTree<AbstractTerm>(
                        new TermCodeComparator(), false);
                i++;
                if (flag != 0) {
                    break;
                }
            }
        }
        identityMapping = new int[arity];
        for (int i = 0; i < identityMapping.length; i++) {
            identityMapping[i] = i;
            if (flag != 0) {
                break;
            }
        }
        indices.put(new IndexKey(identityMapping), tupleIndex);
    }

    /**
     * Constructor for the Tuples object
     *
     * @param sortedTuples Virtual tuples which are already sorted under prefixIndexes
     * @param arity		   The arity of the tuples set
     * @param checkSubsumption
     */
    public Tuples(SimpleList<ITuple> sortedTuples, int arity,
                  boolean checkSubsumption) {
        // Treats every column as indexed.
        this(sortedTuples, arity, copyIndexBits(arity, null), checkSubsumption);
    }

    /**
     * Constructor for the Tuples object
     *
     * @param sortedTuples Virtual tuples which are already sorted under prefixIndexes
     * @param arity		   The arity of the tuples set
     * @param indexBits
     */
    @SuppressWarnings("unchecked")
	public Tuples(SimpleList<ITuple> sortedTuples, int arity, BitSet indexBits,
                  boolean checkSubsumption) {
    	// Bulk-loads the primary tree when the list is strictly ascending under the indexed
    	// columns, which saves one insertion per tuple; otherwise addTuples inserts the tuples one
    	// at a time. addTuples runs before initialize, so the index table is still empty and only
    	// the primary tree receives the tuples. The indexBits argument is stored as given, not
    	// copied.
    	int i = Tuple.loopFlag;
        this.arity = arity;
        this.indexBits = indexBits;
        tupleIndex = new AVLTree<ITuple>(
                new PrefixTupleComparator(arity), false);
        if (isSortedUnderIndex(sortedTuples, indexBits, arity)) {
            tupleIndex.setElements(sortedTuples.toArray(new ITuple[0]));
            if ( i != 0 ) {
            	addTuples(sortedTuples, checkSubsumption);
            }
        } else {
            addTuples(sortedTuples, checkSubsumption);
        }

        initialize();
        if (KAON2Manager.toggleFlag) {
        	i++;
        	Tuple.loopFlag = i;
        }
    }

    /**
     * Makes a shallow copy: the index table, the trees, indexBits, mapping and statistics trees
     * are the same objects as in the original, so tuples added through either object show in both.
     * The trees built by new Tuples(arity) are discarded at once.
     */
    public Object clone() {
        Tuples tuple = new Tuples(arity);
        tuple.indices = indices;
        tuple.tupleIndex = tupleIndex;
        tuple.arity = arity;
        tuple.indexBits = indexBits;
        tuple.storedSize = storedSize;
        tuple.mapping = mapping;
        tuple.oneToOneMapping = oneToOneMapping;
        tuple.valueCountIndices = valueCountIndices;
        tuple.collectStatistics = collectStatistics;
        tuple.tmsHandler = tmsHandler;
        return tuple;
    }

    /**
     * Constructor for the Tuples object
     *
     * @param tuples Virtual tuples which are already sorted under prefixIndexes
     * @param arity  The arity of the tuples set
     * @param index
     */
    public Tuples(Iterator<ITuple> tuples, int arity, BitSet index) {
        // Builds an index over the given columns from the iterator, keeps it in the indices table
        // and records only its size: tupleIndex stays null, so size() reports storedSize, and the
        // mapping is the identity.
        int i = Tuple.loopFlag;
        this.arity = arity;
        indexBits = index;
        AVLTree<ITuple> com = createIndex(tuples, index);
        tupleIndex = null;
        storedSize = com.size();

        // the mapping to store all tuples as one-element tuples
        mapping = new int[arity];
        int e = 0;
        while (e < arity) {
            mapping[e] = e;
            e++;
            if (i != 0) {
                KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
                break;
            }
        }
    }
    
    /**
     * Inserts the iterator's elements one by one into a tree ordered on all columns, then marks
     * every column as indexed and runs initialize. Each element must be a Tuple, since it is cast
     * before insertion.
     */
    public Tuples(Iterator<ITuple> tuples, int arity, boolean checkSubsumption) {
    	int i = Tuple.loopFlag;
        
    	this.arity = arity;
    	
    	tupleIndex = new AVLTree<ITuple>(new PrefixTupleComparator(arity), false);
    	
    	while ( tuples.hasNext() ) {
    		Tuple tuple = (Tuple) tuples.next();
    		Tuple temp = (Tuple) tupleIndex.insert(tuple);
    		if ( temp != tuple && tmsHandler != null) {
    			tmsHandler.notifyDuplicate(tuple, temp, checkSubsumption);
    		}
    		if ( i != 0) {
    			break;
    		}
    	}
    	
    	indexBits = Tuples.copyIndexBits(arity, null);
        initialize();
        
    }

    /**
     * Composes a new projection with the current one. When no mapping exists yet, the array is
     * taken as it is and mappedArity becomes one past its highest position not equal to -1.
     * Otherwise position e of the result takes this.mapping[mapping[e]] when mapping[e] is not -1
     * and that position is in indexBits, and -1 otherwise; indexBits becomes the set of such
     * positions e.
     */
    public void setMapping(int[] mapping) {
    	int i = Tuple.loopFlag;
        if (this.mapping == null) {
            this.mapping = mapping;
            int e = 0;
            while (e < mapping.length) {
                if (mapping[e] != -1 && e >= mappedArity) {
                    mappedArity = e + 1;
                }
                e++;
                if (i != 0) {
                    break;
                }
            }
            if (i == 0) {
            	return;
            }
        }

        // Example: identity mapping over {0, 1, 2} and argument [2, -1, 0] give newMapping [2, -1,
        // 0], new indexBits {0, 2}, mappedArity 3 and oneToOneMapping false, because position 0
        // maps to 2.
        int[] newMapping = new int[mapping.length];
        int e = 0;
        while (e < newMapping.length) {
            newMapping[e] = -1;
            e++;
            if (i != 0) {
                break;
            }
        }

        BitSet newIndex = new BitSet();

        e = 0;

        while (e < mapping.length) {
            if (mapping[e] != -1 && this.indexBits.get(mapping[e])) {
                newMapping[e] = this.mapping[mapping[e]];
                newIndex.set(e);
                if (e >= mappedArity) {
                    mappedArity = e + 1;
                }
            }
            e++;
            if (i != 0) {
                break;
            }
        }
        
        // The flag is recomputed from scratch; the first position that does not map to itself
        // clears it and ends the scan.
        oneToOneMapping = true;
        e = 0;
        while (e < newMapping.length) {
            if (newMapping[e] != e) {
                oneToOneMapping = false;
                if (i == 0) {
                    break;
                }
            }
            e++;
            if (i != 0) {
                break;
            }
        }

        this.mapping = newMapping;
        this.indexBits = newIndex;
    }

    public void setStatistics(boolean statistics) {
        collectStatistics = true;
    }

    /**
     * Changes only the field; mapping, identityMapping and the index keys keep their old length.
     */
    public void setArity(int arity) {
        this.arity = arity;
    }

    /**
     * Chooses a strategy by size. When the other set has fewer than a fifth of this set's tuples,
     * each is added through addTuple, which also updates secondary indices and statistics;
     * otherwise both sorted sequences are merged into one list and bulk-loaded into the primary
     * tree, a path that updates neither secondary indices nor statistics. Example: with 100 stored
     * tuples a 19-tuple set is added one by one and a 20-tuple set is merged.
     */
    public void unionTuples(ITuples tuples, boolean checkSubsumeption) {
        int i = Tuple.loopFlag;
        
    	if (tuples.size() < (size() / 5)) {
            Iterator itr = tuples.iteratorAVLNodes();

            while (itr.hasNext()) {
                addTuple((Tuple) itr.next(), checkSubsumeption);
                if ( i != 0 ) {
                	break;
                }
            }
            if ( i == 0) {
            	return;
            }
        }

        // destructive union
        LinkedList tempStore = mergeSortedIterators(
                tupleIndex.iterator(), tuples.iteratorAVLNodes(),
                new PrefixTupleComparator(arity));
        tupleIndex.setElements(tempStore.toArray(new ITuple[0]));
    }

    /**
     * Stores a copy, so later changes to the caller's set have no effect here.
     */
    public void setIndex(BitSet aindex) {
        indexBits = (BitSet) aindex.clone();
    }

    /**
     * Returns a copy, so callers can't change this relation's indexed columns through it.
     */
    public BitSet getIndex() {
        return (BitSet) indexBits.clone();
    }

    /**
     * Node-level view of the primary tree with no projection; a node may be an AVLChainNode whose
     * next links lead to further tuples, which the join helpers expand.
     */
    public Iterator<AVLNode<ITuple>> iteratorAVLNodes() {
        return tupleIndex.nodeIterator();
    }

    /**
     * Iterates after mapping.
     * mapping is from required position to stored position
     *
     * @return The iterator value
     */
    public Iterator<ITuple> iterator() {

        // Stored tuples come back as they are when the projection is the identity; otherwise
        // ProjectingTupleIterator works from mapping, the visible arity and indexBits.
        if (mapping == null || oneToOneMapping) {
            return tupleIndex.iterator();
        } else {
            return new ProjectingTupleIterator(mapping, tupleIndex.iterator(),
                    getArity(), indexBits, tmsHandler, tmsFlag);
        }

    }

    /**
     * Gets the IteratorData attribute of the Tuples object
     *
     * @return The iteratorData value
     */
    public Iterator<ITuple> iteratorData() {
        // Raw stored tuples with no projection, even when mapping is not the identity.
        return tupleIndex.iterator();
    }

    /**
     * Applies the mapping to the given tuple.
     *
     * @param tuple
     * @return
     */
    public Tuple remap(Tuple tuple) {
    	// Builds a new tuple of length arity whose position j holds the stored argument
    	// mapping[j], for each j that is mapped and set in indexBits; other positions stay null.
    	// Example: mapping [1, 0] over indexBits {0, 1} turns (a, b) into (b, a). With no mapping
    	// the input tuple itself is returned.
    	int i = Tuple.loopFlag;
        if (mapping != null) {
            Term[] args = new Term[arity];
            int j = 0;
            while (j < mapping.length) {
                if (mapping[j] != -1 && indexBits.get(j)) {
                    args[j] = tuple.args[mapping[j]];
                }
                j++;
                if (i != 0) {
                    break;
                }
            }

            Tuple t = new Tuple(args);
            return t;
        } else {
            return tuple;
        }

    }


    /**
     * Number of stored tuples
     *
     * @return The size value
     */
    public int size() {
        // Counts the entries of the primary tree whatever their deleted mark, or the recorded size
        // when there is no primary tree.
        if (tupleIndex != null) {
            return tupleIndex.size();
        } else {
            return storedSize;
        }
    }

    /**
     * Returns true when each tuple is strictly below its successor under the all-columns prefix
     * order; compare must return exactly -1 for that, so a tie gives false. The first element is
     * read unconditionally, so the list needs at least one.
     */
    private boolean isStrictlySorted(SimpleList list) {
    	int i = Tuple.loopFlag;
        PrefixTupleComparator com = new PrefixTupleComparator(arity);
        Iterator itr = list.iterator();
        Tuple last = (Tuple) itr.next();
        Tuple t;
        while (itr.hasNext()) {
            t = (Tuple) itr.next();
            if (com.compare(last, t) != -1) {
                return false;
            }
            last = t;
            if ( i != 0 ) {
            	break;
            }
        }
        return true;
    }

    /**
     * Same strict check, but comparing only the indexed columns; a true result lets the
     * sorted-list constructor bulk-load the list.
     */
    private boolean isSortedUnderIndex(SimpleList<ITuple> sortedTuples, BitSet indexBits,
                                       int arity) {

    	int i = Tuple.loopFlag;
        PositionalTupleComparator com =
                new PositionalTupleComparator(indexBits
                        , indexBits
                        , arity, true);
        Iterator itr = sortedTuples.iterator();

        Tuple last = (Tuple) itr.next();
        Tuple t;

        while (itr.hasNext()) {
            t = (Tuple) itr.next();
            if (com.compare(last, t) != -1) {
                return false;
            }
            last = t;
            if ( i != 0) {
            	break;
            }
        }
        return true;
    }

    /**
     * Splits the iterator's tuples into strictly ascending runs; the tuple that breaks the order
     * opens the next run. Example: 1, 3, 2, 5 gives the runs [1, 3] and [2, 5]. The iterator must
     * yield at least one tuple, and a single tuple becomes one run of one.
     */
    private LinkedList<LinkedList<ITuple>> groupSortedRuns(Iterator itr,
                                                   Comparator<ITuple> com) {
    	int i = Tuple.loopFlag;
        Tuple lastTuple = (Tuple) itr.next();

        LinkedList<LinkedList<ITuple>> runs = new LinkedList<LinkedList<ITuple>>();

        if (!itr.hasNext()) {
            LinkedList<ITuple> currentRun = new LinkedList<ITuple>();
            currentRun.add(lastTuple);
            runs.add(currentRun);
            return runs;
        }

        Tuple currentTuple;

        boolean isOrdered;

        // collect ascending runs
        while (itr.hasNext()) {
            LinkedList<ITuple> currentRun = new LinkedList<ITuple>();
            currentRun.add(lastTuple);
            isOrdered = true;
            // A tuple that is not above its predecessor is left out of the current run; it becomes
            // lastTuple and heads the run built on the next outer pass.
            while (itr.hasNext() && isOrdered) {
                currentTuple = (Tuple) itr.next();
                if (com.compare(lastTuple, currentTuple)
                        != -1) {
                    isOrdered = false;
                    if (i != 0) {
                        currentRun.add(currentTuple);
                    }
                } else {
                    currentRun.add(currentTuple);
                }
                lastTuple = currentTuple;
                if ( i != 0) {
                	break;
                }
            }
            runs.add(currentRun);
            if ( i != 0) {
            	return runs;
            }
        }
        return runs;
    }

    /**
     * Merges two sorted iterators into one sorted list
     *
     * @param itr1 first sorted iterator
     * @param itr2 second sorted iterator
     * @param c    the comparator
     * @return the merged list
     */
    private LinkedList<ITuple> mergeSortedIterators(
            Iterator itr1, Iterator itr2, Comparator<ITuple> c) {
    	// Two-way merge of ascending sequences. Both iterators must be non-empty and c must return
    	// exactly -1, 0 or 1. On a tie both tuples are kept, the first side's before the second's,
    	// so equal elements are not merged into one. Example: [1, 3] and [2, 3] give [1, 2, 3, 3].
    	int i = Tuple.loopFlag;
        LinkedList<ITuple> result = new LinkedList<ITuple>();
        Tuple t1 = (Tuple) itr1.next();
        Tuple t2 = (Tuple) itr2.next();

        do {
            switch (c.compare(t1, t2)) {
                case -1:
                    result.add(t1);
                    t1 = itr1.hasNext() ? (Tuple) itr1.next() : null;
                    if ( i != 0) {
                    	t1 = null;
                    }
                    break;

                case 0:
                    result.add(t1);
                    result.add(t2);
                    t1 = itr1.hasNext() ? (Tuple) itr1.next() : null;
                    if ( i != 0) {
                    	t1 = null;
                    }
                    t2 = itr2.hasNext() ? (Tuple) itr2.next() : null;
                    if ( i != 0) {
                    	t2 = null;
                    }
                    break;

                case 1:
                    result.add(t2);
                    t2 = itr2.hasNext() ? (Tuple) itr2.next() : null;
                    if ( i != 0) {
                    	t2 = null;
                    }
                    break;

                default:
                    break;
            }
        } while (t1 != null && t2 != null);
        // Once one side runs out, the other side's pending tuple is added first, then the rest of
        // its iterator as it comes.
        if (t2 != null) {
            result.add(t2);
            do {
                if (!itr2.hasNext()) {
                    break;
                }
                result.add((ITuple) itr2.next());
                if ( i != 0) {
                	break;
                }
            } while (itr2.hasNext());

        }
        if (t1 != null) {
            result.add(t1);
            do {
                if (!itr1.hasNext()) {
                    break;
                }
                result.add((ITuple) itr1.next());
                if ( i != 0) {
                	break;
                }
            } while (itr1.hasNext());
        }
        return result;
    }

    /**
     * Merges the given runs pairwise until one run is left
     *
     * @param runs the sorted runs
     * @param c    the comparator
     * @return the merged list
     */
    private LinkedList<ITuple> mergeRuns(LinkedList<LinkedList<ITuple>> runs, Comparator<ITuple> c) {
        // merge runs
    	int i = Tuple.loopFlag;
        // Treats the run list as a queue: the first two runs are merged and the result appended at
        // the end, until one run remains. Example: runs A, B, C become C, AB and then a single run
        // from merging C with AB. The list must not be empty.
        while (runs.size() > 1) {
            LinkedList<ITuple> run1 = runs.getFirst();
            runs.removeFirst();
            LinkedList<ITuple> run2 = runs.getFirst();
            runs.removeFirst();
            runs.add(mergeSortedIterators(run1.iterator(), run2.iterator(), c));
            
            if (i != 0) {
            	break;
            }
        }
        return runs.getFirst();
    }

    /**
     * Sorts the tuples of the iterator
     *
     * @param itr the tuples
     * @param c   the comparator
     * @return the sorted list
     */
    private LinkedList<ITuple> sortTuples(Iterator itr, Comparator<ITuple> c) {
        // Natural merge sort: ascending runs are found first and then merged pairwise, so input
        // that is already ascending forms one run and needs no merging.
        return mergeRuns(groupSortedRuns(itr, c), c);
    }

    /**
     * Visible arity: the stored arity, widened when setMapping mapped a higher position.
     */
    public int getArity() {
        return Math.max(arity, mappedArity);
    }

    /**
     * Number of distinct values recorded at this stored position by addTuple, which records only
     * non-null values of indexed columns; -1 when statistics are off.
     */
    public int getNumberOfDifferentValues(int position) {
        if (collectStatistics) {
            return valueCountIndices[position].size();
        } else {
            return -1;
        }
    }

    /**
     * Turns a column set into the ascending array of its positions below arity; higher positions
     * are ignored. Example: {0, 2, 5} with arity 3 gives [0, 2]. The scratch array of arity + 1
     * slots is more than any set can fill before it is trimmed.
     */
    public int[] largeindex(BitSet indexBits, int arity) {
    	int i = Tuple.loopFlag;
        int[] tempindex = new int[arity + 1];
        int tempintidx = 0;

        int e = 0;
        while (e < arity) {
            if (indexBits.get(e)) {
                tempindex[tempintidx++] = e;
            }
            e++;
            if ( i != 0 ) {
            	break;
            }
        }

        int[] index = new int[tempintidx];
        e = 0;
        while (e < tempintidx) {
            index[e] = tempindex[e];
            e++;
            if ( i != 0 ) {
            	break;
            }
        }

        return index;
    }

    /**
     * Static twin of largeindex for callers without an instance.
     */
    public static int[] createLargeIndex(BitSet bits, int arity) {
    	int i = Tuple.loopFlag;
        int[] tempindex = new int[arity + 1];
        int tempintidx = 0;

        int e = 0;
        while (e < arity) {
            if (bits.get(e)) {
                tempindex[tempintidx++] = e;
            }
            e++;
            if ( i != 0 ) {
            	break;
            }
        }

        int[] index = new int[tempintidx];
        e = 0;
        while (e < tempintidx) {
            index[e] = tempindex[e];
            e++;
            if ( i != 0 ) {
            	break;
            }
        }

        return index;
    }

    /**
     * Translates required positions into stored ones. With an identity projection the argument
     * array itself is returned, so changes to the result change the caller's array. Example:
     * mapping [2, 0, -1] and indices [0, 1] give [2, 0]; a position mapped to -1 yields -1.
     */
    public int[] map(int[] indices) {
    	int i = Tuple.loopFlag;

        if (oneToOneMapping) {
            return indices;
        }
        int[] mapped = new int[indices.length];
        int e = 0;
        while (e < indices.length) {
            mapped[e] = mapping[indices[e]];
            e++;
            if ( i != 0 ) {
            	break;
            }
        }

        return mapped;
    }

    /**
     * Maps each set position below arity through mapping, in ascending order and without the
     * identity shortcut. Example: mapping [2, 0, 1] and condition {0, 2} give [2, 1].
     */
    public int[] map(BitSet condition, int arity) {
    	int i = Tuple.loopFlag;
        int[] tempindex = new int[arity];
        int tempintidx = 0;

        int e = 0;
        while (e < arity) {
            if (condition.get(e)) {
                tempindex[tempintidx++] = mapping[e];
            }
            e++;
            if ( i != 0 ) {
            	break;
            }
        }
        
        int[] index = new int[tempintidx];
        e = 0;
        while (e < tempintidx) {
            index[e] = tempindex[e];
            e++;
            if ( i != 0 ) {
            	break;
            }
        }
        return index;
    }

    /**
     * add all tuples to the tupleIndex storage,
     * then add all tuples to the other valid indices
     *
     * @param tuples
     */
    @SuppressWarnings("unchecked")
	public void addTuples(SimpleList tuples, boolean checkSubsumption) {
        // Inserts the whole list into the primary tree first, then the whole list into each valid
        // secondary index. Tuples the primary tree already had are still inserted into the
        // secondary trees, and statistics are not updated on this path.
        Tuple x;
        int flag = Tuple.loopFlag;
        
        Iterator t = tuples.iterator();
        while (t.hasNext()) {
            Tuple e = (Tuple) t.next();
            // A return value other than e is taken as an existing equal tuple and reported with e
            // to the handler.
            if ((x = (Tuple) tupleIndex.insert(e)) !=
                    e && tmsHandler != null) {
                tmsHandler.notifyDuplicate(e, x, checkSubsumption);
            }
            if (flag != 0) {
            	break;
            }
        }

        Enumeration<IndexKey> keys = indices.keys();

        while (keys.hasMoreElements()) {
            IndexKey key = keys.nextElement();
            AVLTree com = (AVLTree) indices.get(key);
            if (tupleIndex != com) {
                if (key.isValid()) {
                    Iterator iterator = tuples.iterator();
                    while (iterator.hasNext()) {
                        Tuple o = (Tuple) iterator.next();
                        com.insert(o);
                        if (flag != 0) {
                        	break;
                        }
                    }
                }
            }
            if (flag != 0) {
            	break;
            }
        }
    }

    /**
     * Adds the tuples of the iterator
     *
     * @param tuples the tuples to add
     */
    @SuppressWarnings("unchecked")
	public void addTuples(Iterator<ITuple> tuples, boolean checkSubsumption) {
        // Handles one tuple at a time: a tuple reported as a duplicate goes nowhere else, and any
        // other is also inserted into each valid secondary index. Without a TMS handler nothing is
        // reported, so such tuples reach the secondary trees too.
        Tuple x;
        int flag = Tuple.loopFlag;
        
        while (tuples.hasNext()) {
            Tuple e = (Tuple) tuples.next();

            if ((x = (Tuple) tupleIndex.insert(e)) !=
                    e && tmsHandler != null) {
                tmsHandler.notifyDuplicate(e, x, checkSubsumption);
            } else {
                Enumeration<IndexKey> keys = indices.keys();

                while (keys.hasMoreElements()) {
                    IndexKey key = keys.nextElement();
                    AVLTree com = (AVLTree) indices.get(key);
                    if (tupleIndex != com) {
                        if (key.isValid()) {
                            com.insert(e);
                        }
                    }
                    if (flag != 0) {
                    	break;
                    }
                }
            }
            if (flag != 0) {
            	break;
            }
        }
    }

    /**
     * Adds one tuple and returns true only when the primary tree grew. A new tuple is also
     * inserted into each valid secondary index and, with statistics on, its non-null values in
     * indexed columns go to the distinct-value trees. A tuple that matched an existing one leaves
     * all trees alone; the TMS handler hears of it only when needsNotification accepts the stored
     * match, and equijoin is passed on as that call's last argument.
     */
    @SuppressWarnings("unchecked")
	public boolean addTuple(ITuple tuple, boolean equijoin) {
        ITuple x;
        boolean result = false;

        int flag = Tuple.loopFlag;
        
        int oldSize = tupleIndex.size();
        // Newness is judged by the size growing rather than by the returned element, so only a
        // tuple that really enlarged the primary tree reaches the secondary indices and the
        // statistics.
        x = tupleIndex.insert(tuple);
        if (tupleIndex.size() > oldSize) {
            result = true;
            Enumeration<IndexKey> keys = indices.keys();

            while (keys.hasMoreElements()) {
                IndexKey key = keys.nextElement();
                AVLTree com = (AVLTree) indices.get(key);
                if (tupleIndex != com) {
                    if (key.isValid()) {
                        com.insert(tuple);
                    }
                }
                if (flag != 0) {
                	break;
                }
            }
            // statistical values
            if (collectStatistics) {
                int i = 0;
                while (i < tuple.getArity()) {
                    if (indexBits.get(i) && tuple.getArgument(i) != null) {
                        valueCountIndices[i].add(
                                (AbstractTerm) tuple.getArgument(i));
                    }
                    i++;
                    if (flag != 0) {
                        break;
                    }
                }
            }
            if ( flag == 0 ) {
            	return result;
            }
        }

        if (x != tuple && tmsHandler != null && tmsHandler.needsNotification(x)) {
            tmsHandler.notifyDuplicate(tuple, x, equijoin);
        }

        return result;
    }

    /**
     * Looks up the stored tuple equal to the argument and deletes that stored instance, not the
     * argument, from the primary tree and from each tree under a valid key. Returns 1 when the
     * primary tree lost it, and 0 when nothing equal was stored.
     */
    @SuppressWarnings("unchecked")
	public int removeTuple(ITuple tuple) {
        ITuple x;
        int result = 0;

        int flag = Tuple.loopFlag;
        
        x = tupleIndex.find(tuple);
        if (x != null) {
            if (tupleIndex.delete(x)) {
                result = 1;
            }

            Enumeration<IndexKey> keys = indices.keys();

            while (keys.hasMoreElements()) {
                IndexKey key = keys.nextElement();
                AVLTree com = (AVLTree) indices.get(key);
                if (key.isValid()) {
                    com.delete(x);
                }
                if (flag != 0) {
                	break;
                }
            }
        }

        return result;
    }

    /**
     * Drops all indices except the primary index and its prefixes
     */
    public void clearIndices() {
	    // Drops every secondary index by replacing the table, then restores the invalidated
	    // primary key and its prefix aliases as initialize makes them; the identity key is not put
	    // back here.
	    synchronized (indices) {
	        indices = new Hashtable<IndexKey, AVLTree<ITuple>>();
	        IndexKey primaryKey = new IndexKey(largeindex(indexBits, arity));
	        primaryKey.invalidate();
	        indices.put(primaryKey, tupleIndex);
	        registerPrefixIndices(tupleIndex, largeindex(indexBits, arity));
	    }
    }

    /**
     * Returns the tree already registered under exactly these positions, or builds one ordered on
     * them from the node values of the enumeration, registers it under a valid key and returns it.
     * When the key exists the enumeration is not read, and prefix aliases are left to the caller.
     */
    @SuppressWarnings("unchecked")
	public AVLTree<ITuple> createindex(Enumeration<AVLNode<ITuple>> elements, 
    		int[] tempindex) {

        int flag = Tuple.loopFlag;
    	synchronized (indices) {
            IndexKey key = new IndexKey(tempindex);

            if (!indices.containsKey(key)) {
                PositionalTupleComparator com =
                        new PositionalTupleComparator(tempindex,
                                tempindex);
                AVLTree tempcom = new AVLTree(com, true);
                while (elements.hasMoreElements()) {
                    tempcom.insert((Object) elements.nextElement().value);
                    if ( flag != 0) {
                    	break;
                    }
                }
                indices.put(key, tempcom);
                return tempcom;
            } else {
               return indices.get(key);
            }  
        }
    }
    
    /**
     * registers the given index under each of its proper prefixes
     * which has no index yet
     */
    private void registerPrefixIndices(AVLTree<ITuple> com, int[] index) {
    	// Registers the tree under each proper prefix of its position list that has no entry yet,
    	// with invalidated keys so the tree is not updated twice. A tree sorted on [0, 2, 3] is
    	// also sorted on [0] and on [0, 2], so lookups on those prefixes can use it; existing
    	// entries win, so an index built directly for [0] keeps its key. A one-position list adds
    	// nothing.
    	int flag = Tuple.loopFlag;
        for (int i = 1; i < index.length; i++) {
            int[] tempindex = new int[i];
            for (int e = 0; e < i; e++) {
                tempindex[e] = index[e];
                if ( flag != 0 ) {
                	break;
                }
            }

            IndexKey key = new IndexKey(tempindex);
            key.invalidate();

            if (!indices.containsKey(key)) {
                indices.put(key, com);
            }
            if ( flag != 0 ) {
            	break;
            }
        }
    }

    /**
     * Gets or builds the index on these stored positions from the primary tree's nodes and
     * registers its prefixes, holding the table's lock across lookup, build and registration.
     * Without a primary tree the index can only come from the table.
     */
    public AVLTree<ITuple> createIndex(int indexSet[]) {
    	synchronized ( indices ) {
            AVLTree<ITuple> com;
            if (tupleIndex != null) {
                com = createindex(tupleIndex.nodes(),
                		indexSet);
            	if (Tuple.loopFlag != 0) {
            		com = createindex(null, indexSet);
            	}
            } else {
                com = createindex(null,
                        indexSet);
            }
            registerPrefixIndices(com, indexSet);

            return com;
        }
    }

    /**
     * Looks up an index by its exact position list and returns null when none is registered,
     * without building one.
     */
    public AVLTree getIndex(int[] key) {
    	synchronized ( indices ) {
	    	IndexKey indexKey = new IndexKey(key);
	        if (indices.containsKey(indexKey)) {
	            return indices.get(indexKey);
	        } else {
	            return null;
	        }
    	}
    }

    /**
     * Registers a tree under a valid key, replacing any earlier tree there, so later inserts and
     * deletes maintain it too.
     */
    public void setIndex(AVLTree<ITuple> index, int[] key) {
    	synchronized ( indices ) {
	    	IndexKey indexKey = new IndexKey(key);
	        indices.put(indexKey, index);
    	}
    }

    /**
     * Creates an index over the given columns from the tuples
     *
     * @param tuples    the tuples to index
     * @param indexBits the indexed columns
     */
    public synchronized AVLTree<ITuple> createIndex(Iterator tuples,
                                              BitSet indexBits) {

        // Gets or builds an index on the set's positions below arity, filled from the iterator
        // rather than from the primary tree; a tuple is inserted only when find reports no match
        // under the index comparator. The new tree is registered with its prefixes while holding
        // both the object's monitor and the table's lock.
        int flag = Tuple.loopFlag;
    	
        synchronized (indices) {
            int[] tempindex = largeindex(indexBits, arity);
            IndexKey key = new IndexKey(tempindex);

            if (!indices.containsKey(key)) {
                PositionalTupleComparator com =
                        new PositionalTupleComparator(tempindex,
                                tempindex);
                AVLTree<ITuple> tempcom = new AVLTree<ITuple>(com, true);
                while (tuples.hasNext()) {
                    Tuple tuple = (Tuple) tuples.next();
                    if (tempcom.find(tuple) == null) {
                        tempcom.insert(tuple);
                    }
                    if (flag != 0) {
                    	break;
                    }
                }
                indices.put(key, tempcom);

                registerPrefixIndices(tempcom, tempindex);

                return tempcom;
            } else {
                return indices.get(key);
            }
        }
    }

    /**
     * QueryConstraint mapping is done by the access functions
     */
    private Tuple buildJoinTuple(Tuple tuple, Tuple first, Tuple snd,
                                 int[] indOfFirst, int[] indOfFirstTarget,
                                 int[] indOfSecond, int[] indOfSecondTarget,
                                 int arity, boolean checkSubsumption) {
    	// Fills the reused result tuple in place: argument indOfFirst[e] of the first source goes
    	// to position indOfFirstTarget[e], then indOfSecond[e] of the second source to
    	// indOfSecondTarget[e], so the second side wins where targets overlap. Positions not
    	// listed as targets keep what the previous pair left there. The ATMS node is cleared
    	// first, the TMS handler records both sources as derivations, and the same object is
    	// returned on every call.
    	int i = Tuple.loopFlag;
        
    	Term[] args = tuple.args;
        tuple.setATMSNode(null);
        int e = 0;
        while (e < indOfFirstTarget.length) {
            args[indOfFirstTarget[e]] = first.args[indOfFirst[e]];
            e++;
            if ( i != 0 ) {
            	break;
            }
        }

        e = 0;

        while (e < indOfSecondTarget.length) {
            args[indOfSecondTarget[e]] = snd.args[indOfSecond[e]];
            e++;
            if ( i != 0 ) {
            	break;
            }
        }

        if (tmsHandler != null) {
            tmsHandler.addDerivation(first, tuple, checkSubsumption);
            tmsHandler.addDerivation(snd, tuple, checkSubsumption);
        }
        return tuple;
    }

    /**
     * One-sided version used by the int-array subtract: copies only the first tuple's listed
     * arguments into the reused tuple and records one derivation.
     */
    private Tuple buildPartialJoinTuple(Tuple tuple, Tuple fst,
                                        int[] indOfFirst,
                                        int[] indOfFirstTarget, int arity,
                                        boolean checkSubsumption) {
    	int i = Tuple.loopFlag;
    	
        Term[] args = tuple.args;
        tuple.setATMSNode(null);
        int e = 0;
        while (e < indOfFirstTarget.length) {
            args[indOfFirstTarget[e]] = fst.args[indOfFirst[e]];
            e++;
            if ( i != 0 ) {
            	break;
            }
        }

        if (tmsHandler != null) {
            tmsHandler.addDerivation(fst, tuple, checkSubsumption);
        }

        return tuple;
    }

    /**
     * Single place where store-based joins and subtracts hand results to the store.
     */
    private void addResult(TupleStore store,
                           ITuple tuple) {
        store.addTuple(tuple);
    }

    /**
     * Emits the cross product of the tuples held by two nodes with equal keys, building each into
     * the same tuple object. instances encodes which nodes are chains: 2 for the first and 1 for
     * the second, so 3 means both and 0 neither.
     */
    @SuppressWarnings("unchecked")
	private void joinBucketPairs(TupleStore store,
                                 Tuple tuple,
                                 AVLNode bucket1,
                                 AVLNode bucket2,
                                 int[] indOfFirst,
                                 int[] indOfFirstTarget,
                                 int[] indOfSecond,
                                 int[] indOfSecondTarget,
                                 int arity,
                                 boolean checkSubsumption) {
    	int i = Tuple.loopFlag;
        
    		int instances = 0;

        if ((Object) bucket1 instanceof AVLChainNode) {
            instances = 2;
        }
    	if ((Object) bucket2 instanceof AVLChainNode) {
            instances += 1;
        }

        // Example: a chain of 2 tuples against a chain of 3 takes case 3 and emits 6 result
        // tuples; a single node against a chain of 3 takes case 1 and emits 3.
        switch (instances) {
            case 3: {
                AVLChainNode
                        node1 = (AVLChainNode) (Object) bucket1,
                        node2;
                while (node1 != null) {
                    node2 = (AVLChainNode) (Object) bucket2;
                    while (node2 != null) {
                        Tuple addTuple =
                                buildJoinTuple(tuple,
                                        (Tuple) node1.value, (Tuple) node2.value, indOfFirst,
                                        indOfFirstTarget,
                                        indOfSecond,
                                        indOfSecondTarget, arity,
                                        checkSubsumption);
                        addResult(store, addTuple);

                        node2 = node2.next;
                        if (i != 0) {
                        	break;
                        }
                    }
                    node1 = node1.next;
                    if ( i != 0) {
                    	return;
                    }
                }
            }
            break;

            case 2: {
                AVLChainNode node1 = (AVLChainNode) (Object) bucket1;
                while (node1 != null) {
                    Tuple addTuple =
                            buildJoinTuple(tuple,
                                    (Tuple) node1.value, (Tuple) bucket2.value, indOfFirst,
                                    indOfFirstTarget,
                                    indOfSecond,
                                    indOfSecondTarget, arity,
                                    checkSubsumption);
                    addResult(store, addTuple);
                    node1 = node1.next;
                    if ( i != 0) {
                    	return;
                    }
                }
            }
            break;

            case 1: {
                AVLChainNode node2 = (AVLChainNode) (Object) bucket2;
                while (node2 != null) {
                    Tuple addTuple =
                            buildJoinTuple(tuple,
                                    (Tuple) bucket1.value, (Tuple) node2.value, indOfFirst,
                                    indOfFirstTarget,
                                    indOfSecond,
                                    indOfSecondTarget, arity,
                                    checkSubsumption);
                    addResult(store, addTuple);
                    node2 = node2.next;
                    if ( i != 0) {
                    	return;
                    }
                }
            }
            break;

            case 0: {
                Tuple addTuple =
                        buildJoinTuple(tuple,
                                (Tuple) bucket1.value, (Tuple) bucket2.value, indOfFirst,
                                indOfFirstTarget,
                                indOfSecond, indOfSecondTarget,
                                arity, checkSubsumption);
                addResult(store, addTuple);
            }
            break;
        }
        
         
    }

    /**
     * Emits the one-sided projection of each tuple a node holds: the node's own value alone, or
     * each tuple along the chain when the node is an AVLChainNode.
     */
    private void joinBucketWithChain(TupleStore store,
                                     Tuple tuple,
                                     AVLNode bucket1,
                                     int[] indOfFirst,
                                     int[] indOfFirstSecond,
                                     int arity,
                                     boolean checkSubsumation) {

    	int i = Tuple.loopFlag;
        int instances = 0;

        if ((Object) bucket1 instanceof AVLChainNode) {
            instances = 2;
        }

        switch (instances) {
            case 0: {
                Tuple addTuple = buildPartialJoinTuple(tuple,
                        (Tuple) bucket1.value,
                        indOfFirst, indOfFirstSecond,
                        arity, checkSubsumation);
                addResult(store, addTuple);
            }
            break;

            case 2: {
                AVLChainNode node1 = (AVLChainNode) (Object) bucket1;
                while (node1 != null) {
                    Tuple addTuple =
                            buildPartialJoinTuple(tuple, (Tuple)
                                    node1.value,
                                    indOfFirst,
                                    indOfFirstSecond,
                                    arity, checkSubsumation);
                    addResult(store, addTuple);
                    node1 = node1.next;
                    if ( i != 0) {
                    	return;
                    }
                }
            }
            break;
        }
        
        
    }


    /**
     * Callback version of joinBucketPairs with the same chain cases: each pair is built into
     * scratchTuple and handed to the callback, and TMS derivations are recorded with
     * checkSubsumption false.
     */
    @SuppressWarnings("unchecked")
	private void forEachJoinPair(TupleCallback callback,
                                 AVLNode node1,
                                 AVLNode node2,
                                 int[] idx1First,
                                 int[] idx1FirstTarget,
                                 int[] idx1Second,
                                 int[] idx1SecondTarget,
                                 int arity) {

    	int i = Tuple.loopFlag;
        
    	int instances = 0;

        if ((Object) node1 instanceof AVLChainNode) {
            instances = 2;
        }
        if ((Object) node2 instanceof AVLChainNode) {
            instances += 1;
        }

        switch (instances) {
            case 3: {
                AVLChainNode
                        subnode1 = (AVLChainNode) (Object) node1,
                        subnode2;
                while (subnode1 != null) {
                    subnode2 = (AVLChainNode) (Object) node2;
                    while (subnode2 != null) {
                        Tuple addTuple = buildJoinTuple(
                                scratchTuple,
                                (Tuple) subnode1.value,
                                (Tuple) subnode2.value,
                                idx1First, idx1FirstTarget,
                                idx1Second, idx1SecondTarget,
                                arity, false);

                    	// After a true return a new scratch tuple is allocated, so the accepted
                    	// object is not overwritten by the next pair; after false the same buffer
                    	// is reused.
                    	if (callback.accept(addTuple)) {
                            scratchTuple = new Tuple(
                                    new Term[arity]);
                        }
                        subnode2 = subnode2.next;
                        if (i != 0) {
                        	break;
                        }
                    }
                    subnode1 = subnode1.next;
                    if ( i != 0) {
                    	break;
                    }
                }
                
                if (i != 0) {
                	return;
                }
            }
            break;

            case 2: {
                AVLChainNode subnode1 = (AVLChainNode) (Object) node1;
                while (subnode1 != null) {
                    Tuple addTuple =
                            buildJoinTuple(
                                    scratchTuple,
                                    (Tuple) subnode1.value,
                                    (Tuple) node2.value, idx1First,
                                    idx1FirstTarget,
                                    idx1Second,
                                    idx1SecondTarget, arity, false);

                    if (callback.accept(addTuple)) {
                        scratchTuple = new Tuple(new Term[arity]);
                    }
                    subnode1 = subnode1.next;
                    if ( i != 0) {
                    	break;
                    }
                }
            }
            break;

            case 1: {
                AVLChainNode subnode2 = (AVLChainNode) (Object) node2;
                while (subnode2 != null) {
                    Tuple addTuple =
                            buildJoinTuple(
                                    scratchTuple,
                                    (Tuple) node1.value,
                                    (Tuple) subnode2.value, idx1First,
                                    idx1FirstTarget, idx1Second,
                                    idx1SecondTarget, arity, false);
                    if (callback.accept(addTuple)) {
                        scratchTuple = new Tuple(new Term[arity]);
                    }
                    subnode2 = subnode2.next;
                    if (i != 0 ) {
                    	break;
                    }
                }
            }
            break;

            case 0: {
                Tuple addTuple =
                        buildJoinTuple(scratchTuple,
                                (Tuple) node1.value, (Tuple) node2.value, idx1First, idx1FirstTarget,
                                idx1Second,
                                idx1SecondTarget,
                                arity, false);
                if (callback.accept(addTuple)) {
                    scratchTuple = new Tuple(new Term[arity]);
                }
            }
            break;
        }
        return;
    }

    /**
     * Adds the number of tuple pairs two matching nodes would produce to result and returns the
     * sum: the product of chain lengths when both are chains, one chain's length when only one is,
     * and 1 otherwise. Example: result 4 with chains of 2 and 3 returns 10.
     */
    private int countJoinPairs(AVLNode node1, AVLNode node2, int result) {
    	int i = Tuple.loopFlag;
        if ((Object) node1 instanceof AVLChainNode &&
                (Object) node2 instanceof AVLChainNode) {

            AVLChainNode subnode1 = (AVLChainNode) (Object) node1;
            while (subnode1 != null) {
                AVLChainNode subnode2 = (AVLChainNode) (Object) node2;
                while (subnode2 != null) {
                    result++;
                    subnode2 = subnode2.next;
                    if (i != 0) {
                    	break;
                    }

                }
                subnode1 = subnode1.next;
                if ( i != 0) {
                	break;
                }
            }
            return result;
        }

        if ((Object) node2 instanceof AVLChainNode) {
            AVLChainNode subnode2 = (AVLChainNode) (Object) node2;
            while (subnode2 != null) {
                result++;
                subnode2 = subnode2.next;
                if (i != 0) {
                	break;
                }
            }
            return result;
        }

        if ((Object) node1 instanceof AVLChainNode) {
            AVLChainNode subnode1 = (AVLChainNode) (Object) node1;
            while (subnode1 != null) {
                result++;
                subnode1 = subnode1.next;
                if ( i != 0) {
                	break;
                }
            }
            return result;
        }

        result++;
        return result;
    }

    /**
     * Creates an index for each single argument position
     */
    public void indexArguments() {
    	// Builds one single-position index per stored column, reusing any that exist.
    	int i = Tuple.loopFlag;
        int e = 0;
        while (e < arity) {
            createIndex(new int[]{e});
            e++;
            if (i != 0) {
                break;
            }
        }

    }


    /**
     * Creates the indices for all argument combinations
     */
    public void indexAll() {
    	// For arity 3 the four listed indices plus their registered prefixes cover every ordered
    	// column subset: [0, 1, 2] brings [0] and [0, 1], [1, 2] brings [1], and [0, 2] and [2]
    	// stand for themselves. The eight arity-4 indices cover all fifteen subsets the same way;
    	// any other arity gets single-column indices only.
    	int flag = Tuple.loopFlag;
        if (arity == 3) {
            createIndex(new int[]{0, 1, 2});
            createIndex(new int[]{1, 2});
            createIndex(new int[]{2});
            createIndex(new int[]{0, 2});
            if ( flag == 0 ) {
            	return;
            }
        }
        if (arity == 4) {
            createIndex(new int[]{0, 1, 2, 3});
            createIndex(new int[]{1, 2, 3});
            createIndex(new int[]{2, 3});
            createIndex(new int[]{3});
            createIndex(new int[]{0, 2, 3});
            createIndex(new int[]{0, 1, 3});
            createIndex(new int[]{0, 3});
            createIndex(new int[]{1, 3});
            if ( flag == 0) {
            	return;
            }
        }

        int e = 0;
        while (e < arity) {
            createIndex(new int[]{e});
            e++;
            if (flag != 0) {
                break;
            }
        }

    }



    /**
     * Joins this relation with another one
     *
     * @param joinPredicate the join columns
     * @param aRelation     the other relation
     * @param columnsLeft   the columns of this relation
     * @param columnsRight  the columns of the other relation
     * @param columnsNew    the target columns
     * @param arity         the arity of the result
     * @return the result tuples
     */
    public TupleStore join(BitSet joinPredicate,
                                          ITuples aRelation, int[] columnsLeft, int[] columnsRight,
                                          int[] columnsNew, int arity, boolean checkSubsumation) {

        // Adapter onto the nine-argument join: this relation is matched on the positions in
        // joinPredicate and the other on columnsLeft; this side's values at those positions go to
        // the same result positions, and the other side's columnsRight go to columnsNew.
        return join(largeindex(joinPredicate, arity), aRelation,
                columnsLeft,
                largeindex(joinPredicate, arity),
                largeindex(joinPredicate, arity),
                columnsRight,
                columnsNew,
                arity, checkSubsumation);
    }

    /**
     * Sort-merge equijoin into a new TupleStore of the given arity. The result takes this
     * relation's values at the joinPredicate positions and the other relation's values at the
     * newColumns positions outside joinPredicate. Tuples are matched on the positions in both
     * joinPredicate and newColumns; when there are none, every node pair is joined. Either side
     * being empty gives an empty store.
     */
    public TupleStore join(BitSet joinPredicate,
                                          ITuples aRelation,
                                          BitSet newColumns, int arity, boolean checkSubsumation) {
    	int i = Tuple.loopFlag;

        TupleStore store =
                TupleStoreFactory.createTupleStore(arity);
        if (size() <= 0 || aRelation.size() <= 0) {
            return store;
        }

        int[] idx1First = largeindex(joinPredicate, arity);
        BitSet otherColumns = (BitSet) newColumns.clone();
        otherColumns.andNot(joinPredicate);
        int[] idx1Second = largeindex(otherColumns, arity);
        // Source positions are translated into stored columns on each side; the target positions
        // stay as positions of the result.
        int[] idx2First = map(idx1First);
        int[] idx2Second = aRelation.map(idx1Second);
        BitSet intersected = (BitSet) joinPredicate.clone();
        intersected.and(newColumns);

        Tuple addTuple = new Tuple(new Term[arity]);

        // Merge path: both sides get an index sorted on the matching columns, and two cursors walk
        // the indices in step.
        if (intersected.cardinality() != 0) { // optimization
            BitSet intersected2 = (BitSet) intersected.clone();

            AVLTree<ITuple> com1 =
                    createIndex(map(intersected2,
                            arity));
            // The other relation builds its own index on its own mapped columns, so the two trees
            // may sort on different stored positions while following the same key order.
            AVLTree<ITuple> com2 = aRelation.createIndex(
                    aRelation.map(intersected2,
                            arity));
            int[] a = largeindex(intersected, arity);
            // index comparator
            PositionalTupleComparator comparator1 =
                    new PositionalTupleComparator(map(a),
                            aRelation.map(a));
            // comparator1 compares a tuple of this side with one of the other side; comparator2
            // takes the arguments the other way round and serves the second cursor.
            PositionalTupleComparator comparator2 =
                    new PositionalTupleComparator(aRelation.map(a),
                            map(a));
            AVLCursor iterator1 =
                    (AVLCursor) com1.cursor(comparator1);
            AVLNode
                    bucket1 = iterator1.first(), bucket2;
            AVLCursor iterator2 =
                    (AVLCursor) com2.cursor(comparator2);
            bucket2 = iterator2.first();

            // partition both sequences into equivalence classes
            List<AVLNode<ITuple>> bucket2list =
                    new ArrayList<AVLNode<ITuple>>();

            while (true) {
                if (bucket1 == null || bucket2 == null) {
                    break;
                }
                int count = comparator1.compare((ITuple) bucket1.value,
                        (ITuple) bucket2.value);

                // The side with the smaller key seeks toward the other side's key instead of
                // stepping, skipping keys with no partner. On equal keys the other side's nodes
                // with that key are collected once, then each of this side's nodes with that key
                // is joined with all of them. Example: keys a, a, b here and a, c there join both
                // a nodes with the one a node; then b is below c, so the first cursor seeks toward
                // c.
                switch (count) {
                    case -1:
                        bucket1 = iterator1.seek(bucket2.value);
                        break;
                    case 0:
                        AVLNode
                                tempNode0 = bucket2;

                        while ((bucket2 != null) &&
                                (comparator1.compare((ITuple) bucket1.value,
                                        (ITuple) bucket2.value) ==
                                        0)) {
                            bucket2list.add(bucket2);
                            bucket2 = iterator2.next();
                            if ( i != 0) {
                            	break;
                            }
                        }
                        AVLNode
                                tempNode1;

                        // This side's group is detected against tempNode0, the first node of the
                        // other side's group, because bucket2 has already moved past the group.
                        while ((bucket1 != null) &&
                                (comparator1.compare((ITuple) bucket1.value,
                                        (ITuple) tempNode0.value)
                                        ==
                                        0)) {

                            Iterator tempIterator = bucket2list.iterator();
                            while (tempIterator.hasNext()) {
                                tempNode1 = (AVLNode) tempIterator.next();
                                joinBucketPairs(store, addTuple,
                                        bucket1,
                                        tempNode1, idx2First, idx1First,
                                        idx2Second, idx1Second, arity,
                                        checkSubsumation);

                                if (i != 0) {
                                	break;
                                }
                            }
                            bucket1 = iterator1.next();
                            if (i != 0) {
                            	break;
                            }
                        }

                        // Cleared so the next equal-key group starts with an empty partner list.
                        bucket2list.clear();
                        break;
                    case 1:
                        bucket2 = iterator2.seek(bucket1.value);
                        break;
                }
                
                if (i != 0) {
                	break;
                }
            }

            return store;
        }


        Iterator iterator1, iterator2;
        AVLNode
                bucket1;

        // No matching columns: every node of this relation is paired with every node of the other,
        // a full cross product.
        iterator1 = iteratorAVLNodes();
        while (iterator1.hasNext()) {
            iterator2 = aRelation.iteratorAVLNodes();
            bucket1 = (AVLNode) iterator1.next();
            while (iterator2.hasNext()) {
                joinBucketPairs(store, addTuple,
                        bucket1, (AVLNode) iterator2.next(),
                        idx2First, idx1First,
                        idx2Second, idx1Second, arity, checkSubsumation);

                if (i != 0) {
                	break;
                }
            }
            if ( i != 0) {
            	break;
            }
        }


        return store;
    }

    /**
     * Same sort-merge scheme on explicit position arrays: idx1First of this side is matched with
     * idx2First of the other. Results take this side's idx1FirstTarget arguments into the
     * idx1SecondTarget positions and the other side's idx2SecondTarget arguments into the
     * idx2SecondTargetAre positions. Only the matched and source arrays go through each side's
     * mapping, since targets are result positions. Empty match arrays give the cross product; the
     * merge path passes false for checkSubsumption, the cross path passes the argument.
     */
    public TupleStore join(
            int[] idx1First, ITuples relation2,
            int[] idx2First, int[] idx1FirstTarget,
            int[] idx1SecondTarget, int[] idx2SecondTarget,
            int[] idx2SecondTargetAre,
            int arity, boolean checkSubsumption) {
		int i = Tuple.loopFlag;
    	
    	TupleStore store = TupleStoreFactory.createTupleStore(arity);

        idx1First = map(idx1First);
        idx2First = relation2.map(idx2First);

        idx1FirstTarget = map(idx1FirstTarget);

        idx2SecondTarget = relation2.map(
                idx2SecondTarget);

        Tuple addTuple = new Tuple(new Term[arity]);

        if (size() <= 0 || relation2.size() <= 0) {
            return store;
        }

        if (idx1First.length > 0) {
            AVLTree<ITuple> com1 =
                    createIndex(idx1First);
            AVLTree<ITuple> com2 = relation2.createIndex(idx2First);

            // index comparator
            PositionalTupleComparator comparator1 =
                    new PositionalTupleComparator(
                            idx1First, idx2First);
            PositionalTupleComparator comparator2 =
                    new PositionalTupleComparator(
                            idx2First, idx1First);
            AVLCursor iterator1 =
                    (AVLCursor) com1.cursor(comparator1);
            AVLNode
                    bucket1 = iterator1.first(), bucket2;
            AVLCursor iterator2 =
                    (AVLCursor) com2.cursor(comparator2);
            bucket2 = iterator2.first();

            // partition both sequences into equivalence classes
            List<AVLNode<ITuple>> bucket2list =
                    new ArrayList<AVLNode<ITuple>>();

            while (true) {

                if (bucket1 == null || bucket2 == null) {
                    break;
                }
                int count = comparator1.compare(
                        (ITuple) bucket1.value,
                        (ITuple) bucket2.value);

                switch (count) {
                    case -1:
                        bucket1 = iterator1.seek(bucket2.value);
                        break;

                    case 0:
                        AVLNode
                                tempNode0 = bucket2;

                        while ((bucket2 != null) &&
                                (comparator1.compare(
                                        (ITuple) bucket1.value,
                                        (ITuple) bucket2.value)
                                        ==
                                        0)) {

                            bucket2list.add(bucket2);
                            bucket2 = iterator2.next();
                            if ( i != 0 ) {
                            	break;
                            }
                        }

                        AVLNode
                                tempNode1;

                        while ((bucket1 != null) &&
                                (comparator1.compare(
                                        (ITuple) bucket1.value,
                                        (ITuple) tempNode0.value)
                                        ==
                                        0)) {

                            Iterator tempIterator = bucket2list.iterator();
                            while (tempIterator.hasNext()) {
                                tempNode1 = (AVLNode) tempIterator.next();

                                joinBucketPairs(store, addTuple,
                                        bucket1,
                                        tempNode1,
                                        idx1FirstTarget,
                                        idx1SecondTarget, idx2SecondTarget, idx2SecondTargetAre, arity,
                                        false);
                                if ( i != 0) {
                                	break;
                                }
                            }
                            bucket1 = iterator1.next();
                            if ( i != 0) {
                            	break;
                            }
                        }
                        bucket2list.clear();
                        break;
                    case 1:
                        bucket2 = iterator2.seek(bucket1.value);
                        break;

                }
                if ( i != 0 ) {
                	break;
                }
            }

            return store;
        }


        Iterator iterator1;
        Iterator iterator2;
        AVLNode
                bucket1;

        iterator1 = iteratorAVLNodes();
        while (iterator1.hasNext()) {
            iterator2 = relation2.iteratorAVLNodes();
            bucket1 = (AVLNode) iterator1.next();
            while (iterator2.hasNext()) {
                joinBucketPairs(store, addTuple,
                        bucket1, (AVLNode) iterator2.next(),
                        idx1FirstTarget,
                        idx1SecondTarget, idx2SecondTarget, idx2SecondTargetAre,
                        arity,
                        checkSubsumption);

                if (i != 0) {
                	break;
                }
            }

            if (i != 0) {
            	break;
            }
        }


        return store;
    }


    /**
     * Callback variant of the array join: each result goes to forEachJoinPair instead of a store.
     * The return value counts this relation's nodes that met a partner group, or without match
     * columns this side's nodes when the other side is non-empty, not the number of pairs.
     */
    public int join(int[] idx1First, ITuples relation2, int[] idx2First,
    		        int[] idx1FirstTarget,
                    int[] idx1SecondTarget,
                    int[] idx2SecondTarget,
                    int[] idx2SecondTargetAre,
                    int arity, TupleCallback callback) {
    	int i = Tuple.loopFlag;
    	
    	int result = 0;

        idx1First = map(idx1First);
        idx2First = relation2.map(idx2First);

        idx1FirstTarget = map(idx1FirstTarget);

        idx2SecondTarget = relation2.map(
                idx2SecondTarget);

        // A fresh buffer per call, so a tuple accepted during an earlier join is not reused here.
        scratchTuple = new Tuple(new Term[arity]);

        if (size() <= 0 || relation2.size() <= 0) {
            return 0;
        }

        if (idx1First.length > 0) {
            AVLTree<ITuple> com1 =
                    createIndex(idx1First);
            AVLTree<ITuple> com2 =
                    relation2.createIndex(idx2First);

            // index comparator
            PositionalTupleComparator comparator1 =
                    new PositionalTupleComparator(
                            idx1First, idx2First);
            PositionalTupleComparator comparator2 =
                    new PositionalTupleComparator(
                            idx2First, idx1First);
            AVLCursor iterator1 =
                    (AVLCursor) com1.cursor(comparator1);
            AVLNode
                    bucket1 = iterator1.first(), bucket2;
            AVLCursor iterator2 =
                    (AVLCursor) com2.cursor(comparator2);
            bucket2 = iterator2.first();

            // partition both sequences into equivalence classes
            List<AVLNode<ITuple>> bucket2list =
                    new ArrayList<AVLNode<ITuple>>();

            while (true) {

                if (bucket1 == null || bucket2 == null) {
                    break;
                }
                int count =
                        comparator1.compare(
                                (ITuple) bucket1.value,
                                (ITuple) bucket2.value);

                switch (count) {
                    case -1:
                         bucket1 = iterator1.seek(bucket2.value);
                        break;

                    case 0:
                        AVLNode
                                tempNode0 = bucket2;

                        while ((bucket2 != null) &&
                                (comparator1.compare(
                                        (ITuple) bucket1.value,
                                        (ITuple) bucket2.value)
                                        ==
                                        0)) {

                            bucket2list.add(bucket2);
                            bucket2 = iterator2.next();
                            if ( i != 0) {
                            	break;
                            }
                        }

                        AVLNode
                                tempNode1;

                        while ((bucket1 != null) &&
                                (comparator1.compare(
                                        (ITuple) bucket1.value,
                                        (ITuple) tempNode0.value)
                                        ==
                                        0)) {

                            Iterator tempIterator =
                                    bucket2list.iterator();

                            while (tempIterator.hasNext()) {
                                tempNode1 =
                                        (AVLNode) tempIterator.next();

                                forEachJoinPair(callback,
                                        bucket1,
                                        tempNode1,
                                        idx1FirstTarget,
                                        idx1SecondTarget, idx2SecondTarget, idx2SecondTargetAre, arity
                                );
                                if ( i != 0) {
                                	break;
                                }
                            }
                            result++;
                            bucket1 = iterator1.next();
                            if ( i != 0) {
                            	break;
                            }
                        }
                        bucket2list.clear();
                        break;
                    case 1:
                         bucket2 = iterator2.seek(bucket1.value);
                        break;
                }
                if ( i != 0) {
                	break;
                }
            }

            return result;
        }


        Iterator iterator1;
        Iterator iterator2;
        AVLNode
                bucket1;

        iterator1 = iteratorAVLNodes();
        while (iterator1.hasNext()) {
            iterator2 = relation2.iteratorAVLNodes();
            bucket1 = (AVLNode) iterator1.next();
            if (iterator2.hasNext()) {
                result++;
                while (iterator2.hasNext()) {
                    forEachJoinPair(callback, bucket1,
                            (AVLNode) iterator2.next(),
                            idx1FirstTarget,
                            idx1SecondTarget, idx2SecondTarget, idx2SecondTargetAre,
                            arity);
                    if ( i != 0) {
                    	break;
                    }
                }
            }
            if ( i != 0) {
            	break;
            }
        }


        return result;
    }

    /**
     * Array join with extra constant selections: positions idx1 and idx2 are appended to each
     * side's match columns, and a TupleComparator built from both column lists and the constants
     * con1 and con2 does the comparing; without selections plain positional comparators are used.
     * Returns the count of this side's matched nodes, as the callback join does.
     */
    public int joinSelect(
            int[] idx1First, ITuples relation2, int[] idx2First,
            int[] idx1FirstTarget, int[] idx1SecondTarget,
            int[] idx2SecondTarget, int[] idx2SecondTargetAre,
            int arity, int[] idx1 , AbstractTerm[] con1,
            int[] idx2 , AbstractTerm[] con2, TupleCallback callback) {

		int i = Tuple.loopFlag;
		
		int result = 0;

        if (size() <= 0 || relation2.size() <= 0) {
            return 0;
        }

        if (idx1.length > 0) {
            // create copy
            int[] newIdx1First = new int[
                    idx1First.length + idx1.length];
            // Example: idx1First [0] and idx1 [2] give [0, 2], so the index on this side sorts on
            // the join column first and the selection column second.
            System.arraycopy(idx1First, 0, newIdx1First, 0,
                    idx1First.length);
            System.arraycopy(idx1, 0, newIdx1First,
                    idx1First.length, idx1.length);
            idx1First = newIdx1First;
        }

        if (idx2.length > 0) {
            int[] newIdx2First = new int[
                    idx2First.length + idx2.length];
            System.arraycopy(idx2First, 0, newIdx2First, 0,
                    idx2First.length);
            System.arraycopy(idx2, 0, newIdx2First, idx2First.length,
                    idx2.length);
            idx2First = newIdx2First;
        }

        idx1First = map(idx1First);
        idx2First = relation2.map(idx2First);

        idx1FirstTarget = map(idx1FirstTarget);

        idx2SecondTarget = relation2.map(
                idx2SecondTarget);

        scratchTuple = new Tuple(new Term[arity]);

        if (idx1First.length > 0) {
            AVLTree<ITuple> com1 =
                    createIndex(idx1First);
            AVLTree<ITuple> com2 = relation2.createIndex(
                    idx2First);

            // index comparator
            Comparator comparator1, comparator2;

            // Any selection on either side switches both comparators to TupleComparator, which is
            // the only comparator here that receives the constants.
            if (idx1.length > 0 || idx2.length > 0) {
                comparator1 =
                        new TupleComparator(
                                idx1First, idx2First, idx1,
                                con1, idx2, con2);

                comparator2 =
                        new TupleComparator(
                                idx2First, idx1First, idx2, con2,
                                idx1, con1);
            } else {

                comparator1 =
                        new PositionalTupleComparator(
                                idx1First, idx2First);

                comparator2 =
                        new PositionalTupleComparator(
                                idx2First, idx1First);
            }

            AVLCursor iterator1 =
                    com1.cursor(comparator1);
            AVLNode
                    bucket1 = iterator1.first(), bucket2;
            AVLCursor iterator2 =
                    com2.cursor(comparator2);
            bucket2 = iterator2.first();

            // partition both sequences into equivalence classes
            List<AVLNode<ITuple>> bucket2list =
                    new ArrayList<AVLNode<ITuple>>();

            int count;

            while (true) {

                if (bucket1 == null || bucket2 == null) {
                    break;
                }
                count = comparator1.compare(
                        bucket1.value,
                        bucket2.value);

                switch (count) {

                    case -1:
                        bucket1 = iterator1.seek(bucket2.value);
                        break;

                    case 0:
                        // With no columns taken from the other side the call acts as a semi-join:
                        // this side's matching stored tuple goes to the callback as it is, and
                        // only the first cursor moves, so the other side's current node is
                        // compared again with this side's next node.
                        if (idx2SecondTarget.length == 0) {
                            // a semi join
                            callback.accept(
                                    (ITuple) bucket1.value);
                            bucket1 = iterator1.next();
                            break;
                        }

                        AVLNode
                                tempNode0 = bucket2;

                        while ((bucket2 != null) &&
                                (comparator1.compare(
                                        bucket1.value,
                                        bucket2.value)
                                        ==
                                        0)) {
                            bucket2list.add(bucket2);
                            bucket2 = iterator2.next();
                            if ( i != 0) {
                            	break;
                            }
                        }

                        AVLNode
                                tempNode1;

                        while ((bucket1 != null) &&
                                (comparator1.compare(
                                        bucket1.value,
                                        tempNode0.value)
                                        ==
                                        0)) {

                            Iterator tempIterator =
                                    (bucket2list.iterator());
                            while (tempIterator.hasNext()) {
                                tempNode1 =
                                        (AVLNode) tempIterator.next();

                                forEachJoinPair(callback,
                                        bucket1,
                                        tempNode1,
                                        idx1FirstTarget,
                                        idx1SecondTarget, idx2SecondTarget, idx2SecondTargetAre, arity
                                );
                                if ( i != 0) {
                                	break;
                                }
                                    
                            }
                            result++;
                            bucket1 = iterator1.next();
                            if (i != 0) {
                            	break;
                            }
                        }
                        bucket2list.clear();
                        break;
                    case 1:
                        bucket2 = iterator2.seek(bucket1.value);
                        break;
                }

                if ( i != 0 ) {
                	break;
                }
            }

            return result;
        }

        Iterator iterator1;
        Iterator iterator2;
        AVLNode
                bucket1;
        

        iterator1 = iteratorAVLNodes();
        while (iterator1.hasNext()) {
            iterator2 = relation2.iteratorAVLNodes();
            bucket1 = (AVLNode) iterator1.next();
            if (iterator2.hasNext()) {
                result++;
                while (iterator2.hasNext()) {
                    forEachJoinPair(callback, bucket1,
                            (AVLNode) iterator2.next(),
                            idx1FirstTarget,
                            idx1SecondTarget, idx2SecondTarget, idx2SecondTargetAre,
                            arity);
                    if ( i != 0) {
                    	break;
                    }
                }
            }
            if ( i != 0) {
            	break;
            }
        }


        return result;
    }

    /**
     * Returns the stored tuples that the positional comparator ranks equal to tuple on the
     * positions in set, using an index on the mapped columns and building it if needed. An empty
     * relation or an empty set gives an empty iterator rather than all tuples.
     */
    public Iterator<ITuple> search(ITuple tuple, BitSet set) {
        if (size() > 0) {
            int[] tempIdx = largeindex(set, arity);
            if (set.cardinality() != 0) {
                AVLTree<ITuple> com = createIndex(map(set, arity));
                PositionalTupleComparator comparator =
                        new PositionalTupleComparator(tempIdx,
                                tempIdx);

                // iterator over the selection of the index
                return com.search(tuple, comparator);
            }
        } 

        return new EmptyIterator();
    }
    
    /**
     * Membership test on the primary tree, skipped when the relation is empty.
     */
    public boolean contains(Object object) {
        if (size() > 0) {
            return ((AVLTree) tupleIndex).contains(object);
        }
        return false;
    }

    /**
     * Like the two-argument search, but the caller's comparator decides which stored tuples of the
     * index match.
     */
    public Iterator<ITuple> search(ITuple tuple,
            BitSet set, Comparator<ITuple> comparator) {
        if (size() > 0) {
            if (set.cardinality() != 0) {
                AVLTree<ITuple> com = createIndex(map(set, arity));
                return com.search(tuple, comparator);
            }
        } 

        return new EmptyIterator();
    }

    /**
     * Counts the tuple pairs the BitSet join would produce without building any. Groups of equal
     * keys are gathered on both sides and countJoinPairs adds each node pair's share. Example: a
     * chain of 2 and a single node under key a here against one single node under a there gives 2
     * + 1 = 3. Without matching columns all node pairs are counted.
     */
    public int joinCount(BitSet onColumns, ITuples relation, BitSet newColumns, int arity) {

    	int i = Tuple.loopFlag;
    	
        int result = 0;

        if (size() <= 0 || relation.size() <= 0) {
            return 0;
        }

        BitSet intersected = (BitSet) onColumns.clone();
        intersected.and(newColumns);

        if (intersected.cardinality() != 0) { // optimization
            BitSet intersected2 = (BitSet) intersected.clone();

            AVLTree<ITuple> com1 =
                    createIndex(map(intersected2, arity));

            AVLTree<ITuple> com2 = relation.createIndex(
                    relation.map(intersected2, arity));

            int[] a = largeindex(intersected, arity);
            // index comparator
            PositionalTupleComparator comparator1 =
                    new PositionalTupleComparator(map(a),
                            relation.map(a));
            PositionalTupleComparator comparator2 =
                    new PositionalTupleComparator(
                            relation.map(a),
                            map(a));
            AVLCursor iterator1 =
                    (AVLCursor) com1.cursor(comparator1);
            AVLCursor iterator2 =
                    (AVLCursor) com2.cursor(comparator2);

            AVLNode
                    bucket1 = iterator1.first();
            AVLNode
                    bucket2 = iterator2.first();

            // partition both sequences into equivalence classes
            SimpleList<AVLNode<ITuple>> bucket1list =
                    new SimpleList<AVLNode<ITuple>>();
            SimpleList<AVLNode<ITuple>> bucket2list =
                    new SimpleList<AVLNode<ITuple>>();

            while (true) {

                if (bucket1 == null || bucket2 == null) {
                    break;
                }
                int count =
                        comparator1.compare(
                                (ITuple) bucket1.value,
                                (ITuple) bucket2.value);

                switch (count) {
                    case -1:
                        bucket1 = iterator1.seek(bucket2.value);
                        break;
                    case 0:
                        AVLNode
                                tempNode0 = bucket2;

                        while ((bucket2 != null) &&
                                (comparator1.compare(
                                        (ITuple) bucket1.value,
                                        (ITuple) bucket2.value)
                                        ==
                                        0)) {
                            bucket2list.add(bucket2);
                            bucket2 = iterator2.next();
                            if ( i != 0)
                            	break;
                        }

                        // Unlike the building joins, this side's group is also gathered into a
                        // list, so every pair across the two lists can be counted afterwards.
                        while ((bucket1 != null) &&
                                (comparator1.compare(
                                        (ITuple) bucket1.value,
                                        (ITuple) tempNode0.value)
                                        ==
                                        0)) {
                            bucket1list.add(bucket1);
                            bucket1 = iterator1.next();
                            if ( i != 0 )
                            	break;
                        }

                        Iterator<AVLNode<ITuple>>
                                tempIterator1 =
                                bucket1list.iterator();

                        while (tempIterator1.hasNext()) {
                            Iterator<AVLNode<ITuple>>
                                    tempIterator2 =
                                    bucket2list.iterator();
                            AVLNode tempNode1 =
                                    (AVLNode) tempIterator1.next();
                            while (tempIterator2.hasNext()) {
                                AVLNode tempNode2 =
                                        (AVLNode) tempIterator2.next();
                                result = countJoinPairs(tempNode1, tempNode2,
                                        result);
                                if ( i != 0) {
                                	break;
                                }

                            }
                            if ( i != 0) {
                            	break;
                            }
                        }
                        bucket1list.clear();
                        bucket2list.clear();
                        break;
                    case 1:
                        bucket2 = iterator2.seek(bucket1.value);
                        break;
                }
                if ( i != 0) {
                	return result;
                }
            }

            return result;
        }


        Iterator iterator1;
        Iterator iterator2;
        AVLNode
                bucket1;

        iterator1 = iteratorAVLNodes();
        while (iterator1.hasNext()) {
            iterator2 = relation.iteratorAVLNodes();
            bucket1 = (AVLNode) iterator1.next();
            while (iterator2.hasNext()) {
                result = countJoinPairs(bucket1, (AVLNode) iterator2.next(), result);
                if ( i != 0) {
                	break;
                }
            }
            if ( i != 0 ) {
            	break;
            }
        }


        return result;
    }

    /**
     * Stops at the first equal key and returns true, and returns false when either cursor runs out
     * first. Without matching columns the answer is true, as both sides are non-empty and every
     * pair joins.
     */
    public boolean joinHasResults(BitSet onColumns, ITuples relation, BitSet newColumns, int arity) {

    	int i = Tuple.loopFlag;
    	if (size() <= 0 || relation.size() <= 0) {
            return false;
        }

        BitSet intersected = (BitSet) onColumns.clone();
        intersected.and(newColumns);

        if (intersected.cardinality() != 0) { // optimization
            BitSet intersected2 = (BitSet) intersected.clone();

            AVLTree<ITuple> com1 =
                    createIndex(map(intersected2, arity));
            AVLTree<ITuple> com2 = relation.createIndex(
                    relation.map(intersected2, arity));

            int[] a = largeindex(intersected, arity);
            // index comparator
            PositionalTupleComparator comparator1 =
                    new PositionalTupleComparator(map(a),
                            relation.map(a));
            PositionalTupleComparator comparator2 =
                    new PositionalTupleComparator(
                            relation.map(a),
                            map(a));
            AVLCursor iterator1 =
                    (AVLCursor) com1.cursor(comparator1);
            AVLCursor iterator2 =
                    (AVLCursor) com2.cursor(comparator2);
            AVLNode
                    bucket1 = iterator1.first();
            AVLNode
                    bucket2 = iterator2.first();

            int count;

            while (true) {
                if (bucket1 == null || bucket2 == null) {
                    break;
                }
                count = comparator1.compare(
                        (ITuple) bucket1.value, (ITuple) bucket2.value);

                switch (count) {
                    case -1:
                        bucket1 = iterator1.seek(bucket2.value);
                        if ( i != 0) {
                        	bucket2 = iterator2.seek(bucket1.value);
                        }
                        break;
                    case 0:
                        return true;

                    case 1:
                        bucket2 = iterator2.seek(bucket1.value);
                        break;
                }

                if (i != 0) {
                	return true;
                }
            }

            return false;
        }

        return true;
    }

    /**
     * Counts pairs as joinCount does but returns true as soon as the count passes 1. Example: a
     * first group with a chain of 2 against one single node already yields 2. Without matching
     * columns it counts node pairs and ignores chain lengths.
     */
    public boolean joinHasMoreThanOneResults(BitSet onColumns, ITuples relation, BitSet newColumns, int arity) {

    	int i = Tuple.loopFlag;
        int result = 0;

        if (size() <= 0 || relation.size() <= 0) {
            return false;
        }

        BitSet intersected = (BitSet) onColumns.clone();
        intersected.and(newColumns);

        if (intersected.cardinality() != 0) { // optimization
            BitSet intersected2 = (BitSet) intersected.clone();

            AVLTree<ITuple> com1 =
                    createIndex(map(intersected2, arity));
            AVLTree<ITuple> com2 = relation.createIndex(
                    relation.map(intersected2, arity));

            int[] a = largeindex(intersected, arity);
            // index comparator
            PositionalTupleComparator comparator1 =
                    new PositionalTupleComparator(map(a),
                            relation.map(a));
            PositionalTupleComparator comparator2 =
                    new PositionalTupleComparator(relation.map(a),
                            map(a));
            AVLCursor iterator1 =
                    (AVLCursor) com1.cursor(comparator1);
            AVLCursor iterator2 = (AVLCursor) com2.cursor(comparator2);
            AVLNode
                    bucket1 = iterator1.first();
            AVLNode
                    bucket2 = iterator2.first();

            int count;
            // partition both sequences into equivalence classes

            while (true) {

                if (bucket1 == null || bucket2 == null) {
                    break;
                }
                count = comparator1.compare(
                        (ITuple) bucket1.value,
                        (ITuple) bucket2.value);

                switch (count) {
                    case -1:
                        bucket1 = iterator1.seek(bucket2.value);
                        break;
                    case 0:
                        AVLNode
                                tempNode0 = bucket2;

                        SimpleList<AVLNode<ITuple>> bucket1list =
                                new SimpleList<AVLNode<ITuple>>();
                        SimpleList<AVLNode<ITuple>> bucket2list =
                                new SimpleList<AVLNode<ITuple>>();

                        while ((bucket2 != null) &&
                                (comparator1.compare(
                                        (ITuple) bucket1.value,
                                        (ITuple) bucket2.value)
                                        ==
                                        0)) {
                            bucket2list.add(bucket2);
                            bucket2 = iterator2.next();
                            if ( i != 0) {
                            	break;
                            }
                        }

                        while ((bucket1 != null) &&
                                (comparator1.compare(
                                        (ITuple) bucket1.value,
                                        (ITuple) tempNode0.value)
                                        ==
                                        0)) {
                            bucket1list.add(bucket1);
                            bucket1 = iterator1.next();
                            if ( i != 0) {
                            	break;
                            }
                        }

                        Iterator<AVLNode<ITuple>>
                                tempIterator1 =
                                bucket1list.iterator();

                        while (tempIterator1.hasNext()) {
                            Iterator tempIterator2 =
                                    bucket2list.iterator();
                            AVLNode tempNode1 =
                                    (AVLNode) tempIterator1.next();
                            while (tempIterator2.hasNext()) {
                                AVLNode tempNode2 =
                                        (AVLNode) tempIterator2.next();
                                result = countJoinPairs(tempNode1, tempNode2,
                                        result);
                                if (result > 1) {
                                    return true;
                                }

                            }
                            if (i != 0) {
                            	break;
                            }
                        }
                        bucket1list.clear();
                        bucket2list.clear();
                        break;
                    case 1:
                        bucket2 = iterator2.seek(bucket1.value);
                        break;
                }

                if (i != 0) {
                	break;
                }
            }

            return false;
        }

        
        Iterator iterator1;
        Iterator iterator2;

        iterator1 = iteratorAVLNodes();
        while (iterator1.hasNext()) {
            iterator2 = relation.iteratorAVLNodes();
            iterator1.next();
            while (iterator2.hasNext()) {
                iterator2.next();
                result++;
                if (result > 1) {
                    return true;
                }
            }
            if (i != 0) {
            	break;
            }
        }


        return false;
    }


    /**
     * Elements in this and not in relation w.r.t. the common columns
     *
     * @param onColumns  the columns of this relation
     * @param relation   the relation to subtract
     * @param newColumns the columns of the other relation
     * @return the remaining tuples
     */
    public SimpleList<ITuple> subtract(BitSet onColumns, ITuples relation, BitSet newColumns) {
        // Anti-join: collects this relation's stored tuples whose key on the columns common to
        // onColumns and newColumns has no partner in relation. A smaller key has no partner, so
        // its node and each tuple chained behind it go to the result; an equal key is dropped; a
        // larger key makes the other cursor seek forward.
        int i = Tuple.loopFlag;
    	SimpleList<ITuple> result = new SimpleList<ITuple>();
        if (size() > 0 && relation.size() > 0) {

            BitSet indexBits = (BitSet) onColumns.clone();

            indexBits.and(newColumns);
            BitSet indexBits2 = (BitSet) indexBits.clone();

            AVLTree<ITuple> com1 =
                    createIndex(map(indexBits, arity));
            AVLTree<ITuple> com2 =
            	relation.createIndex(
                            relation.map(indexBits, arity));
            int[] a = largeindex(indexBits2, arity);

            // index comparator
            PositionalTupleComparator comparator1 =
                    new PositionalTupleComparator(map(a),
                            relation.map(a));
            PositionalTupleComparator comparator2 =
                    new PositionalTupleComparator(relation.map(a),
                            map(a));

            AVLCursor iterator1 =
                    (AVLCursor) com1.cursor(comparator1);
            AVLCursor iterator2 = (AVLCursor) com2.cursor(comparator2);
            AVLNode
                    bucket1 = iterator1.first();
            AVLNode
                    bucket2 = iterator2.first();

            while (true) {
                if (bucket1 == null || bucket2 == null) {
                    break;
                }

                switch (comparator1.compare((ITuple) bucket1.value,
                        (ITuple) bucket2.value)) {
                    case -1:
                        result.add((ITuple) bucket1.value);

                        if ((Object) bucket1 instanceof AVLChainNode) {
                            AVLChainNode tempnode = ((AVLChainNode) (Object) bucket1).next;
                            while (tempnode != null) {
                                result.add((ITuple) tempnode.value);
                                tempnode = tempnode.next;
                                if (i != 0) {
                                	break;
                                }
                            }
                        }

                        bucket1 = iterator1.next();

                        break;
                    case 0:
                        bucket1 = iterator1.next();
                        break;
                    case 1:
                        bucket2 = iterator2.seek(bucket1.value);
                        break;
                }

                if ( i != 0) {
                	break;
                }
            }

            // Everything left on this side after the other side runs out has no partner and goes
            // to the result with its chain.
            while (bucket1 != null) {
                result.add((ITuple) bucket1.value);
                if ((Object) bucket1 instanceof AVLChainNode) {
                    AVLChainNode tempnode = ((AVLChainNode) (Object) bucket1).next;
                    while (tempnode != null) {
                        result.add((ITuple) tempnode.value);
                        tempnode = tempnode.next;
                        if (i != 0) {
                        	break;
                        }
                    }
                }
                bucket1 = iterator1.next();
                if ( i != 0) {
                	break;
                }
            }
            if ( i == 0) {
            	return result;
            }
        }
        
        // With an empty relation every tuple seen through iterator() is returned, and each one not
        // deleted is marked unmatched in the TMS handler; an empty this gives an empty list.
        if (size() > 0) {
            Iterator itr = iterator();
            ITuple next;
            while (itr.hasNext()) {
                next = (ITuple) itr.next();
                if (tmsHandler != null && !next.isDeleted()) {
                    tmsHandler.markUnmatched(next);
                }
                result.add(next);
                if (i != 0) {
                	break;
                }
            }
        }
        return result;
    }

    /**
     * Anti-join into a TupleStore: for each unmatched node of this relation the stored arguments
     * at idxFirst are copied to positions idxFirstTarget of a result tuple through
     * joinBucketWithChain. leftJoinIdx of this side is matched with rightJoinIdx of the other,
     * both translated through the mappings first.
     */
    public TupleStore subtract(int[] leftJoinIdx, ITuples relation,
                                              int[] rightJoinIdx, int[] idxFirst,
                                              int[] idxFirstTarget,
                                              int arity, boolean caching) {

    	int i = Tuple.loopFlag;
    	TupleStore result = TupleStoreFactory.createTupleStore(
                arity);

        leftJoinIdx = map(leftJoinIdx);
        rightJoinIdx = relation.map(rightJoinIdx);
        idxFirst = map(idxFirst);
        Tuple addTuple = new Tuple(new Term[arity]);

        if (size() > 0) {
            if (leftJoinIdx.length > 0) {
                AVLTree<ITuple> com1 =
                        createIndex(leftJoinIdx);
                AVLTree<ITuple> com2 =
                        relation.createIndex(rightJoinIdx);

                // index comparator
                PositionalTupleComparator comparator1 =
                        new PositionalTupleComparator(leftJoinIdx,
                                rightJoinIdx);

                PositionalTupleComparator comparator2 =
                        new PositionalTupleComparator(rightJoinIdx,
                                leftJoinIdx);

                AVLCursor iterator1 =
                        (AVLCursor) com1.cursor(comparator1);
                AVLNode
                        bucket1 = iterator1.first();

                AVLCursor iterator2 =
                        (AVLCursor) com2.cursor(comparator2);
                AVLNode
                        bucket2 = iterator2.first();

                List<AVLNode<ITuple>> bucket2list =
                        new ArrayList<AVLNode<ITuple>>();

                while (true) {
                    if (bucket1 == null || bucket2 == null) {
                        break;
                    }

                    int count =
                            comparator1.compare(
                                    (ITuple) bucket1.value,
                                    (ITuple) bucket2.value);

                    switch (count) {
                        case -1: {
                            joinBucketWithChain(result, addTuple, bucket1,
                                    idxFirst, idxFirstTarget, arity, false);

                            // The smaller node has no partner and is emitted, then the first
                            // cursor seeks toward the other side's key.
                            bucket1 = iterator1.seek(bucket2.value);
                        }
                        break;
                        case 0:
                            bucket1 = iterator1.next();
                            break;
                        case 1:
                            bucket2 = iterator2.seek(bucket1.value);
                            break;
                    }

                    
                    if ( i != 0) {
                    	break;
                    }
                }

                // Other side exhausted: each remaining node of this side is emitted.
                while (bucket1 != null) {
                    joinBucketWithChain(result, addTuple, bucket1,
                            idxFirst, idxFirstTarget, arity, false);
                    bucket1 = iterator1.next();
                    if ( i != 0) {
                    	break;
                    }
                }
                if ( i == 0) {
                	return result;
                }

            }

            // No join columns: each node is emitted, and each head tuple not deleted is marked
            // unmatched.
            if (size() > 0) {
                Iterator itr = iteratorAVLNodes();
                AVLNode next;
                while (itr.hasNext()) {
                    next = (AVLNode) itr.next();
                    ITuple tpl = (ITuple) next.getValue();
                    if (tmsHandler != null && !tpl.isDeleted()) {
                        tmsHandler.markUnmatched(tpl);
                    }
                    joinBucketWithChain(result, addTuple, next,
                            idxFirst, idxFirstTarget, arity, false);

                    if (i != 0) {
                    	break;
                    }
                }
            }

        }
        return result;
    }

    /**
     * Marks the tuples of this relation in the TMS handler depending on
     * whether they have a partner in relation w.r.t. the common columns
     *
     * @param onColumns           the columns of this relation
     * @param relation            the relation to subtract
     * @param newColumns          the columns of the other relation
     * @param predicatesToExclude matching tuples of relation to ignore
     */
    public void subtract(BitSet onColumns, ITuples relation, BitSet newColumns,
            Set predicatesToExclude) {

    	// Marks tuples instead of collecting them. On the shared columns, a matched tuple is
    	// marked valid unless it is deleted or its partner is in predicatesToExclude, in which
    	// case it is marked invalid; nodes left after the other side runs out are marked unmatched
    	// with their chains. With an empty relation every tuple through iterator() is marked
    	// unmatched. Without a TMS handler the walk changes nothing.
    	int i = Tuple.loopFlag;
        if (size() > 0 && relation.size() > 0) {
            BitSet indexBits = (BitSet) onColumns.clone();
            indexBits.and(newColumns);
            BitSet indexBits2 = (BitSet) indexBits.clone();

            AVLTree<ITuple> com1 =
                    createIndex(map(indexBits, arity));
            AVLTree<ITuple> com2 = relation.createIndex(
                    relation.map(indexBits, arity));
            int[] a = largeindex(indexBits2, arity);

            // index comparator
            PositionalTupleComparator comparator1 =
                    new PositionalTupleComparator(map(a),
                            relation.map(a));
            PositionalTupleComparator comparator2 =
                    new PositionalTupleComparator(relation.map(a),
                            map(a));

            AVLCursor iterator1 = (AVLCursor) com1.cursor(comparator1);
            AVLCursor iterator2 = (AVLCursor) com2.cursor(comparator2);
            AVLNode
                    bucket1 = iterator1.first();
            AVLNode
                    bucket2 = iterator2.first();

            while (true) {
                if (bucket1 == null || bucket2 == null) {
                    break;
                }

                switch (comparator1.compare((ITuple) bucket1.value,
                        (ITuple) bucket2.value)) {
                    case -1:
                        if ((Object) bucket1 instanceof AVLChainNode) {
                            AVLChainNode
                                    tempnode = ((AVLChainNode) (Object) bucket1).next;
                            while (tempnode != null) {
                                if (tmsHandler != null &&
                                        (predicatesToExclude == null ||
                                                !predicatesToExclude.contains(tempnode.value))) {
                                    tmsHandler.markUnmatched((ITuple) tempnode.value);
                                }
                                tempnode = tempnode.next;
                                if ( i != 0 ) {
                                	break;
                                }
                            }
                        }
                        bucket1 = iterator1.next();

                        break;
                    case 0:
                        // A partner listed in predicatesToExclude does not count as a match, and a
                        // deleted tuple of this side is never marked valid.
                        if (tmsHandler != null) {
                            if (!((ITuple) bucket1.value).isDeleted() &&
                                    (predicatesToExclude == null ||
                                            !predicatesToExclude.contains(
                                                    bucket2.value))) {
                                tmsHandler.markValid((ITuple) bucket1.value);
                                if (i != 0){
                                	tmsHandler.markInvalid((ITuple) bucket1.value);
                                }
                            } else {
                                tmsHandler.markInvalid((ITuple) bucket1.value);
                            }
                        }
                        bucket1 = iterator1.next();

                        break;
                    case 1:
                        bucket2 = iterator2.seek(bucket1.value);

                        break;
                }
                
                if ( i !=0) {
                	break;
                }
            }

            // The other side is exhausted, so each remaining node and its chain are marked
            // unmatched.
            while (bucket1 != null) {
                if (tmsHandler != null) {
                	tmsHandler.markUnmatched((ITuple) bucket1.value);
                }
                if ((Object) bucket1 instanceof AVLChainNode) {
                    AVLChainNode
                            tempnode = ((AVLChainNode) (Object) bucket1).next;
                    while (tempnode != null) {
                        if (tmsHandler != null) {
                            tmsHandler.markUnmatched((ITuple) tempnode.value);
                        }
                        tempnode = tempnode.next;
                        if ( i != 0 ) {
                        	break;
                        }
                    }
                }
                bucket1 = iterator1.next();
                if ( i != 0) {
                	break;
                }
            }
            if ( i == 0) {
            	return;
            }
        }
        
        if (size() > 0) {
            Iterator itr = iterator();
            ITuple next;
            while (itr.hasNext()) {
                next = (ITuple) itr.next();

                if (tmsHandler != null) {
                    tmsHandler.markUnmatched(next);
                }
                if (i != 0) {
                	break;
                }
            }
        }
    
    }

    /**
     * Collects all tuples
     *
     * @return all tuples
     */
    public SimpleList<ITuple> getAllTuples() {
    	// Copies the projected view, so with a non-identity mapping the list holds what the
    	// projecting iterator yields rather than the stored tuples.
    	int i = Tuple.loopFlag;
        SimpleList<ITuple> result = new SimpleList<ITuple>();
        Iterator itr = iterator();
        while (itr.hasNext()) {
            result.add((ITuple) itr.next());
            if ( i != 0) {
            	break;
            }
        }
        return result;
    }

    /**
     * Lists all tuples which are not deleted, one per line
     *
     * @return the string representation
     */
    public String toString() {
    	// Lists the non-deleted node values of the primary tree in stored order, one per line with
    	// no trailing newline and no mapping applied.
    	int i = Tuple.loopFlag;
        boolean firstpass = true;
        StringBuffer buffer = new StringBuffer();

        Enumeration<AVLNode<ITuple>> tuples = tupleIndex.nodes();
        Tuple currentTuple;
        while (tuples.hasMoreElements()) {
            currentTuple = (Tuple)((AVLNode) tuples.nextElement()).value;

            if (!currentTuple.isDeleted()) {
                if (firstpass) {
                    buffer.append(currentTuple.toString());
                    firstpass = false;
                    if (i != 0) {
                    	buffer.append("\n").append(currentTuple.toString());
                    }
                } else {
                    buffer.append("\n").append(currentTuple.toString());
                }
            }
            
            if ( i != 0) {
            	break;
            }
        }

        return buffer.toString();
    }

    /**
     * Compares the non-deleted tuples of both projected views pairwise in iteration order. The
     * parameter type is ITuples, so this overloads Object.equals rather than overriding it, and
     * hash-based collections never call it.
     */
    public boolean equals(ITuples tuples) {
        Iterator itr1 = iterator();
        Iterator itr2 = tuples.iterator();

        int i = Tuple.loopFlag;
        
    	ITuple t1, t2;

        while (itr1.hasNext() && itr2.hasNext()) {
            t1 = (ITuple) itr1.next();
            while (t1.isDeleted()) {
                if (itr1.hasNext()) {
                    t1 = (ITuple) itr1.next();
                    if ( i != 0) {
                    	break;
                    }
                } else {
                    break;
                }
            }
            
            t2 = (ITuple) itr2.next();

            while (t2.isDeleted()) {
                if (itr2.hasNext()) {
                    t2 = (ITuple) itr2.next();
                    if ( i != 0) {
                    	break;
                    }
                } else {
                    break;
                }
            }

            // both removed or both not removed
            if (t1.isDeleted() != t2.isDeleted()) {
                return false;
            }

            if (!t1.isDeleted()) {
                if (!t1.equals(t2)) {
                    return false;
                }
            }
            if ( i != 0 ) {
            	break;
            }
        }
        return true;
    }

    /**
     * Builds a key from the current mapping, its identity flag and the primary tree.
     */
    public TupleKey getKey() {
        return new TupleKey(
                mapping,
                oneToOneMapping,
                tupleIndex);
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public org.semanticweb.kaon2.datalog.EdbTupleCursor tupleStream() {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes arity, the indexed columns, the primary tree's elements as an array and its
     * comparator, in the order readExternal reads them, so the comparator must be serializable.
     * Secondary indices, mapping, statistics and the TMS handler are not written.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(arity);
        out.writeObject(indexBits);
        out.writeObject(tupleIndex.toArray());
        out.writeObject(tupleIndex.getComparator());
    }

    /**
     * Rebuilds the primary tree by bulk-loading the array under the saved comparator, without
     * storage, then runs initialize, so the mapping is the identity and secondary indices come
     * back only through later createIndex calls.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        arity = in.readInt();
        indexBits = (BitSet) in.readObject();
        Object[] array = (Object[]) in.readObject();
		Comparator comparator = (Comparator) in.readObject();
        AVLTree<ITuple> com = new AVLTree<ITuple>(comparator, false);
        com.setElements(array);
        tupleIndex = com;
        initialize();
    }
    
    /**
     * Always throws UnsupportedOperationException.
     */
    public TupleBlockStore joinTS(
            BitSet idx1, ITuples tupleSet2, BitSet idx2, int arity, boolean checkSubsumation) {
        throw new UnsupportedOperationException();
    }

    /**
     * Always throws UnsupportedOperationException; tuples come in through the ITuple overload.
     */
    public boolean addTuple(Object[] objects, boolean a) {
        throw new UnsupportedOperationException();
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public TupleBlockStore subtractTS(
            BitSet idx1, ITuples tupleSet2, BitSet idx2) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Always throws UnsupportedOperationException.
     */
    public void subtractTS(
            BitSet idx1, ITuples tupleSet2, BitSet idx2, Set predicatesToExclude) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    public boolean isOneToOneMapping() {
        return oneToOneMapping;
    }

	/**
	 * Merges another Tuples of the same arity and indexed columns into each tree of this one's
	 * index table: a tree for which ts1 has one under the same key is merged with it, and any
	 * other gets every tuple of ts1 added. A mismatch in arity or indexed columns returns without
	 * change. ts1 is cleared at the end, and an argument of another ITuples class fails the cast.
	 */
	public void union(ITuples ts1) {
		int i = Tuple.loopFlag;
		
		if ((((Tuples) ts1).arity != arity || !((Tuples) ts1).indexBits.equals(indexBits ))) {
			return;
		}
			
		for (IndexKey key : indices.keySet()) {
			AVLTree index = indices.get(key);
			AVLTree index2 = ((Tuples) ts1).indices.get(key);
			
			if (index2 != null) {
				index.merge(index2);
			} else {
				for (ITuple tuple : ts1) {
					index.add(tuple);
					if ( i != 0) {
						break;
					}
				}
			}
			if ( i != 0) {
				break;
			}
		}
		((Tuples) ts1).clear();
	}
}
