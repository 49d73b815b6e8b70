package com.galvaro.datamodel;

import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.logic.IRule;

import java.util.Properties;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * A datamodel joins the configuration, the extensional database (the facts)
 * and the intensional database (the rules) of an ontology manager.
 */
public interface IDatamodel {

    /**
     * Must be called before the getters are used.
     */
    public void initialize() throws KAON2Exception;

    public IEDB getRAMEDB();

    public IEDB getEDB();

    public IProgram getIDB();

    public IConfig getConfig();

    public Rule[] getRules() throws KAON2Exception;

    /**
     * Returns the engine's own IRule type, whereas getRules returns KAON2 Rule objects.
     */
    public IRule[] getRulesFor(String ruleSource) throws KAON2Exception;

    public void openConnection(Properties config) throws KAON2Exception;

    public void closeConnection() throws KAON2Exception;

    public IConfig.Storage getStorage() throws KAON2Exception;
}
