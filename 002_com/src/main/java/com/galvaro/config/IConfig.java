package com.galvaro.config;

import com.galvaro.api.IOntoBrokerFactory;

import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The options of the reasoner; it also hands out the terms, literals and rules of the
 * engine. {@link Config} is the implementation.
 */
public interface IConfig extends IOntoBrokerFactory, KAON2Factory {

    /** the languages an ontology manager can work with */
    public enum OntologyLanguage {
        F_LOGIC, OWL, RDF
    }

    /** where the facts of the ontologies are kept */
    public enum Storage {
        /**
         * Datamodel picks the H2 store only for H2; every other value, the database choices
         * included, gets the memory store there.
         */
        RAM_CHOOSE, H2, ORACLE, DB_BOTTOMUP, DB_MAGICSET
    }

    /** the evaluation strategies of the reasoner */
    public enum EvaluationMethod {
        CHOOSE, BOTTOM_UP, MAGIC_SET, DISJUNCTIVE_MAGIC_SET, DYNAMIC_FILTERING, SLD
    }

    /** the bottom-up evaluators */
    public enum BottomUpEvaluator {
        CHOOSE, BOTTOMUP, BOTTOMUP2, DB_BOTTOMUP
    }

    /** the language used when no language is configured */
    public static final OntologyLanguage ONTOLOGY_LANGUAGE_DEFAULT = OntologyLanguage.F_LOGIC;

    public String getProperty(String key);

    public boolean isOn(String key, String defaultValue);

    public boolean isOn(String key);

    public int getIntProperty(String key);

    public boolean isConceptNamesGround();

    public boolean isModuleNamesGround();

    public boolean isAttributeNamesGround();

    public boolean isOntoBrokerMode();

    public boolean useInternalDB();

    public String getConfDirectory();

    public String getIndexDirectory();

    public Term defaultModuleTerm();

    /**
     * These four getters can throw ConfigException, unlike the plain property getters above.
     */
    public OntologyLanguage getOntologyLanguage() throws ConfigException;

    public Storage getStorage() throws ConfigException;

    public EvaluationMethod getEvaluationMethod() throws ConfigException;

    public BottomUpEvaluator getBottomUpEvaluator() throws ConfigException;
}
