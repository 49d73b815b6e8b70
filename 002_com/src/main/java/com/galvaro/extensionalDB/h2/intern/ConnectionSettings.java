package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.config.IConfig;

import javax.sql.DataSource;

/** groups settings required to create a new connection */
public class ConnectionSettings {
	public DataSource dataSource;
	public IConfig config;
	public boolean autoCommit;
	public boolean readOnly;
	/** whether connections are kept in a pool */
	public boolean usePool;
	/** whether the tables of predicates are named after their IDs */
	public boolean rewriteNames;
}
