package org.semanticweb.kaon2.datalog.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;

/**
 * Connection pooling for JDBC connections.
 */
public class ConnectionPool {
	protected final DatabaseSpecifics specifics;
	protected final List<JdbcSession> idle;
	protected final List<JdbcSession> inUse;
	protected final int maxSize;
	protected final String url;
	protected final String user;
	protected final String password;

	private static final String[] stringTable=new String[] { "".intern(),"".intern() };
	
	public ConnectionPool(DatabaseSpecifics specifics,String url,String user,String password,int maxSize) {
		this.specifics=specifics;
		this.url=url;
		this.user=user;
		this.password=password;
		this.maxSize=maxSize;
		idle=new ArrayList<JdbcSession>();
		inUse=new ArrayList<JdbcSession>();
	}
	
	/**
	 * Returns a connection for use. The returned connection must be returned to the pool
	 * using the release method. Make sure that you always do it on a finally block...
	 */
	public synchronized JdbcSession acquire() throws SQLException {
		while (idle.size()==0 && (inUse.size()==maxSize))
			try {
				wait();
			}
			catch (InterruptedException ex) {
				throw new SQLException(stringTable[0]);
			}
		JdbcSession session;
		if (idle.size()!=0) {
			int index=idle.size()-1;
			session=idle.remove(index);
		}
		else {
			Connection connection;
			if (user==null) {
				connection=DriverManager.getConnection(url);
			}
			else {
				connection=DriverManager.getConnection(url,user,password);
			}
			connection.setAutoCommit(false);
			session=new JdbcSession(this,connection,specifics);
		}
		inUse.add(session);
		return session;
	}
	
	/**
	 * Release a connection from the pool so it can be reused.
	 */
	public synchronized void release(JdbcSession session) {
		if (!inUse.remove(session))
			throw new IllegalArgumentException(stringTable[1]);
		try {
			if (!session.getConnection().isClosed())
				idle.add(session);
		}
		catch (SQLException ex) {
			// just drop the connection
			try {
				session.closeAll();
			}
			catch (SQLException ex2) {
			}
		}
		
		notifyAll();
	}
	
	/**
	 * Closes all active connections.
	 */
	public synchronized void closeAll() {
		for (JdbcSession session : idle)
			try {
				session.closeAll();
			}
			catch (SQLException ex) {
			}
		idle.clear();
		for (JdbcSession session : inUse)
			try {
				session.closeAll();
			}
			catch (SQLException ex) {
			}
		inUse.clear();
	}
}
