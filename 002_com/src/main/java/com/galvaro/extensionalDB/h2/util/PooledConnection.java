/*
 * Wraps one physical JDBC connection so that ConnectionPool can lend it out and take it back. Each
 * Connection method is passed straight to the wrapped connection except close(), which calls the
 * pool's releaseConnection, which in turn calls release() to clear the in-use flag. The pool
 * claims a wrapper with tryAcquire in getConnection. Its cull pass, evictIdle, reads isInUse and
 * getLastUsed to pick idle candidates, probes them with testConnection, and closes dead ones
 * through getRawConnection. The in-use flag is the state shared between borrowers and that cull
 * pass.
 */
package com.galvaro.extensionalDB.h2.util;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * <p>
 * A pooled JDBC connection
 * </p>
 *
 *
 */
public class PooledConnection
    implements Connection
{
    /**
     * The pool that close() hands this wrapper back to; it also owns the wrapper's place in the
     * pool's connection list.
     */
    private final ConnectionPool _pool;
    /**
     * The physical connection that every JDBC call is forwarded to. It is closed only by the
     * pool's closeConnection, never by this class's own close().
     */
    private final Connection _connection;
    /**
     * Read and written only under this wrapper's monitor. It is true from a successful tryAcquire
     * until release().
     */
    private boolean _inUse;
    /**
     * Zero until the first acquire, then the time of the latest acquire. It is not updated on
     * release, so idle time is counted from when the connection was last handed out.
     */
    private long _lastUsed;

    /**
     * A new wrapper starts free. The pool's getConnection calls tryAcquire on it before adding it
     * to the list, so no other caller can claim it first.
     */
    public PooledConnection(Connection connection, ConnectionPool pool)
    {
        _connection = connection;
        _pool = pool;
        _inUse = false;
        _lastUsed = 0L;
    }

    /**
     * The test and the set run under one lock, so of two callers racing for the same free
     * connection only one gets true. On success the acquire time is recorded for the idle check.
     */
    public synchronized boolean tryAcquire()
    {
        if (_inUse) { return false; }

        _inUse = true;
        _lastUsed = System.currentTimeMillis();

        return true;
    }

    /**
     * Uses a metadata request as a cheap liveness probe. Any exception, checked or not, counts as
     * a dead connection, and evictIdle then closes and removes it.
     */
    public boolean testConnection()
    {
        try
        {
            _connection.getMetaData();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public synchronized boolean isInUse() { return _inUse; }
    public long getLastUsed() { return _lastUsed; }

    //
    // The only methods whose behavior we modify.
    //
    public  void        close() throws SQLException { _pool.releaseConnection( this ); }

    //
    // Pool bookkeeping: mark the connection as free again, and return the underlying connection.
    //
    protected synchronized void release()
    {
        // Only the flag is cleared, and the timestamp keeps the acquire time. Example: acquired at
        // 0 ms and released at 10 000 ms, an evictIdle at 61 000 ms computes a cutoff of 1 000 ms,
        // which is greater than 0. The connection is therefore tested, even though it was released
        // only 51 s earlier.
        _inUse = false;
    }
    /**
     * Lets the pool reach the physical connection so that closeConnection can really close it,
     * bypassing this wrapper's close().
     */
    protected Connection getRawConnection() { return _connection; }

    //
    // JDBC methods which we simply punt down the pipe.
    //
    public  PreparedStatement   prepareStatement( String arg0 ) throws SQLException { return _connection.prepareStatement( arg0 ); }
    public  CallableStatement   prepareCall( String arg0 ) throws SQLException { return _connection.prepareCall( arg0 ); }
    public  Statement   createStatement() throws SQLException { return _connection.createStatement(); }
    public  String  nativeSQL( String arg0 ) throws SQLException { return _connection.nativeSQL( arg0 ); }
    public  void    setAutoCommit( boolean arg0 ) throws SQLException { _connection.setAutoCommit( arg0 ); }
    public  boolean getAutoCommit() throws SQLException { return _connection.getAutoCommit(); }
    public  void    commit() throws SQLException { _connection.commit(); }
    public  void    rollback() throws SQLException { _connection.rollback(); }
    /**
     * Reports the physical connection's state, so it still returns false after close() has handed
     * the wrapper back to the pool.
     */
    public  boolean isClosed() throws SQLException { return _connection.isClosed(); }
    public  DatabaseMetaData    getMetaData() throws SQLException { return _connection.getMetaData(); }
    public  void    setReadOnly( boolean arg0 ) throws SQLException { _connection.setReadOnly( arg0 ); }
    public  boolean isReadOnly() throws SQLException { return _connection.isReadOnly(); }
    public  void    setCatalog( String arg0 ) throws SQLException { _connection.setCatalog( arg0 ); }
    public  String  getCatalog() throws SQLException { return _connection.getCatalog(); }
    public  void    setTransactionIsolation( int arg0 ) throws SQLException { _connection.setTransactionIsolation( arg0 ); }
    public  int     getTransactionIsolation() throws SQLException { return _connection.getTransactionIsolation(); }
    public  SQLWarning  getWarnings() throws SQLException { return _connection.getWarnings(); }
    public  void    clearWarnings() throws SQLException { _connection.clearWarnings(); }
    public  Statement   createStatement( int arg0, int arg1, int arg2 ) throws SQLException { return _connection.createStatement( arg0, arg1, arg2 ); }
    public  Statement   createStatement( int arg0, int arg1 ) throws SQLException { return _connection.createStatement( arg0, arg1 ); }
    public  int     getHoldability() throws SQLException { return _connection.getHoldability(); }
    public  Map<String, Class<?>>   getTypeMap() throws SQLException { return _connection.getTypeMap(); }
    public  CallableStatement   prepareCall( String arg0, int arg1, int arg2, int arg3 ) throws SQLException { return _connection.prepareCall( arg0, arg1, arg2, arg3 ); }
    public  CallableStatement   prepareCall( String arg0, int arg1, int arg2 ) throws SQLException { return _connection.prepareCall( arg0, arg1, arg2 ); }
    public  PreparedStatement   prepareStatement( String arg0, int arg1, int arg2, int arg3 ) throws SQLException { return _connection.prepareStatement( arg0, arg1, arg2, arg3 ); }
    public  PreparedStatement   prepareStatement( String arg0, int arg1, int arg2 ) throws SQLException { return _connection.prepareStatement( arg0, arg1, arg2 ); }
    public  PreparedStatement   prepareStatement( String arg0, int arg1 ) throws SQLException { return _connection.prepareStatement( arg0, arg1 ); }
    public  PreparedStatement   prepareStatement( String arg0, int[] arg1 ) throws SQLException { return _connection.prepareStatement( arg0, arg1 ); }
    public  PreparedStatement   prepareStatement( String arg0, String[] arg1 ) throws SQLException { return _connection.prepareStatement( arg0, arg1 ); }
    public  void    releaseSavepoint( Savepoint arg0 ) throws SQLException { _connection.releaseSavepoint( arg0 ); }
    public  void    rollback( Savepoint arg0 ) throws SQLException { _connection.rollback( arg0 ); }
    public  void    setHoldability( int arg0 ) throws SQLException { _connection.setHoldability( arg0 ); }
    public  Savepoint   setSavepoint() throws SQLException { return _connection.setSavepoint(); }
    public  Savepoint   setSavepoint( String arg0 ) throws SQLException { return _connection.setSavepoint( arg0 ); }
    public  void    setTypeMap( Map<String, Class<?>> arg0 ) throws SQLException { _connection.setTypeMap( arg0 ); }
    public  Clob    createClob() throws SQLException { return _connection.createClob(); }
    public  Blob    createBlob() throws SQLException { return _connection.createBlob(); }
    public  NClob   createNClob() throws SQLException { return _connection.createNClob(); }
    public  SQLXML  createSQLXML() throws SQLException { return _connection.createSQLXML(); }
    public  boolean isValid( int arg0 ) throws SQLException { return _connection.isValid( arg0 ); }
    public  void    setClientInfo( String arg0, String arg1 ) throws SQLClientInfoException { _connection.setClientInfo( arg0, arg1 ); }
    public  void    setClientInfo( Properties arg0 ) throws SQLClientInfoException { _connection.setClientInfo( arg0 ); }
    public  String  getClientInfo( String arg0 ) throws SQLException { return _connection.getClientInfo( arg0 ); }
    public  Properties  getClientInfo() throws SQLException { return _connection.getClientInfo(); }
    public  Array   createArrayOf( String arg0, Object[] arg1 ) throws SQLException { return _connection.createArrayOf( arg0, arg1 ); }
    public  Struct  createStruct( String arg0, Object[] arg1 ) throws SQLException { return _connection.createStruct( arg0, arg1 ); }
    public  void    setSchema( String arg0 ) throws SQLException { _connection.setSchema( arg0 ); }
    public  String  getSchema() throws SQLException { return _connection.getSchema(); }
    public  void    abort( Executor arg0 ) throws SQLException { _connection.abort( arg0 ); }
    public  void    setNetworkTimeout( Executor arg0, int arg1 ) throws SQLException { _connection.setNetworkTimeout( arg0, arg1 ); }
    public  int     getNetworkTimeout() throws SQLException { return _connection.getNetworkTimeout(); }
    /**
     * Both forward to the physical connection, so unwrap yields the driver's objects rather than
     * this wrapper, and isWrapperFor answers for the driver's connection.
     */
    public  <T> T   unwrap( Class<T> arg0 ) throws SQLException { return _connection.unwrap( arg0 ); }
    public  boolean isWrapperFor( Class<?> arg0 ) throws SQLException { return _connection.isWrapperFor( arg0 ); }

}
