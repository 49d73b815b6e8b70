package com.galvaro.extensionalDB;

import com.galvaro.apibase.logic.FunctionalTermImpl;
import com.galvaro.config.ConfigException;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.datamodel.termparser.TermParser;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.DefaultTuplesFactory;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.ITuples;
import com.galvaro.extensionalDB.basics.JoinedTupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.extensionalDB.basics.TupleStore;
import com.galvaro.extensionalDB.basics.Tuples;
import com.galvaro.extensionalDB.basics.TuplesCarrier;
import com.galvaro.extensionalDB.basics.TuplesFactory;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.internalapi.logic.InternalPredicateSymbol;
import com.galvaro.internalapi.standardaxioms.StandardAxiomRegistry;
import com.galvaro.internalapi.standardaxioms.flogic.FlogicAxiomsE;
import com.galvaro.internalapibase.PagedTupleIterator;
import net.jcip.annotations.GuardedBy;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.util.RestrictionUtil;
import com.galvaro.util.StringFormatter;
import com.galvaro.util.TermUtilities;
import com.galvaro.util.TupleIndexUtil;
import com.galvaro.utils.AVLNode;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.StringUtil;

import java.sql.Savepoint;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public class RAMEDB implements IEDB {
    protected static Logger logger = Logger.getLogger(decodeString(toCharArray("")));

    public static final int MAX_IDENTIFIERS = 10;

    /**
     * If true, reference counts of terms are not updated when tuples are added or removed.
     */

    public static boolean ALLOW_FAST_RENAME = false;

    private static final boolean legacyFlagB = false;

    private static final boolean legacyFlagC = false;

    private static final boolean legacyFlagD = true;

    private int samplingRate = 100;

    /**
     * Holds a tuple set that was passed to {@link #setReferenceCounter(Object)}.
     */
    private ITuples spareTuples;

    /**
     * Number of facts added since the last clear.
     */
    private int factCount;

    /**
     * Whether index is to be used or not.
     */
    protected boolean indexEnabled = true;

    protected TuplesFactory tupleFactory;

    private IConfig config;

    private static final boolean legacyFlagJ = true;

    /**
     * Contains how many references to EDB term there are for every term.
     */
    private Map<Term, Integer> referenceCounts;

    /**
     * Maps logic identifiers to correlate ITuple lists. Each list is associated to its logic identifier, and identifies a
     * type of logic objects.
     */
    @GuardedBy("_factsLock")
    private Map<PredicateSymbol, ITuples> facts = new HashMap<PredicateSymbol, ITuples>();

    /**
     * Lock for handling concurrency on the facts map, to make the EDB thread-safe.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Map used to cache sampled facts, i.e. every entry is obtained from a EDB entry, reducing the amount of its
     * elements according the sampling rate parameter.
     */
    private Map<PredicateSymbol, ITuples> sampledFacts;

    private Set<Term> evaluableRules = new HashSet<Term>();

    private Set<PredicateSymbol> evaluablePredicates = new HashSet<PredicateSymbol>();

    /**
     * Flag to control if inferencing ,i.e. query evaluation, is turned on in this EDB. The default is true.
     */
    private boolean inferencingMode = true;

    /**
     * If this property is true, reference counters of terms are used at insertion and deletion.
     */
    protected boolean referenceCountingEnabled = false;

    private final IConfig.OntologyLanguage ontologyLanguage;

    /**
     * Cache for the most recent call to getPredicateSymbols().
     */
    private volatile Set<PredicateSymbol> predicateSymbolCache;

    private static final String[] encodedStrings;

    static {
        String[] maskedStrings = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
        encodedStrings = new String[maskedStrings.length];
        for (int i = 0; i < maskedStrings.length; i++) {
            encodedStrings[i] = decodeString(toCharArray(maskedStrings[i]));
        }
    }

    /**
     * Constructor.
     * @param config
     *            IConfig configuration parameters for the data model.
     * @throws ConfigException
     *             - if error in one of the configuration properties.
     */
    public RAMEDB(IConfig config) throws ConfigException {
        if (config != null) {
            referenceCountingEnabled = !config.isOntoBrokerMode();
            tupleFactory = new DefaultTuplesFactory();
            configure(config);
            ontologyLanguage = config.getOntologyLanguage();
        } else ontologyLanguage = IConfig.OntologyLanguage.F_LOGIC;

        StandardAxiomRegistry registry = new StandardAxiomRegistry(ontologyLanguage, null, null);
        switch (ontologyLanguage) {
        case F_LOGIC:
            evaluableRules.add(registry.getTermOf(FlogicAxiomsE.class));
            evaluablePredicates.addAll(registry.getPredicatesOf(FlogicAxiomsE.class));
            for (PredicateSymbol builtInPredicate : registry.getPredicatesOf(FlogicAxiomsE.class)) {
                facts.put(builtInPredicate, new Tuples(builtInPredicate.getArity()));
            }

            break;
        default:
            break;
        }
        if (referenceCountingEnabled) resetReferenceCounts();
    }

    private void resetReferenceCounts() {
        referenceCounts = new HashMap<Term, Integer>();
    }

    public void setSamplingRate(int samplingRate) {
        if (samplingRate != this.samplingRate) {
            sampledFacts = null;
        }
        this.samplingRate = samplingRate;
    }

    public void createConnection() throws DataModelException {}

    public void closeConnection() throws DataModelException {}

    public boolean isConnected() throws DataModelException {
        return true;
    }

    public boolean isEmpty() {
        return factCount == 0;
    }

    protected void configure(IConfig config) {
        tupleFactory = new DefaultTuplesFactory();
        this.config = config;
    }

    /**
     * Increments the number of references of all terms in a given tuple.
     * @param tup ITuple
     */
    protected void incrementReferences(ITuple tup) {
        if (!referenceCountingEnabled || ALLOW_FAST_RENAME) return;
        for (int i = 0; i < tup.getArity(); i++) {
            incrementReference(tup.getTerm(i));
        }
    }

    /**
     * Increments the number of references a given term has.
     * The framework is terms are implemented as trees, so we also increment the number of
     * references of all SUBterms of the given term.
     * @param t Term
     */
    private void incrementReference(Term t) {
        if (referenceCountingEnabled && t != null) {
            synchronized (referenceCounts) {
                Integer refCount = referenceCounts.get(t);
                if (refCount == null) referenceCounts.put(t, new Integer(1));
                else referenceCounts.put(t, new Integer(refCount.intValue() + 1));
                for (int i = 0; i < t.getArity(); i++) {
                    /* The framework is terms are implemented as trees, so we must also increment the number of
                     * references of all SUBterms of the given term.
                     */
                    incrementReference(t.getArgument(i));
                }
            }
        }
    }

    /**
     * Decrements the number of references of all terms in a given tuple.
     * If this number becomes zero, the term is removed from the Hashmap.
     * @param tup ITuple
     */
    private void decrementReferences(ITuple tup) {
        if (!referenceCountingEnabled || ALLOW_FAST_RENAME) return;
        for (int i = 0; i < tup.getArity(); i++) {
            decrementReference(tup.getTerm(i));
        }
    }

    /**
     * Decrements the number of references a term has.
     * The framework is terms are implemented as trees, so we also decrement the number of
     * references of all subterms of the given term.
     * @param t Term
     */
    private void decrementReference(Term t) {
        if (referenceCountingEnabled && t != null) {
            synchronized (referenceCounts) {
                Integer refCount = referenceCounts.get(t);
                if (refCount != null) {
                    refCount = refCount.intValue() - 1;
                    if (refCount.intValue() == 0) referenceCounts.remove(t);
                    /* If we do not remove this entry, all terms would stay in EDB after they are processed
                     * and this collection would contain all EDB terms after loading process is  completed.
                     */
                    else referenceCounts.put(t, refCount);
                }
                for (int i = 0; i < t.getArity(); i++) {
                    /* The framework is terms are implemented as trees, so we must also decrement the number of
                     * references of all subterms of the given term.
                     */
                    decrementReference(t.getArgument(i));
                }
            }
        }
    }

    public int getNumberOfReferences(Term term) {
        if (!referenceCountingEnabled) throw new IllegalStateException(encodedStrings[9]);

        int res = 0;
        Integer refCount = referenceCounts.get(term);
        if (refCount != null) res = refCount.intValue();
        return res;
    }

    public boolean isReferenced(Term term) {
        return getNumberOfReferences(term) > 0;
    }

    public void addFact(PredicateSymbol predicate, ITuple tup) throws KAON2Exception {
        if (predicate == null) {
            return;
        }
        ITuples tuples;
        synchronized (predicate) {
            tuples = getTuples(predicate);
            if (tuples == null) {
                BitSet indexed = new BitSet();
                if (predicate.getArity() > 0) {
                    indexed.set(0, predicate.getArity());
                }
                tuples = tupleFactory.distinctTuples(tup.getArity(), indexed, indexEnabled);
                putFacts(predicate, tuples);
            }
        }
        synchronized (tuples) {
            if (!tuples.getIndex().equals(TupleIndexUtil.getIndex(tup))) {
                throw new DataModelException(encodedStrings[12] + tup + encodedStrings[11]);
            }
            if (tuples.addTuple(tup, false)) {
                incrementReferences(tup);
            }
            factCount++;
        }
    }

    protected void putFacts(PredicateSymbol predicate, ITuples tuples) {
        Lock lock = this.lock.writeLock();
        lock.lock();
        try {
            facts.put(predicate, tuples);
        } finally {
            predicateSymbolCache = null;
            lock.unlock();
        }
    }

    protected ITuples getTuples(PredicateSymbol predicate) {
        if (isInferencingModeOn() && evaluablePredicates.contains(predicate)) {
            ITuples tuples = new Tuples(predicate.getArity());
            Iterator functionalTerms = FunctionalTermImpl.iterator3();
            String functionName = encodedStrings[4];
            while (functionalTerms.hasNext()) {
                FunctionalTerm functionalTerm = (FunctionalTerm) functionalTerms.next();
                if (functionalTerm == null ||
                functionalTerm.getArity() != 2 ||
                !TermUtilities.getName(functionalTerm).equals(functionName) ||
                !functionalTerm.isGround()) continue;
                Term[] tuple = new Term[1];
                tuple[0] = functionalTerm.getArgument(0);
                if (!referenceCountingEnabled || getNumberOfReferences(tuple[0]) > 0) tuples.addTuple(
                    new Tuple(tuple), false);
            }
            return tuples;
        }

        Lock lock = this.lock.readLock();
        lock.lock();
        try {
            return facts.get(predicate);
        } finally {
            lock.unlock();
        }
    }

    public void removeAllIndices() {
        Lock lock = this.lock.writeLock();
        lock.lock();
        try {
            for (ITuples tuples : facts.values()) {
                if (tuples == null) continue;
                tuples.clearIndices();
            }
        } finally {
            predicateSymbolCache = null;
            lock.unlock();
        }
    }

    /**
     * Removes a logic object from the EDB. Adjust also the indices (if they exist).
     * @return Integer number of removed objects.
     */
    private int removeFact(PredicateSymbol predicate, ITuple tup) {
        int result = 0;
        ITuples tuples = getTuples(predicate);
        if (tuples != null) {
            synchronized (tuples) {
                result = tuples.removeTuple(tup);
                if (result == 1) decrementReferences(tup);
                // Decrements ALL references of the term if the term can be removed
                // from EDB and references are counted.
            }
        }
        return result;
    }

    public void removeAllFacts(PredicateSymbol predicate) {
        Lock lock = this.lock.writeLock();
        lock.lock();
        try {
            facts.remove(predicate);
        } finally {
            predicateSymbolCache = null;
            lock.unlock();
        }
    }

    public void removeFacts(PredicateSymbol predicate, ITupleCarrier t)
        throws DataModelException {
        logger.error(encodedStrings[3]);
    }

    public int removeFacts(PredicateSymbol predicate, ITuple tuple)
        throws KAON2Exception {
        int num = -1;
        if (!evaluablePredicates.contains(predicate)) {
            ITupleCarrier toBeDeleted = filter(predicate, tuple, null);
            if (toBeDeleted.size() > 0) num = 1;
            for (ITuple t : toBeDeleted.getTuplesAsList()) {
                removeFact(predicate, t);
            }
        }
        return num;
    }

    /**
     * Applies additional filtering to retrieve the relevant elements among a list of tuples.
     * @param expected ITupleCarrier holding the tuples the facts are matched against.
     * @param restriction IRestriction holds further search restrictions, like case sensitivity.
     * @return ITupleCarrier containing the filtered tuples objects.
     */
    public ITupleCarrier filter(PredicateSymbol predicate, ITupleCarrier expected,
                                IRestriction restriction) throws KAON2Exception {
        ITupleCarrier result = null;
        Lock lock = this.lock.readLock();
        lock.lock();
        try {
            if (facts.containsKey(predicate)) {
                ITuples tuples = sampleTuplesFor(predicate, getTuples(predicate), predicate.getArity());
                if (tuples != null) {
                    BitSet filledIndex = new BitSet();
                    filledIndex.set(0, tuples.getArity());
                    if (expected.size() > 0 && expected.getIndex().cardinality() == 0) {
                        result = new TuplesCarrier(tuples, tuples.getArity(), filledIndex);
                    }
                    else {
                        ITuples expectedTuples = tupleFactory.createTuplesFromIterator(
                            expected.iterator(), expected.getArity(), expected.getIndex());
                        if (expectedTuples.joinCount(expected.getIndex(), tuples, tuples.getIndex(),
                            tuples.getArity()) == tuples.size()) {
                            result = new TuplesCarrier(tuples, tuples.getArity(), filledIndex);
                        }
                        else {
                            TupleStore solutions = expectedTuples.join(expected.getIndex(), tuples,
                                tuples.getIndex(), tuples.getArity(), false);
                            result = new JoinedTupleCarrier(solutions, tuples.getArity(), filledIndex);
                        }
                    }
                    if (restriction != null) {
                        SimpleList resultTuples = RestrictionUtil.applyRestriction(
                            result.getTuplesAsList(), restriction);
                        result = new TupleCarrierList(resultTuples, tuples.getArity(), filledIndex);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        if (result == null) {
            result = new TupleCarrierList(new SimpleList<ITuple>(), 0, new BitSet());
        }

        return result;
    }

    /**
     * Checks if there are matches in the EDB for the expected elements among a list of tuples.
     * @param expected ITupleCarrier holding the tuples the facts are matched against.
     * @return true if at least one matching fact exists.
     */
    private boolean hasMatchingFacts(PredicateSymbol predicate, ITupleCarrier expected) {
        Lock lock = this.lock.readLock();
        lock.lock();
        try {
            if (facts == null || !facts.containsKey(predicate)) {
                return false;
            }

            ITuples tuples = getTuples(predicate);

            if (tuples == null) {
                return false;
            }

            BitSet filledIndex = new BitSet();
            filledIndex.set(0, tuples.getArity());
            if (expected.size() > 0 && expected.getIndex().cardinality() == 0) {
                return tuples.size() > 0;
            }
            else {
                ITuples expectedTuples = tupleFactory.createTuplesFromIterator(expected.iterator(),
                    expected.getArity(), expected.getIndex());
                if (!expectedTuples.joinHasResults(expected.getIndex(), tuples, tuples.getIndex(),
                    tuples.getArity())) {
                    return false;
                }
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Checks if there are more than one matche in the EDB for the expected elements among a list of tuples.
     * @param expected ITupleCarrier holding the tuples the facts are matched against.
     * @return true if more than one matching fact exists.
     */
    private boolean hasMultipleMatches(PredicateSymbol predicate, ITupleCarrier expected) {
        Lock lock = this.lock.readLock();
        lock.lock();
        try {
            if (facts == null || !facts.containsKey(predicate)) {
                return false;
            }

            ITuples tuples = getTuples(predicate);

            if (tuples == null) {
                return false;
            }

            BitSet filledIndex = new BitSet();
            filledIndex.set(0, tuples.getArity());
            if (expected.size() > 0 && expected.getIndex().cardinality() == 0) {
                return tuples.size() > 1;
            }
            else {
                ITuples expectedTuples = tupleFactory.createTuplesFromIterator(expected.iterator(),
                    expected.getArity(), expected.getIndex());
                if (!expectedTuples.joinHasMoreThanOneResults(expected.getIndex(), tuples, tuples
                    .getIndex(), tuples.getArity())) {
                    return false;
                }
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Applies additional filtering to retrieve the relevant elements among a list of tuples.
     * @param tuple ITuple pattern the facts are matched against; <code>null</code> matches every fact.
     * @param restriction IRestriction holds further search restrictions, like case sensitivity.
     * @return ITupleCarrier containing the filtered tuples objects.
     */
    public ITupleCarrier filter(PredicateSymbol predicate, ITuple tuple, IRestriction restriction)
        throws KAON2Exception {
        ITuple variableTuple = toVariableTuple(predicate, tuple);
        SimpleList tuples = new SimpleList();
        tuples.add(variableTuple);
        BitSet filledIndex = new BitSet();
        for (int i = 0; i < variableTuple.getArity(); i++) {
            Term t = variableTuple.getArguments()[i];
            if (t != null && t.isGround()) filledIndex.set(i);
        }
        ITupleCarrier expected = new TupleCarrierList(tuples, variableTuple.getArity(), filledIndex);

        return filter(predicate, expected, restriction);
    }

    /**
     Determines an alternative variable tuple corresponding to the to the given tuple. If the latter was passed as
     * <code>null</code>, then the returned variable tuple will consist of the correct arity essentially standing for
     * what is commonly known as a “wildcard tuple”.
     * @param predicate
     *            Predicate which limits the arity of
     *            the returned tuple to its arity.
     * @param tuple
     *            Original tuple for which a counterpart is to be created in the case that it was
     *            given as non-<code>null</code>.
     * @return
     *            Either the tuple passed in if non-<code>null</code>,
     *            or a wildcard tuple with the correct arity.
     */
    private ITuple toVariableTuple(PredicateSymbol predicate, ITuple tuple) {
        if (tuple == null) {
            Term[] argsVar = new Term[predicate.getArity()];
            for (int g = 0; g < argsVar.length; g++) {
                argsVar[g] = KAON2Manager.factory().variable("" + g);
            }
            tuple = new Tuple(argsVar);
        }
        return tuple;
    }

    /**
     * Tells whether there are facts for a logic identifier.
     * @return boolean
     */
    public boolean hasFacts(PredicateSymbol predicate) {
        Lock lock = this.lock.readLock();
        lock.lock();
        try {
            if (!facts.containsKey(predicate)) {
                // No block of logic for logic identifier
                return false;
            }

            ITuples tuples = getTuples(predicate);
            if (tuples == null) {
                // No tuples list. Block of logic exists, but has 0 objects.
                return false;
            }
            return tuples.size() > 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reduces the number of the given entries according to the sampling rate.
     * @param tuples ITuples contains the set of entries to be filtered.
     * @param arity int arity of the returned tuples
     * @return ITuples containing a subset of the tuples in the parameter.
     */
    private ITuples sampleTuples(ITuples tuples, int arity) {
        int toBeSampled = tuples.size();
        int toBeChosen = (tuples.size() - 1) * samplingRate / 100;

        BitSet filledIndex = new BitSet();
        if (arity>0) filledIndex.set(0, arity);
        ITuples result = tupleFactory.projectTuples(arity, filledIndex);
        Iterator<ITuple> iter = tuples.iterator();

        // We have "toBeSampled" tuples. We have to choose "toBeChosen"
        // ones randomly.
        int consumed = 0;
        for (int chosen = 0; chosen < toBeChosen; chosen++) {
            // How many positions do we have to advance until the next
            // tuple to be chosen.
            int randomNum = ((int) ((toBeSampled - consumed) / (toBeChosen - chosen) * Math.random()));

            // Ensure "num" >= 1.
            if (randomNum == 0) randomNum = 1;

            // Advance "num" positions.
            ITuple t = null;
            for (int i = chosen; i < chosen + randomNum; i++) {
                t = iter.next();
                consumed++;
            }

            // Choose that tuple.
            result.addTuple(t, false);
        }

        return result;
    }

    /**
     * All entries for a given predicate are sampled according to the sampling rate; the sample is cached per
     * predicate.
     * @param predicate PredicateSymbol whose facts are sampled
     * @param tuples ITuples entries associated to the predicate
     * @param arity int arity of the sampled tuples
     * @return ITuples filtered entries from tuples according to samplingRate value
     */
    private ITuples sampleTuplesFor(PredicateSymbol predicate, ITuples tuples, int arity) {
        if (samplingRate == 100) {
            return tuples;
        }
        ITuples result = null;
        if (sampledFacts == null) {
            sampledFacts = new HashMap<PredicateSymbol, ITuples>();
        }

        result = sampledFacts.get(predicate);
        if (result == null) {
            result = sampleTuples(tuples, arity);
            sampledFacts.put(predicate, result);
        }
        return result;
    }

    /**
     * For a specific logic identifier, return a carrier containing all logic objects with this identifier.
     * @return ITupleCarrier
     */
    public ITupleCarrier getFacts(PredicateSymbol predicate) throws DataModelException {
        ITuples tuples = getTuples(predicate);
        if (tuples == null) {
            return new TuplesCarrier(null, predicate.getArity(), new BitSet());
        }
        return new TuplesCarrier(sampleTuplesFor(predicate, tuples, tuples.getArity()), tuples
            .getArity(), tuples.getIndex());
    }

    /**
     * returns the number of different values for a specific column.
     * @param predicate Predicate which is the type of tuples beeing checked.
     * @param colNo int number of column, counting starts at 0.
     * @return int
     */
    public int getNumberOfDifferentValues(PredicateSymbol predicate, int colNo)
        throws DataModelException {
        ITuples tuples = getTuples(predicate);
        if (tuples == null) return 0;
        return ((Tuples) tuples).getNumberOfDifferentValues(colNo);
    }

    /**
     * Transactions are not supported by this in-memory EDB; the call is only logged.
     * @throws DataModelException If any error or inconsistency is encountered.
     */
    public void transactionBegin() throws DataModelException {
        logger.debug(encodedStrings[7]);
    }

    /**
     * Transactions are not supported by this in-memory EDB; the call is only logged.
     * @throws DataModelException If any error or inconsistency is encountered.
     */
    public void transactionCommit() throws DataModelException {
        logger.debug(encodedStrings[5]);
    }

    /**
     * Transactions are not supported by this in-memory EDB; the call is only logged.
     * @throws DataModelException If any error or inconsistency is encountered.
     */
    public void transactionRollback() throws DataModelException {
        logger.debug(encodedStrings[6]);
    }

    /**
     * Returns completions for the matching facts. Fewer than 10 matches are returned as they are; otherwise the
     * values of the sort column are grouped by their prefix and counted.
     */
    public ITupleCarrier filterCompletions(PredicateSymbol predicate, ITupleCarrier expected,
                                           IRestriction restriction) throws KAON2Exception {

        ITupleCarrier found = filter(predicate, expected, restriction);
        SimpleList tuples = found.getTuplesAsList();

        if (tuples.size() < 10) {

            Iterator it = tuples.iterator();
            SimpleList results = new SimpleList();
            while (it.hasNext()) {
                results.add(new Tuple(new Term[] { null, config.constant(""),
                    ((ITuple) it.next()).getArguments()[0] }));
            }
            BitSet res = new BitSet();
            res.set(0, 3);
            return new TupleCarrierList(results, 3, res);

        }

        Map<Object, Double> completions = new HashMap<Object, Double>();
        Iterator it = tuples.iterator();
        int sortColumn = restriction.getSortColumn();
        if (sortColumn < 0 || sortColumn > predicate.getArity()) throw new WrongSortColumnException();

        int groupLength = (restriction.getStartString() != null) ? restriction.getStartString()
            .length() + 1 : 1;
        while (it.hasNext()) {
            Term[] tup = ((ITuple) it.next()).getArguments();
            String compl = StringUtil.unQuote(StringFormatter.getLocalName(tup[sortColumn]));
            if (completions.containsKey(compl.substring(0, groupLength))) {
                int i = (completions.get(compl.substring(0, groupLength))).intValue();
                completions.remove(compl.substring(0, groupLength));
                completions.put(compl.substring(0, groupLength), new Double(i + 1));
            }
            else if (compl.length() == groupLength) {
                completions.put(tup[sortColumn], new Double(0));
            }
            else {
                completions.put(compl.substring(0, groupLength), new Double(1));
            }
        }

        SimpleList results = new SimpleList();
        Iterator it2 = completions.keySet().iterator();
        while (it2.hasNext()) {
            Object key = it2.next();
            if (key instanceof Term) {
                results.add(new Tuple(new Term[] { null, config.constant(new Double(0)), (Term) key }));
            }
            if (key instanceof String) {
                results.add(new Tuple(new Term[] { config.constant(key),
                    config.constant(completions.get(key)), null }));
            }
        }

        BitSet res = new BitSet();
        res.set(0, 3);
        return new TupleCarrierList(results, 3, res);
    }

    public int getNumberOfFacts(PredicateSymbol predicate, ITupleCarrier expected,
                                IRestriction restriction) throws KAON2Exception {
        return filter(predicate, expected, restriction).size();
    }

    public int getNumberOfFacts(PredicateSymbol predicate, ITuple expected, IRestriction restriction)
        throws KAON2Exception {
        return filter(predicate, expected, restriction).size();
    }

    public int getNumberOfFacts(PredicateSymbol predicate) throws DataModelException {
        Lock lock = this.lock.readLock();
        lock.lock();
        try {
            if (!facts.containsKey(predicate)) {
                return 0;
            }

            ITuples tuples = getTuples(predicate);
            if (tuples == null) {
                return 0;
            }
            return tuples.size();
        } finally {
            lock.unlock();
        }
    }

    public void setVerbose(boolean b) {}

    public boolean existsTerm(Term term) throws DataModelException {
        return referenceCounts.containsKey(term);
    }

    public void clear() throws DataModelException {
        Lock lock = this.lock.writeLock();
        lock.lock();
        try {
            facts.clear();
            resetReferenceCounts();
            factCount = 0;
        } finally {
            predicateSymbolCache = null;
            lock.unlock();
        }
    }

    public void removeModule(Term moduleName) throws KAON2Exception {
        if (moduleName == null) {
            throw new KAON2Exception(encodedStrings[8]);
        }
        Lock lock = this.lock.writeLock();
        lock.lock();
        try {
            boolean useModuleFactProperty = config.isModuleNamesGround();
            Iterator<PredicateSymbol> predIter = facts.keySet().iterator();
            while (predIter.hasNext()) {
                PredicateSymbol predicate = predIter.next();
                ITuples tuples = facts.get(predicate);
                if (tuples == null) continue;

                synchronized (tuples) {
                    if (useModuleFactProperty) {
                        InternalPredicateSymbol ip = (InternalPredicateSymbol) predicate;

                        if (ip.isDefined() && ip.getDefinition() == moduleName) {
                            tuples.clear();
                        }
                    }
                    else {
                        int arity = tuples.getArity();
                        if (arity > 0) {
                            SimpleList<ITuple> allTuples = tuples.getAllTuples();
                            SimpleList<ITuple> subList = new SimpleList<ITuple>();
                            Iterator<ITuple> iter = allTuples.iterator();
                            while (iter.hasNext()) {
                                ITuple t = iter.next();
                                if (t.getArgument(arity - 1) != moduleName) {
                                    subList.add(t);
                                }
                            }
                            tuples.clear();
                            tuples.addTuples(subList, false);
                        }
                    }
                }
            }
        } finally {
            predicateSymbolCache = null;
            lock.unlock();
        }
    }

    public boolean hasFacts(PredicateSymbol predicate, ITuple tuple) throws DataModelException {
        SimpleList tuples = new SimpleList();
        tuples.add(tuple);
        BitSet filledIndex = new BitSet();
        for (int i = 0; i < tuple.getArity(); i++) {
            Term t = tuple.getArguments()[i];
            if (t.isGround()) filledIndex.set(i);
        }
        ITupleCarrier expected = new TupleCarrierList(tuples, tuple.getArity(), filledIndex);

        return hasMatchingFacts(predicate, expected);
    }

    /**
     * Checks if a given logic tuple of a logic type has at least 2 facts.
     * @param predicate PredicateSymbol denoting the type of logic objects to be found.
     * @param tuple ITuple pattern; its ground arguments must match the facts.
     * @return boolean true if more than one matching fact was found, otherwise false.
     */
    public boolean hasMoreThanOneFacts(PredicateSymbol predicate, ITuple tuple)
        throws DataModelException {
        SimpleList tuples = new SimpleList();
        tuples.add(tuple);
        BitSet filledIndex = new BitSet();
        for (int i = 0; i < tuple.getArity(); i++) {
            Term t = tuple.getArguments()[i];
            if (t.isGround()) filledIndex.set(i);
        }
        ITupleCarrier expected = new TupleCarrierList(tuples, tuple.getArity(), filledIndex);

        return hasMultipleMatches(predicate, expected);
    }

    /**
     * Tells if the EDB is persistent, i.e. rules, facts and axioms are not lost when the system is
     * turned off for a while.
     * @return boolean
     */
    public boolean isPersistent() {
        return false;
    }

    /**
     * Parses a string into a Term created by the configuration.
     * @param encodedString String the string to parse
     * @return Term parsed term
     * @throws DataModelException
     *             If the string is not allowed as a term.
     */
    public Term parse(String encodedString) throws DataModelException {
        try {
            Term term = TermParser.createTerm(encodedString);
            return config.createTerm(term);
        } catch (ParseException e) {
            throw new StringNotAllowedAsTermException(encodedString, e);
        }
    }

    public void renameTerm(PredicateSymbol predicate, Term[] terms, Term oldName, Term newName,
                           int[] indexColumns) throws KAON2Exception {
        renameTerm(predicate, terms, oldName, newName, indexColumns, null);
    }

    public void renameTerm(PredicateSymbol predicate, Term[] terms, Term oldName, Term newName,
                           int[] indexColumns, TermReplaceProgress p) throws KAON2Exception {
        renameTermInColumns(predicate, terms, oldName, newName, indexColumns, p);
    }

    /**
     * Performs renaming of a term (if it exists) to a given name in a specified subset of columns in specified facts.
     * A typical use case is for renaming one or more entities.
     * @param terms Term[] array of terms from which at least one must match a fact
     * @param oldName Term original name
     * @param newName Term new name.
     * @param indexColumns int[] with the columns where the term to be renamed is specified. It may assume 1 or more values.
     * @param progress TermReplaceProgress for managing the progress of such term replace operation.
     * @throws KAON2Exception
     *             If any error or inconsistency is encountered.
     */
    private void renameTermInColumns(PredicateSymbol predicate, Term[] terms, Term oldName,
                                     Term newName, int[] indexColumns, TermReplaceProgress progress)
        throws KAON2Exception {
        applyTermRename(predicate, terms, oldName, newName, indexColumns, progress);
    }

    /**
     * Performs renaming of a term (if it exists) to a given name in a specified subset of columns in specified tuples.
     * A typical use case is for renaming one or more entities.
     * @param terms Term[] array of terms from which at least one must match a tuple
     * @param oldName Term original name
     * @param newName Term new name.
     * @param indexColumns int[] with the columns where the term to be renamed is specified. It may assume 1 or more values.
     * @param progress TermReplaceProgress for managing the progress of such term replace operation.
     * @throws KAON2Exception
     *             If any error or inconsistency is encountered.
     */
    private void applyTermRename(PredicateSymbol predicate, Term[] terms, Term oldName,
                                 Term newName, int[] indexColumns, TermReplaceProgress progress)
        throws KAON2Exception {
        // iterates for all tuples, altering the term name
        if (predicate.getArity() == 0) return;
        Term t = null;
        SimpleList tuples = new SimpleList();
        ITuple searchTuple = null;
        for (int n = 0; n < terms.length; n++) {
            t = terms[n];
            Term[] carrierTerm = new Term[predicate.getArity()];
            for (int i = 0; i < carrierTerm.length - 1; i++) {
                carrierTerm[i] = config.variable("" + i);
            }

            carrierTerm[carrierTerm.length - 1] = t;
            searchTuple = new Tuple(carrierTerm);
            tuples.add(searchTuple);
        }
        BitSet f = new BitSet();
        if (searchTuple != null) {
            for (int j = 0; j < searchTuple.getArity(); j++) {
                Term s = searchTuple.getArguments()[j];
                if (s.isGround()) f.set(j);
            }
        }
        ITupleCarrier expected = new TupleCarrierList(tuples, predicate.getArity(), f);

        // Iterate over the matching tuples. Those which contain oldName in one of
        // the index columns are removed and added again with the term renamed.
        ITupleCarrier filtered = filter(predicate, expected, null);

        Iterator<ITuple> it2 = filtered.getTuplesAsList().iterator();
        while (it2.hasNext()) {
            ITuple match = it2.next();
            if (!tupleContainsTerm(match, oldName, indexColumns)) {
                continue;
            }
            // remove the old fact
            removeFacts(predicate, match);

            // rename the term in all columns corresponding to indexColumns
            Term[] terms2 = match.getArguments();
            Term[] newTerms = terms2.clone();
            for (int k = 0; k < indexColumns.length; k++) {
                if (indexColumns[k] >= predicate.getArity()) throw new WrongColumnIndexException();
                newTerms[indexColumns[k]] = rename(terms2[indexColumns[k]], oldName, newName);
            }

            // create fact with the term renamed
            addFact(predicate, new Tuple(newTerms));
            if (progress != null) progress.workUnitProcessed();

        } // end while

    }

    public static Term rename(Term term, Term oldName, Term newName) {
        if (term == oldName) return newName;
        if (term.getArity() == 0) return term;
        FunctionalTerm ft = (FunctionalTerm) term;
        Term[] newTerms = new Term[term.getArity()];
        for (int j = 0; j < term.getArity(); j++) {
            newTerms[j] = rename(term.getArgument(j), oldName, newName);
        }
        return KAON2Manager.factory().functionalTerm(ft.getFunctionSymbol(), newTerms);
    }

    private boolean tupleContainsTerm(ITuple tuple, Term term, int[] indexColumns) {
        for (int i = 0; i < indexColumns.length; i++) {
            if (containsTerm(tuple.getArguments()[indexColumns[i]], term)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsTerm(Term t, Term term) {
        if (t == term) {
            return true;
        }
        if (t.getArity() == 0) {
            return false;
        }
        FunctionalTerm ft = (FunctionalTerm) t;
        for (int j = 0; j < ft.getArity(); j++) {
            if (containsTerm(ft.getArgument(j), term)) {
                return true;
            }
        }
        return false;
    }

    public void renameModule(Term oldName, Term newName) throws KAON2Exception {
        if (oldName == newName) {
            return;
        }

        Tuple fact = new Tuple(new Term[] { newName });
        int numberOfModules = getNumberOfFacts(config.predicateSymbol(encodedStrings[10], 1), fact,
            null);
        if (numberOfModules > 0) {
            throw new ModuleAlreadyExistsException(newName);
        }
        Lock lock = this.lock.writeLock();
        lock.lock();
        try {
            renameModuleTerm(oldName, newName);
        } finally {
            predicateSymbolCache = null;
            lock.unlock();
        }
    }

    private void renameModuleTerm(Term oldName, Term newName) throws KAON2Exception {
        long start = System.currentTimeMillis();
        Iterator<PredicateSymbol> predIter = facts.keySet().iterator();
        while (predIter.hasNext()) {
            PredicateSymbol predicate = predIter.next();
            ITuples tuples = facts.get(predicate);
            if (tuples != null) {
                renameLastArguments(oldName, newName, tuples.iteratorAVLNodes());
                tuples.clearIndices();
            }
        }

        long end = System.currentTimeMillis();
    }

    private void renameLastArguments(Term oldTerm, Term newTerm,
                                     Iterator<AVLNode<ITuple>> iterator) {
        while (iterator.hasNext()) {
            ITuple tuple = iterator.next().getValue();
            Term[] arguments = tuple.getArguments();
            if (arguments[arguments.length - 1] == oldTerm) {
                arguments[arguments.length - 1] = newTerm;
                incrementReference(newTerm);
                decrementReference(oldTerm);
                continue;
            }
            if (arguments[arguments.length - 1] == newTerm) {
                decrementReference(oldTerm);
                incrementReference(newTerm);
            }
        }
    }

    private void renameChangeableFacts(Term oldName, Term newName) throws KAON2Exception {
        Iterator<PredicateSymbol> predicateIter = facts.keySet().iterator();
        while (predicateIter.hasNext()) {
            PredicateSymbol predicate = predicateIter.next();
            if (NewFLogicStandards.isChangable(predicate)) {
                applyTermRename(predicate, new Term[] { oldName }, oldName, newName,
                    new int[] { predicate.getArity() - 1 }, null);
            }
        }
    }

    public void createModule(Term name) throws KAON2Exception {
        PredicateSymbol characteristic = KAON2Manager.factory().predicateSymbol(encodedStrings[10], 1);
        ITuple fact = new Tuple(new Term[] { name });
        addFact(characteristic, fact);
    }

    public IConfig getConfig() {
        return config;
    }

    public String getTypeInLongFormat() {
        return encodedStrings[1];
    }

    public String getTypeInShortFormat() {
        return encodedStrings[0];
    }

    protected void setFacts(Map<PredicateSymbol, ITuples> facts) {
        Lock lock = this.lock.writeLock();
        lock.lock();
        try {
            this.facts = facts;
        } finally {
            predicateSymbolCache = null;
            lock.unlock();
        }
    }

    protected int getFactCount() {
        return factCount;
    }

    protected void setFactCount(int factCount) {
        this.factCount = factCount;
    }

    public void addFacts(PredicateSymbol predicate, List<ITuple> tuples) throws KAON2Exception {
        for (int i = 0; i < tuples.size(); i++) {
            addFact(predicate, tuples.get(i));
        }
    }

    public int removeFacts(PredicateSymbol predicate, List<ITuple> tuples) throws DataModelException {
        int deleted = 0;
        for (int i = 0; i < tuples.size(); i++) {
            deleted += removeFact(predicate, tuples.get(i));
        }
        return deleted;
    }

    public void renameTerm(Term oldTerm, Term newTerm, TermReplaceProgress progress)
        throws KAON2Exception {
        renameTermAcrossPredicates(oldTerm, newTerm, null, progress);
    }

    public void renameTerm(Term oldTerm, Term newTerm, Term dummyTerm, TermReplaceProgress progress)
        throws KAON2Exception {
        renameTermAcrossPredicates(oldTerm, newTerm, dummyTerm, progress);
    }

    public void renameTerm(Term oldName, Term newName) throws KAON2Exception {
        renameTerm(oldName, newName, null);
    }

    /**
     * Renames a term in all columns of every predicate that has facts.
     * @param oldTerm Term
     * @param newTerm Term
     * @param dummyTerm Term used as the last argument of the search tuples; a variable if <code>null</code>
     * @param progress TermReplaceProgress
     * @throws KAON2Exception
     *             If any error or inconsistency is encountered.
     */
    private void renameTermAcrossPredicates(Term oldTerm, Term newTerm, Term dummyTerm,
                                            TermReplaceProgress progress) throws KAON2Exception {
        if (dummyTerm == null) {
            dummyTerm = config.variable("");
        }

        Iterator<PredicateSymbol> predicateIter = getPredicateSymbols().iterator();
        while (predicateIter.hasNext()) {
            PredicateSymbol predicate = predicateIter.next();

            int[] indexColumns = new int[predicate.getArity()];
            for (int j = 0; j < indexColumns.length; j++) {
                indexColumns[j] = j;
            }
            if (hasFacts(predicate)) {
                // iterate over predicate and replace
                renameTermInColumns(predicate, new Term[] { dummyTerm }, oldTerm, newTerm,
                    indexColumns, progress);
            }

        }

    }

    /**
     * Creates an iterator (ITupleIterator) for the specified predicate symbol,
     * pattern and restriction.
     * @param predicate the predicate symbol
     * @param pattern the pattern for the tuples
     * @param restriction an additional restriction for the tuples (might be null)
     * @return the iterator
     */
    public ITupleIterator tupleIterator(PredicateSymbol predicate, Term pattern,
                                        IRestriction restriction) {
        return new PagedTupleIterator(this, config
            .getIntProperty(encodedStrings[2]), predicate, pattern, restriction);
    }

    /**
     * Creates an iterator (ITupleIterator) for the specified predicate symbol,
     * pattern and restriction.
     * @param predicate the predicate symbol
     * @param pattern the pattern for the tuples
     * @param restriction an additional restriction for the tuples (might be null)
     * @return the iterator
     */
    public ITupleIterator tupleIterator(PredicateSymbol predicate, ITuple pattern,
                                        IRestriction restriction) {
        return new PagedTupleIterator(this, config
            .getIntProperty(encodedStrings[2]), predicate, pattern, restriction);
    }

    /**
     * Creates an iterator (ITupleIterator) for the specified predicate symbol,
     * pattern and restriction. The iterator pages the results, i.e. it loads only
     * the specified number of tuples in memory if more tuples are returned by the query.
     * If the query only returns fewer tuples than the page size, they are loaded
     * initially anyway.
     * @param pageSize the page size
     * @param predicate the predicate symbol
     * @param pattern the pattern for the tuples
     * @param restriction an additional restriction for the tuples (might be null)
     * @return the iterator
     */
    public ITupleIterator tupleIterator(int pageSize, PredicateSymbol predicate, Term pattern,
                                        IRestriction restriction) {
        return new PagedTupleIterator(this, pageSize, predicate, pattern, restriction);
    }

    /**
     * Creates an iterator (ITupleIterator) for the specified predicate symbol,
     * pattern and restriction. The iterator pages the results, i.e. it loads only
     * the specified number of tuples in memory if more tuples are returned by the query.
     * If the query only returns fewer tuples than the page size, they are loaded
     * initially anyway.
     * @param pageSize the page size
     * @param predicate the predicate symbol
     * @param pattern the pattern for the tuples
     * @param restriction an additional restriction for the tuples (might be null)
     * @return the iterator
     */
    public ITupleIterator tupleIterator(int pageSize, PredicateSymbol predicate, ITuple pattern,
                                        IRestriction restriction) {
        ITuple pattern2 = toVariableTuple(predicate, pattern);
        return new PagedTupleIterator(this, pageSize, predicate, pattern2, restriction);
    }

    /**
     * Creates an iterator (ITupleIterator) for the specified predicate symbol,
     * pattern and restriction. The iterator pages the results, i.e. it loads only
     * the specified number of tuples in memory if more tuples are returned by the query.
     * If the query only returns fewer tuples than the page size, they are loaded
     * initially anyway.
     * @param pageSize the page size
     * @param predicate the predicate symbol
     * @param pattern the pattern for the tuples
     * @param restriction an additional restriction for the tuples (might be null)
     * @return the iterator
     */
    public ITupleIterator tupleIterator(int pageSize, PredicateSymbol predicate,
                                        ITupleCarrier pattern, IRestriction restriction) {
        return new PagedTupleIterator(this, pageSize, predicate, pattern, restriction);
    }

    public ITupleIterator tupleIterator(PredicateSymbol predicate, ITupleCarrier pattern,
                                        IRestriction restriction) {
        return new PagedTupleIterator(this, config
            .getIntProperty(encodedStrings[2]), predicate, pattern, restriction);
    }

    /**
     * @return true, if this EDB is backed by a relational database,
     *         otherwise false (as RAMEDB).
     */
    public boolean isDatabaseEDB() {
        return false;
    }

    /**
     * Renames a predicate symbol. If the new symbol already has facts, the facts of the old symbol are added to them.
     * @param oldSymbol predicate whose facts are moved
     * @param newSymbol final predicate
     */
    public void renamePredicate(PredicateSymbol oldSymbol, PredicateSymbol newSymbol) {
        Lock lock = this.lock.writeLock();
        lock.lock();
        try {
            if (facts.containsKey(oldSymbol)) {
                ITuples oldTuples = facts.remove(oldSymbol);
                if (facts.containsKey(newSymbol)) {
                    ITuples toTuples = facts.get(newSymbol);
                    for (ITuple tuple : oldTuples) {
                        toTuples.addTuple(tuple, false);
                    }
                    return;
                }
                facts.put(newSymbol, oldTuples);
            }
        } finally {
            predicateSymbolCache = null;
            lock.unlock();
        }
    }

    /**
     * Savepoints are not supported by this EDB.
     * @return always null
     */
    public Savepoint setSavepoint() throws DataModelException {
        return null;
    }

    /**
     * Savepoints are not supported by this EDB; this does nothing.
     * @param savepoint handle that was returned by {@link #setSavepoint()}
     */
    public void rollbackToSavepoint(Savepoint savepoint) throws DataModelException {
    }

    /**
     * @return returns a set of all predicates occurring in stored rules/facts
     */
    public Set<PredicateSymbol> getPredicateSymbols() {
        Set<PredicateSymbol> result = predicateSymbolCache;
        if (result == null) {
            Lock lock = this.lock.readLock();
            lock.lock();
            try {
                result = Collections.unmodifiableSet(new HashSet<PredicateSymbol>(facts.keySet()));
                predicateSymbolCache = result;
            } finally {
                lock.unlock();
            }
        }
        return result;
    }

    /**
     * @return returns an unmodifiable set of all predicates this EDB can evaluate;
     * returns the empty set if this EDB is in no-inferencing mode. The callee should want to check the mode
     * before calling this method using {@link #isInferencingModeOn()} or
     * {@link #setInferencingMode(boolean)}.
     */
    public Set<PredicateSymbol> getEvaluablePredicateSymbols() {
        if (isInferencingModeOn()) return Collections.unmodifiableSet(evaluablePredicates);
        return Collections.emptySet();
    }

    /**
     * @return returns an unmodifiable set of all rules this EDB can evaluate; return the empty set
     * if this EDB is in no-inferencing mode. The callee should want to check the mode before calling this
     * method using {@link #isInferencingModeOn()} or {@link #setInferencingMode(boolean)} before..
     */

    public Set<Term> getEvaluableRules() {
        if (isInferencingModeOn()) return Collections.unmodifiableSet(evaluableRules);
        return Collections.emptySet();
    }

    /**
     * Returns if inferencing is enabled for this EDB, i.e. if it is able to evaluate queries.
     * @return returns true if inferencing mode is on, otherwise false.
     */
    public boolean isInferencingModeOn() {
        return inferencingMode;
    }

    /** Sets the inferencing mode of this EDB. If this is set to false, the built-in predicates are removed
     * from the facts and the EDB evaluates nothing.
     *
     * @param inferencingMode if set to true the EDB can evaluate its built-in predicates.
     */
    public void setInferencingMode(boolean inferencingMode) {
        if (this.inferencingMode != inferencingMode) {
            Lock lock = this.lock.writeLock();
            lock.lock();
            try {
                this.inferencingMode = inferencingMode;

                StandardAxiomRegistry registry = new StandardAxiomRegistry(ontologyLanguage, null, null);
                if (this.inferencingMode) {
                    for (PredicateSymbol equalsPredicate : registry
                        .getPredicatesOf(FlogicAxiomsE.class)) {
                        facts.put(equalsPredicate, null);
                    }
                }

                else {
                    for (PredicateSymbol equalsPredicate : registry
                        .getPredicatesOf(FlogicAxiomsE.class)) {
                        facts.remove(equalsPredicate);
                    }
                }
            } finally {
                predicateSymbolCache = null;
                lock.unlock();
            }
        }
    }

    public Object getReferenceCounter() {
        return referenceCounts;
    }

    public void setReferenceCounter(Object newReferenceCounter) {
        if (newReferenceCounter instanceof ITuples) {
            spareTuples = (ITuples) newReferenceCounter;
            return;
        }
        referenceCounts = (Map<Term, Integer>) newReferenceCounter;
    }

    public void preLoading() {
    }

    public void postLoading() {
    }

    // Strings shorter than two characters get their first character masked with a single key.
    private static char[] toCharArray(String s) {
        char[] ch = s.toCharArray();
        do {
            if (ch.length != 1) {
                return ch;
            }
        } while (ch.length == 0);
        ch[0] ^= 0x19;
        return ch;
    }

    // Unmasks every character with a key that repeats every five positions.
    private static String decodeString(char[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (data[i] ^ ((int) (i % 5 == 0 ? 111
                : i % 5 == 1 ? 89 : i % 5 == 2 ? 114 : i % 5 == 3 ? 21 : 25)));
        }
        return new String(data).intern();
    }

}
