/*
 * Ties together the configuration, the rule program and the fact store of one model. The
 * constructor reads the properties into a Config, creates an empty Program and then opens the fact
 * store, so the store exists and is connected once construction returns. getRules and getRulesFor
 * read from the Program, and closeConnection disconnects the store.
 */
package com.galvaro.datamodel;

import com.galvaro.config.Config;
import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.extensionalDB.MemoryEDB;
import com.galvaro.extensionalDB.h2.H2EvaluationEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.intensionalDB.Program;
import com.galvaro.internalapi.logic.IRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * The datamodel built from the properties of an ontology manager: the
 * storage option chooses the fact store (a database for H2, else the memory
 * store), the rules are kept in a {@link Program}.
 */
public class Datamodel implements IDatamodel {

    protected static Logger logger = Logger.getLogger(Datamodel.class);

    protected final IConfig config;
    protected IEDB edb;
    protected final IProgram idb;

    public Datamodel(Properties properties) throws KAON2Exception {
        config = new Config(properties);
        idb = new Program();
        // This call must run after config is assigned, because openConnection asks config for the
        // storage kind.
        openConnection(properties);
    }

    public void initialize() throws KAON2Exception {
        edb.createConnection();
    }

    public IEDB getRAMEDB() {
        // Returns a new memory store on every call, not the store held in edb.
        return new MemoryEDB(config);
    }

    public IEDB getEDB() {
        return edb;
    }

    public IProgram getIDB() {
        return idb;
    }

    public IConfig getConfig() {
        return config;
    }

    public Rule[] getRules() throws KAON2Exception {
        IRule[] rules = idb.getRules();
        List<Rule> result = new ArrayList<Rule>(rules.length);
        for (IRule rule : rules) {
            // Program rules that are not also KAON2 Rule objects are left out, so the result can
            // be shorter than the program's rule list.
            if (rule instanceof Rule) {
                result.add((Rule) rule);
            }
        }
        return result.toArray(new Rule[result.size()]);
    }

    public IRule[] getRulesFor(String ruleSource) throws KAON2Exception {
        List<IRule> result = new ArrayList<IRule>();
        for (IRule rule : idb.getRules()) {
            // A null source selects every rule. Otherwise the source is compared with the text
            // form of each rule's original axiom ID, so "7" matches a rule whose ID prints as 7.
            if (ruleSource == null || ruleSource.equals(String.valueOf(rule.getOriginalAxiomID()))) {
                result.add(rule);
            }
        }
        return result.toArray(new IRule[result.size()]);
    }

    /**
     * Creates the fact store the storage option names and connects it.
     */
    public void openConnection(Properties properties) throws KAON2Exception {
        // The store is created only once. A later call after closeConnection keeps the same store
        // object and only reconnects it.
        if (edb == null) {
            switch (getStorage()) {
            case H2:
                edb = new H2EvaluationEDB(config);
                break;
            // Every storage value other than H2, including ORACLE and the database options, gets
            // the memory store.
            default:
                edb = getRAMEDB();
                break;
            }
        }
        edb.createConnection();
    }

    public void closeConnection() throws KAON2Exception {
        if (edb != null) {
            edb.closeConnection();
        }
    }

    public IConfig.Storage getStorage() throws KAON2Exception {
        return config.getStorage();
    }
}
