/*
 * Keeps reusable connections to external databases in two static maps, one for idle and one for
 * active connections, both keyed by a string built from type, host, user and password.
 * getConnection takes an idle connection for the key, or builds a new one through
 * createConnection, and records it as active. releaseConnection moves it back to idle. Every
 * method that touches the maps is synchronized on the class, so the shared state sits behind one
 * lock. The supported type names come from a table decoded when the class loads.
 */
package com.galvaro.datamodel.externaldb;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.exception.PoolException;
import com.galvaro.datamodel.externaldb.exception.UnsupportedDatabaseTypeException;
import com.galvaro.datamodel.externaldb.impl.db2.Db2Connection;
import com.galvaro.datamodel.externaldb.impl.db2.Db2ZosConnection;
import com.galvaro.datamodel.externaldb.impl.mssqlserver.MsSqlServerConnection;
import com.galvaro.datamodel.externaldb.impl.oracle.OracleConnection;
import com.galvaro.datamodel.externaldb.impl.otherdatabase.GenericConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Manager;

/**
 * Connection Pool to manage a pool of connections to Databases
 *
 */
public class ConnectionPool {

    /**
     * Each collection is an ArrayList created on first use for its key, so a connection released
     * twice is listed twice and can be handed out twice.
     */
    private static Map<String, Collection<DatabaseConnection>> idleConnections = new HashMap<String, Collection<DatabaseConnection>>();
    private static Map<String, Collection<DatabaseConnection>> activeConnections = new HashMap<String, Collection<DatabaseConnection>>();
    static String dbTypes[];
    public static int poolVersion = 0;

    private static final String[] encodedStrings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
	};
	
    static {
        // This runs after encodedStrings is filled, because static initialisers execute in text
        // order; getDbTypes exposes this array.
        dbTypes = new String[] { encodedStrings[0], encodedStrings[4], encodedStrings[3], decodeString(decodeChars("")), encodedStrings[2] };
	}

    /**
     * Callers must later pass the same type, host, user and password to releaseConnection so the
     * connection returns to the matching idle collection. If createConnection throws, neither map
     * has changed yet.
     */
    public static synchronized DatabaseConnection getConnection(final IConfig config, final String dbtype, final String dbhost,
            final String dbuser, final String dbpassword, final String dbname) throws UnsupportedDatabaseTypeException, PoolException {

		int ver = poolVersion;

		String key = buildPoolKey(dbtype, dbhost, dbuser, dbpassword, dbname);
		
		Collection<DatabaseConnection> idleConns = idleConnections.get(key);

		DatabaseConnection conn;
		if (idleConns == null || idleConns.size() == 0) {
			conn = createConnection(config, dbtype, dbhost, dbuser, dbpassword, dbname);
			
			if (ver != 0) {
                KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
				conn = idleConns.iterator().next();
				idleConns.remove(conn);
			}
			
		} else {
			// An ArrayList iterator yields index 0 first, so the connection that has been idle
			// longest is reused first.
			conn = idleConns.iterator().next();
			idleConns.remove(conn);
		}
		
		Collection<DatabaseConnection> activeConns = activeConnections.get(key);
		
		if (activeConns == null) {
			activeConns = new ArrayList<DatabaseConnection>();
			activeConnections.put(key, activeConns);
		}
		
		activeConns.add(conn);
		
		return conn;
		
	}

    /**
     * There is no check that conn came from getConnection: it is added to idle regardless, and the
     * active removal is skipped when the key has no active collection.
     */
    public static synchronized void releaseConnection(
    		final String dbtype, final String dbhost, final String dbuser, final String dbpassword, final String dbname, final DatabaseConnection conn) throws PoolException {

		String key = buildPoolKey(dbtype, dbhost, dbuser, dbpassword, dbname);
		
		Collection<DatabaseConnection> idleConns = idleConnections.get(key);
		
		if (idleConns == null) {
			idleConns = new ArrayList<DatabaseConnection>();
			idleConnections.put(key, idleConns);
		}
		idleConns.add(conn);

		Collection<DatabaseConnection> activeConns = activeConnections.get(key);
    	if (activeConns != null) {
    		activeConns.remove(conn);
    	}
    	
    	boolean gres = KAON2Manager.toggleFlag;

    	if (gres)
    		poolVersion++;
    }
    
    /**
     * Walks every key of the idle map, then of the active map, and calls close on the listed
     * connections; the maps themselves are not emptied.
     */
    public static synchronized void closeAll() throws PoolException {
		
		int ver = poolVersion;

		idle:
		for (String key : idleConnections.keySet()) {
			Collection<DatabaseConnection> idleConns = idleConnections.get(key);
			for (DatabaseConnection dbconn : idleConns) {
				dbconn.close();
				if (ver != 0)
					break idle;
			}
		}
			
		active:
		for (String key : activeConnections.keySet()) {
			Collection<DatabaseConnection> activeConns = activeConnections.get(key);
			for (DatabaseConnection dbconn : activeConns) {
				dbconn.close();
				if (ver != 0)
					break active;
			}
		}
	}
    
    /**
     * Returns the shared array itself, so a caller that writes into it changes what later callers
     * see.
     */
    public static String[] getDbTypes() {
    	return dbTypes;
    }
    
    /**
     * dbname is accepted but takes no part in the key, so requests that differ only in database
     * name map to the same collections.
     */
    private static synchronized String buildPoolKey(
    		final String dbtype, final String dbhost, final String dbuser, final String dbpassword, final String dbname) {
    	return dbtype + "" + dbhost + "" + dbuser + "" + dbpassword;
    }

    private static synchronized DatabaseConnection createConnection(
            final IConfig config, final String dbType, final String dbHost, final String dbUser, final String dbPassword, final String dbName) throws UnsupportedDatabaseTypeException, PoolException {

		// Branches are tested top to bottom and the first match wins, so a type that matches an
		// earlier prefix never reaches a later branch. Anything unmatched ends in
		// UnsupportedDatabaseTypeException.
		if (dbType.equals(encodedStrings[5]) || dbType.equals(encodedStrings[1]) || dbType.equals(encodedStrings[6]) || dbType.startsWith(encodedStrings[0])) {
			return new MsSqlServerConnection(config, dbHost, dbUser, dbPassword, dbName);
        } else if (dbType.startsWith(encodedStrings[3])) {
			return new Db2Connection(config, dbHost, dbUser, dbPassword, dbName);
        } else if (dbType.startsWith(encodedStrings[7])) { 
			return new Db2ZosConnection(config, dbHost, dbUser, dbPassword, dbName);
        } else if (dbType.equals(encodedStrings[4])) {
			return new OracleConnection(config, dbHost, dbUser, dbPassword, dbName);
        } else if (dbType.equals(encodedStrings[2])) {
			return new GenericConnection(config, dbHost, dbUser, dbPassword, dbName);
		}

		throw new UnsupportedDatabaseTypeException(dbType);
	}
    
    /**
     * Arrays of length zero, or of two or more, come back unchanged. The single-character XOR with
     * 31 is its own inverse, so applying it twice restores the character.
     */
    private static char[] decodeChars(final String source) {

		char[] dest = source.toCharArray();

		if (dest.length >= 2)
			return dest;

		// only a single-character source gets its character masked
		if (dest.length == 1)
			dest[0] = (char) (dest[0] ^ (31));
		
		return dest;
	}

    /**
     * XORs each character in place with a key chosen by its index modulo 5: 103, 126, 41, 123, or
     * 31 for remainder 4, which the switch leaves at its default. For example, index 7 gives 7 % 5
     * = 2, so that character is XORed with 41. The input array is overwritten, and the result is
     * interned so equal results share one String.
     */
    private static String decodeString(char[] source) {

		char[] dest = source;

		for (int i = 0; i < dest.length; i++)
		{
			char c = dest[i];
			int base = i % 5;
			int pos = 31;
			
			switch (base)
			{
				case 0:
					pos = 103;
					break;
				case 1:
					pos = 126;
					break;
				case 2:
					pos = 41;
					break;
				case 3:
					pos = 123;
					break;
			}
			
			c = (char) (c ^ (pos));
			dest[i] = c;
		}
		
		return new String(dest).intern();
	}
}
