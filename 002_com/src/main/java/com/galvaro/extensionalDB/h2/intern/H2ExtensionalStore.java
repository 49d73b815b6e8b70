/*
 * Stores extensional values and node records in a relational database reached through one
 * DataSource, using Spring's JdbcTemplate and SimpleJdbcTemplate for statements and a
 * DataSourceTransactionManager for explicit transactions. Values are found by their text or double
 * value, their hash code and a type tag. When a value is missing and creation is requested, it is
 * inserted with an id from an IdSequence. Node records are mirrored in two in-memory maps, which
 * the synchronized methods rebuild from the database whenever the dirty flag is set. Begin, commit
 * and rollback act only when auto-commit is off, keep the status per thread, and maintenance tasks
 * run one at a time on a background thread; initialize() must run before any value can be
 * inserted.
 */
package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.h2.EdbFunctions;
import com.galvaro.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.h2.tools.RunScript;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcOperations;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import com.galvaro.extensionalDB.h2.util.ConnectionPool;

/**
 * A JDBC-based database for storing the extensional knowledge.
 */
public final class H2ExtensionalStore implements ExtensionalDataStore {

    /**
     * Query that queryString runs for getStoredVersion; ensureVersion compares its result with the
     * expected version.
     */
    private static final String currentVersionQuery;


    /**
     * Appended to the path taken from the JDBC URL to name the source file, and appended to the
     * target name in copyDatabaseFile when the name does not already end with it.
     */
    private static final String fileSuffix;

    /**
     * Prefix put before the file name in runScript to form the classpath resource path.
     */
    private static final String scriptPath;


    /** The path to the script for initializing the DB. */
    private static final String initScript;

    /**
     * Shared lookup for string, typed and other values, bound with the value, its hash code and a
     * type tag in that order.
     */
    private static final String lookupStringSql;


    /**
     * Bound like lookupStringSql, but with the double value in first position.
     */
    private static final String lookupDoubleSql;

    /**
     * Bound with a single id argument in queryById.
     */
    private static final String selectByIdSql;

    /**
     * Holds three names set in the static initializer; clearTables runs one statement per name, in
     * array order.
     */
    private static final String[] tableNames;

    /**
     * Name handed to the IdSequence that initialize creates.
     */
    private static final String sequenceName;

    /**
     * Negative type tags passed with each value; getTypedId passes any caller-supplied int in the
     * same position, so caller tags and these three share one lookup and insert path.
     */
    static final int TYPE_OTHER = -1;
    static final int TYPE_DOUBLE = -2;
    static final int TYPE_STRING = -3;



    /**
     * Assigned at the end of the static initializer and also returned by getLogger.
     */
    public static final Logger log;

    /**
     * Runs schema-level statements, row callbacks and batch updates; its DataSource is also the
     * source of the connections used by getConnection, openCursor and close.
     */
    private final JdbcTemplate jdbcTemplate;

    /**
     * Wraps the same jdbcTemplate, so both use the same data source and exception translator.
     */
    private final SimpleJdbcOperations simpleJdbc;

    private final PlatformTransactionManager transactionManager;

    /**
     * DefaultTransactionDefinition, so each beginTransaction asks for a transaction with required
     * propagation and the default isolation.
     */
    private final TransactionDefinition transactionDefinition;

    /**
     * One status per thread, bound by beginTransaction and cleared by commit or rollback, so a
     * transaction must be committed or rolled back on the thread that began it.
     */
    private final ThreadLocal<TransactionStatus> transactionStatus;

    /**
     * Set to 300 * 1000 = 300000 and appended as text to two statements in initialize.
     */
    private final int lockTimeout;

    /**
     * Set to 3 and appended as text to one statement in initialize.
     */
    private final int retryCount;

    /**
     * Null until initialize runs, and nextId dereferences it, so inserting a value before
     * initialize throws NullPointerException.
     */
    private IdSequence idGenerator;

    /**
     * executeInTransaction takes the write lock for VoidOperation instances and the shared read
     * lock for every other operation.
     */
    private final ReadWriteLock rwLock;

    /**
     * A single worker thread, so tasks from submitTask run one at a time in submission order;
     * close stops it with shutdownNow.
     */
    private final ExecutorService executor;

    /**
     * Holds the mode most recently set through setAutoCommit; the three transaction methods do
     * nothing while it is true.
     */
    private boolean autoCommit;

    /**
     * Maps id to NodeInfo and is filled by reload and by the create and rename paths; only methods
     * that hold this instance's monitor touch it.
     */
    private final Map<Integer, NodeInfo> objectsById;

    /**
     * Reverse map from NodeInfo.key to id, kept in step with objectsById by cacheObject and
     * uncacheObject.
     */
    private final Map<Integer, Integer> idsByKey;

    /**
     * Volatile so that a close on one thread is seen by checkNotClosed on other threads without
     * locking.
     */
    private volatile boolean closed;

    /**
     * True means the two maps must be rebuilt before the next read. It starts true so the first
     * read loads them, and every cache change sets it again.
     */
    private volatile boolean dirty;

    /**
     * Creates a new default instance of {@link H2ExtensionalStore}.
     * 
     * @param dataSource
     *    The data source for obtaining database connections.
     */
    public H2ExtensionalStore(DataSource dataSource) {
        // The manager and the template are built on the same dataSource, so a transaction the
        // manager binds to a thread is the one the template's statements join on that thread.
        transactionManager = new DataSourceTransactionManager(dataSource);
        transactionDefinition = new DefaultTransactionDefinition();
        transactionStatus = new ThreadLocal<TransactionStatus>();
        jdbcTemplate = new JdbcTemplate(dataSource);
        simpleJdbc = new SimpleJdbcTemplate(jdbcTemplate);
        rwLock = new ReentrantReadWriteLock();
        lockTimeout = 300 * 1000;
        retryCount = 3;
        // The worker thread's ThreadFactory is built from the constructing thread's name.
        executor = Executors.newSingleThreadExecutor(
                new ThreadNamer(Thread.currentThread().getName()));
        objectsById = new HashMap<Integer, NodeInfo>();
        idsByKey = new HashMap<Integer, Integer>();
        dirty = true;

        // Runs a statement during construction, so the data source must already accept connections
        // when the store is created.
        setAutoCommit(true);
    }

    public static Logger getLogger() {
        return log;
    }

    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
        // The statement executed is queries[39] followed by queries[38] for true or queries[37]
        // for false. The field changes only after the statement succeeds, so a failure keeps the
        // old mode.
        final String command = autoCommit
            ? queries[38]
            : queries[37];
        jdbcTemplate.execute(queries[39] + command);
        this.autoCommit = autoCommit;
    }

    public String getVersion() throws DataModelException {
        // Both version getters go through queryString, which wraps the given query in the format
        // of queries[45].
        return queryString(queries[51]);
    }

    public String getStoredVersion() throws DataModelException {
        return queryString(currentVersionQuery);
    }

    /**
     * Reads one String and drops its first and last characters; for example, a 7-character result
     * returns its middle 5. No row gives null. A result shorter than two characters, a null result
     * or a closed store all fail inside the try and come back as a DataModelException.
     */
    private String queryString(String query) throws DataModelException {
        try {
            checkNotClosed();
            final String sql = String.format(queries[45], query);
            String version = simpleJdbc.queryForObject(sql, String.class);
            return version.substring(1, version.length() - 1);
        } catch (EmptyResultDataAccessException e) {
            return null;
        } catch (Exception e) {
            throw new DataModelException(e);
        }
    }

    /**
     * Runs the initScript resource with H2's RunScript, closes the connection and then calls
     * initialize to create the id sequence. If the resource is absent, getResourceAsStream returns
     * null and the InputStreamReader constructor throws.
     */
    public void initializeSchema() throws SQLException {
        checkNotClosed();
        final Connection conn = getConnection();
        final InputStream in = getClass().getResourceAsStream(initScript);
        RunScript.execute(conn, new InputStreamReader(in));
        conn.close();
        this.initialize();
    }

    /**
     * Logs the name, then resolves it as scriptPath + filename on the classpath; unlike
     * initializeSchema, it does not call initialize.
     */
    public void runScript(String filename) throws SQLException {
        checkNotClosed();
        final Connection conn = getConnection();
        log.info(queries[53] + filename);
        final InputStream in = getClass().getResourceAsStream(scriptPath + filename);
        RunScript.execute(conn, new InputStreamReader(in));
        conn.close();
    }

    /**
     * DataSourceUtils hands back the connection bound to this thread's Spring transaction when
     * there is one, and otherwise a fresh connection from the data source.
     */
    private Connection getConnection() {
        return DataSourceUtils.getConnection(jdbcTemplate.getDataSource());
    }

    /**
     * Arguments are bound only when there are some, since the no-argument overload runs a plain
     * statement. The result is whatever IdCollector reports, and the lookup methods treat null as
     * no match.
     */
    private Integer queryForId(String sql, Object... args) {
        final IdCollector collector = new IdCollector();
        if (args != null && args.length > 0) {
            simpleJdbc.getJdbcOperations().query(sql, args, collector);
        } else {
            simpleJdbc.getJdbcOperations().query(sql, collector);
        }
        return IdCollector.getResult(collector);
    }

    /**
     * Builds a short display text before inserting. Text starting with a double or single quote is
     * unquoted through StringUtil, and a null value takes Double.toString(doubleValue), so 0.5
     * becomes "0.5". Anything over 20 characters keeps only its first 20. The insert binds id,
     * value, type, hash code, double and display text in that order.
     */
    ImmutableStatus insertValue(final String value, final int type,
            final int hashcode, final Double doubleValue) {
        final String sql = queries[9];
        final int id = nextId();
        String printValue = value;
        if (value != null) {
            if (value.length() > 0) {
                if (value.charAt(0) == '"') {
                    printValue = StringUtil.unQuote(value);
                } else if (value.charAt(0) == '\'') {
                    printValue = StringUtil.unSingleQuote(value);
                }
            }
        } else {
            printValue = Double.toString(doubleValue);
        }
        if (printValue.length() > 20) {
            printValue = printValue.substring(0, 20);
        }
        simpleJdbc.update(queries[9], id, value, type, hashcode,
            doubleValue, printValue);
        // True marks a newly inserted row; the lookup methods pass false when the row already
        // existed.
        return new ImmutableStatus(id, true);
    }

    /**
     * Looks up by value, string hash and TYPE_STRING. It returns the existing id, inserts when
     * create is true, and otherwise throws CancelledException.
     */
    ImmutableStatus getStringId(String value, boolean create) throws CancelledException {
        final String sql = lookupStringSql;
        final int hashcode = EdbFunctions.hashCodeString(value);
        final Integer id = queryForId(sql, value, hashcode, TYPE_STRING);
        if (id != null) {
            return new ImmutableStatus(id, false);
        } else if (create) {
            return insertValue(value, TYPE_STRING, hashcode, null);
        } else {
            throw new CancelledException(queries[22] + value + queries[15]);
        }
    }

    /**
     * Same flow as getStringId, but hashes with hashCodeDouble and inserts with a null string and
     * the double value.
     */
    ImmutableStatus getDoubleId(double value, boolean create) throws CancelledException {
        final String sql = lookupDoubleSql;
        final int hashcode = EdbFunctions.hashCodeDouble(value);
        final Integer id = queryForId(sql, value, hashcode, TYPE_DOUBLE);
        if (id != null) {
            return new ImmutableStatus(id, false);
        } else if (create) {
            return insertValue(null, TYPE_DOUBLE, hashcode, value);
        } else {
            throw new CancelledException(queries[52] + value + queries[15]);
        }
    }

    /**
     * Same flow as getStringId, but with the caller's type tag in both the lookup and the insert.
     */
    ImmutableStatus getTypedId(int type, String value, boolean create) throws CancelledException {
        final String sql = lookupStringSql;
        final int hashcode = EdbFunctions.hashCodeString(value);
        final Integer id = queryForId(sql, value, hashcode, type);
        if (id != null) {
            return new ImmutableStatus(id, false);
        } else if (create) {
            return insertValue(value, type, hashcode, null);
        } else {
            throw new CancelledException(queries[16] + type + queries[14] 
                                         + value + queries[15]);
        }
    }

    /**
     * Casts the sequence value to int, so a value outside int range would be truncated.
     */
    private int nextId() {
        return (int) idGenerator.nextId();
    }

    /**
     * Same flow as getStringId, but with TYPE_OTHER.
     */
    ImmutableStatus getOtherId(String value, boolean create) throws CancelledException {
        final String sql = lookupStringSql;
        final int hashcode = EdbFunctions.hashCodeString(value);
        final Integer id = queryForId(sql, value, hashcode, TYPE_OTHER);
        if (id != null) {
            return new ImmutableStatus(id, false);
        } else if (create) {
            return insertValue(value, TYPE_OTHER, hashcode, null);
        } else {
            throw new CancelledException(queries[35] + value + queries[15]);
        }
    }

    /**
     * Uses the template's own translator, so callers get the same DataAccessException subclasses
     * the template throws.
     */
    public DataAccessException translateException(String operation, String sql,
            SQLException e) {
        return jdbcTemplate.getExceptionTranslator().translate(operation, sql, e);
    }

    /**
     * Each table is cleared by its own statement, so in auto-commit mode a failure leaves earlier
     * tables cleared. The node maps and the dirty flag are not touched.
     */
    public void clearTables() throws InternalStorageException {
        for (String table : tableNames) {
            final String sql = queries[44] + table;
            simpleJdbc.update(sql);
        }
    }

    /**
     * Removes by id through queries[43] without touching the node maps or the dirty flag.
     */
    void deleteById(int id) {
        simpleJdbc.update(queries[43], id);
    }

    public void queryAll(RowCallbackHandler rch) {
        jdbcTemplate.query(queries[30], rch);
    }

    void queryById(Integer id, RowCallbackHandler rch) {
        // Passes the id inside an Object array to the JdbcOperations overload that takes a
        // RowCallbackHandler.
        simpleJdbc.getJdbcOperations().query(selectByIdSql,
            new Object[] { id },
            rch);
    }

    public void clearAll() {
        // A single statement, queries[21]; like clearTables, it leaves the node maps unchanged.
        simpleJdbc.update(queries[21]);
    }

    /**
     * The idGenerator null check makes repeat calls no-ops, so the three session settings below
     * run once per instance.
     */
    public void initialize() {
        if (idGenerator != null) {
            return;
        }
        idGenerator = new IdSequence(simpleJdbc, sequenceName);
        jdbcTemplate.execute(queries[24] + lockTimeout);
        jdbcTemplate.execute(queries[23] + lockTimeout);
        jdbcTemplate.execute(queries[25] + retryCount);
    }

    <T> T executeInTransaction(final JdbcOperation<T> operation) throws InternalStorageException {
        // VoidOperation instances get exclusive access, while all other operations may run
        // together under the shared read lock.
        final Lock lock = (operation instanceof VoidOperation
            ? rwLock.writeLock()
            : rwLock.readLock());
        lock.lock();
        try {
            return operation.execute(simpleJdbc);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so code further up can still see that
            // the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new InternalStorageException(e);
        } finally {
            lock.unlock();
        }
    }


    /**
     * Binds the provided status as current transaction.
     * 
     * @param status    The transaction status.
     */
    private void bindTransaction(TransactionStatus status) {
        // With assertions enabled, binding over an existing status fails here; without them, the
        // earlier status is silently replaced.
        assert transactionStatus.get() == null;
        transactionStatus.set(status);
    }

    /**
     * Unbinds the current transaction.
     * 
     * @return The transaction which was unbound.
     */
    private TransactionStatus unbindTransaction() {
        // Returns null when nothing is bound, and that null is what commit or rollback then passes
        // to the manager.
        TransactionStatus status = transactionStatus.get();
        transactionStatus.set(null);
        return status;
    }

    /**
     * Returns the ThreadLocal itself, so callers can read or replace the current thread's status
     * directly.
     */
    public ThreadLocal<TransactionStatus> getTransactionHolder() {
        return transactionStatus;
    }

    public void beginTransaction() {
        if (!autoCommit) {
            if (log.isDebugEnabled()) {
                log.debug(describeTransaction(queries[19]));
            }
            bindTransaction(transactionManager.getTransaction(transactionDefinition));
            // Clearing the flag here means rollback reloads the maps only when they changed after
            // begin. For example, begin, then createObject (dirty becomes true), then rollback
            // makes the maps match the database again.
            dirty = false;
        }
    }

    public void commitTransaction() throws DataModelException {
        if (!autoCommit) {
            if (log.isDebugEnabled()) {
                log.debug(describeTransaction(queries[49]));
            }
            try {
                // The status is unbound before the commit call, so the thread's slot is empty even
                // if the commit throws. Only DataAccessException is wrapped; other runtime
                // exceptions from the manager propagate unchanged.
                transactionManager.commit(unbindTransaction());
            } catch (DataAccessException e) {
                throw new DataModelException(e);
            }
            dirty = false;
        }
    }

    public void rollbackTransaction() throws DataModelException {
        if (!autoCommit) {
            if (log.isDebugEnabled()) {
                log.debug(describeTransaction(queries[18]));
            }
            try {
                transactionManager.rollback(unbindTransaction());
            } catch (DataAccessException e) {
                throw new DataModelException(e);
            }
            // The rollback has undone database changes the maps may still show, so they are
            // rebuilt only if something changed them.
            if (dirty) {
                reload();
            }
        }
    }

    /**
     * Builds the verb, queries[12], the thread name, and then one line per stack frame with
     * queries[13] in front; the 1000 is only an initial capacity.
     */
    private String describeTransaction(String verb) {
        final StringBuilder result = new StringBuilder(1000);
        result.append(verb);
        result.append(queries[12]);
        result.append(Thread.currentThread().getName());
        result.append("\n");
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            result.append(queries[13]);
            result.append(element);
            result.append("\n");
        }
        return result.toString();
    }

    public void close() {
        final DataSource dataSource = jdbcTemplate.getDataSource();
        // The pool is shut down only when the data source is a ConnectionPool; other data sources
        // are left open.
        if (dataSource instanceof ConnectionPool) {
            ((ConnectionPool) dataSource).shutdown();
        }
        // shutdownNow interrupts any running task, and the closed flag is set only after that.
        executor.shutdownNow();
        closed = true;
    }

    <T> T submitTask(final JdbcOperation<T> operation) 
            throws InterruptedException, ExecutionException {
        // Blocks the caller until the task finishes; failures inside the operation arrive wrapped
        // in ExecutionException.
        return executor.submit(new OperationCallable<T>(this, operation)).get();
    }

    int[] lookupIds(final String uri) {
        final String value = "" + uri + "";
        final String sql = queries[33];
        @SuppressWarnings("unchecked")
        final List<Integer> ids = simpleJdbc.query(sql, new IdRowMapper(), value, TYPE_STRING);
        final int[] r = new int[ids.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = ids.get(i);
        }
        return r;
    }

    /**
     * Ids come out in HashMap key order, which follows no particular sequence.
     */
    public synchronized int[] getAllIds() {
        ensureLoaded();
        final Integer[] tmp = objectsById.keySet().toArray(new Integer[objectsById.size()]);
        final int[] ids = new int[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            ids[i] = tmp[i];
        }
        return ids;
    }

    /**
     * Every caller shown is synchronized, so the check and the reload happen under the same
     * monitor.
     */
    private void ensureLoaded() {
        if (dirty) {
            reload();
        }
    }

    /**
     * Both maps are cleared before PairRowHandler refills them from queries[17]. Refilling through
     * cacheObject sets dirty for each row, so resetting the flag must come after the query.
     */
    private synchronized void reload() {
        objectsById.clear();
        idsByKey.clear();
        jdbcTemplate.query(queries[17], new PairRowHandler(this));
        dirty = false;
    }

    /**
     * May trigger a full reload first; an unknown id throws CancelledException instead of
     * returning null.
     */
    public synchronized NodeInfo getObject(int id) throws CancelledException {
        ensureLoaded();
        NodeInfo object = objectsById.get(id);
        if (object != null) {
            return object;
        } else {
            throw new CancelledException(queries[1] + id);
        }
    }

    public synchronized NodeInfo createObject(int id) {
        // The database insert happens before caching, so a failed insert leaves the maps
        // unchanged.
        final NodeInfo object = insertObject(id);
        cacheObject(id, object);
        return object;
    }

    private NodeInfo insertObject(int id) {
        // Inserts by id, reads back the generated key for that id, then runs queries[47] joined
        // with the NodeInfo's string form.
        jdbcTemplate.update(queries[48], new Object[] { id });
        final int key = jdbcTemplate.queryForInt(queries[46], new Object[] { id });
        final NodeInfo object = new NodeInfo(id, key);
        jdbcTemplate.update(queries[47] + object);
        return object;
    }

    public synchronized void deleteObject(int id) throws CancelledException {
        checkNotClosed();
        // Looking the node up first makes an unknown id fail before any row is deleted.
        final NodeInfo object = getObject(id);
        jdbcTemplate.update(queries[31], new Object[] { id });
        jdbcTemplate.update(queries[32] + object);
        // Uncaching comes only after both statements succeed, so a failed delete keeps the node in
        // the maps.
        uncacheObject(id, object);
    }

    void putNode(int id, NodeInfo object) {
        // Adds to the maps through cacheObject, so it also marks them dirty.
        cacheObject(id, object);
    }

    <T> T runOperation(JdbcOperation<T> operation) throws InternalStorageException {
        // Delegates to executeInTransaction, so it takes the same read or write lock.
        return executeInTransaction(operation);
    }

    /**
     * Setting dirty after each change makes the next read reload every node from the database.
     */
    private void cacheObject(Integer id, NodeInfo object) {
        objectsById.put(id, object);
        idsByKey.put(object.key, id);
        dirty = true;
    }

    private void uncacheObject(Integer id, NodeInfo object) {
        objectsById.remove(id);
        idsByKey.remove(object.key);
        dirty = true;
    }

    /**
     * Same id returns at once, and an unknown id throws CancelledException. A target id already in
     * use throws before any database change. The update binds newId and the node's key, and then
     * the maps swap the old entry for a new NodeInfo.
     */
    public synchronized void renameId(int id, int newId)
            throws CancelledException, InternalStorageFailureException {
        if (id == newId) {
            return;
        }
        final NodeInfo nodeInfo = getObject(id);
        if (objectsById.containsKey(newId)) {
            throw new InternalStorageFailureException();
        }
        jdbcTemplate.update(queries[0], new Object[] { newId, nodeInfo.key });
        final NodeInfo newNodeInfo = new NodeInfo(newId, nodeInfo.key);
        uncacheObject(id, nodeInfo);
        cacheObject(newId, newNodeInfo);
    }

    /**
     * Only some methods call this check; the ones that skip it still run against the data source
     * after close.
     */
    void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException(queries[20]);
        }
    }

    /**
     * Exposes the shared SimpleJdbcOperations to package classes such as the tasks run through
     * submitTask.
     */
    SimpleJdbcOperations getJdbcOperations() {
        return simpleJdbc;
    }

    public void onOpen() {
        // No actions
    }

    public void onClose() {
        // No actions
    }

    public <T> List<T> queryList(String sql, ParameterizedRowMapper<T> rowMapper,
            Object[] args) {
        // Passes the arguments straight to SimpleJdbcTemplate; it takes no lock and does not check
        // the closed flag.
        return simpleJdbc.query(sql, rowMapper, args);
    }

    /**
     * Opens a new cursor for the provided SQL statement.
     * 
     * @param query     The query to execute.
     * @param args      The arguments to pass to the prepared statement.
     * @return  A newly created cursor wrapping the result set of <b>query</b>.
     */
    public ResultCursor openCursor(String query, Object[] args)
            throws SQLException {
        final DataSource dataSource = jdbcTemplate.getDataSource();
        final Connection conn1 = dataSource.getConnection();
        // conn2 belongs to the returned cursor; it is taken straight from the data source, not
        // through DataSourceUtils, so it is not tied to any Spring transaction.
        final Connection conn2 = dataSource.getConnection();
        conn1.close();
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
            // With arguments, each is bound by position starting at 1; without them, a plain
            // Statement runs and the query text is logged at debug level.
            if (args != null && args.length > 0) {
                final PreparedStatement ps = conn2.prepareStatement(query);
                stmt = ps;
                for (int i = 0; i < args.length; i++) {
                    ps.setObject(i + 1, args[i]);
                }
                resultSet = ps.executeQuery();
            } else {
                stmt = conn2.createStatement();
                log.debug(query);
                resultSet = stmt.executeQuery(query);
            }
            return new ResultCursor(resultSet, conn2, dataSource);
        } finally {
            // A null resultSet means execution failed before a cursor could take ownership, so the
            // statement and conn2 are released here.
            if (resultSet == null) { // no cursor created: clean up
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                        // ignore at this point
                    }
                }
                DataSourceUtils.releaseConnection(conn2, dataSource);
            }
        }
    }

    /**
     * A missing stored version is written, a different one throws, and an equal one does nothing.
     */
    public void checkVersion(String version) throws DataModelException {
        final String currentVersion = readVersion();
        if (currentVersion == null) {
            updateVersion(version);
        } else if (!currentVersion.equals(version)) {
            throw new DataModelException(queries[50]);
        }
    }

    private void updateVersion(String version) throws DataModelException {
        try {
            // Binds the version as the single parameter of queries[7], and any failure is wrapped.
            simpleJdbc.update(queries[7], version);
        } catch (Exception e) {
            throw new DataModelException(e);
        }
    }

    /**
     * Same trimming as queryString, but runs queries[8] directly instead of going through the
     * queries[45] format.
     */
    private String readVersion() throws DataModelException {
        try {
            checkNotClosed();
            final String sql = queries[8];
            String version = simpleJdbc.queryForObject(sql, String.class);
            return version.substring(1, version.length() - 1);
        } catch (EmptyResultDataAccessException e) {
            return null;
        } catch (Exception e) {
            throw new DataModelException(e);
        }
    }

    /**
     * May trigger a reload, like getObject, but reports absence as false.
     */
    public synchronized boolean containsId(int id) {
        ensureLoaded();
        NodeInfo object = objectsById.get(id);
        return object != null;
    }

    public void insertAll(UpdateRequest request) {
        RowVisitor rowVisitor = new RowVisitor(request);
        // One RowVisitor receives rows from queries[11] first and then from queries[10].
        jdbcTemplate.query(queries[11], rowVisitor);
        jdbcTemplate.query(queries[10], rowVisitor);
    }

    public int insertBatch(UpdateRequest request) {
        // The collector gathers ids from a query bound with the request's two parameters, and
        // those ids are then deleted in one batch.
        BatchCollector collector = new BatchCollector(request);
        final String sql = queries[42];
        jdbcTemplate.query(sql,
            new Object[] { request.getFirstParameter(), request.getSecondParameter() },
            collector);
        return deleteBatch(collector.getIds());
    }

    /**
     * An empty array returns 0 without running a statement; otherwise the per-row update counts of
     * the batch are summed.
     */
    private int deleteBatch(final Integer[] ids) {
        int result = 0;
        if (ids.length > 0) {
            int[] rc = jdbcTemplate.batchUpdate(queries[36],
                new DeleteBatchSetter(this, ids));
            for (int i : rc) {
                result += i;
            }
        }
        return result;
    }

    /**
     * Each candidate from queries[10] is checked with queries[26]. Only an empty result marks an
     * orphan, which is then removed with queries[27]. Ids whose removal touched exactly one row go
     * on to deleteBatch, and only deleteBatch's count is returned. For example, three candidates
     * with one orphan give one single-row update and a batch over that one id.
     */
    public int removeOrphans() {
        // first: get candidates:
        @SuppressWarnings("unchecked")
        final List<Integer> l = simpleJdbc.query(queries[10], new IdRowMapper());
        // second: check for each candidate whether it is still needed
        final List<Integer> ids = new ArrayList<Integer>();
        for (Integer id : l) {
            final String sql = queries[26];
            try {
                simpleJdbc.queryForInt(sql, id);
            } catch (EmptyResultDataAccessException e) {
                // we found a real orphan: remove it!
                final int rc = simpleJdbc.update(queries[27], id);
                if (rc == 1) {
                    ids.add(id);
                }
            }
        }
        return deleteBatch(ids.toArray(new Integer[ids.size()]));
    }

    public int countRows() {
        final String sql = queries[34];
        return simpleJdbc.queryForInt(sql);
    }

    /**
     * Runs CommitTask on the worker thread and waits. The cause of an ExecutionException is
     * unwrapped; interruption and other failures are wrapped as they are.
     */
    public void rebuildIndex() throws DataModelException {
        try {
            submitTask(new CommitTask(this));
        } catch (ExecutionException e) {
            throw new DataModelException(e.getCause());
        } catch (Exception e) {
            throw new DataModelException(e);
        }
    }
    
    /**
     * Same pattern as rebuildIndex, with RollbackTask.
     */
    public void checkpoint() throws DataModelException {
        try {
            submitTask(new RollbackTask(this));
        } catch (ExecutionException e) {
            throw new DataModelException(e.getCause());
        } catch (Exception e) {
            throw new DataModelException(e);
        }
    }

    public String copyDatabaseFile(String targetName, String sourceJdbcUrl) throws DataModelException {
        // 1. refresh DB file:
        try {
            // The refresh runs on the worker thread and must finish before the file is read.
            submitTask(new RefreshTask(this));
        } catch (ExecutionException e) {
            throw new DataModelException(e.getCause());
        } catch (Exception e) {
            throw new DataModelException(e);
        }
        
        // 2. find DB file name:
        if (!sourceJdbcUrl.toLowerCase().startsWith(queries[6])) {
            throw new DataModelException(queries[3] + sourceJdbcUrl);
        }
        final String sourceFilename = sourceJdbcUrl.substring(queries[6].length()) + fileSuffix;
        final File file = new File(sourceFilename);
        if (!file.exists()) {
            throw new DataModelException(queries[5] + file.getAbsolutePath());
        } else if (!file.canRead()) {
            throw new DataModelException(queries[2] + file.getAbsolutePath());
        }
        
        // 3. prepare target
        String targetFilename = targetName;
        if (!targetFilename.endsWith(fileSuffix)) {
            targetFilename += fileSuffix;
        }
        final File targetFile = new File(targetFilename);
        final File parent = targetFile.getAbsoluteFile().getParentFile();
        // Every file in the target's directory that the FileFilter built from the target name
        // accepts is deleted; any file that cannot be deleted aborts the copy.
        for (File oldVersion : parent.listFiles(new FileFilter(targetFilename))) {
            if (!oldVersion.delete()) {
                throw new DataModelException(queries[4] + oldVersion.getAbsolutePath());
            }
        }
        
        // 4. copy file:
        try {
            // Streams are closed quietly in the finally blocks, so close errors are ignored. Only
            // an IOException from opening or copying becomes a DataModelException, and the return
            // value is the target's absolute path.
            final FileOutputStream out = new FileOutputStream(targetFilename);
            try {
                final FileInputStream in = new FileInputStream(file);
                try {
                    IOUtils.copyLarge(in, out);
                    return new File(targetFilename).getAbsolutePath();
                } finally {
                    IOUtils.closeQuietly(in);
                }
            } finally {
                IOUtils.closeQuietly(out);
            }
        } catch (IOException e) {
            throw new DataModelException(e);
        }
    }

    /**
     * Same rule as checkVersion, but reads through getStoredVersion and writes through
     * writeVersion.
     */
    void ensureVersion(String version) throws DataModelException {
        final String currentVersion = getStoredVersion();
        if (currentVersion == null) {
            writeVersion(version);
        } else if (!currentVersion.equals(version)) {
            throw new DataModelException(queries[41] + currentVersion 
                                         + queries[40] + version);
        }
    }

    private void writeVersion(String version) throws DataModelException {
        try {
            // The version is concatenated into the statement text instead of being bound as a
            // parameter.
            jdbcTemplate.execute(queries[28] + version + "");
        } catch (DataAccessException e) {
            throw new DataModelException(queries[29], e);
        }
    }

    /**
     * Statement and message texts, read by index at each call site, so each index has one fixed
     * role.
     */
    private static final String[] queries;
    static {
        // Every string is built through xorToChars and then xorToString, and queries is published
        // only once all 54 are set.
        final String[] strings = new String[54];

        scriptPath = xorToString(xorToChars(""));
        initScript = xorToString(xorToChars(""));
        selectByIdSql = xorToString(xorToChars(""));
        lookupStringSql = xorToString(xorToChars(""));
        fileSuffix = xorToString(xorToChars(""));
        sequenceName = xorToString(xorToChars(""));
        lookupDoubleSql = xorToString(xorToChars(""));
        currentVersionQuery = xorToString(xorToChars(""));
        strings[0] = xorToString(xorToChars(""));
        strings[1] = xorToString(xorToChars(""));
        strings[2] = xorToString(xorToChars(""));
        strings[3] = xorToString(xorToChars(""));
        strings[4] = xorToString(xorToChars(""));
        strings[5] = xorToString(xorToChars(""));
        strings[6] = xorToString(xorToChars(""));
        strings[7] = xorToString(xorToChars(""));
        strings[8] = xorToString(xorToChars(""));
        strings[9] = xorToString(xorToChars(""));
        strings[10] = xorToString(xorToChars(""));
        strings[11] = xorToString(xorToChars(""));
        strings[12] = xorToString(xorToChars(""));
        strings[13] = xorToString(xorToChars(""));
        strings[14] = xorToString(xorToChars(""));
        strings[15] = xorToString(xorToChars(""));
        strings[16] = xorToString(xorToChars(""));
        strings[17] = xorToString(xorToChars(""));
        strings[18] = xorToString(xorToChars(""));
        strings[19] = xorToString(xorToChars(""));
        strings[20] = xorToString(xorToChars(""));
        strings[21] = xorToString(xorToChars(""));
        strings[22] = xorToString(xorToChars(""));
        strings[23] = xorToString(xorToChars(""));
        strings[24] = xorToString(xorToChars(""));
        strings[25] = xorToString(xorToChars(""));
        strings[26] = xorToString(xorToChars(""));
        strings[27] = xorToString(xorToChars(""));
        strings[28] = xorToString(xorToChars(""));
        strings[29] = xorToString(xorToChars(""));
        strings[30] = xorToString(xorToChars(""));
        strings[31] = xorToString(xorToChars(""));
        strings[32] = xorToString(xorToChars(""));
        strings[33] = xorToString(xorToChars(""));
        strings[34] = xorToString(xorToChars(""));
        strings[35] = xorToString(xorToChars(""));
        strings[36] = xorToString(xorToChars(""));
        strings[37] = xorToString(xorToChars(""));
        strings[38] = xorToString(xorToChars(""));
        strings[39] = xorToString(xorToChars(""));
        strings[40] = xorToString(xorToChars(""));
        strings[41] = xorToString(xorToChars(""));
        strings[42] = xorToString(xorToChars(""));
        strings[43] = xorToString(xorToChars(""));
        strings[44] = xorToString(xorToChars(""));
        strings[45] = xorToString(xorToChars(""));
        strings[46] = xorToString(xorToChars(""));
        strings[47] = xorToString(xorToChars(""));
        strings[48] = xorToString(xorToChars(""));
        strings[49] = xorToString(xorToChars(""));
        strings[50] = xorToString(xorToChars(""));
        strings[51] = xorToString(xorToChars(""));
        strings[52] = xorToString(xorToChars(""));
        strings[53] = xorToString(xorToChars(""));
        queries = strings;
        tableNames = new String[] {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
        };
        log = Logger.getLogger(xorToString(xorToChars("")));
    }


    /**
     * toCharArray returns a fresh array. The extra XOR applies only when the string has exactly
     * one character, so a longer string passes through unchanged.
     */
    private static char[] xorToChars(final String value) {
        final char[] chars = value.toCharArray();
        // only single-character strings are masked in this step
        if (chars.length == 1) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys, chosen by index modulo 5; for example,
     * index 7 gives 7 % 5 = 2 and key 0x75, and index 0 falls to the default key 0x34. Running the
     * same pass twice restores the input. The result is interned, so equal strings share one
     * instance.
     */
    private static String xorToString(final char[] query) {
        for (int i = 0; i < query.length; i++) {
            switch (i % 5) {
                case 1:
                    query[i] = (char) (query[i] ^ 0x56);
                    break;
                case 2:
                    query[i] = (char) (query[i] ^ 0x75);
                    break;
                case 3:
                    query[i] = (char) (query[i] ^ 0x05);
                    break;
                case 4:
                    query[i] = (char) (query[i] ^ 0x59);
                    break;
                default:
                    query[i] = (char) (query[i] ^ 0x34);
            }
        }
        return new String(query).intern();
    }

}
