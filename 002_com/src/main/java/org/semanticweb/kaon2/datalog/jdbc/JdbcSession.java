package org.semanticweb.kaon2.datalog.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;

/**
 * Represents a JDBC session that wraps a pooled connection and takes
 * care of bindings-tables that were "acquired" from it.
 */
public class JdbcSession {
	protected final ConnectionPool pool;
	protected final Connection connection;
	protected final DatabaseSpecifics specifics;
	protected final Map<ColumnsKey,List<BindingsTable>> bindingsByKey;
	protected int tableCounter;	
	
	private static final String dropStatement="".intern();
	
	public JdbcSession(ConnectionPool pool,Connection connection,DatabaseSpecifics specifics) {
		this.pool=pool;
		this.connection=connection;
		this.specifics=specifics;
		bindingsByKey=new HashMap<ColumnsKey,List<BindingsTable>>();
	}
	
	/**
	 * Release this session back to the pool, so it can be reused.
	 */
	public void release() {
		pool.release(this);
	}
	
	/**
	 * @return the connection wrapped by this instance.
	 */
	public Connection getConnection() {
		return connection;
	}
	
	/**
	 * @return the database-specific elements used for creating expressions etc.
	 */
	public DatabaseSpecifics getSpecifics() {
		return specifics;
	}
	
	/**
	 * Closes the connection as well as any bindings-tables wrapped by this instance.
	 */
	public void closeAll() throws SQLException {
		for (List<BindingsTable> bindings : bindingsByKey.values())
			for (BindingsTable tbl : bindings)
				tbl.drop();
		bindingsByKey.clear();
		connection.close();
	}
	
	/**
	 * Acquire a bindings-table out of the set of idle ones (or creates one).
	 */
	public BindingsTable acquire(int[] columnIds) throws SQLException,KAON2Exception {
		List<BindingsTable> bindings=bindingsFor(columnIds);
		if (bindings.isEmpty()) {
			// no bindings-tables currently idling, we have to create a new one
			String tableName=specifics.getBindingsTableNamePrefix()+(tableCounter++);
			
			createBindingsTable(tableName,columnIds);
			try {
				return new BindingsTable(this,tableName,columnIds);
			}
			catch (SQLException e) {
				// an exception occurred while setting up the table, drop the table that we just
				// created then rethrow the exception
				Statement step=connection.createStatement();
				try {
					step.executeUpdate(dropStatement+tableName);
				}
				finally {
					step.close();
				}
				throw e;
			}
		}
		// there are bindings-tables currently idling, we take the last one because removing
		// the last element in a list is the cheapest operation
		return bindings.remove(bindings.size()-1);
	}
	
	/**
	 * Recycle "acquired" bindings-table, i.e. add it back to the idle set.
	 */
	public void recycle(BindingsTable table) {
		bindingsFor(table.columnIds).add(table);
	}
	
	protected List<BindingsTable> bindingsFor(int[] columnIds) {
		ColumnsKey key=new ColumnsKey(columnIds);
		List<BindingsTable> bindings=bindingsByKey.get(key);
		if (bindings==null) {
			bindings=new ArrayList<BindingsTable>(2);
			bindingsByKey.put(key,bindings);
		}
		return bindings;
	}
	
	protected void createBindingsTable(String tableName,int[] columns) throws SQLException,KAON2Exception {
		String createBindingsTableString=specifics.getCreateBindingsTableString(tableName,columns);
		
		Statement stat=connection.createStatement();
		try {
			stat.executeUpdate(createBindingsTableString);
		}
		finally {
			stat.close();
		}
	}
}
