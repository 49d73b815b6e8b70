package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.config.IConfig;

import javax.sql.DataSource;

/** groups settings required to create a new connection */
public class ConnectionSettings {
	public DataSource dataSource;
	public IConfig config;
	public boolean autoCommit;
	public boolean readOnly;
}
