package com.galvaro.config;

import com.galvaro.api.IOntoBrokerFactory;
import com.galvaro.builtin.BuiltinSpec;
import com.galvaro.config.meta.MetaRegistry;
import com.galvaro.config.meta.OptionInfo;
import com.galvaro.config.meta.OptionMeta;
import com.galvaro.config.meta.OptionType;
import com.galvaro.datamodel.compiler.CompilerConfig;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.ITermFactory;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.plugin.PluginRewriter;
import com.galvaro.utils.FileTools;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.apicore.logic.ExistentialFormula;

/**
 * this class can be used to configure some options of the reasoner.
 */
@ExcludePublicMembers
public class Config extends Properties implements IConfig, FactoryHolder {

    private static final long serialVersionUID = 2202970218746039430L;

    private transient List<PluginRewriter> additionalRewriters = new ArrayList<PluginRewriter>();

    public static final String CONFIG_FILENAME = decodeString(decodeChars(""));

    private static final String RULE_INSPECTION_KEY = decodeString(decodeChars(""));
    private static final String RULE_GRAPH_VISUALIZE_KEY = decodeString(decodeChars(""));
    private static final String RULE_GRAPH_TMS_VISUALIZE_KEY = decodeString(decodeChars(""));
    private static final String RULE_GRAPH_STRATUM_VISUALIZE_KEY = decodeString(decodeChars(""));
    private static final String RULE_GRAPH_TMS_RESULTS_VISUALIZE_KEY = decodeString(decodeChars(""));
    private static final String ECONOMY_KEY = decodeString(decodeChars(""));

    protected boolean ontoBrokerMode;

    private boolean conceptNamesGroundValue;
    private boolean conceptNamesGroundCached;

    private boolean moduleNamesGroundCached;
    private boolean moduleNamesGroundValue;

    private boolean attributeNamesGroundCached;
    private boolean attributeNamesGroundValue;

    public static final String ON = decodeString(decodeChars(""));
    public static final String OFF = decodeString(decodeChars(""));

    // Multithreading
    private static final String threadCountSuffix = decodeString(decodeChars(""));

    private static final String threadCountFallbackSuffix = decodeString(decodeChars(""));

    private static final String threadCountDefaultValue = decodeString(decodeChars(""));

    public static final String PARALLELIZE_SERVER_COMMANDS = decodeString(decodeChars(""));

    public static final String PARALLELIZE_REASONER = decodeString(decodeChars(""));

    public static final String PARALLELIZE_LOADER = decodeString(decodeChars(""));

    public static final String INTERN_DB_TYPE_MSSQLSERVER2000 = decodeString(decodeChars(""));
    public static final String INTERN_DB_TYPE_ORACLE = decodeString(decodeChars(""));
    public static final String INTERN_DB_TYPE_POSTGRESQL = decodeString(decodeChars(""));
    public static final String INTERN_DB_TYPE_H2 = decodeString(decodeChars(""));

    public static final String PRODUCT_NAME_DEFAULT = decodeString(decodeChars(""));

    private static final String defaultInternDBType = decodeString(decodeChars(""));

    private static final String defaultInternDBHost = decodeString(decodeChars(""));

    private static final String defaultInternDBPort = decodeString(decodeChars(""));

    private static final String defaultInternDBName = decodeString(decodeChars(""));

    private static final String defaultInternDBUser = decodeString(decodeChars(""));

    private static final String defaultInternDBPassword = decodeString(decodeChars(""));
    private static final String defaultBodyOrdering = decodeString(decodeChars(""));

    private static final String defaultSamplingRate = decodeString(decodeChars(""));
    private static final String defaultSamplingTimeout = decodeString(decodeChars(""));

    public static final int CommandPort_DEFAULT = 2267;

    public static final int WsHttpPort_DEFAULT = 8267;

    public static final String WellfoundedEvaluation_DEFAULT = decodeString(decodeChars(""));

    public static final String EvaluationMethod_DEFAULT = decodeString(decodeChars(""));
    public static final String EvaluationMethod_CHOOSE = decodeString(decodeChars(""));
    public static final String EvaluationMethod_BOTTOMUP = decodeString(decodeChars(""));
    public static final String EvaluationMethod_MAGICSET = decodeString(decodeChars(""));
    public static final String EvaluationMethod_DISJUNCTIVEMAGICSET = decodeString(decodeChars(""));
    public static final String EvaluationMethod_DYNAMICFILTERING = decodeString(decodeChars(""));
    public static final String EvaluationMethod_SLD = decodeString(decodeChars(""));

    public static final String BottomUpEvaluator_DBBOTTOMUP = decodeString(decodeChars(""));

    public static final String BottomUpEvaluator_DBMAGICSET = decodeString(decodeChars(""));

    public static final String BottomUpEvaluator_BOTTOMUP2 = decodeString(decodeChars(""));
    public static final String BottomUp2MemorySize_DEFAULT = decodeString(decodeChars(""));

    public static final String CONF_DIR = decodeString(decodeChars(""));

    public static final String TraceEvaluation_SIMPLE = decodeString(decodeChars(""));
    public static final String TraceEvaluation_FULL = decodeString(decodeChars(""));
    public static final String TraceEvaluation_RULES = decodeString(decodeChars(""));

    private static final String TRUE_VALUE = decodeString(decodeChars(""));

    public static final String LoginRequired_OPTION = decodeString(decodeChars(""));
    public static final String IsLoginRequired_DEFAULT = decodeString(decodeChars(""));

    private static final String offValue = decodeString(decodeChars(""));

    // property keys and log messages
    private static final String attributeNamesGroundKey = decodeString(decodeChars(""));
    private static final String invalidSettingSuffix = decodeString(decodeChars(""));
    private static final String invalidSettingPrefix = decodeString(decodeChars(""));
    private static final String parallelizeReasonerConnectorsKey = decodeString(decodeChars(""));
    private static final String traceExternalDatabaseSQLKey = decodeString(decodeChars(""));
    private static final String indexerKey = decodeString(decodeChars(""));
    private static final String bodyOrderingKey = decodeString(decodeChars(""));
    private static final String socketTimeoutErrorMessage = decodeString(decodeChars(""));
    private static final String socketTimeoutKey = decodeString(decodeChars(""));
    private static final String samplingTimeoutKey = decodeString(decodeChars(""));
    private static final String traceEvaluationKey = decodeString(decodeChars(""));
    private static final String disjunctiveMagicSetAlias = decodeString(decodeChars(""));
    private static final String evaluationMethodErrorMessage = decodeString(decodeChars(""));
    private static final String magicSetAlias = decodeString(decodeChars(""));
    private static final String evaluationMethodKey = decodeString(decodeChars(""));
    private static final String samplesKey = decodeString(decodeChars(""));
    private static final String eliminateDuplicatesKey = decodeString(decodeChars(""));
    private static final String traceStatisticsOperatorKey = decodeString(decodeChars(""));
    private static final String sslSocketKey = decodeString(decodeChars(""));
    private static final String defaultFrontSideCacheKey = decodeString(decodeChars(""));
    private static final String frontSideCacheKey = decodeString(decodeChars(""));
    private static final String logStratificationProblemDetailsKey = decodeString(decodeChars(""));
    private static final String dynamicFilteringUnfoldRulesKey = decodeString(decodeChars(""));
    private static final String internDBHostKey = decodeString(decodeChars(""));
    private static final String internDBUserKey = decodeString(decodeChars(""));
    private static final String wsHttpPortKey = decodeString(decodeChars(""));
    private static final String traceQueriesKey = decodeString(decodeChars(""));
    private static final String rewriterFolderKey = decodeString(decodeChars(""));
    private static final String internDBNameKey = decodeString(decodeChars(""));
    private static final String defaultConfDirectory = decodeString(decodeChars(""));
    private static final String rewriterOBAccessKey = decodeString(decodeChars(""));
    private static final String defaultModuleTermErrorMessage = decodeString(decodeChars(""));
    private static final String defaultModuleTermText = decodeString(decodeChars(""));
    private static final String wellfoundedEvaluationKey = decodeString(decodeChars(""));
    private static final String conceptNamesGroundKey = decodeString(decodeChars(""));
    private static final String logEvaluationTimeKey = decodeString(decodeChars(""));
    private static final String internalDBKey = decodeString(decodeChars(""));
    private static final String traceMemoryUsageKey = decodeString(decodeChars(""));
    private static final String logMemoryUsageKey = decodeString(decodeChars(""));
    private static final String logRewriterTimeKey = decodeString(decodeChars(""));
    private static final String storageErrorMessage = decodeString(decodeChars(""));
    private static final String storageKey = decodeString(decodeChars(""));
    private static final String ontologyLanguageKey = decodeString(decodeChars(""));
    private static final String ontologyLanguageErrorMessage = decodeString(decodeChars(""));
    private static final String traceExternalDatabaseDBSchemaKey = decodeString(decodeChars(""));
    private static final String visualizeOperatorNetKey = decodeString(decodeChars(""));
    private static final String rewriterEvaluationEDBConnectorKey = decodeString(decodeChars(""));
    private static final String materializeAxiomsKey = decodeString(decodeChars(""));
    private static final String logPerformanceWarningsKey = decodeString(decodeChars(""));
    private static final String dbBottomUpCollectorKey = decodeString(decodeChars(""));
    private static final String internDBPortKey = decodeString(decodeChars(""));
    private static final String traceExternalDatabaseSQLResultsKey = decodeString(decodeChars(""));
    private static final String rewriterPropagateConstraintsKey = decodeString(decodeChars(""));
    private static final String rewriterShrinkDBAccessKey = decodeString(decodeChars(""));
    private static final String rewriterRedundantLiteralEliminatorKey = decodeString(decodeChars(""));
    private static final String internDBPasswordKey = decodeString(decodeChars(""));
    private static final String traceDatamodelRequestsKey = decodeString(decodeChars(""));
    private static final String commandPortKey = decodeString(decodeChars(""));
    private static final String defaultGeneticDataFile = decodeString(decodeChars(""));
    private static final String geneticDataFileKey = decodeString(decodeChars(""));
    private static final String visualizeStratificationProblemDetailsKey = decodeString(decodeChars(""));
    private static final String loadFailedSuffix = decodeString(decodeChars(""));
    private static final String loadFailedPrefix = decodeString(decodeChars(""));
    private static final String loadIOErrorMessage = decodeString(decodeChars(""));
    private static final String noConfigFileName = decodeString(decodeChars(""));
    private static final String ignoreSignatureCheckKey = decodeString(decodeChars(""));
    private static final String bottomUpEvaluatorKey = decodeString(decodeChars(""));
    private static final String bottomUpEvaluatorErrorMessage = decodeString(decodeChars(""));
    private static final String rewriterEliminateBodiesKey = decodeString(decodeChars(""));
    private static final String rewriterEqualUnifyKey = decodeString(decodeChars(""));
    private static final String traceRulesKey = decodeString(decodeChars(""));
    private static final String dbEdbIgnoreNGForRequestsKey = decodeString(decodeChars(""));
    private static final String moduleNamesGroundKey = decodeString(decodeChars(""));
    private static final String ontoBrokerModeKey = decodeString(decodeChars(""));
    private static final String configFileKey = decodeString(decodeChars(""));
    private static final String rewriterRemoveOBDataKey = decodeString(decodeChars(""));
    private static final String defaultIndexDirectory = decodeString(decodeChars(""));
    private static final String indexDirectoryKey = decodeString(decodeChars(""));
    private static final String traceStatisticsRuleKey = decodeString(decodeChars(""));
    private static final String internDBTypeKey = decodeString(decodeChars(""));
    private static final String rewriterSchemaOptimizerKey = decodeString(decodeChars(""));
    private static final String rewriterFLToSqlDBAccessUserKey = decodeString(decodeChars(""));
    private static final String suppressNullKey = decodeString(decodeChars(""));
    private static final String traceRewriterKey = decodeString(decodeChars(""));
    private static final String invalidOptionValueMessage = decodeString(decodeChars(""));
    private static final String unknownOptionMessage = decodeString(decodeChars(""));
    private static final String optionValueSeparator = decodeString(decodeChars(""));
    private static final String samplingRateKey = decodeString(decodeChars(""));
    private static final String rewriterRemoveDBDataKey = decodeString(decodeChars(""));
    private static final String traceExternalDatabaseKey = decodeString(decodeChars(""));
    private static final String bottomUp2MemorySizeKey = decodeString(decodeChars(""));
    private static final String traceDatamodelChangesKey = decodeString(decodeChars(""));

    /**
     * Our log4j logger
     */
    protected static Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    /**
     * special keys which may appear in the properties without causing a
     * warning.
     */
    protected static final Set<String> ignoredKeys;

    private static final String checkUnknownKeysKey = decodeString(decodeChars(""));
    static {
        Set<String> tmp = new HashSet<String>();
        tmp.add(configFileKey);
        tmp.add(checkUnknownKeysKey);
        tmp.add(ontoBrokerModeKey);
        ignoredKeys = Collections.unmodifiableSet(tmp);
    }

    public Config() {
        this(new Properties());
    }

    public Config(Map<String, Object> config) {
        this(propertiesFromMap(config));
    }

    public Config(Properties props) {

        super();

        if (props != null) {
            if (props.containsKey(configFileKey)) {
                putAll(loadPropertiesFile(props.getProperty(configFileKey).toString()));
            }
            putAll(props);
        }

        String defaultLogSetting = TRUE_VALUE;

        if (useInternalDB()) {
            defaultLogSetting = offValue;
        }

        ontoBrokerMode = isOn(ontoBrokerModeKey, defaultLogSetting);

        Boolean check = props != null ? (Boolean) props.get(checkUnknownKeysKey) : null;
        if (check != null) {
            props.remove(checkUnknownKeysKey);
            if (check) {
                checkForUnknownKeys();
            }
        }
    }

    /**
     * prints a log warning for all used properties that do not appear in the
     * registry for diagnosis purpose
     */
    public void checkForUnknownKeys() {

        try {
            MetaRegistry registry = MetaRegistry.getInstance();

            for (Object keyObject : keySet()) {
                if (keyObject instanceof String) {
                    String key = (String) keyObject;
                    // ignore the special keys
                    if (ignoredKeys.contains(key)) {
                        continue;
                    }
                    if (key.startsWith("")) {
                        continue;
                    }
                    OptionMeta option = registry.find(key);
                    if (option == null) {
                        String value = getProperty(key);
                        logger.warn(unknownOptionMessage + key + optionValueSeparator + value);
                    } else {
                        // check the option value, if there is one
                        if (option.getType().equals(OptionType.Value)) {
                            String value = getProperty(key);
                            if (!option.getChoices().contains(new OptionInfo(value))) {
                                logger.warn(invalidOptionValueMessage + key + optionValueSeparator + value);
                            }
                        }
                    }
                }
            }
        } catch (KAON2Exception ex) {
            logger.error(ex, ex);
        }
    }

    private static Properties propertiesFromMap(Map<String, Object> config) {
        Properties props = new Properties();

        for (String key : config.keySet()) {
            if (config.get(key) != null) {
                props.put(key, config.get(key));
            }
        }

        return props;
    }

    public boolean isFrontSideCacheOn() {
        if (getProperty(frontSideCacheKey) != null) {
            return isOn(frontSideCacheKey, offValue);
        } else {
            return isOn(defaultFrontSideCacheKey, offValue);
        }
    }

    public boolean isConceptNamesGround() {
        if (!conceptNamesGroundCached) {
            conceptNamesGroundValue = isOn(conceptNamesGroundKey, offValue);
            conceptNamesGroundCached = true;
        }
        return conceptNamesGroundValue;
    }

    public boolean isModuleNamesGround() {
        if (!moduleNamesGroundCached) {
            moduleNamesGroundValue = isOn(moduleNamesGroundKey, offValue);
            moduleNamesGroundCached = true;
        }
        return moduleNamesGroundValue;

    }

    public boolean isAttributeNamesGround() {
        if (!attributeNamesGroundCached) {
            attributeNamesGroundValue = isOn(attributeNamesGroundKey, offValue);
            attributeNamesGroundCached = true;
        }
        return attributeNamesGroundValue;

    }

    public boolean isRuleInspectionOn() {
        return isOn(RULE_INSPECTION_KEY, offValue);
    }

    public boolean visualizeRuleGraph() {
        return isOn(RULE_GRAPH_VISUALIZE_KEY, offValue);
    }

    public boolean visualizeOperatorNet() {
        return isOn(visualizeOperatorNetKey, offValue);
    }

    public boolean visualizeTMS() {
        return isOn(RULE_GRAPH_TMS_VISUALIZE_KEY, offValue);
    }

    public boolean visualizeStrata() {
        return isOn(RULE_GRAPH_STRATUM_VISUALIZE_KEY, offValue);
    }

    public boolean visualizeTMSResults() {
        return isOn(RULE_GRAPH_TMS_RESULTS_VISUALIZE_KEY, offValue);
    }

    public boolean isEconomyOn() {
        return isOn(ECONOMY_KEY, offValue);
    }

    public boolean isMaterializeAxiomsOn() {
        return isOn(materializeAxiomsKey, offValue);
    }

    public boolean isWellfoundedEvaluationOn() {
        return isOn(wellfoundedEvaluationKey, offValue);
    }

    public boolean eliminateDuplicates() {
        return isOn(eliminateDuplicatesKey, TRUE_VALUE);
    }

    public String evaluationMethod() {
        return getPropertyOrDefault(evaluationMethodKey, EvaluationMethod_CHOOSE);
    }

    public String bodyOrdering() {
        return getPropertyOrDefault(bodyOrderingKey, defaultBodyOrdering);
    }

    public int samples() {
        return Integer.parseInt(getPropertyOrDefault(samplesKey, ""));
    }

    public int samplingRate() {
        return Integer.parseInt(getPropertyOrDefault(samplingRateKey, defaultSamplingRate));
    }

    public int samplingTimeout() {
        return Integer.parseInt(getPropertyOrDefault(samplingTimeoutKey, defaultSamplingTimeout));
    }

    public int bottomUp2MemorySize() {
        return Integer.parseInt(getPropertyOrDefault(bottomUp2MemorySizeKey, BottomUp2MemorySize_DEFAULT));
    }

    public boolean useInternalDB() {
        try {
            switch (getStorage()) {
            case DB_BOTTOMUP:
            case DB_MAGICSET:
                return true;
            }
        } catch (ConfigException ce) {
            // an invalid storage setting counts as no internal DB
        }
        return false;

    }

    public String internDBType() {
        return getPropertyOrDefault(internDBTypeKey, defaultInternDBType);
    }

    public String internDBHost() {
        return getPropertyOrDefault(internDBHostKey, defaultInternDBHost);
    }

    public String internDBPort() {
        return getPropertyOrDefault(internDBPortKey, defaultInternDBPort);
    }

    public String internDBName() {
        return getPropertyOrDefault(internDBNameKey, defaultInternDBName);
    }

    public String internDBUser() {
        return getPropertyOrDefault(internDBUserKey, defaultInternDBUser);
    }

    public String internDBPassword() {
        return getPropertyOrDefault(internDBPasswordKey, defaultInternDBPassword);
    }

    public int defaultCommandPort() {
        String port = getProperty(commandPortKey);
        if (port != null) {
            return Integer.parseInt(port);
        } else {
            return CommandPort_DEFAULT;
        }
    }

    public int defaultWsHttpPort() {
        String port = getProperty(wsHttpPortKey);
        if (port != null) {
            return Integer.parseInt(port);
        } else {
            return WsHttpPort_DEFAULT;
        }
    }

    protected void setAdditionalRewriters(List<PluginRewriter> rew) {
        this.additionalRewriters = rew;
    }

    public List<PluginRewriter> getAdditionalRewriters() {
        return additionalRewriters;
    }

    /**
     * returns the property identified by the key or the default value if the
     * key does not exist
     * 
     * @param key
     *            - property key
     * @param defaultValue
     *            - if property key does not exists
     * @return a string containing the property value.
     */
    private String getPropertyOrDefault(String key, String defaultValue) {
        String value = getProperty(key);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Properties#getProperty(java.lang.String)
     */
    @Override
    public String getProperty(String key) {
        String value = super.getProperty(key);
        if (value != null) {
            value = value.trim();
        }
        return value;
    }

    /**
     * 
     * @param key
     *            name of the config parameter
     * @param defaultValue
     *            default value for the parameter
     * @return true if the parameter identified by key is set to the on value
     *         (or to Boolean.TRUE), or if the parameter is not set and the
     *         default value is the on value.
     */
    public boolean isOn(String key, String defaultValue) {
        String value = getProperty(key);
        if (value == null) {// check for boolean value
            Object o = this.get(key);
            if (o instanceof Boolean) {
                return (Boolean) o;
            }
        }
        if (value != null && value.equalsIgnoreCase(TRUE_VALUE)) {
            return true;
        }
        if (value != null && value.equalsIgnoreCase(offValue)) {
            return false;
        }
        if (defaultValue != null && defaultValue.equalsIgnoreCase(TRUE_VALUE)) {
            return true;
        }
        if (defaultValue != null && defaultValue.equalsIgnoreCase(offValue)) {
            return false;
        } else {
            logger.error(invalidSettingPrefix + key + invalidSettingSuffix);
        }
        return false;
    }

    /**
     * 
     * @param key
     *            name of the config parameter
     * @return true if the parameter identified by key is set to the on value
     *         (or to Boolean.TRUE); the default is off.
     */
    public boolean isOn(String key) {
        return isOn(key, offValue);
    }

    public int getIntProperty(String key) {
        String value = getProperty(key);
        int result = -1;
        if (value != null) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // keep -1
            }
        }
        return result;
    }

    /**
     * Reads a Properties file. An empty name means the configuration file in
     * the local directory.
     * 
     * @param filename
     *            the name of the file to read.
     * @return the properties read, empty if the file could not be read.
     */
    private static Properties loadPropertiesFile(String filename) {
        if (filename == null || filename.equals("")) {
            filename = FileTools.getLocalDirAsPath() + CONFIG_FILENAME;
        }
        Properties result = new Properties();

        if (filename.equals(noConfigFileName)) {
            return result;
        }

        try {
            result.load(new FileInputStream(filename));
        } catch (FileNotFoundException fnfe) {
            logger.error(loadFailedPrefix + filename + loadFailedSuffix);
        } catch (IOException ioe) {
            logger.error(loadIOErrorMessage + filename);
        }

        return result;
    }

    public void setInternalDBEnabled(boolean enable) {
        if (enable) {
            setProperty(internalDBKey, TRUE_VALUE);
        } else {
            setProperty(internalDBKey, offValue);
        }
    }

    public void setWellfoundedEvaluationOn(boolean enable) {
        if (enable) {
            setProperty(wellfoundedEvaluationKey, TRUE_VALUE);
        } else {
            setProperty(wellfoundedEvaluationKey, offValue);
        }
    }

    /**
     * @return always null.
     */
    public String[][] getBuiltinsLoaded() {
        return null;
    }

    /**
     * @return the socket timeout for the server connection if specified in the
     *         configurations file or 0 otherwise
     */
    public int getSocketTimeout() {
        String value = getProperty(socketTimeoutKey, Integer.toString(0));
        int returnValue = 0;
        try {
            returnValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            logger.debug(socketTimeoutErrorMessage);
        }
        return returnValue;
    }

    /**
     * Clone the given Literal and return the new literal
     * 
     * @param t
     *            the Literal to clone
     * @return the cloned Literal
     */
    public Literal clone(Literal t) {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).clone(t);
    }

    /**
     * Clone the given Rule and return the new rule
     * 
     * @param t
     *            the Rule to clone
     * @return the cloned Rule
     */
    public Rule clone(Rule t) {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).clone(t);
    }

    /**
     * Clone the given Rule, renaming its variables, and return the new rule
     * 
     * @param t
     *            the Rule to clone
     * @param newName
     *            passed on for renaming the variables
     * @return the cloned Rule
     */
    public Rule cloneAndRenameVariables(Rule t, String newName) {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).cloneAndRenameVariables(t, newName);
    }

    /**
     * Clone the given Variable and return the new variable
     * 
     * @param t
     *            the Variable to clone
     * @return the cloned Variable
     */
    public Variable clone(Variable t) {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).clone(t);
    }

    /**
     * Clone the given FunctionalTerm and return the new functional term
     * 
     * @param t
     *            the FunctionalTerm to clone
     * @return the cloned FunctionalTerm
     */
    public FunctionalTerm clone(FunctionalTerm t) {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).clone(t);
    }

    /**
     * Clone the given Term and return the new object
     * 
     * @param t
     *            the Term to clone
     * @return the cloned Term
     */
    public Term clone(Term t) {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).clone(t);
    }

    /**
     * get the rulecompiler config.
     * 
     * @return the compilerconfig.
     */
    public CompilerConfig getCompilerConfig() {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).getCompilerConfig();
    }

    public Term defaultModuleTerm() {
        Term defaultTerm = null;
        try {
            String moduleQuery = defaultModuleTermText;

            defaultTerm = groundTerm(moduleQuery, new Namespaces());
        } catch (KAON2Exception e) {
            logger.error(defaultModuleTermErrorMessage);
        }

        return defaultTerm;
    }

    /**
     * @return List of BuiltinSpecifications
     */
    public List<BuiltinSpec> getBuiltinSpecifications() {
        return Collections.emptyList();

    }

    /**
     * create a predicatesymbol with the URI 'uri' and arity 't'
     * 
     * @param uri
     *            String representation for the uri.
     * @param t
     *            int with the predicates arity
     * @return PredicateSymbol with the given URI and arity
     */
    public PredicateSymbol predicateSymbol(String uri, int t) {
        return KAON2Manager.factory().predicateSymbol(uri, t);
    }

    /**
     * create a variable with the identifier 'uri'
     * 
     * @param uri
     *            String representation for the identifier
     * @return Variable with the given identifier
     */
    public Variable variable(String uri) {
        return KAON2Manager.factory().variable(uri);
    }

    /**
     * create a constant with the identifier 'uri'
     * 
     * @param uri
     *            the value of the constant.
     * @return Constant with the given value
     */
    public Constant constant(Object uri) {
        return KAON2Manager.factory().constant(uri);
    }

    /**
     * create a functional term with a given identifier and arguments.
     * 
     * @param identifier
     *            Object for the identifier
     * @param arguments
     *            Terms as arguments for the functional term.
     * @return FunctionalTerm with the given identifier.
     */
    public FunctionalTerm functionalTerm(Object identifier, Term... arguments) {
        return KAON2Manager.factory().functionalTerm(identifier, arguments);
    }

    /**
     * create a functional term with a given identifier and arguments.
     * 
     * @param identifier
     *            Object for the identifier
     * @param arguments
     *            List of Terms as arguments for the functional term.
     * @return FunctionalTerm with the given identifier.
     */
    public FunctionalTerm functionalTerm(Object identifier, List<? extends Term> arguments) {
        Term[] args = new Term[arguments.size()];
        arguments.toArray(args);
        return KAON2Manager.factory().functionalTerm(identifier, args);
    }

    /**
     * create a literal with the predicate 'predicate'.
     * 
     * @param positive
     *            indicates wether the literal is positive.
     * @param predicate
     *            the predicate for the literal
     * @param arguments
     *            the arguments for the literal (predicate)
     * 
     * @return Literal with the given predicate and arguments.
     */
    public Literal literal(boolean positive, Predicate predicate, Term... arguments) {
        return KAON2Manager.factory().literal(positive, predicate, arguments);
    }

    /**
     * create a literal with the predicate 'predicate'.
     * 
     * @param identifier
     *            Term describing the identifier
     * @param positive
     *            indicates wether the literal is positive.
     * @param predicate
     *            the predicate for the literal
     * @param arguments
     *            the arguments for the literal (predicate)
     * 
     * @return Literal with the given predicate and arguments.
     */
    public Literal literal(Term identifier, boolean positive, Predicate predicate, Term... arguments) {
        return KAON2Manager.factory().literal(identifier, positive, predicate, arguments);
    }

    /**
     * create a literal with the predicate 'predicate'.
     * 
     * @param positive
     *            indicates wether the literal is positive.
     * @param predicate
     *            the predicate for the literal
     * @param arguments
     *            the arguments for the literal (predicate)
     * 
     * @return Literal with the given predicate and arguments.
     */
    public Literal literal(boolean positive, Predicate predicate, List<? extends Term> arguments) {
        return KAON2Manager.factory().literal(positive, predicate, arguments);
    }

    /**
     * create a literal with the predicate 'predicate'.
     * 
     * @param identifier
     *            Term describing the identifier
     * @param positive
     *            indicates wether the literal is positive.
     * @param predicate
     *            the predicate for the literal
     * @param arguments
     *            the arguments for the literal (predicate)
     * 
     * @return Literal with the given predicate and arguments.
     */
    public Literal literal(Term identifier, boolean positive, Predicate predicate, List<? extends Term> arguments) {
        return KAON2Manager.factory().literal(identifier, positive, predicate, arguments);
    }

    /**
     * create a rule with the given head and body.
     * 
     * @param head
     *            the head of the rule
     * @param body
     *            the body of the rule.
     * 
     * @return Rule with the given head and body.
     */
    public Rule rule(List<? extends Formula> head, boolean positive, List<? extends Formula> body) {
        return KAON2Manager.factory().rule(head, positive, body);
    }

    /**
     * create a rule with the given identifier, head and body.
     * 
     * @param identifier
     *            Object describing the identifier
     * @param head
     *            the head of the rule
     * @param body
     *            the body of the rule.
     * 
     * @return Rule with the given head and body.
     */
    public Rule rule(Object identifier, List<? extends Formula> head, boolean positive, List<? extends Formula> body) {
        return KAON2Manager.factory().rule(identifier, head, positive, body);
    }

    /**
     * create a rule with the given head and body.
     * 
     * @param head
     *            the head of the rule
     * @param body
     *            the body of the rule.
     * 
     * @return Rule with the given head and body.
     */
    public Rule rule(Formula[] head, boolean positive, Formula[] body) {
        return KAON2Manager.factory().rule(head, positive, body);
    }

    /**
     * create a rule with the given identifier, head and body.
     * 
     * @param identifier
     *            Object describing the identifier
     * @param head
     *            the head of the rule
     * @param body
     *            the body of the rule.
     * 
     * @return Rule with the given head and body.
     */
    public Rule rule(Object identifier, Formula[] head, boolean positive, Formula[] body) {
        return KAON2Manager.factory().rule(identifier, head, positive, body);
    }

    /**
     * create a rule with the given head and body.
     * 
     * @param head
     *            the head of the rule
     * @param body
     *            the body of the rule.
     * 
     * @return Rule with the given head and body.
     */
    public Rule rule(Formula head, List<? extends Formula> body) {
        return KAON2Manager.factory().rule(head, body);
    }

    /**
     * create a rule with the given identifier, head and body.
     * 
     * @param identifier
     *            Object describing the identifier
     * @param head
     *            the head of the rule
     * @param body
     *            the body of the rule.
     * 
     * @return Rule with the given head and body.
     */
    public Rule rule(Object identifier, Formula head, List<? extends Formula> body) {
        return KAON2Manager.factory().rule(identifier, head, body);
    }

    /**
     * create a rule with the given head and body.
     * 
     * @param head
     *            the head of the rule
     * @param body
     *            the body of the rule.
     * 
     * @return Rule with the given head and body.
     */
    public Rule rule(Formula head, Formula[] body) {
        return KAON2Manager.factory().rule(head, body);
    }

    /**
     * create a rule with the given identifier, head and body.
     * 
     * @param identifier
     *            Object describing the identifier
     * @param head
     *            the head of the rule
     * @param body
     *            the body of the rule.
     * 
     * @return Rule with the given head and body.
     */
    public Rule rule(Object identifier, Formula head, Formula[] body) {
        return KAON2Manager.factory().rule(identifier, head, body);
    }

    /**
     * creates a conjunctive formula.
     * 
     * @param conjuncts
     *            list of formulas that are connected with AND.
     * 
     * @return Conjunction
     */
    public Conjunction conjunction(Collection<? extends Formula> conjuncts) {
        return KAON2Manager.factory().conjunction(conjuncts);
    }

    /**
     * creates a conjunctive formula.
     * 
     * @param identifier
     *            Object identifying the identifier.
     * @param conjuncts
     *            list of formulas that are connected with AND.
     * 
     * @return Conjunction
     */
    public Conjunction conjunction(Object identifier, Collection<? extends Formula> conjuncts) {
        return KAON2Manager.factory().conjunction(identifier, conjuncts);
    }

    /**
     * creates a conjunctive formula.
     * 
     * @param conjuncts
     *            array of formulas that are connected with AND.
     * 
     * @return Conjunction
     */
    public Conjunction conjunction(Formula... conjuncts) {
        return KAON2Manager.factory().conjunction(conjuncts);
    }

    /**
     * creates a conjunctive formula.
     * 
     * @param identifier
     *            Object describing the identifier
     * @param conjuncts
     *            array of formulas that are connected with AND.
     * 
     * @return Conjunction
     */
    public Conjunction conjunction(Object identifier, Formula... conjuncts) {
        return KAON2Manager.factory().conjunction(identifier, conjuncts);
    }

    /**
     * creates a conjunctive formula.
     * 
     * @param left
     *            left part of the conjunction.
     * @param right
     *            right part of the conjunction
     * 
     * @return Conjunction
     */
    public Conjunction conjunction(Formula left, Formula right) {
        return KAON2Manager.factory().conjunction(left, right);
    }

    /**
     * creates a conjunctive formula.
     * 
     * @param identifier
     *            Object describing the identifier
     * @param right
     *            first part of the conjunction.
     * @param left
     *            second part of the conjunction
     * 
     * @return Conjunction
     */
    public Conjunction conjunction(Object identifier, Formula right, Formula left) {
        return KAON2Manager.factory().conjunction(identifier, right, left);
    }

    /**
     * creates a disjunctive formula.
     * 
     * @param disjuncts
     *            list of formulas that are connected with OR.
     * 
     * @return Disjunction
     */
    public Disjunction disjunction(Collection<? extends Formula> disjuncts) {
        return KAON2Manager.factory().disjunction(disjuncts);
    }

    /**
     * creates a disjunctive formula.
     * 
     * @param identifier
     *            Object describing the identifier
     * @param disjuncts
     *            list of formulas that are connected with OR.
     * 
     * @return Disjunction
     */
    public Disjunction disjunction(Object identifier, Collection<? extends Formula> disjuncts) {
        return KAON2Manager.factory().disjunction(identifier, disjuncts);
    }

    /**
     * creates a disjunctive formula.
     * 
     * @param disjuncts
     *            array of formulas that are connected with OR.
     * 
     * @return Disjunction
     */
    public Disjunction disjunction(Formula... disjuncts) {
        return KAON2Manager.factory().disjunction(disjuncts);
    }

    /**
     * creates a disjunctive formula.
     * 
     * @param identifier
     *            Object describing the identifier
     * @param disjuncts
     *            array of formulas that are connected with OR.
     * 
     * @return Disjunction
     */
    public Disjunction disjunction(Object identifier, Formula... disjuncts) {
        return KAON2Manager.factory().disjunction(identifier, disjuncts);
    }

    /**
     * creates a disjunctive formula.
     * 
     * @param left
     *            left part of the disjunction
     * @param right
     *            right part of the disjunction
     * 
     * @return Disjunction
     */
    public Disjunction disjunction(Formula left, Formula right) {
        return KAON2Manager.factory().disjunction(left, right);
    }

    /**
     * creates a disjunctive formula.
     * 
     * @param identifier
     *            Object describing the identifier
     * @param left
     *            left part of the disjunction
     * @param right
     *            right part of the disjunction
     * 
     * @return Disjunction
     */
    public Disjunction disjunction(Object identifier, Formula left, Formula right) {
        return KAON2Manager.factory().disjunction(identifier, left, right);
    }

    /**
     * creates a default negation.
     * 
     * @param negated
     *            formula to be negated
     * 
     * @return DefaultNegation
     */
    public DefaultNegation defaultNegation(Formula negated) {
        return KAON2Manager.factory().defaultNegation(negated);
    }

    /**
     * creates a default negation.
     * 
     * @param identifier
     *            Object that describes the resulting DefaultNegations
     *            identifier
     * @param negated
     *            formula to be negated
     * 
     * @return DefaultNegation
     */
    public DefaultNegation defaultNegation(Object identifier, Formula negated) {
        return KAON2Manager.factory().defaultNegation(identifier, negated);
    }

    /**
     * creates a classicalNegation of the argument negated
     * 
     * @param negated
     *            formula to be negated
     * 
     * @return ClassicalNegation
     */
    public ClassicalNegation classicalNegation(Formula negated) {
        return KAON2Manager.factory().classicalNegation(negated);
    }

    /**
     * creates a classicalNegation of the argument negated
     * 
     * @param identifier
     *            Object that describes the classicalNegation
     * @param negated
     *            formula to be negated
     * 
     * @return ClassicalNegation
     */
    public ClassicalNegation classicalNegation(Object identifier, Formula negated) {
        return KAON2Manager.factory().classicalNegation(identifier, negated);
    }

    /**
     * creates a exists formula.
     * 
     * @param variables
     *            collection of variables that shall be existentialiy bound in
     *            the indicated subformula.
     * @param subformula
     *            formula to bind the variables in.
     * 
     * @return Exists
     */
    public Exists exists(Collection<Variable> variables, Formula subformula) {
        return ExistentialFormula.create(null, variables, subformula);
    }

    /**
     * creates a exists formula.
     * 
     * @param identifier
     *            Object describing the newly created Exists
     * @param variables
     *            collection of variables that shall be existentialiy bound in
     *            the indicated subformula.
     * @param subformula
     *            formula to bind the variables in.
     * 
     * @return Exists
     */
    public Exists exists(Object identifier, Collection<Variable> variables, Formula subformula) {
        return KAON2Manager.factory().exists(identifier, variables, subformula);
    }

    /**
     * creates a exists formula.
     * 
     * @param variables
     *            variables that shall be existentialiy bound in the indicated
     *            subformula.
     * @param subformula
     *            formula to bind the variables in.
     * 
     * @return Exists
     */
    public Exists exists(Variable[] variables, Formula subformula) {
        return KAON2Manager.factory().exists(variables, subformula);
    }

    /**
     * creates a exists formula.
     * 
     * @param identifier
     *            Object describing the newly created Exists
     * @param variables
     *            variables that shall be existentialiy bound in the indicated
     *            subformula.
     * @param subformula
     *            formula to bind the variables in.
     * 
     * @return Exists
     */
    public Exists exists(Object identifier, Variable[] variables, Formula subformula) {
        return KAON2Manager.factory().exists(identifier, variables, subformula);
    }

    /**
     * creates a forall formula.
     * 
     * @param variables
     *            collection of variables that shall be universally quantified
     *            in this construct
     * @param subformula
     *            formula to bind the variables in.
     * 
     * @return Forall
     */
    public Forall forall(Collection<Variable> variables, Formula subformula) {
        return KAON2Manager.factory().forall(variables, subformula);
    }

    /**
     * creates a forall formula.
     * 
     * @param identifier
     *            Object to describe the identifier for the forall
     * @param variables
     *            collection of variables that shall be universally quantified
     *            in this construct
     * @param subformula
     *            formula to bind the variables in.
     * 
     * @return Forall
     */
    public Forall forall(Object identifier, Collection<Variable> variables, Formula subformula) {
        return KAON2Manager.factory().forall(identifier, variables, subformula);
    }

    /**
     * creates a forall formula.
     * 
     * @param variables
     *            variables that shall be universally quantified in this
     *            construct
     * @param subformula
     *            formula to bind the variables in.
     * 
     * @return Forall
     */
    public Forall forall(Variable[] variables, Formula subformula) {
        return KAON2Manager.factory().forall(variables, subformula);
    }

    /**
     * creates a forall formula.
     * 
     * @param identifier
     *            Object to describe the identifier for the forall
     * @param variables
     *            variables that shall be universally quantified in this
     *            construct
     * @param subformula
     *            formula to bind the variables in.
     * 
     * @return Forall
     */
    public Forall forall(Object identifier, Variable[] variables, Formula subformula) {
        return KAON2Manager.factory().forall(identifier, variables, subformula);
    }

    /**
     * creates a implication formula.
     * 
     * @param left
     *            left side of the implication
     * @param right
     *            right side of the implication
     * 
     * @return Implication
     */
    public Implication implication(Formula left, Formula right) {
        return KAON2Manager.factory().implication(left, right);
    }

    /**
     * creates a implication formula.
     * 
     * @param identifier
     *            Object describing the identifier
     * @param left
     *            left side of the implication
     * @param right
     *            right side of the implication
     * 
     * @return Implication
     */
    public Implication implication(Object identifier, Formula left, Formula right) {
        return KAON2Manager.factory().implication(identifier, left, right);
    }

    /**
     * creates a Equivalence formula.
     * 
     * @param left
     *            left side of the equivalence
     * @param right
     *            right side of the equivalence
     * 
     * @return Equivalence
     */
    public Equivalence equivalence(Formula left, Formula right) {
        return KAON2Manager.factory().equivalence(left, right);
    }

    /**
     * creates a equivalence formula.
     * 
     * @param identifier
     *            Object describing the identifier
     * @param left
     *            left side of the equivalence
     * @param right
     *            right side of the equivalence
     * 
     * @return equivalence
     */
    public Equivalence equivalence(Object identifier, Formula left, Formula right) {
        return KAON2Manager.factory().equivalence(identifier, left, right);
    }

    /**
     * parse the F-Logic statements from the given reader and return a list of
     * axioms
     * 
     * @param input
     *            Reader for the axioms to be processed
     * 
     * @return List of axioms
     * @throws KAON2Exception
     *             if the axioms cannot be read
     */
    public List<Axiom> axioms(Reader input) throws KAON2Exception {
        return KAON2Manager.factory().axioms(input, new Namespaces());
    }

    /**
     * parse the F-Logic statements from the given string and return a list of
     * axioms
     * 
     * @param input
     *            String for the axioms to be processed
     * @param namespaces
     *            Namespaces used by the F-Logic axioms entailed in the given
     *            string
     * @return List of axioms
     * 
     * @throws KAON2Exception
     *             if the axioms cannot be read
     */
    public List<Axiom> axioms(String input, Namespaces namespaces) throws KAON2Exception {
        return KAON2Manager.factory().axioms(input, namespaces);
    }

    /**
     * parse the F-Logic statements from the given reader and return a list of
     * axioms
     * 
     * @param input
     *            Reader for the axioms to be processed
     * @param namespaces
     *            Namespaces used by the F-Logic axioms entailed in the given
     *            reader
     * @return List of axioms
     * 
     * @throws KAON2Exception
     *             if the axioms cannot be read
     */
    public List<Axiom> axioms(Reader input, Namespaces namespaces) throws KAON2Exception {
        return KAON2Manager.factory().axioms(input, namespaces);
    }

    /**
     * parse the F-Logic statements from the given string and return a list of
     * axioms
     * 
     * @param input
     *            String for the axioms to be processed
     * @param format
     *            OntologyFormatting giving a formatting context for this string
     * @param namespaces
     *            Namespaces used by the F-Logic axioms entailed in the given
     *            string
     * @return List of axioms
     * 
     * @throws KAON2Exception
     *             if the axioms cannot be read
     */
    public List<Axiom> axioms(String input, OntologyFormatting format, Namespaces namespaces) throws KAON2Exception {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).axioms(input, format, namespaces);
    }

    /**
     * parse the F-Logic statements from the given string and return a list of
     * axioms
     * 
     * @param input
     *            String for the axioms to be processed
     * @param namespaces
     *            Namespaces used by the F-Logic axioms entailed in the given
     *            string
     * @param module
     *            the module which the created axioms should use.
     * @return List of axioms
     * 
     * @throws KAON2Exception
     *             if the axioms cannot be read
     */
    public List<Axiom> axioms(String input, Namespaces namespaces, Term module) throws KAON2Exception {
        return KAON2Manager.factory().axioms(input, namespaces, module);
    }

    /**
     * parse the F-Logic statements from the given string and return a list of
     * axioms
     * 
     * @param input
     *            String for the axioms to be processed
     * @param format
     *            OntologyFormatting giving a formatting context for this string
     * @param namespaces
     *            Namespaces used by the F-Logic axioms entailed in the given
     *            string
     * @param module
     *            the module which the created axioms should use.
     * @return List of axioms
     * 
     * @throws KAON2Exception
     *             if the axioms cannot be read
     */
    public List<Axiom> axioms(String input, OntologyFormatting format, Namespaces namespaces, Term module)
            throws KAON2Exception {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).axioms(input, format, namespaces, module);
    }

    /**
     * parse the F-Logic statements from the given reader and return a list of
     * axioms
     * 
     * @param input
     *            Reader for the axioms to be processed
     * @param format
     *            OntologyFormatting giving a formatting context for this input
     * @param namespaces
     *            Namespaces used by the F-Logic axioms entailed in the given
     *            reader
     * @return List of axioms
     * 
     * @throws KAON2Exception
     *             if the axioms cannot be read
     */
    public List<Axiom> axioms(Reader input, OntologyFormatting format, Namespaces namespaces) throws KAON2Exception {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).axioms(input, format, namespaces);
    }

    /**
     * parse the FLogic statements from the given string.
     * 
     * @param input
     *            the string from which the FLogic statements should be parsed.
     * @return a list of axioms parsed from the string.
     * @throws KAON2Exception
     *             when the axiom cannot be read.
     */
    public List<Axiom> axioms(String input) throws KAON2Exception {
        return KAON2Manager.factory().axioms(new StringReader(input), new Namespaces());
    }

    /**
     * parse the F-Logic statements from the given string and return a single
     * axiom
     * 
     * @param input
     *            String for the axiom to be processed
     * @param namespaces
     *            Namespaces used by the F-Logic axiom entailed in the given
     *            string
     * @return a single axiom
     * 
     * @throws KAON2Exception
     *             if the axiom cannot be read
     */
    public Axiom axiom(String input, Namespaces namespaces) throws KAON2Exception {
        return KAON2Manager.factory().axiom(new StringReader(input), namespaces);
    }

    /**
     * parse the F-Logic statements from the given reader and return a single
     * axiom
     * 
     * @param input
     *            Reader for the axiom to be processed
     * @param namespaces
     *            Namespaces used by the F-Logic axiom entailed in the given
     *            reader
     * @return a single axiom
     * 
     * @throws KAON2Exception
     *             if the axiom cannot be read
     */
    public Axiom axiom(Reader input, Namespaces namespaces) throws KAON2Exception {
        return KAON2Manager.factory().axiom(input, namespaces);
    }

    /**
     * creates a QueryDefinition object from a given formula and variables which
     * should be the result of the query.
     * 
     * @param formula
     *            the complex formula on which the query should operate.
     * @param resultVariables
     *            the variables that should be returned as result of the query
     * @return an QueryDefinition for the given query.
     */
    public QueryDefinition queryDefinition(Formula formula, Variable... resultVariables) {
        return KAON2Manager.factory().queryDefinition(formula, resultVariables);
    }

    /**
     * creates a QueryDefinition object from a given formula and variables which
     * should be the result of the query.
     * 
     * @param identifier
     *            an Object that is used as an Identifier for the QueryDefinition
     * @param formula
     *            the complex formula on which the query should operate.
     * @param resultVariables
     *            the variables that should be returned as result of the query
     * @return an QueryDefinition for the given query.
     */
    public QueryDefinition queryDefinition(Object identifier, Formula formula, Variable... resultVariables) {
        return KAON2Manager.factory().queryDefinition(identifier, formula, resultVariables);
    }

    /**
     * creates a QueryDefinition object from a given formula and variables which
     * should be the result of the query.
     * 
     * @param formula
     *            the complex formula on which the query should operate.
     * @param resultVariables
     *            the variables that should be returned as result of the query
     * @return an QueryDefinition for the given query.
     */
    public QueryDefinition queryDefinition(Formula formula, List<Variable> resultVariables) {
        return KAON2Manager.factory().queryDefinition(formula, resultVariables);
    }

    /**
     * creates a QueryDefinition object from a given formula and variables which
     * should be the result of the query.
     * 
     * @param identifier
     *            an Object that is used as an Identifier for the QueryDefinition
     * @param formula
     *            the complex formula on which the query should operate.
     * @param resultVariables
     *            the variables that should be returned as result of the query
     * @return an QueryDefinition for the given query.
     */
    public QueryDefinition queryDefinition(Object identifier, Formula formula, List<Variable> resultVariables) {
        return KAON2Manager.factory().queryDefinition(identifier, formula, resultVariables);
    }

    /**
     * get the internal term factory. For internal use only.
     * 
     * @return ITermFactory
     */
    public ITermFactory getTermFactory() {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).getTermFactory();
    }

    /**
     * Parses a ground F-Logic term.
     * 
     * @param input
     *            the string from which the ground F-Logic term should be parsed.
     * @param namespaces
     *            the namespaces which should be used for parsing the string
     * @return the parsed ground F-Logic term.
     * @throws KAON2Exception
     *             if an error occurs during parsing.
     */
    public Term groundTerm(String input, Namespaces namespaces) throws KAON2Exception {
        return KAON2Manager.factory().groundTerm(new StringReader(input), namespaces);
    }

    /**
     * Parses a ground F-Logic term.
     * 
     * @param input
     *            the reader from which the ground F-Logic term should be
     *            parsed.
     * @param namespaces
     *            the namespaces which should be used for parsing
     * @return the parsed ground F-Logic term.
     * @throws KAON2Exception
     *             if an error occurs during parsing.
     */
    public Term groundTerm(Reader input, Namespaces namespaces) throws KAON2Exception {
        return KAON2Manager.factory().groundTerm(input, namespaces);
    }

    /**
     * For internal use only.
     * 
     * @param s
     */
    public void removePredicate(PredicateSymbol s) {
        ((IOntoBrokerFactory) KAON2Manager.factory()).removePredicate(s);
    }

    /**
     * For internal use only.
     * 
     * @return a Set of all known Predicates
     * @throws DataModelException
     */
    public Set<PredicateSymbol> getAllPredicates() throws DataModelException {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).getAllPredicates();
    }

    /**
     * For internal use only.
     * 
     * @return a Set of all known Predicates which are internal
     * @throws DataModelException
     */
    public Set<PredicateSymbol> getAllInternalPredicates() throws DataModelException {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).getAllInternalPredicates();
    }

    /**
     * For internal use only.
     * 
     * @return a Set of all known Predicates which are not used by the CNG Axioms
     * @throws DataModelException
     */
    public Set<PredicateSymbol> getAllNonCNGPredicates() throws DataModelException {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).getAllNonCNGPredicates();
    }

    /**
     * For internal use only.
     * 
     * @return a Set of all known Predicates which are not system defined
     * @throws DataModelException
     */
    public Set<PredicateSymbol> getAllUserPredicates() throws DataModelException {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).getAllUserPredicates();
    }

    /**
     * For internal use only.
     * 
     * @param uri
     * @param t
     * @return the PredicateSymbol associated with the given uri and arity
     */
    public PredicateSymbol predicateSymbolNoStore(String uri, int t) {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).predicateSymbolNoStore(uri, t);
    }

    /**
     * For internal use only.
     * 
     * @param formula
     *            the input formula
     * @return a term built from the input.
     * @throws ParseException
     */
    public Term createTerm(Reader formula) throws ParseException {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).createTerm(formula);
    }

    /**
     * For internal use only.
     * 
     * @param formula
     *            the input formula
     * @return a term built from the input.
     * @throws ParseException
     */
    public Term createTerm(String formula) throws ParseException {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).createTerm(formula);
    }

    /** For internal use only. */
    public Term createTerm(Term term) {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).createTerm(term);
    }

    /** For internal use only. */
    public Term createTerm(String formula, Namespaces namespaces) throws ParseException {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).createTerm(formula, namespaces);
    }

    /** For internal use only. */
    public Term createTerm(Reader reader, Namespaces namespaces) throws ParseException {

        return ((IOntoBrokerFactory) KAON2Manager.factory()).createTerm(reader, namespaces);
    }

    /**
     * For internal use only.
     * 
     * @param identifier
     * @param arguments
     * @return a given functional term
     */
    public FunctionalTerm getGroundFunction(Object identifier, Term[] arguments) {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).getGroundFunction(identifier, arguments);
    }

    /**
     * For internal use only.
     * 
     * @return an Iterator over the known functional terms.
     */
    public Iterator<? extends FunctionalTerm> functionsIterator() {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).functionsIterator();
    }

    /**
     * For internal use only.
     * 
     * @return an Iterator over the known Constants.
     */
    public Iterator<? extends Constant> constantsIterator() {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).constantsIterator();
    }

    /**
     * Set the factories, this method is only exported for internal use.
     * 
     * @param factories
     */
    public void setFactories(FactorySet factories) {
        ((IOntoBrokerFactory) KAON2Manager.factory()).setFactories(factories);
    }

    /**
     * Get the FactorySet for internal use only.
     * 
     */
    public FactorySet getFactories() {
        return ((IOntoBrokerFactory) KAON2Manager.factory()).getFactories();
    }

    /**
     * Clears the caches of the factory.
     * 
     */
    public void clearCache() {
        ((IOntoBrokerFactory) KAON2Manager.factory()).clearCache();
    }

    /**
     * Cleans up the factories.
     * 
     */
    public void cleanupFactories() {
        ((IOntoBrokerFactory) KAON2Manager.factory()).cleanupFactories();
    }

    /**
     * @return <code>true</code> iff logging of the evaluation time has been
     *         switched on.
     */
    public boolean logEvaluationTime() {
        return isOn(logEvaluationTimeKey, offValue);
    }

    /**
     * @return <code>true</code> iff logging of the memory usage has been
     *         switched on.
     */
    public boolean logMemoryUsage() {
        return isOn(logMemoryUsageKey, offValue);
    }

    public boolean logStratificationProblemDetails() {
        return isOn(logStratificationProblemDetailsKey, offValue);
    }

    public boolean logPerformanceWarnings() {
        return isOn(logPerformanceWarningsKey, TRUE_VALUE);
    }

    public boolean logRewriterTime() {
        return isOn(logRewriterTimeKey, offValue);
    }

    public boolean visualizeStratificationProblemDetails() {
        return isOn(visualizeStratificationProblemDetailsKey, offValue);
    }

    /** For internal use only. */
    public boolean isOntoBrokerMode() {
        return ontoBrokerMode;
    }

    public boolean isIgnoreSignatureCheckOn() {
        return isOn(ignoreSignatureCheckKey, TRUE_VALUE);
    }

    public boolean suppressNull() {
        return isOn(suppressNullKey, offValue);
    }

    public boolean isTraceStatisticsOperatorOn() {
        return isOn(traceStatisticsOperatorKey, offValue);
    }

    public boolean isTraceMemoryUsageOn() {
        return isOn(traceMemoryUsageKey, offValue);
    }

    public boolean isTraceRewriterOn() {
        return isOn(traceRewriterKey, offValue);
    }

    public boolean isTraceRulesOn() {
        return isOn(traceRulesKey, TRUE_VALUE);
    }

    public boolean isTraceStatisticsRuleOn() {
        return isOn(traceStatisticsRuleKey, offValue);
    }

    public boolean isTraceEvaluationSimpleOn() {
        String eval = getProperty(traceEvaluationKey);
        if (eval != null && eval.equals(TraceEvaluation_SIMPLE)) {
            return true;
        }
        return false;
    }

    public boolean isTraceEvaluationFullOn() {
        String eval = getProperty(traceEvaluationKey);
        if (eval != null && eval.equals(TraceEvaluation_FULL)) {
            return true;
        }
        return false;
    }

    public boolean isTraceEvaluationRulesOn() {
        String eval = getProperty(traceEvaluationKey);
        if (eval != null && eval.equals(TraceEvaluation_RULES)) {
            return true;
        }
        return false;
    }

    public boolean isTraceDatamodelChangesOn() {
        return isOn(traceDatamodelChangesKey, offValue);
    }

    public boolean isTraceDatamodelRequestsOn() {
        return isOn(traceDatamodelRequestsKey, offValue);
    }

    public boolean isTraceQueriesOn() {
        return isOn(traceQueriesKey, offValue);
    }

    public boolean isLoginRequired() {
        return isOn(LoginRequired_OPTION, offValue);
    }

    public boolean useSSLSocket() {
        return isOn(sslSocketKey, offValue);
    }

    public String getGeneticDataFile() {
        String gdf = getProperty(geneticDataFileKey);
        if (gdf == null || gdf.equals("")) {
            return defaultGeneticDataFile;
        }
        return gdf;
    }

    /**
     * We need this function here in order to reset the flags if a property is
     * changed.
     */
    @Override
    public synchronized Object setProperty(String key, String value) {
        attributeNamesGroundCached = false;
        conceptNamesGroundCached = false;
        moduleNamesGroundCached = false;

        return super.setProperty(key, value);
    }

    public boolean isDBEDBIgnoreNGForRequestsOn() {
        return isOn(dbEdbIgnoreNGForRequestsKey, TRUE_VALUE);
    }

    public AnnotationByConstant annotationByConstant(AnnotationProperty property, Constant constant) {
        return null;
    }

    public AnnotationByIndividual annotationByIndividual(AnnotationProperty property, Individual individual) {
        return null;
    }

    public AnnotationProperty annotationProperty(String s) {
        return null;
    }

    public KAON2Factory.AxiomIterator axiomsIterator(Reader reader, Namespaces namespaces) throws KAON2Exception {
        return null;
    }

    public ClassMember classMember(Description description, Individual individual) {
        return null;
    }

    public ClassMember classMember(Collection<Annotation> collection, Description description, Individual individual) {
        return null;
    }

    public ClassMember classMember(Annotation[] annotations, Description description, Individual individual) {
        return null;
    }

    public DataAll dataAll(DataRange range, List<DataPropertyExpression> list) {
        return null;
    }

    public DataAll dataAll(DataRange range, DataPropertyExpression... expressions) {
        return null;
    }

    public DataCardinality dataCardinality(int i, int i1, DataPropertyExpression expression, DataRange range) {
        return null;
    }

    public DataHasValue dataHasValue(DataPropertyExpression expression, Constant constant) {
        return null;
    }

    public DataNot dataNot(DataRange range) {
        return null;
    }

    public DataOneOf dataOneOf(Collection<Constant> collection) {
        return null;
    }

    public DataOneOf dataOneOf(Constant[] constants) {
        return null;
    }

    public DataProperty dataProperty(String s) {
        return null;
    }

    public DataPropertyAttribute dataPropertyAttribute(DataPropertyExpression expression, int i) {
        return null;
    }

    public DataPropertyAttribute dataPropertyAttribute(Collection<Annotation> collection,
            DataPropertyExpression expression, int i) {
        return null;
    }

    public DataPropertyAttribute dataPropertyAttribute(Annotation[] annotations, DataPropertyExpression expression,
            int i) {
        return null;
    }

    public DataPropertyDomain dataPropertyDomain(DataPropertyExpression expression, Description description) {
        return null;
    }

    public DataPropertyDomain dataPropertyDomain(Collection<Annotation> collection, DataPropertyExpression expression,
            Description description) {
        return null;
    }

    public DataPropertyDomain dataPropertyDomain(Annotation[] annotations, DataPropertyExpression expression,
            Description description) {
        return null;
    }

    public DataPropertyMember dataPropertyMember(DataPropertyExpression expression, Individual individual,
            Constant constant) {
        return null;
    }

    public DataPropertyMember dataPropertyMember(Collection<Annotation> collection, DataPropertyExpression expression,
            Individual individual, Constant constant) {
        return null;
    }

    public DataPropertyMember dataPropertyMember(Annotation[] annotations, DataPropertyExpression expression,
            Individual individual, Constant constant) {
        return null;
    }

    public DataPropertyRange dataPropertyRange(DataPropertyExpression expression, DataRange range) {
        return null;
    }

    public DataPropertyRange dataPropertyRange(Collection<Annotation> collection, DataPropertyExpression expression,
            DataRange range) {
        return null;
    }

    public DataPropertyRange dataPropertyRange(Annotation[] annotations, DataPropertyExpression expression,
            DataRange range) {
        return null;
    }

    public DataRange dataRange(String s, Namespaces namespaces) throws KAON2Exception {
        return null;
    }

    public DataRange dataRange(Reader reader, Namespaces namespaces) throws KAON2Exception {
        return null;
    }

    public DataSome dataSome(DataRange range, List<DataPropertyExpression> list) {
        return null;
    }

    public DataSome dataSome(DataRange range, DataPropertyExpression... expressions) {
        return null;
    }

    public Datatype datatype(String s) {
        return null;
    }

    public DatatypeRestriction datatypeRestriction(DataRange range, DatatypeRestriction.Facet facet, Object o) {
        return null;
    }

    public Declaration declaration(OWLEntity entity) {
        return null;
    }

    public Declaration declaration(Collection<Annotation> collection, OWLEntity entity) {
        return null;
    }

    public Declaration declaration(Annotation[] annotations, OWLEntity entity) {
        return null;
    }

    public AnnotationProperty deprecated() {
        return null;
    }

    public Description description(String s, Namespaces namespaces) throws KAON2Exception {
        return null;
    }

    public Description description(Reader reader, Namespaces namespaces) throws KAON2Exception {
        return null;
    }

    public DifferentIndividuals differentIndividuals(Collection<Individual> collection) {
        return null;
    }

    public DifferentIndividuals differentIndividuals(Individual... individuals) {
        return null;
    }

    public DifferentIndividuals differentIndividuals(Collection<Annotation> collection,
            Collection<Individual> collection1) {
        return null;
    }

    public DifferentIndividuals differentIndividuals(Annotation[] annotations, Individual... individuals) {
        return null;
    }

    public DisjointClasses disjointClasses(Collection<Description> collection) {
        return null;
    }

    public DisjointClasses disjointClasses(Description... descriptions) {
        return null;
    }

    public DisjointClasses disjointClasses(Collection<Annotation> collection, Collection<Description> collection1) {
        return null;
    }

    public DisjointClasses disjointClasses(Annotation[] annotations, Description... descriptions) {
        return null;
    }

    public DisjointDataProperties disjointDataProperties(Collection<DataPropertyExpression> collection) {
        return null;
    }

    public DisjointDataProperties disjointDataProperties(DataPropertyExpression... expressions) {
        return null;
    }

    public DisjointDataProperties disjointDataProperties(Collection<Annotation> collection,
            Collection<DataPropertyExpression> collection1) {
        return null;
    }

    public DisjointDataProperties disjointDataProperties(Annotation[] annotations,
            DataPropertyExpression... expressions) {
        return null;
    }

    public DisjointObjectProperties disjointObjectProperties(Collection<ObjectPropertyExpression> collection) {
        return null;
    }

    public DisjointObjectProperties disjointObjectProperties(ObjectPropertyExpression... expressions) {
        return null;
    }

    public DisjointObjectProperties disjointObjectProperties(Collection<Annotation> collection,
            Collection<ObjectPropertyExpression> collection1) {
        return null;
    }

    public DisjointObjectProperties disjointObjectProperties(Annotation[] annotations,
            ObjectPropertyExpression... expressions) {
        return null;
    }

    public DisjointUnion disjointUnion(OWLClass owlc, Collection<Description> collection) {
        return null;
    }

    public DisjointUnion disjointUnion(OWLClass owlc, Description... descriptions) {
        return null;
    }

    public DisjointUnion disjointUnion(Collection<Annotation> collection, OWLClass owlc,
            Collection<Description> collection1) {
        return null;
    }

    public DisjointUnion disjointUnion(Annotation[] annotations, OWLClass owlc, Description... descriptions) {
        return null;
    }

    public EntityAnnotation entityAnnotation(AnnotationProperty property, OWLEntity entity, Constant constant) {
        return null;
    }

    public EntityAnnotation entityAnnotation(Collection<Annotation> collection, AnnotationProperty property,
            OWLEntity entity, Constant constant) {
        return null;
    }

    public EntityAnnotation entityAnnotation(Annotation[] annotations, AnnotationProperty property, OWLEntity entity,
            Constant constant) {
        return null;
    }

    public PredicateSymbol equal() {
        return null;
    }

    public EquivalentClasses equivalentClasses(Collection<Description> collection) {
        return null;
    }

    public EquivalentClasses equivalentClasses(Description... descriptions) {
        return null;
    }

    public EquivalentClasses equivalentClasses(Collection<Annotation> collection, Collection<Description> collection1) {
        return null;
    }

    public EquivalentClasses equivalentClasses(Annotation[] annotations, Description... descriptions) {
        return null;
    }

    public EquivalentDataProperties equivalentDataProperties(Collection<DataPropertyExpression> collection) {
        return null;
    }

    public EquivalentDataProperties equivalentDataProperties(DataPropertyExpression... expressions) {
        return null;
    }

    public EquivalentDataProperties equivalentDataProperties(Collection<Annotation> collection,
            Collection<DataPropertyExpression> collection1) {
        return null;
    }

    public EquivalentDataProperties equivalentDataProperties(Annotation[] annotations,
            DataPropertyExpression... expressions) {
        return null;
    }

    public EquivalentObjectProperties equivalentObjectProperties(Collection<ObjectPropertyExpression> collection) {
        return null;
    }

    public EquivalentObjectProperties equivalentObjectProperties(ObjectPropertyExpression... expressions) {
        return null;
    }

    public EquivalentObjectProperties equivalentObjectProperties(Collection<Annotation> collection,
            Collection<ObjectPropertyExpression> collection1) {
        return null;
    }

    public EquivalentObjectProperties equivalentObjectProperties(Annotation[] annotations,
            ObjectPropertyExpression... expressions) {
        return null;
    }

    public PredicateSymbol evaluate(int i) {
        return null;
    }

    public FMethodCall fmethodCall(Term term, Term[] terms, FMethodCallType type, Object[] os) {
        return null;
    }

    public FMethodCall fmethodCall(Term term, List<? extends Term> list, FMethodCallType type,
            List<? extends Object> list1) {
        return null;
    }

    public FMethodCall fmethodCall(Term term, Term[] terms, FMethodCallType type, Object o) {
        return null;
    }

    public FMethodCall fmethodCall(Term term, List<? extends Term> list, FMethodCallType type, Object o) {
        return null;
    }

    public FMethodCall fmethodCall(Term term, FMethodCallType type, Object o) {
        return null;
    }

    public FMolecule fmolecule(Term term, FMethodCall... calls) {
        return null;
    }

    public FMolecule fmolecule(Term term, Term term1, FMethodCall... calls) {
        return null;
    }

    public FMolecule fmolecule(Term term, List<FMethodCall> list) {
        return null;
    }

    public FMolecule fmolecule(Term term, Term term1, List<FMethodCall> list) {
        return null;
    }

    public FMolecule fmolecule(Term term, Term term1, FMethodCallType type, Term term2) {
        return null;
    }

    public FMolecule fmolecule(Term term, Term term1, Term term2, FMethodCallType type, Term term3) {
        return null;
    }

    public FMolecule fmoleculeInstanceOf(Term term, Term term1) {
        return null;
    }

    public FMolecule fmoleculeInstanceOf(Term term, Term term1, Term term2) {
        return null;
    }

    public FMolecule fmoleculeInstanceOf(Term term, Term term1, FMethodCall... calls) {
        return null;
    }

    public FMolecule fmoleculeInstanceOf(Term term, Term term1, Term term2, FMethodCall... calls) {
        return null;
    }

    public FMolecule fmoleculeInstanceOf(Term term, Term term1, List<FMethodCall> list) {
        return null;
    }

    public FMolecule fmoleculeInstanceOf(Term term, Term term1, Term term2, List<FMethodCall> list) {
        return null;
    }

    public FMolecule fmoleculeInstanceOf(Term term, Term term1, Term term2, FMethodCallType type, Term term3) {
        return null;
    }

    public FMolecule fmoleculeInstanceOf(Term term, Term term1, Term term2, Term term3, FMethodCallType type,
            Term term4) {
        return null;
    }

    public FMolecule fmoleculeSubClassOf(Term term, Term term1) {
        return null;
    }

    public FMolecule fmoleculeSubClassOf(Term term, Term term1, Term term2) {
        return null;
    }

    public FMolecule fmoleculeSubClassOf(Term term, Term term1, FMethodCall... calls) {
        return null;
    }

    public FMolecule fmoleculeSubClassOf(Term term, Term term1, Term term2, FMethodCall... calls) {
        return null;
    }

    public FMolecule fmoleculeSubClassOf(Term term, Term term1, List<FMethodCall> list) {
        return null;
    }

    public FMolecule fmoleculeSubClassOf(Term term, Term term1, Term term2, List<FMethodCall> list) {
        return null;
    }

    public FMolecule fmoleculeSubClassOf(Term term, Term term1, Term term2, FMethodCallType type, Term term3) {
        return null;
    }

    public FMolecule fmoleculeSubClassOf(Term term, Term term1, Term term2, Term term3, FMethodCallType type,
            Term term4) {
        return null;
    }

    public Formula formula(String s, Namespaces namespaces) throws KAON2Exception {
        return null;
    }

    public Formula formula(Reader reader, Namespaces namespaces) throws KAON2Exception {
        return null;
    }

    public Axiom getAxiomFromURI(String s) throws KAON2Exception {
        return null;
    }

    public String getURIForAxiom(String s, Axiom axiom) {
        return null;
    }

    public PredicateSymbol hu() {
        return null;
    }

    public PredicateSymbol ifTrue(int i) {
        return null;
    }

    public Individual individual(String s) {
        return null;
    }

    public InverseObjectProperties inverseObjectProperties(ObjectPropertyExpression expression,
            ObjectPropertyExpression expression1) {
        return null;
    }

    public InverseObjectProperties inverseObjectProperties(Collection<Annotation> collection,
            ObjectPropertyExpression expression, ObjectPropertyExpression expression1) {
        return null;
    }

    public InverseObjectProperties inverseObjectProperties(Annotation[] annotations,
            ObjectPropertyExpression expression, ObjectPropertyExpression expression1) {
        return null;
    }

    public InverseObjectProperty inverseObjectProperty(ObjectPropertyExpression expression) {
        return null;
    }

    public PredicateSymbol namedObjects() {
        return null;
    }

    public NegativeDataPropertyMember negativeDataPropertyMember(DataPropertyExpression expression,
            Individual individual, Constant constant) {
        return null;
    }

    public NegativeDataPropertyMember negativeDataPropertyMember(Collection<Annotation> collection,
            DataPropertyExpression expression, Individual individual, Constant constant) {
        return null;
    }

    public NegativeDataPropertyMember negativeDataPropertyMember(Annotation[] annotations,
            DataPropertyExpression expression, Individual individual, Constant constant) {
        return null;
    }

    public NegativeObjectPropertyMember negativeObjectPropertyMember(ObjectPropertyExpression expression,
            Individual individual, Individual individual1) {
        return null;
    }

    public NegativeObjectPropertyMember negativeObjectPropertyMember(Collection<Annotation> collection,
            ObjectPropertyExpression expression, Individual individual, Individual individual1) {
        return null;
    }

    public NegativeObjectPropertyMember negativeObjectPropertyMember(Annotation[] annotations,
            ObjectPropertyExpression expression, Individual individual, Individual individual1) {
        return null;
    }

    public PredicateSymbol notEqual() {
        return null;
    }

    public OWLClass nothing() {
        return null;
    }

    public ObjectAll objectAll(ObjectPropertyExpression expression, Description description) {
        return null;
    }

    public ObjectAnd objectAnd(Collection<Description> collection) {
        return null;
    }

    public ObjectAnd objectAnd(Description... descriptions) {
        return null;
    }

    public ObjectAnd objectAnd(Description description, Description description1) {
        return null;
    }

    public ObjectCardinality objectCardinality(int i, int i1, ObjectPropertyExpression expression,
            Description description) {
        return null;
    }

    public ObjectHasValue objectHasValue(ObjectPropertyExpression expression, Individual individual) {
        return null;
    }

    public ObjectNot objectNot(Description description) {
        return null;
    }

    public ObjectOneOf objectOneOf(Collection<Individual> collection) {
        return null;
    }

    public ObjectOneOf objectOneOf(Individual... individuals) {
        return null;
    }

    public ObjectOr objectOr(Collection<Description> collection) {
        return null;
    }

    public ObjectOr objectOr(Description... descriptions) {
        return null;
    }

    public ObjectOr objectOr(Description description, Description description1) {
        return null;
    }

    public ObjectProperty objectProperty(String s) {
        return null;
    }

    public ObjectPropertyAttribute objectPropertyAttribute(ObjectPropertyExpression expression, int i) {
        return null;
    }

    public ObjectPropertyAttribute objectPropertyAttribute(Collection<Annotation> collection,
            ObjectPropertyExpression expression, int i) {
        return null;
    }

    public ObjectPropertyAttribute objectPropertyAttribute(Annotation[] annotations,
            ObjectPropertyExpression expression, int i) {
        return null;
    }

    public ObjectPropertyDomain objectPropertyDomain(ObjectPropertyExpression expression, Description description) {
        return null;
    }

    public ObjectPropertyDomain objectPropertyDomain(Collection<Annotation> collection,
            ObjectPropertyExpression expression, Description description) {
        return null;
    }

    public ObjectPropertyDomain objectPropertyDomain(Annotation[] annotations, ObjectPropertyExpression expression,
            Description description) {
        return null;
    }

    public ObjectPropertyMember objectPropertyMember(ObjectPropertyExpression expression, Individual individual,
            Individual individual1) {
        return null;
    }

    public ObjectPropertyMember objectPropertyMember(Collection<Annotation> collection,
            ObjectPropertyExpression expression, Individual individual, Individual individual1) {
        return null;
    }

    public ObjectPropertyMember objectPropertyMember(Annotation[] annotations, ObjectPropertyExpression expression,
            Individual individual, Individual individual1) {
        return null;
    }

    public ObjectPropertyRange objectPropertyRange(ObjectPropertyExpression expression, Description description) {
        return null;
    }

    public ObjectPropertyRange objectPropertyRange(Collection<Annotation> collection,
            ObjectPropertyExpression expression, Description description) {
        return null;
    }

    public ObjectPropertyRange objectPropertyRange(Annotation[] annotations, ObjectPropertyExpression expression,
            Description description) {
        return null;
    }

    public ObjectExistsSelf objectSelf(ObjectPropertyExpression expression) {
        return null;
    }

    public ObjectSome objectSome(ObjectPropertyExpression expression, Description description) {
        return null;
    }

    public OWLClass owlClass(String s) {
        return null;
    }

    public Datatype rdfsLiteral() {
        return null;
    }

    public SameIndividual sameIndividual(Collection<Individual> collection) {
        return null;
    }

    public SameIndividual sameIndividual(Individual... individuals) {
        return null;
    }

    public SameIndividual sameIndividual(Collection<Annotation> collection, Collection<Individual> collection1) {
        return null;
    }

    public SameIndividual sameIndividual(Annotation[] annotations, Individual... individuals) {
        return null;
    }

    public SubClassOf subClassOf(Description description, Description description1) {
        return null;
    }

    public SubClassOf subClassOf(Annotation[] annotations, Description description, Description description1) {
        return null;
    }

    public SubClassOf subClassOf(Collection<Annotation> collection, Description description, Description description1) {
        return null;
    }

    public SubDataPropertyOf subDataPropertyOf(DataPropertyExpression expression, DataPropertyExpression expression1) {
        return null;
    }

    public SubDataPropertyOf subDataPropertyOf(Collection<Annotation> collection, DataPropertyExpression expression,
            DataPropertyExpression expression1) {
        return null;
    }

    public SubDataPropertyOf subDataPropertyOf(Annotation[] annotations, DataPropertyExpression expression,
            DataPropertyExpression expression1) {
        return null;
    }

    public SubObjectPropertyOf subObjectPropertyOf(List<ObjectPropertyExpression> list,
            ObjectPropertyExpression expression) {
        return null;
    }

    public SubObjectPropertyOf subObjectPropertyOf(Collection<Annotation> collection,
            List<ObjectPropertyExpression> list, ObjectPropertyExpression expression) {
        return null;
    }

    public SubObjectPropertyOf subObjectPropertyOf(Annotation[] annotations, List<ObjectPropertyExpression> list,
            ObjectPropertyExpression expression) {
        return null;
    }

    public SubObjectPropertyOf subObjectPropertyOf(ObjectPropertyExpression expression,
            ObjectPropertyExpression expression1) {
        return null;
    }

    public SubObjectPropertyOf subObjectPropertyOf(Collection<Annotation> collection,
            ObjectPropertyExpression expression, ObjectPropertyExpression expression1) {
        return null;
    }

    public SubObjectPropertyOf subObjectPropertyOf(Annotation[] annotations, ObjectPropertyExpression expression,
            ObjectPropertyExpression expression1) {
        return null;
    }

    public OWLClass thing() {
        return null;
    }

    // reads a thread count option; -1 means the option asks for the default count
    private int getThreadCount(String prefix, String suffix, String fallback) {
        String value;
        value = getProperty(prefix + "" + suffix);
        if (value == null) {
            value = getProperty(prefix + "" + fallback, threadCountDefaultValue);
        }
        if (value.equalsIgnoreCase(threadCountDefaultValue)) {
            return -1;
        }
        int result;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            result = 1;
        }
        if (result < 1) {
            result = 1;
        }
        return result;
    }

    public int maxThreadsLoader() {
        if (!parallelizeLoader()) {
            return 0;
        }
        int result = getThreadCount(PARALLELIZE_LOADER, threadCountSuffix, threadCountFallbackSuffix);
        if (result < 0) {
            return Runtime.getRuntime().availableProcessors() + 1;
        }
        return result;
    }

    public int maxThreadsReasoner() {
        if (!parallelizeReasoner()) {
            return 0;
        }
        int result = getThreadCount(PARALLELIZE_REASONER, threadCountSuffix, threadCountFallbackSuffix);
        if (result < 0) {
            return Runtime.getRuntime().availableProcessors();
        }
        return result;
    }

    public int maxThreadsReasonerConnectors() {
        if (!parallelizeReasoner()) {
            return 0;
        }
        int result = getThreadCount(parallelizeReasonerConnectorsKey, threadCountSuffix, threadCountFallbackSuffix);
        if (result < 0) {
            return Runtime.getRuntime().availableProcessors() * 4;
        }
        return result;
    }

    public int maxThreadsServerCommands() {
        if (!parallelizeServerCommands()) {
            return 0;
        }
        int result = getThreadCount(PARALLELIZE_SERVER_COMMANDS, threadCountSuffix, threadCountFallbackSuffix);
        if (result < 0) {
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            return Math.max(5 * Math.min(4, availableProcessors), availableProcessors);
        }
        return result;
    }

    public boolean parallelizeLoader() {
        return isOn(PARALLELIZE_LOADER, TRUE_VALUE);
    }

    public boolean parallelizeReasoner() {
        return isOn(PARALLELIZE_REASONER, TRUE_VALUE);
    }

    public boolean parallelizeServerCommands() {
        return isOn(PARALLELIZE_SERVER_COMMANDS, TRUE_VALUE);
    }

    public String getConfDirectory() {
        String confdir = getProperty(CONF_DIR, defaultConfDirectory);
        return confdir;
    }

    public boolean useIndexer() {
        return isOn(indexerKey, offValue);
    }

    public String getIndexDirectory() {
        String frame_dir = getProperty(indexDirectoryKey, defaultIndexDirectory);
        return frame_dir;
    }

    public BottomUpEvaluator getBottomUpEvaluator() throws ConfigException {
        Object o = this.get(bottomUpEvaluatorKey);
        String value = o == null ? null : o.toString();
        if (value == null) {
            return BottomUpEvaluator.CHOOSE;
        } else if (value.equalsIgnoreCase(EvaluationMethod_BOTTOMUP)) {
            return BottomUpEvaluator.BOTTOMUP;
        } else if (value.equalsIgnoreCase(BottomUpEvaluator_BOTTOMUP2)) {
            return BottomUpEvaluator.BOTTOMUP2;
        } else if (value.equalsIgnoreCase(BottomUpEvaluator_DBBOTTOMUP)) {
            return BottomUpEvaluator.DB_BOTTOMUP;
        } else if (value.equalsIgnoreCase(EvaluationMethod_CHOOSE)) {
            return BottomUpEvaluator.CHOOSE;
        } else {
            throw new ConfigException(bottomUpEvaluatorErrorMessage + value);
        }
    }

    public EvaluationMethod getEvaluationMethod() throws ConfigException {
        Object o = this.get(evaluationMethodKey);
        String value = o == null ? null : o.toString();
        if (value == null) {
            return EvaluationMethod.CHOOSE;
        } else if (value.equalsIgnoreCase(EvaluationMethod_DYNAMICFILTERING)) {
            return EvaluationMethod.DYNAMIC_FILTERING;
        } else if (value.equalsIgnoreCase(EvaluationMethod_BOTTOMUP)) {
            return EvaluationMethod.BOTTOM_UP;
        } else if (value.equalsIgnoreCase(EvaluationMethod_MAGICSET) || value.equalsIgnoreCase(magicSetAlias)) {
            return EvaluationMethod.MAGIC_SET;
        } else if (value.equalsIgnoreCase(EvaluationMethod_DISJUNCTIVEMAGICSET)
                || value.equalsIgnoreCase(disjunctiveMagicSetAlias)) {
            return EvaluationMethod.DISJUNCTIVE_MAGIC_SET;
        } else if (value.equalsIgnoreCase(EvaluationMethod_SLD)) {
            return EvaluationMethod.SLD;
        } else if (value.equalsIgnoreCase(EvaluationMethod_CHOOSE)) {
            return EvaluationMethod.CHOOSE;
        } else {
            throw new ConfigException(evaluationMethodErrorMessage + value);
        }
    }

    public OntologyLanguage getOntologyLanguage() throws ConfigException {
        Object o = this.get(ontologyLanguageKey);
        String value = o == null ? null : o.toString();
        if (value == null) {
            return ONTOLOGY_LANGUAGE_DEFAULT;
        } else if (value.equalsIgnoreCase(OntologyLanguage.OWL.toString())) {
            return OntologyLanguage.OWL;
        } else if (value.equalsIgnoreCase(OntologyLanguage.RDF.toString())) {
            return OntologyLanguage.RDF;
        } else if (value.equalsIgnoreCase(OntologyLanguage.F_LOGIC.toString())) {
            return OntologyLanguage.F_LOGIC;
        } else {
            throw new ConfigException(ontologyLanguageErrorMessage + value);
        }
    }

    public Storage getStorage() throws ConfigException {
        Object o = this.get(storageKey);
        String value = o == null ? null : o.toString();
        if (value == null) {
            return Storage.RAM_CHOOSE;
        }
        for (Storage model : Storage.values()) {
            if (value.equalsIgnoreCase(model.toString())) {
                return model;
            }
        }
        throw new ConfigException(storageErrorMessage + value);
    }

    public boolean isCostModelOn() {
        return false;
    }

    public boolean isDynamicFilteringUnfoldRulesOn() {
        return isOn(dynamicFilteringUnfoldRulesKey, TRUE_VALUE);
    }

    public boolean isDBBottomUpBottomUpCollectorOn() {
        return isOn(dbBottomUpCollectorKey, TRUE_VALUE);
    }

    public boolean isRewriterShrinkDBAccessOn() {
        return isOn(rewriterShrinkDBAccessKey, TRUE_VALUE);
    }

    public boolean isRewriterRemoveDBDataOn() {
        return isOn(rewriterRemoveDBDataKey, TRUE_VALUE);
    }

    public boolean isRewriterFLToSqlDBAccessUserRewriterOn() {
        return isOn(rewriterFLToSqlDBAccessUserKey, TRUE_VALUE);
    }

    public boolean isRewriterRedundantLiteralEliminatorOn() {
        return isOn(rewriterRedundantLiteralEliminatorKey, TRUE_VALUE);
    }

    public boolean isRewriterEliminateBodiesOn() {
        return isOn(rewriterEliminateBodiesKey, TRUE_VALUE);
    }

    public boolean isRewriterEqualUnifyRewriter() {
        return isOn(rewriterEqualUnifyKey, TRUE_VALUE);
    }

    public boolean isRewriterPropagateConstraintsOn() {
        return isOn(rewriterPropagateConstraintsKey, offValue);
    }

    public boolean isRewriterFolderOn() {
        return isOn(rewriterFolderKey, offValue);
    }

    public boolean isRewriterSchemaOptimizerOn() {
        return isOn(rewriterSchemaOptimizerKey, offValue);
    }

    public boolean isRewriterEvaluationEDBConnectorRewriterOn() {
        return isOn(rewriterEvaluationEDBConnectorKey, offValue);
    }

    public boolean isRewriterOBAccessRewriterOn() {
        return isOn(rewriterOBAccessKey, offValue);
    }

    public boolean isRewriterRemoveOBDataOn() {
        return isOn(rewriterRemoveOBDataKey, offValue);
    }

    public boolean isTraceExternalDatabaseOn() {
        return isOn(traceExternalDatabaseKey, offValue);
    }

    public boolean isTraceExternalDatabaseDBSchemaOn() {
        return isOn(traceExternalDatabaseDBSchemaKey, offValue);
    }

    public boolean isTraceExternalDatabaseSQLOn() {
        return isOn(traceExternalDatabaseSQLKey, offValue);
    }

    public boolean isTraceExternalDatabaseSQLResultsOn() {
        return isOn(traceExternalDatabaseSQLResultsKey, offValue);
    }

    // first step of undoing the XOR masking of the string constants:
    // a single character is masked with '/'
    private static char[] decodeChars(String s) {
        char[] r = s.toCharArray();
        if (r.length < 2) {
            for (int i = 0; i < r.length; i++) {
                r[i] = (char) (r[i] ^ '/');
            }
        }
        return r;
    }

    // second step: every character is XORed with a key cycling over five values
    private static String decodeString(char[] cs) {
        int end = cs.length;
        boolean simple = end <= 1;
        char[] r = cs;
        int i = 0;
        while (true) {
            if (simple) {
                if (end <= i) {
                    break;
                }
                simple = false;
                continue;
            } else {
                r[i] = (char) (r[i] ^ (i % 5 == 0 ? 'Z' : i % 5 == 1 ? '@' : i % 5 == 2 ? '|' : i % 5 == 3 ? '\'' : '/'));
                i++;
                if (end == 0) {
                    i = end;
                    r = cs;
                    simple = true;
                    continue;
                }
                simple = true;
            }
        }
        String ret = (new String(r)).intern();
        return ret;
    }

}
