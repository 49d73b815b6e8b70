/*
 * Wraps a config, an extensional database and a program passed to the constructor and returns them
 * from its getters. Opening and closing connections is delegated to the extensional database. Rule
 * lookups yield new empty arrays, and each getRAMEDB call builds a fresh in-memory database on the
 * config.
 */
package com.galvaro.datamodel.compiler;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.IDatamodel;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.MemoryEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.logic.IRule;

import java.util.Properties;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * simple datamodel wrapping a config, an edb and a program.
 */
public class DefaultDatamodel implements IDatamodel {
	protected IConfig config;
	protected IEDB edb;
	protected IProgram idb;
	protected boolean ready;
	
	/**
	 * ready is set to true at construction, and initialize does nothing, so the object is usable
	 * at once.
	 */
	public DefaultDatamodel(IConfig config, IEDB edb, IProgram idb) {
		this.config = config;
		this.ready = true;
		this.edb = edb;
		this.idb = idb;
	}

	public void initialize() {}
	public IEDB getRAMEDB() {
		return new MemoryEDB(config);
	}
	public IEDB getEDB() {
		return edb;
	}
	public IProgram getIDB() {
		return idb;
	}
	public IConfig getConfig() {
		// When no config was given, the first call borrows the extensional database's config and
		// keeps it, so edb must be non-null in that case.
		if (config == null) {
			config = edb.getConfig();
		}
		return config;
	}
	public Rule[] getRules() {
		return new Rule[] {  };
	}
	public IRule[] getRulesFor(String ruleSource) {
		return new IRule[] {  };
	}
	public void openConnection(Properties config) throws KAON2Exception {
		edb.createConnection();
	}
	public void closeConnection() throws KAON2Exception {
		edb.closeConnection();
	}

    public IConfig.Storage getStorage() {
        return null;
    }
}
