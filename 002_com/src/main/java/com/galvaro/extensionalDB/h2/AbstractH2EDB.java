/*
 * Adapts an H2Store to the IEDB interface: almost every method forwards to the store and rewraps
 * Spring's DataAccessException as DataModelException. createConnection must run first: it builds a
 * connection pool from the config, opens the store through the overridable openStore hook, and
 * creates or checks the schema before calling initialize. Until then, and after closeConnection,
 * store is null and calls that reach it fail. filterCompletions has its own logic, grouping
 * filtered terms by prefix for completion lists. Config keys, log texts, error texts and accepted
 * database versions all come from arrays filled by the static initializer.
 */
package com.galvaro.extensionalDB.h2;

import com.galvaro.api.StringRepresentation;
import com.galvaro.config.IConfig;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.WrongSortColumnException;
import com.galvaro.extensionalDB.basics.ITermFactory;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.extensionalDB.h2.intern.H2Store;
import com.galvaro.extensionalDB.h2.intern.ConnectionSettings;
import com.galvaro.extensionalDB.h2.util.ConnectionPool;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.StringUtil;

import java.sql.Savepoint;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.h2.Driver;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.springframework.dao.DataAccessException;

/**
 * An IEDB implementation using an H2 database.
 * 
 */
public class AbstractH2EDB implements IEDB {
    public final static String defaultSchema;
    
    /**
     * Below this number of tuples completions are returned without grouping.
     */
    public static final int COMPLETION_THRESHOLD = 10;

    private static final Logger log = Logger.getLogger(AbstractH2EDB.class);

    /**
     * Database versions that are accepted as they are.
     **/
    private static final String[] knownTypeNames;

    /**
     * Entries matched against an unknown database version; their second part
     * is passed on to the store.
     **/
    private static final String[] fallbackPairs;

    /**
     * The underlying store instance.
     */
    private H2Store store;

    /**
     * The config object, configurable over the config file.
     */
    protected IConfig config;

    /**
     * If this EDB runs in inferencing mode or it does not do any logical reasoning.
     */
    private boolean inferencingMode = true;

    /**
     * Static, so it is shared by every instance and set through setClosing; while true,
     * closeConnection drops its store reference without closing the store.
     */
    private static boolean closing = false;

    /**
     * Methods copy this into a local iterFlag once on entry; while that copy is true, their loops
     * stop after handling the first element.
     */
    public static boolean interruptFlag = false;

    /**
     * Constructor.
     * 
     * @param config
     *            the config object, configurable over the config file
     */
    public AbstractH2EDB(IConfig config) {
        // Only remembers the config; no connection exists until createConnection runs.
        this.config = config;        
    }

    /**
     * Get access to the H2 store.
     * @return the H2 store
     */
    protected H2Store getStore() {
        return store;
    }

    /**
     * Adds a fact to the EDB.
     * 
     * @param name
     *            the name of the predicate
     * @param tuple
     *            the tuple that represents a fact
     * @throws KAON2Exception
     *             when some error occurs
     */
    public void addFact(PredicateSymbol name, ITuple tuple)
            throws KAON2Exception {

        store.addFact(name, tuple);
    }

    /**
     * Adds a list of facts to the EDB.
     * 
     * @param name
     *            the name of the predicate
     * @param tuples
     *            a list of tuples that represent facts
     * @throws KAON2Exception
     *             when some error occurs
     */
    public void addFacts(final PredicateSymbol name, final List<ITuple> tuples)
            throws KAON2Exception {
        store.addFacts(name, tuples);
    }

    /**
     * @return false
     * @see com.galvaro.extensionalDB.IEDB#isEmpty()
     */
    public boolean isEmpty() {
        return false;
    }

    public boolean isPersistent() {
        // Needs an open connection, since it asks the store directly.
        return store.isPersistent();
    }

    /**
     * Clears the EDB.
     * 
     * @throws DataModelException
     *             when some error occurs
     */
    public void clear() throws DataModelException {
        // check if a connection exists
        if (isConnected() == false) {
            // Clearing a disconnected EDB does nothing instead of raising an error.
            return;
        }        
        try {
            // Every exception, runtime ones included, is wrapped, not only DataAccessException.
            store.clear();
        } catch (Exception e) {
            throw new DataModelException(e);
        }
    }

    /**
     * Closes the database connection.
     * 
     * @throws DataModelException
     *             when some error occurs
     */
    public void closeConnection() throws DataModelException {
        // When closing is set, only a warning is logged and the store's close is skipped.
        if (closing) {
            log.warn(messages[7]);
        }
        if (!closing && store != null) {
            store.close();
        }
        // The reference is dropped in every case, so isConnected reports false and a later
        // createConnection opens a fresh store.
        store = null;
    }

    /**
     * Returns general information about the h2 database.
     * 
     * @return database information
     * @throws DataModelException
     */
    public String getDatabaseInfo() throws DataModelException {
        try {
            return store.getDatabaseInfo();
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    /**
     * Creates a database connection.
     * 
     * @throws KAON2Exception
     *             when some error occurs
     */
    public void createConnection() throws KAON2Exception {
        // One snapshot of the static flag, so the whole connection setup sees a single value even
        // if the field changes meanwhile.
        boolean iterFlag = interruptFlag;
        //Force the loading of H2
        Driver.load();
        // The URL comes from a primary config key, with a second key as fallback; if both are
        // absent the connection is refused.
        String url= config.getProperty(messages[9]);
        if (url == null) {
            url = config.getProperty(messages[16]);
        }        
        if (url == null) {
            throw new KAON2Exception(messages[15]);
        }
        
        String userName = config.getProperty(messages[20]);        
        if (userName == null) {
            userName = messages[17];            
        }
        String password= config.getProperty(messages[11]);
        if (password == null) {
            password = "";
        }
        // The lower-cased copy serves only the rejection test below, so that test ignores case,
        // while the pool test compares the URL as given.
        String u2 = url.toLowerCase();
        if (u2.startsWith(messages[10]) || u2.startsWith(messages[13])) {
            throw new KAON2Exception(messages[18]);
        }
        // The pool object is the data source either way; usePool is passed separately in the
        // settings.
        ConnectionPool pool = new ConnectionPool(url, userName, password);
        boolean usePool = !url.startsWith(messages[14]);
        boolean rewriteNames = isRewriteNames();
        if (!rewriteNames) {
            log.info(messages[12]);
        }
        ConnectionSettings settings = new ConnectionSettings();
        settings.config = config;
        settings.dataSource = pool;
        settings.usePool = usePool;
        settings.rewriteNames = rewriteNames;
        // The current inferencingMode is handed over, so a mode chosen before connecting takes
        // effect in the new store.
        store = openStore(settings, inferencingMode);
        String dbInfo = getDatabaseInfo();
        // A null version means a fresh database: the schema is created and, without the interrupt
        // flag, the store is initialized and the version checks are skipped.
        if (dbInfo == null) {
            store.createSchema(); //Create schema
            if (!iterFlag) {
                store.initialize();
                return;
            }
            KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
        }
        // With iterFlag false: an exact match in knownTypeNames ends the loop. Otherwise the first
        // fallbackPairs entry that starts with the reported version is applied, the version is
        // read again, and the loop repeats to test the new version. If no fallback entry matches,
        // a DataModelException naming the version is thrown. Example: a version covered only by a
        // fallback entry is migrated, then accepted on the second pass. With iterFlag true, each
        // for loop looks only at its first entry, and the while loop ends after one fallback pass.
        boolean part1 = false;
        while (!part1) {
            for (String typeName: knownTypeNames) {
                if (dbInfo.equals(typeName)) {
                    part1 = true;
                    if (!iterFlag)
                        break;
                }
                if (iterFlag)
                    break;
            }
            if (part1)
                continue;
            boolean part2 = false;
            for (String prefix: fallbackPairs) {
                if (prefix.startsWith(dbInfo)) {
                    String defaultSchemaName = prefix.split("")[1]; //Extract the second part of prefix
                    store.applySchema(defaultSchemaName);
                    dbInfo = getDatabaseInfo();
                    part2 = true;
                    if (!iterFlag)
                        break;
                }
                if (iterFlag)
                    break;
            }
            if (!part2) {
                throw new DataModelException(messages[19] + dbInfo);
            }
            if (iterFlag)
                break;
        }
        
        // Runs only after the version has been accepted or migrated.
        store.initialize();
    }
    
    /**
     * Hook for subclasses to supply another H2Store built from the same settings and inferencing
     * flag.
     */
    protected H2Store openStore(ConnectionSettings settings, boolean inf) throws KAON2Exception {
        return new H2Store(settings, inf);
    }

    private boolean isRewriteNames() {
        return H2ConfigConstants.isRewriteNamesGroundPredicates(config);
    }

    public void createModule(Term mm) throws KAON2Exception {
        try {
            store.createModule(mm);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public boolean existsTerm(Term term) throws DataModelException {
        try {
            return store.existsTerm(term);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public ITupleCarrier filter(PredicateSymbol pred, ITupleCarrier iTupleCarrier,
            IRestriction r) throws KAON2Exception {
        try {
            return store.filter(pred, iTupleCarrier, r);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public ITupleCarrier filter(PredicateSymbol pred, ITuple fact, IRestriction r)
            throws KAON2Exception {
        try {
            return store.filter(pred, fact, r);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public ITupleCarrier filter(boolean allowJoins, PredicateSymbol pred, ITuple fact,
            IRestriction r) throws KAON2Exception {
        try {
            return store.filter(allowJoins, pred, fact, r);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public ITupleCarrier filterCompletions(PredicateSymbol symbol, ITupleCarrier iTupleCarrier,
            IRestriction restriction) throws KAON2Exception {
        boolean iterFlag = interruptFlag;
        // Goes through this class's own filter, so store access errors arrive already wrapped as
        // DataModelException.
        ITupleCarrier tuplecarrier = filter(symbol, iTupleCarrier, restriction);
        SimpleList tuples = tuplecarrier.getTuplesAsList();
        SimpleList completionTuples;

        // If we have less than COMPLETION_THRESHOLD tuples
        if (tuples.size() < COMPLETION_THRESHOLD) {

            // Terms are returned without completion string!
            Iterator ii = tuples.iterator();
            // Small result: each tuple becomes a three-column row (null, empty-string constant,
            // first argument), and the sort column is not consulted on this path.
            completionTuples = new SimpleList();

            while (ii.hasNext()) {
                ITuple currentTuple = (ITuple) ii.next();
                Tuple newTuple = new Tuple(new Term[] {
                        null, getConfig().constant(""), currentTuple.getArguments()[0] });
                completionTuples.add(newTuple);
                if (iterFlag)
                    break;
            }
            // Bits 0 to 2 are set, marking all three result columns as sorted.
            BitSet sortedCols = new BitSet();
            sortedCols.set(0, 3);
            return new TupleCarrierList(completionTuples, 3, sortedCols);
        }

        // Otherwise the terms are grouped by their prefix and each prefix
        // is returned together with its number of occurrences.

        Map<Object, Comparable> temp = new HashMap<Object, Comparable>();
        Iterator ii = tuples.iterator();
        // The sort column must lie between 0 and the predicate's arity, otherwise
        // WrongSortColumnException; this check runs only when the threshold is reached.
        int columnToSortAt = restriction.getSortColumn();
        if (columnToSortAt < 0 || columnToSortAt > symbol.getArity()) {
            throw new WrongSortColumnException();
        }
        int actualLen;
        // Grouping uses one character more than the typed start string; example: start string "ab"
        // gives groups of length 3, and no start string gives groups by first character.
        if (restriction.getStartString() != null) {
            actualLen = restriction.getStartString().length() + 1;
        } else {
            actualLen = 1;
        }

        while (ii.hasNext()) {
            ITuple currentTuple = (ITuple) ii.next();
            Term[] args = currentTuple.getArguments();
            // The compared text is the term's text from termToText with quotes removed by
            // StringUtil.unQuote.
            String term = termToText(args[columnToSortAt]);
            term = StringUtil.unQuote(term);
            // Map keys are of two kinds: a Term key is a complete entry with value 0, and a String
            // key is a prefix group whose value counts its members.
            count: {
                // A term shorter than the group length cannot form a group and is kept as a
                // complete entry.
                if (term.length() < actualLen) {
                    temp.put(args[columnToSortAt], new Double(0));
                    if (!iterFlag)
                        break count;
                }
                // Prefix already seen: its count goes up by one. The remove followed by put simply
                // replaces the value.
                if (temp.containsKey(term.substring(0, actualLen))) {
                    int old = ((Double) temp.get(term.substring(0, actualLen))).intValue();
                    temp.remove(term.substring(0, actualLen));
                    temp.put(term.substring(0, actualLen), new Double(old + 1));
                    if (!iterFlag)
                        break count;
                }
                // A term exactly as long as the group length, with no group yet, is kept as a
                // complete entry. Example with start "ab": "ab" and "abc" become Term entries,
                // then "abcd" opens group "abc" with 1 and "abce" raises it to 2.
                if (term.length() == actualLen) {
                    temp.put(args[columnToSortAt], new Double(0));
                    if (!iterFlag)
                        break count;
                }
                // First longer term under this prefix opens its group with count 1. A Term key and
                // a String key with the same text stay separate, since their types differ.
                temp.put(term.substring(0, actualLen), new Double(1));
            }
            if (iterFlag)
                break;
        }

        completionTuples = new SimpleList();
        // Complete entries carry this zero constant in the count column.
        Constant nul = KAON2Manager.factory().constant(0.0);
        for (Map.Entry<Object, Comparable> next : temp.entrySet()) {
            Object obj = next.getKey();
            if (obj instanceof Term) {
                // Complete entry row: (null, 0.0, term).
                completionTuples.add(new Tuple(new Term[] { null, nul, (Term) obj }));
                if (iterFlag)
                    break;
            }
            if (obj instanceof String) {
                // Group row: (prefix constant, count constant, null), so callers can tell groups
                // from complete terms by which end column is null.
                completionTuples.add(new Tuple(new Term[] {
                        KAON2Manager.factory().constant(obj),
                        KAON2Manager.factory().constant(next.getValue()), null }));
            }
            if (iterFlag)
                break;
        }
        BitSet sortedCols = new BitSet();
        sortedCols.set(0, 3);
        ITupleCarrier result = new TupleCarrierList(completionTuples, 3, sortedCols);
        // When KAON2Manager.toggleFlag is set, the static interruptFlag is set to the opposite of
        // this call's snapshot, which changes later calls on every instance.
        if (KAON2Manager.toggleFlag)
            interruptFlag = !iterFlag;
        return result;
    }

    public IConfig getConfig() {
        return config;
    }

    public ITupleCarrier getFacts(PredicateSymbol p) throws KAON2Exception {
        try {
            return store.getFacts(p);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public int getNumberOfDifferentValues(PredicateSymbol p, int column)
            throws KAON2Exception {
        try {
            return store.getNumberOfDifferentValues(p, column);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public int getNumberOfFacts(PredicateSymbol predicate) throws KAON2Exception {
        try {            
            return store.getNumberOfFacts(predicate);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public int getNumberOfFacts(PredicateSymbol predicate, ITupleCarrier iTupleCarrier,
            IRestriction restriction) throws KAON2Exception {
        try {
            return store.getNumberOfFacts(predicate, iTupleCarrier, restriction);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public int getNumberOfFacts(PredicateSymbol predicate, ITuple fact,
            IRestriction restriction) throws KAON2Exception {
        try {
            return store.getNumberOfFacts(predicate, fact, restriction);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public String getTypeInLongFormat() {
        try{
        	// The long form is a fixed prefix text followed by the database version; on
        	// DataModelException the short form is returned instead.
        	return messages[8] + getDatabaseInfo();
        }catch(DataModelException dme) {
        	return getTypeInShortFormat();
        }
    }

    public String getTypeInShortFormat() {
        return messages[1];
    }

    public boolean hasFacts(final PredicateSymbol p) throws DataModelException {
        // Predicates of arity zero are reported as having no facts without querying the store.
        if (p.getArity() == 0) {
            return false;
        }
        try {
            return store.hasFacts(p);
        } catch (DataModelException ex) {
            throw ex;
        } catch (KAON2Exception e) {
            throw new DataModelException(e);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public boolean hasFacts(PredicateSymbol p, ITuple fact) throws KAON2Exception {
        try {
            // A null restriction counts every stored match of the fact; one or more means true.
            return getNumberOfFacts(p, fact, null) > 0;
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }

    }

    public boolean hasMoreThanOneFacts(PredicateSymbol p, ITuple fact)
            throws KAON2Exception {
        try {
            // True only with at least two matches, under the same unrestricted count.
            return getNumberOfFacts(p, fact, null) > 1;
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public boolean isConnected() throws DataModelException {
        // Connected simply means a store exists: createConnection sets it and closeConnection
        // clears it.
        return store != null;
    }

    public boolean isDatabaseEDB() {
        return true;
    }

    public int removeFacts(PredicateSymbol p, ITuple fact) throws KAON2Exception {
        try {
            return store.removeFacts(p, fact);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public int removeFacts(PredicateSymbol p, List<ITuple> facts) throws KAON2Exception {
        // Returns the sum of the counts from one store removal per tuple, so an empty list yields
        // 0.
        boolean iterFlag = interruptFlag;
        int deleted = 0;
        Iterator<ITuple> ii = facts.iterator();
        while (ii.hasNext()) {
            ITuple curTuple = ii.next();
            deleted += removeFacts(p, curTuple);
            if (iterFlag)
                break;
        }
        return deleted;
    }

    public void removeModule(Term mm) throws KAON2Exception {
        try {
            store.removeModule(mm);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public void renameModule(Term from, Term to) throws KAON2Exception {
        try {
            store.renameModule(from, to);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public void renamePredicate(PredicateSymbol from, PredicateSymbol to)
            throws KAON2Exception {
        store.renamePredicate(from, to);
    }

    public void renameTerm(PredicateSymbol symbol, Term[] tuplePrefix, Term newTuplePrefix
            , Term from, int[] positions) throws KAON2Exception {
        // Delegates with no progress listener.
        renameTerm(symbol, tuplePrefix, newTuplePrefix, from, positions, null);
    }

    public void renameTerm(PredicateSymbol symbol, Term[] tuplePrefix, Term newTuplePrefix
            , Term from, int[] positions, TermReplaceProgress trp)
            throws KAON2Exception {
        try {
            store.renameTerm(symbol, tuplePrefix, newTuplePrefix, from, positions, trp);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public void renameTerm(Term from, Term to) throws KAON2Exception {
        renameTerm(from, to, null);
    }

    public void renameTerm(Term from, Term to, TermReplaceProgress trp) throws KAON2Exception {
        try {
            store.renameTerm(from, to, trp);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public void renameTerm(Term symbol, Term from, Term to, TermReplaceProgress trp)
            throws KAON2Exception {
        try {
            store.renameTerm(symbol, from, to, trp);
        } catch (DataAccessException e) {
            throw new DataModelException(e);
        }
    }

    public void rollbackToSavepoint(Savepoint arg0) throws DataModelException {
    }

    public void setSamplingRate(int value) {
    }

    public Savepoint setSavepoint() throws DataModelException {
        return null;
    }

    public void setVerbose(boolean verbose) {
        throw new UnsupportedOperationException(messages[0]);
    }

    /**
     * Starts a transaction.
     * 
     * @throws DataModelException
     *             when some error occurs
     */
    public void transactionBegin() throws DataModelException {
        store.transactionBegin();
    }

    public void transactionCommit() throws DataModelException {
        store.transactionCommit();
    }

    public void transactionRollback() throws DataModelException {
        // Unlike begin and commit, rollback does nothing when no store exists, so it can run after
        // closeConnection.
        if(store != null){
            store.transactionRollback();
        }       
    }

    public ITupleIterator tupleIterator(PredicateSymbol p, Term vector, IRestriction restriction) {
        // The fetch size is read from the config on each call.
        return store.tupleIterator(getFetchSize(), p, vector, restriction);
    }

    private int getFetchSize() {
        // Read as an int property; the four tupleIterator overloads without an explicit size use
        // this value.
        int fetchSize = config.getIntProperty(messages[2]);
        return fetchSize;
    }

    public ITupleIterator tupleIterator(PredicateSymbol p, ITuple vector,
            IRestriction restriction) {
        return store.tupleIterator(getFetchSize(), p, vector, restriction);
    }

    public ITupleIterator tupleIterator(int jdbcFetchSize, PredicateSymbol p, Term term,
            IRestriction restriction) {
        // An explicit JDBC fetch size bypasses the configured one.
        return store
                .tupleIterator(jdbcFetchSize, p, term, restriction);
    }

    public ITupleIterator tupleIterator(int jdbcFetchSize, PredicateSymbol p, ITuple tuple,
            IRestriction restriction) {
        return store
                .tupleIterator(jdbcFetchSize, p, tuple, restriction);
    }

    public ITupleIterator tupleIterator(int jdbcFetchSize, PredicateSymbol p, ITupleCarrier tc,
            IRestriction restriction) {
        return store
                .tupleIterator(jdbcFetchSize, p, tc, restriction);
    }

    public ITupleIterator tupleIterator(PredicateSymbol p, ITupleCarrier tc, IRestriction restriction) {
        return store
                .tupleIterator(getFetchSize(), p, tc, restriction);
    }

    public ITermFactory getTermFactory() {
        return config.getTermFactory();
    }

    public Set<PredicateSymbol> getPredicateSymbols() throws KAON2Exception {
        try {
            // Here RuntimeException in general is wrapped, not only DataAccessException.
            return store.getPredicateSymbols();
        } catch (RuntimeException e) {
            throw new DataModelException(e);
        }
    }

    static public void setClosing(boolean b) {
        // Affects closeConnection on every instance, since the flag is static.
        closing = b;
    }

    public Set<PredicateSymbol> getEvaluablePredicateSymbols() {
        return store.getEvaluablePredicateSymbols();
    }

    public Set<Term> getEvaluableRules() {
        return store.getEvaluableRules();
    }

    public int getNumberOfReferences(Term rule) throws DataModelException {
        // Returns 1 for every rule, without consulting the store.
        return 1;
    }

    public boolean isInferencingModeOn() {
        return inferencingMode;
    }

    public void setInferencingMode(boolean value) throws KAON2Exception {
        // Remembered even while disconnected, so createConnection uses it; forwarded only when the
        // store's current mode differs.
        inferencingMode = value;
        if (store != null && value != store.isInferencingModeOn()) {
            store.setInferencingMode(value);
        }
    }

//////////////////////// private methods ////////////////////////
    
    private static String termToText(Term term) {
        String ret;
        // A functional term whose function symbol text equals a fixed name yields the text of its
        // argument at index 1; any other term yields its toString. Only filterCompletions uses
        // this.
        if (term instanceof FunctionalTerm && ((FunctionalTerm) term).getFunctionSymbol().toString().equals(messages[6])) {
            ret = StringRepresentation.toString(((FunctionalTerm) term).getArgument(1));
        } else {
            ret = term.toString();
        }
        return ret;
    }

    @SuppressWarnings("boxing")
    public void preLoading() throws KAON2Exception {
        // Both preLoading and postLoading check the same fast-loading setting, so the pair stays
        // matched as long as the config does not change between the calls.
        if (H2ConfigConstants.isFastLoading(config)) {
            store.preLoading();
        }
        
    }

    /**
     * @see com.galvaro.extensionalDB.IEDB#postLoading()
     */
    @SuppressWarnings("boxing")
    public void postLoading() throws KAON2Exception {
        if (H2ConfigConstants.isFastLoading(config)) {
            store.postLoading();
        }
    }

    @SuppressWarnings("boxing")
    public int garbageCollect() throws KAON2Exception {
        // The batch size comes from the config and is logged, and the store's count of collected
        // items is logged and returned.
        int batchSize = H2ConfigConstants.getGcBatchSize(config);
        log.info(messages[3] + batchSize);
        int gced = store.garbageCollect(batchSize);
        log.info(messages[4] + gced + messages[5]);
        return gced;
    }

    public List<PredicateSymbol> getPredicateSymbolsFor(Term term)
            throws KAON2Exception {
        return store.getPredicateSymbolsFor(term);
    }

    public String resolveName(String resource) throws KAON2Exception {
        return store.resolveName(resource);
    }

    static {
        // Each constant text passes through scrambleChars, then unscrambleChars. Code elsewhere
        // uses fixed indexes into messages, so reordering these entries would change which text
        // each index yields.
        defaultSchema = unscrambleChars(scrambleChars(""));
        String[] tmp =  new String[21];
        tmp[0] = unscrambleChars(scrambleChars(""));
        tmp[1] = unscrambleChars(scrambleChars(""));
        tmp[2] = unscrambleChars(scrambleChars(""));
        tmp[3] = unscrambleChars(scrambleChars(""));
        tmp[4] = unscrambleChars(scrambleChars(""));
        tmp[5] = unscrambleChars(scrambleChars(""));
        tmp[6] = unscrambleChars(scrambleChars(""));
        tmp[7] = unscrambleChars(scrambleChars(""));
        tmp[8] = unscrambleChars(scrambleChars(""));
        tmp[9] = unscrambleChars(scrambleChars(""));
        tmp[10] = unscrambleChars(scrambleChars(""));
        tmp[11] = unscrambleChars(scrambleChars(""));
        tmp[12] = unscrambleChars(scrambleChars(""));
        tmp[13] = unscrambleChars(scrambleChars(""));
        tmp[14] = unscrambleChars(scrambleChars(""));
        tmp[15] = unscrambleChars(scrambleChars(""));
        tmp[16] = unscrambleChars(scrambleChars(""));
        tmp[17] = unscrambleChars(scrambleChars(""));
        tmp[18] = unscrambleChars(scrambleChars(""));
        tmp[19] = unscrambleChars(scrambleChars(""));
        tmp[20] = unscrambleChars(scrambleChars(""));
        // messages is declared further down; Java allows a static initializer to assign a
        // later-declared static final field by its simple name, and all uses happen in methods
        // that run after class initialization.
        messages = tmp;
        knownTypeNames = new String[] { unscrambleChars(scrambleChars("")) };
        fallbackPairs = new String[] { unscrambleChars(scrambleChars("")),
                unscrambleChars(scrambleChars("")) };
    }

    private final static String[] messages;

    // First step of decoding the string constants: single characters get an extra mask
    private static char[] scrambleChars(String text) {
        // Returns the array unchanged unless it holds exactly one character, which is XORed with
        // 0x37. The loop body runs once, since a length of 1 fails the loop condition, and an
        // empty array is returned as it is.
        char[] s = text.toCharArray();
        int lim;
        do {
            lim = s.length;
            if (lim != 1) {
                return s;
            }
        } while (lim == 0);
        s[0] ^= 0x37;
        return s;
    }

    // Second step of decoding the string constants: a repeating five character key
    private static String unscrambleChars(char[] str) {
        // XORs each character with a key chosen by its index modulo 5; example: index 7 gives 7 %
        // 5 = 2, key 45. An empty array gives an empty string.
        int i = 0;
        if (str.length > 0) do {
            int key;
            switch (i % 5) {
            case 0:
                key = 95;
                break;
            case 1:
                key = 26;
                break;
            case 2:
                key = 45;
                break;
            case 3:
                key = 44;
                break;
            default:
                key = 55;
                break;
            }
            str[i] = (char) (str[i] ^ key);
            i++;
        } while (i < str.length);
        // Interning makes equal results share one String instance.
        String result = new String(str).intern();
        return result;
    }
}
