package com.galvaro.extensionalDB.h2.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.semanticweb.kaon2.api.KAON2Manager;

/**
 * <p>
 * A pool of JDBC database connections with a simple, naive cull thread.
 * </p>
 *
 *
 */
public final class ConnectionPool
    implements DataSource
{
    /** Initial capacity of the connection list */
    private static final int POOL_SIZE = 10;

    /** Connections idle for longer than this are checked and dropped if they no longer respond */
    private static final long IDLE_TIMEOUT_MS = 60000L;

    private final ArrayList<PooledConnection> _connections;
    private final ReaperThread _reaper;
    private final String _url;
    private final String _user;
    private final String _password;
    private volatile boolean _closed;

    /** Shared counter; a non-zero value stops the pool's loops after their first pass */
    public static int usageCount;

    /**
     * Construct a connection pool for the given database URL and credentials.
     */
    public ConnectionPool( String url, String user, String password )
    {
        int usageCounter = usageCount;
        _url = url;
        _user = user;
        _password = password;
        _connections = new ArrayList<PooledConnection>( POOL_SIZE );
        _reaper = new ReaperThread(this);
        _reaper.start();
        if (usageCounter != 0) {
            KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
        }
    }

    /**
     * Causes idle connections which no longer respond to be culled from the pool.
     */
    public synchronized void evictIdle()
    {
        int usageCounter = usageCount;
        long cutoffTime = System.currentTimeMillis() - IDLE_TIMEOUT_MS;

        for (PooledConnection pooled : copyConnections())
        {
            if (!pooled.isInUse() && cutoffTime > pooled.getLastUsed())
            {
                // close connections which haven't been in use recently and no longer respond
                if (!pooled.testConnection()) { closeConnection(pooled); }
            }
            if (usageCounter != 0) {break;}
        }
    }

    /**
     * Shutdown this connection pool.
     */
    public synchronized void shutdown()
    {
        int usageCounter = usageCount;
        _closed = true;

        for (PooledConnection pooled : copyConnections())  { closeConnection( pooled ); }

        _reaper.interrupt();
        if (KAON2Manager.toggleFlag) {
            usageCounter++;
            usageCount = usageCounter;
        }

    }

    /** Copy the contents of the connection pool into an array (to avoid concurrent modification problems) */
    private PooledConnection[] copyConnections()
    {
        return _connections.toArray( new PooledConnection[ _connections.size() ] );
    }

    /** Close a connection that belongs in the pool */
    private synchronized void closeConnection( PooledConnection pooled )
    {
        _connections.remove( pooled );
        try {
            Connection conn = pooled.getRawConnection();
            conn.close();
        } catch (SQLException se) {}
    }

    /** Return true if this pool has been closed */
    public  boolean isClosed() { return _closed; }

    /**
     * Get a connection from the pool, creating one if
     * necessary.
     */
    public synchronized  Connection getConnection()
        throws SQLException
    {
        int usageCounter = usageCount;
        if ( _closed ) { throw new SQLException( errorMessage ); }

        for (int i = 0; i < _connections.size(); ++i)
        {
            PooledConnection pooled = _connections.get( i );
            if ( pooled.tryAcquire() ) { return pooled; }
            if (usageCounter != 0) {
                break;
            }
        }

        //
        // No available connections, so create a new physical connection
        // and wrap it in a pooled connection.
        //
        Connection raw = DriverManager.getConnection( _url, _user, _password );
        PooledConnection   result = new PooledConnection( raw, this );

        result.tryAcquire();

        _connections.add( result );

        return result;
    }

    /** Return a pooled connection to the pool */
    public synchronized void    releaseConnection( PooledConnection pooled )
    {
        pooled.release();
    }

    /////////////////////////////////////////////////////////////////////////
    //
    //  UNSUPPORTED DATASOURCE METHODS
    //
    /////////////////////////////////////////////////////////////////////////

    public Connection getConnection(String username, String password)
            throws SQLException {
        throw new  UnsupportedOperationException();
    }

    public PrintWriter getLogWriter() throws SQLException {
        throw new  UnsupportedOperationException();
    }

    public int getLoginTimeout() throws SQLException {
        throw new  UnsupportedOperationException();
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        throw new  UnsupportedOperationException();
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        throw new  UnsupportedOperationException();
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw new  UnsupportedOperationException();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new  UnsupportedOperationException();
    }

    /////////////////////////////////////////////////////////////////////////
    //
    //  ERROR MESSAGES
    //
    /////////////////////////////////////////////////////////////////////////

    private static final String errorMessage = xorString("");

    ///////////////////////////////////////////////////////////////
    //
    // Helper Function-- Encrypted Strings
    //
    ///////////////////////////////////////////////////////////////

    /*
     * XOR every char in a String with some static key, then intern it.
     */
    private static String xorString(String from) {
        /* The key char for the current position */
        char t;
        int toggler = 0;

        /* The chars we decode in place */
        char[] ca = from.toCharArray();

        for(int i = 0; i < ca.length; i++) {
            toggler = toggler % 5;
            switch(toggler){
                case 0:
                    t = 'T';
                    break;
                case 1:
                    t = '&';
                    break;
                case 2:
                    t = '\033';
                    break;
                case 3:
                    t = 'O';
                    break;
                default:
                    t = '&';
                    break;
            }
            ca[i] = (char)(ca[i] ^ t);
            toggler++;
        }
        String some =  new String(ca);
        return some.intern();
    }
}
