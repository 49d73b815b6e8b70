/*
 * Wraps a KAON2 OntologyManager so that editors can read and change ontology modules through
 * Statement objects instead of raw axioms. Writes turn a Statement into one literal or into parsed
 * rule axioms, add or remove them on the module's Ontology, then mark that module dirty. Reads
 * turn a template Statement into an axiom request or, for derived statements and queries-only
 * mode, into a Statement2Query, and rebuild Statement objects reflectively from each result row.
 * Many public methods first call checkAccessible and send failures through handleException, which
 * on connection-level errors drops the connection and records the error so later calls return
 * empty defaults. Shared state includes the listener lists, the template table used to match
 * statement events, the set of dirty ontology names and a short-lived rule cache that
 * addStatement, removeStatement and removeModule clear.
 */
package com.galvaro.ontostudio.datamodel.impl;

import com.galvaro.api.StringRepresentation;
import com.galvaro.builtin.InvalidBuiltinException;
import com.galvaro.collab.client.ClientOntologyManager;
import com.galvaro.config.IConfig;
import com.galvaro.exception.CompilerException;
import com.galvaro.exception.ConnectFailedException;
import com.galvaro.exception.DBAccessException;
import com.galvaro.exception.DataModelException;
import com.galvaro.exception.InvalidSessionException;
import com.galvaro.extensionalDB.ColumnSortComparator;
import com.galvaro.extensionalDB.ModuleNotOpenedException;
import com.galvaro.extensionalDB.Restriction;
import com.galvaro.indexer.AutocompleteHelper;
import com.galvaro.license.LicenseException;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.DatamodelTypes;
import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.datamodel.api.DerivedStatement;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.autocomplete.CompletionElement;
import com.galvaro.ontostudio.datamodel.event.ChangeEvent;
import com.galvaro.ontostudio.datamodel.event.EventStackElement;
import com.galvaro.ontostudio.datamodel.event.OntologyImportUpdatedListener;
import com.galvaro.ontostudio.datamodel.event.OntologyModifiedListener;
import com.galvaro.ontostudio.datamodel.event.StatementListener;
import com.galvaro.ontostudio.datamodel.event.TermListener;
import com.galvaro.ontostudio.datamodel.statements.Attributes;
import com.galvaro.ontostudio.datamodel.statements.Concept;
import com.galvaro.ontostudio.datamodel.statements.Concepts;
import com.galvaro.ontostudio.datamodel.statements.DirectInstanceOf;
import com.galvaro.ontostudio.datamodel.statements.DirectPropertyType;
import com.galvaro.ontostudio.datamodel.statements.DirectSubclassOf;
import com.galvaro.ontostudio.datamodel.statements.Documentation;
import com.galvaro.ontostudio.datamodel.statements.InstanceOf;
import com.galvaro.ontostudio.datamodel.statements.InstanceProperty;
import com.galvaro.ontostudio.datamodel.statements.InverseProperty;
import com.galvaro.ontostudio.datamodel.statements.Module;
import com.galvaro.ontostudio.datamodel.statements.Namespace;
import com.galvaro.ontostudio.datamodel.statements.PredicateStatement;
import com.galvaro.ontostudio.datamodel.statements.PropertyType;
import com.galvaro.ontostudio.datamodel.statements.QueryStatement;
import com.galvaro.ontostudio.datamodel.statements.RelationalProperty;
import com.galvaro.ontostudio.datamodel.statements.Relations;
import com.galvaro.ontostudio.datamodel.statements.Representation;
import com.galvaro.ontostudio.datamodel.statements.RootConcepts;
import com.galvaro.ontostudio.datamodel.statements.RuleStatement;
import com.galvaro.ontostudio.datamodel.statements.SubclassOf;
import com.galvaro.ontostudio.datamodel.util.NamespaceUtil;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.rewriter.InvalidRewriterException;
import com.galvaro.rewriter.StripOffNSRewriter;
import com.galvaro.util.RuleUtilities;
import com.galvaro.util.TermUtilities;
import com.galvaro.util.URIUtilities;
import com.galvaro.utils.ShortTimeCacheMap;
import com.galvaro.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * This is the main model class to access the data of a
 * network (ontology or project) in an abstracted way,
 * i.e. to manipulate statements, add/remove listeners, etc.
 */
public class ModuleContainer implements IOntologyContainer {
	/**
	 * Folder names below the datamodel bundle root; connect appends them to the resolved bundle
	 * path for the directory properties and also looks them up inside the bundle for the extended
	 * class loader.
	 */
	private static final String PATH_TO_REWRITERS = "rewriters/"; //$NON-NLS-1$
	private static final String PATH_TO_BUILTINS = "builtins/"; //$NON-NLS-1$
	/**
	 * Bundle symbolic name that FileLocator searches for the prepackaged builtins and rewriters
	 * folders.
	 */
	private static final String BUILTIN_BUNDLE_NAME = "com.galvaro.ontostudio.datamodel"; //$NON-NLS-1$
	/**
	 * Value, including its quotation marks, that fireEvents compares with an InstanceProperty
	 * value to recognise a lone default-description addition.
	 */
	private static final String STANDARD_DESCRIPTION = "\"newDescription\""; //$NON-NLS-1$
	/**
	 * Placeholder template stored when addStatementListener receives null, so a listener's
	 * template set never holds null; its predicate name is null.
	 */
	private static final Statement NULL_STATEMENT = new Statement(null) {
		@Override
		public String getPredicateName() {
			return null;
		}
	};
	/**
	 * Counter shared by all containers; newUniqueId uses it modulo 100 as a suffix, so up to 100
	 * consecutive ids created within one millisecond get distinct names.
	 */
	private static long _uniqueRoundTrip = 0;

	/**
	 * Key for getConnectionProperties; stays null when the container is built from an existing
	 * connection.
	 */
	private String _projectName;
	/**
	 * Statement listeners; each one also has an entry in _templates holding the templates it
	 * registered with.
	 */
	private ListenerList _statementListeners = new ListenerList();
	private ListenerList _termListeners = new ListenerList();
	/**
	 * Collection of OntologyModifiedListeners.
	 * Those will be informed when the module has turned from clean to dirty or vice-versa.
	 */
	private ListenerList _dirtyListeners = new ListenerList();
	/**
	 * Notified by fireOntologyImportedUpdatedEvent when an import is added to or removed from an
	 * ontology.
	 */
	private ListenerList _ontologyImportUpdatedListeners = new ListenerList();
	/**
	 * Maps each statement listener to the set of templates given at registration; fireEvents tests
	 * every stacked statement against every template of a listener. Hashtable rejects null keys,
	 * so a null listener cannot be registered.
	 */
	private Hashtable<StatementListener,HashSet<Statement>> _templates = new Hashtable();
	/**
	 * Names of ontologies with unsaved changes: the module term's string form, or the ontology URI
	 * when the ontology has no module. Changed through setDirty, and by direct removals in
	 * renameModule and getModifiedOntologies.
	 */
	private HashSet<String> _modified = new HashSet();

	// connection to the OMDB server
	private OntologyManager _connection;
	/**
	 * Loaded lazily from the plugin configuration and cached; connect puts its own entries into
	 * this same object, so they stay visible to later reads.
	 */
	private Properties _connectionProperties;
	/**
	 * Non-null means the container is unusable: checkAccessible then returns false and the guarded
	 * operations return empty defaults. Set by a failed connect in the project constructor or by
	 * handleException, cleared at the start of connect.
	 */
	private Exception _connectException;

	/**
	 * Created on first use by getAutoCompleteManager or getCompletionStringsForInstances.
	 */
	private AutoCompleteManager _acManager;

	/**
	 * Created with each new connection and disposed before reconnecting; all transaction calls are
	 * delegated to it.
	 */
	private EventMediator _eventMediator;
	
	// only use queries for some functions
	private boolean _useQueriesOnly = false;

	// helper to create KAON2 objects
	private KAON2Factory _factory;

	// debug: write current call stack to console when datamodel method is called
	private boolean datamodelAccessLogging = false;
	
	/**
	 * Caches getRules(Term, Restriction) results per ontology term. Cleared wholesale after
	 * statements are added or removed and after a module is removed, so a rule list read before a
	 * change is not served afterwards.
	 */
	private ShortTimeCacheMap<Term, RuleStatement[]> _cachedRules;

	/**
	 * Creates a container for the given project and connects immediately.
	 */
	public ModuleContainer(String projectName) {
		_projectName = projectName;
		_factory = KAON2Manager.factory();
		_cachedRules = new ShortTimeCacheMap<Term, RuleStatement[]>(500);
		// A KAON2Exception from connect is kept instead of thrown, so the container can still be
		// created when the server is unreachable; checkAccessible then reports it inaccessible.
		try {
			connect();
		} catch (KAON2Exception ke) {
			_connectException = ke;
		} catch (RuntimeException re) {
			if(!re.getClass().getName().equals("org.springframework.remoting.RemoteAccessException")) //$NON-NLS-1$
				throw re;
			_connectException = re;
		}
	}

	/**
	 * In this case, we connected before to the OMDB server and will
	 * use this connection now.
	 */
	public ModuleContainer(OntologyManager connection) {
		// Unlike the project constructor this does not call connect, so _projectName and
		// _connectionProperties stay unset and _useQueriesOnly keeps its default false.
		_connection = connection;
		_eventMediator = new EventMediator(this);
		_factory = KAON2Manager.factory();
		_cachedRules = new ShortTimeCacheMap<Term, RuleStatement[]>(500);
	}

	/**
	 * Connects to a KAON2 server.
	 */
	public void connect() throws LicenseException, InvalidBuiltinException, InvalidRewriterException, KAON2Exception {
		// Already connected: nothing to do, so repeated calls keep the same manager and mediator.
		if (_connection != null) {
			return;
		}
		// A mediator left from an earlier connection is disposed before a new one is created
		// below.
		if (_eventMediator != null) {
			_eventMediator.dispose();
			_eventMediator = null;
		}

		// Clearing the recorded failure first lets checkAccessible succeed again once the new
		// manager exists.
		_connectException = null;
		Properties properties = getConnectionProperties();

		// For the OWL language the manager is built straight from the configured properties,
		// skipping the builtin, rewriter and class-loader setup below and leaving _useQueriesOnly
		// unchanged.
		if (IConfig.OntologyLanguage.OWL.toString().equals(properties.get("OntologyLanguage"))) { //$NON-NLS-1$
			_connection = KAON2Manager.newOntologyManager(properties);
			_eventMediator = new EventMediator(this);
			return;
		}

		// Resolves the bundle root as a file path; for example a path of file:/opt/x/ becomes
		// /opt/x/ after dropping the five characters of the prefix.
		DatamodelPlugin dmPlugin = DatamodelPlugin.getDefault();
		String genericPath;
		try {
			genericPath = FileLocator.toFileURL(dmPlugin.getBundle().getEntry("/")).getPath(); //$NON-NLS-1$
			if (genericPath.startsWith("file:")) { //$NON-NLS-1$
				genericPath = genericPath.substring("file".length() + 1); //$NON-NLS-1$
			}
		} catch (IOException e) {
			// If the bundle cannot be turned into a file URL, the raw bundle location string is
			// used instead; the '@' trimming below removes its leading part.
			dmPlugin.logError("Cannot create proper path for connection", e); //$NON-NLS-1$
			genericPath = dmPlugin.getBundle().getLocation();			
		}
		
		// the location path is prependend by some information which is not
		// relevant for us
		if (genericPath.indexOf("@") != -1) { //$NON-NLS-1$
			// Keeps only the text after the first '@', for example prefix@/opt/x/ becomes /opt/x/.
			genericPath = genericPath.substring(genericPath.indexOf("@") + 1); //$NON-NLS-1$
		}

		// A trailing slash is ensured so the lib, builtin and rewriter folder names can be
		// appended directly.
		if (genericPath.charAt(genericPath.length() - 1) != '/') {
			genericPath = genericPath + '/';
		}

		// collect builtin, rewriter and library locations for the class loader
		List<URL> additionalURLs = new ArrayList<URL>();

		// Every entry of this folder is later added to the class loader path, whatever its file
		// type.
		String pathtojars = genericPath + "lib/"; //$NON-NLS-1$
		String pathtobuiltins = genericPath + PATH_TO_BUILTINS;

		// load pre-packaged builtins
		URL urlBuiltins = FileLocator.find(Platform.getBundle(BUILTIN_BUNDLE_NAME), new Path(PATH_TO_BUILTINS), null);

		// Prepackaged folders are added only when FileLocator finds them inside the bundle; a null
		// result is simply skipped.
		if (urlBuiltins != null) {
			additionalURLs.add(urlBuiltins);
		}

		String pathtorewriters = genericPath + PATH_TO_REWRITERS;

		// load pre-packaged rewriters
		URL urlRewriters = FileLocator.find(Platform.getBundle(BUILTIN_BUNDLE_NAME), new Path(PATH_TO_REWRITERS), null);

		if (urlRewriters != null) {
			additionalURLs.add(urlRewriters);
		}

		File f = new File(pathtojars);
		File[] jars = f.listFiles();
		// listFiles returns null when the folder is missing or unreadable, which adds no library
		// URLs.
		if (jars != null) {
			for (int i = 0; i < jars.length; i++) {
				try {
					additionalURLs.add(jars[i].toURL());
				} catch (MalformedURLException e) {
					// A malformed URL for one file is reported and that file skipped; the
					// remaining files are still added.
					new OntoStudioExceptionHandler().handleException(e);
				}
			}
		}

		// Child of this class's loader, so builtins and rewriters loaded through it can also see
		// the classes visible here; it reaches KAON2 through the ClassLoader property.
		URLClassLoader extendedClassLoader = new URLClassLoader(additionalURLs.toArray(new URL[0]), getClass().getClassLoader());

		// Fallback used only when no configuration object exists: storage set to RAM_CHOOSE and
		// nothing else configured.
		if (properties == null) {
			properties = new Properties();
			properties.put("Storage", IConfig.Storage.RAM_CHOOSE); //$NON-NLS-1$
		}

		// Configured directories take precedence; the bundle folders are only defaults.
		if (properties.get("PathToBuiltinDir") == null) { //$NON-NLS-1$
			properties.put("PathToBuiltinDir", pathtobuiltins); //$NON-NLS-1$
		}

		if (properties.get("PathToRewriterDir") == null) { //$NON-NLS-1$
			properties.put("PathToRewriterDir", pathtorewriters); //$NON-NLS-1$
		}

		// These three entries are set on every connect, overriding any configured values.
		properties.put("NoOpenPersistentOntologies", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.put("OntoBrokerMode", Boolean.FALSE); //$NON-NLS-1$
		properties.put("ClassLoader", extendedClassLoader); //$NON-NLS-1$

		_connection = KAON2Manager.newOntologyManager(properties);
		_eventMediator = new EventMediator(this);

		// Queries-only mode is on only when the configured value, ignoring case, is exactly on;
		// any other value turns it off, and an absent key leaves the previous setting.
		Object parameterValue = properties.get("useQueriesOnly"); //$NON-NLS-1$
		if (parameterValue != null) {
			_useQueriesOnly = parameterValue.toString().toLowerCase().equals("on"); //$NON-NLS-1$
		}
	}

	/**
	 * Reads and returns all connection to the OMDB server relevant properties
	 * from config file.
	 */
	public Properties getConnectionProperties() {
		// Read once per container; later configuration changes are not seen by this instance.
		if (_connectionProperties == null) {
			_connectionProperties = DatamodelPlugin.getDefault().getConnectionProperties(_projectName);
		}
		return _connectionProperties;
	}

	public Exception getConnectionException() {
		// The failure that made the container inaccessible, or null while it is usable.
		return _connectException;
	}

	/**
	 * Returns actual KAON2 connection to the OMDB server.
	 */
	public OntologyManager getConnection() {
		return _connection;
	}

	/**
	 * Adds a rule statement's axioms with namespace prefixes stripped, stores the rule text for
	 * each axiom and marks the module dirty. Non-rule statements and rules with empty text add
	 * nothing but still mark the module dirty. Unlike addStatement, the rule cache is not cleared
	 * here.
	 */
	public void addExplanationRule(Statement stmt) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return;

			logDatamodelAccess();

			Ontology module = getOntology(stmt.getModuleName());
			if (stmt instanceof RuleStatement) {
				// Argument 1 holds the rule text as a quoted constant; an empty string skips
				// parsing.
				if (((RuleStatement) stmt).getArguments()[1].toString().length() > 0) {
					// createRuleString wraps the rule in the module's default namespace, and
					// parsing uses an empty Namespaces object, so the default namespace comes from
					// that wrapper.
					List<Axiom> axioms = _factory.axioms(createRuleString((RuleStatement) stmt, stmt.getModuleName()), new Namespaces());
					
					// strip the namespaces off the rules before adding them
					StripOffNSRewriter rewriter = new StripOffNSRewriter();
					List<Axiom> rewrittenAxioms = new ArrayList<Axiom>();
					// Each parsed axiom is cast to Rule; a ClassCastException reaches the outer
					// catch, where handleException rethrows it as a runtime exception.
					for (Iterator iter = axioms.iterator(); iter.hasNext();) {
						Rule element = (Rule) iter.next();
						rewrittenAxioms.add(rewriter.rewrite(element));
					}					
					module.addAxioms(rewrittenAxioms);

					// The quotes are removed so the stored text is the plain rule source.
					String ruleString = StringUtil.unQuote(((RuleStatement) stmt).getArguments()[1].toString());
					// The text is recorded on each axiom as parsed from the source string.
					for (Axiom axiom : axioms) {
						module.getOntologyFormatting().setAxiomText(axiom, ruleString);
					}
				}
			}
			setDirty(module, true);
		} catch (Exception exception) {
			handleException(exception);
		}
	}

	/**
	 * Adds a statement to its module: rules with non-empty text are parsed into axioms with the
	 * module's namespaces and module term, and any other statement becomes one literal axiom. The
	 * module is marked dirty on success; the rule cache is cleared in every case.
	 */
	public void addStatement(Statement stmt) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return;

			logDatamodelAccess();

			Ontology module = getOntology(stmt.getModuleName());
			if ((stmt instanceof RuleStatement) && ((RuleStatement) stmt).getArguments()[1].toString().length() > 0) {
				// stmt.toString() is the rule source parsed here, using the module's own
				// namespaces instead of the namespace wrapper that addExplanationRule builds.
				List<Axiom> axioms = _factory.axioms(stmt.toString(), module.getOntologyFormatting().getNamespaces(), stmt.getModuleName());
				module.addAxioms(axioms);
				String ruleString = StringUtil.unQuote(((RuleStatement) stmt).getArguments()[1].toString());
				for (Axiom axiom : axioms) {
					module.getOntologyFormatting().setAxiomText(axiom, ruleString);
				}
			} else {
				// createLiteral takes predicate name, arity, arguments and module term from the
				// statement, so the module name must be set.
				Literal literal = createLiteral(stmt);
				module.addAxiom(literal);

				// A relational property also carries a rule text, which is parsed and added next
				// to the literal; a compile error becomes a DataModelException with the compiler
				// message appended.
				if (stmt instanceof RelationalProperty) {
					try {
						module.addAxioms(_factory.axioms(((RelationalProperty) stmt).getRule(), new Namespaces()));
						RelationalProperty relProp = (RelationalProperty) stmt;
						Term ruleTerm = createTerm(StringUtil.quote(relProp.getRule()));
						new RuleStatement(relProp.getRuleId(), ruleTerm, relProp.getModuleName());
					} catch (CompilerException e) {
						throw new DataModelException(Messages.getString("ModuleContainer.0") + e.getMessage()); //$NON-NLS-1$
					}
				}
			}
			setDirty(module, true);
		} catch (Exception exception) {
			handleException(exception);
		}
		finally {
			// Cleared even after a failure, because axioms may already have been added before the
			// exception.
			_cachedRules.clear();
		}
	}

	/**
	 * Returns 1 once a statement is handled and -1 when the container is inaccessible or an
	 * exception was handled. Queries and rules are removed by identifier; a relational property
	 * first has the rules of every matching stored property removed and then falls through to
	 * literal removal like any other statement.
	 */
	public int removeStatement(Statement stmt) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return -1;

			logDatamodelAccess();

			Ontology module = getOntology(stmt.getModuleName());

			if (stmt instanceof QueryStatement) {
				// Matching on argument 0 means only the identifier counts; the text held by stmt
				// is ignored and each stored entry is re-parsed to find the axioms to remove.
				Statement[] queries = getQueries(stmt.getModuleName(), null);
				for (int i = 0; i < queries.length; i++) {
					if (queries[i].getArguments()[0].equals(stmt.getArguments()[0])) {
						module.removeAxioms(_factory.axioms(createRuleString((QueryStatement) queries[i], stmt.getModuleName()), new Namespaces()));
					}
				}
				setDirty(module, true);
				return 1;
			} else if (stmt instanceof RuleStatement) {
				// getRules may answer from the rule cache here; the finally block clears that
				// cache once removal ends.
				Statement[] rules = getRules(stmt.getModuleName(), null);
				for (int i = 0; i < rules.length; i++) {
					if (rules[i].getArguments()[0].equals(stmt.getArguments()[0])) {
						module.removeAxioms(_factory.axioms(createRuleString((RuleStatement) rules[i], stmt.getModuleName()), new Namespaces()));
					}
				}
				setDirty(module, true);
				return 1;
			} else if (stmt instanceof RelationalProperty) {
				// Each stored relational property matching the template, variables included, has
				// its rule axioms removed before the literal removal below.
				Statement[] results = getResults(stmt, null);
				for (Statement result : results) {
					module.removeAxioms(_factory.axioms(((RelationalProperty) result).getRule(), new Namespaces()));
					RelationalProperty relProp = (RelationalProperty) result;
					Term ruleTerm = createTerm(StringUtil.quote(relProp.getRule()));
					new RuleStatement(relProp.getRuleId(), ruleTerm, relProp.getModuleName());
				}
			}

			Literal literal = createLiteral(stmt);
			// A ground literal is removed directly; a literal with variables is handed to
			// bulkRemoveFacts as a pattern, which removeInstance and removeProperty rely on when
			// they pass templates with variables.
			if (literal.getFreeVariables().isEmpty()) {
				module.removeAxiom(literal);
			} else {
				ArrayList<FactFormula> list = new ArrayList<FactFormula>();
				((List) list).add(literal);
				module.bulkRemoveFacts(list, list);
			}
			
			setDirty(module, true);
			return 1;
		} catch (Exception exception) {
			handleException(exception);
			return -1;
		}
		finally {
			_cachedRules.clear();
		}
	}

	/**
	 * Removes one at a time; each call marks the module dirty and clears the rule cache on its
	 * own, and an exception rethrown by removeStatement stops the loop with the later statements
	 * left in place.
	 */
	private void removeStatements(Statement[] stmts) throws KAON2Exception {
		for (int i = 0; i < stmts.length; i++) {
			removeStatement(stmts[i]);
		}
	}

	/**
	 * Returns number of query results available
	 * 
	 * @param s
	 * @param r
	 * @param includeImports
	 * @return
	 * @throws KAON2Exception
	 */
	public int getResultCount(Statement[] s, Restriction r, boolean includeImports) throws KAON2Exception {
		// Counts matches of a template batch: 0 for null or empty input, -1 when inaccessible or
		// after a handled exception.
		try {
			if (!checkAccessible())
				return -1;

			logDatamodelAccess();

			if (s == null || s.length == 0) {
				return 0;
			}

			// Derived statements and queries-only mode are counted through a Statement2Query; only
			// the first element's type decides the path.
			if (s[0] instanceof DerivedStatement) {
				return getResultCountByQuery(s, r);
			}

			if (_useQueriesOnly) {
				return getResultCountByQuery(s, r);
			}

			// The request targets the first statement's module and filters on its predicate name
			// and arity.
			Request<Literal> request = _connection.getOntology(s[0].getModuleName()).createAxiomRequest(Literal.class);
			request.setCondition("predicate", _factory.predicateSymbol(s[0].getPredicateName(), s[0].getArity())); //$NON-NLS-1$
			Term[] modules = new Term[s.length];
			for (int i = 0; i < s.length; i++) {
				modules[i] = s[i].getModuleName();
			}

			// Example: templates P(a,X,m) and P(b,Y,m) give a condition for argument 0 with values
			// a and b and none for argument 1, so every fact with a or b first is counted.
			Term[][] conditions = getArgumentConditions(s);
			for (int i = 0; i < conditions.length; i++) {
				if (conditions[i] != null) {
					request.setConditionMultipleValues("argument", i, ((Object[]) conditions[i])); //$NON-NLS-1$
				}
			}

			// includeImports selects sizeAll, which getAllResultCount uses to count imported
			// content as well.
			return includeImports ? request.sizeAll() : request.size();
		} catch (Exception exception) {
			handleException(exception);
			return -1;
		}
	}

	public Statement[] getResults(Statement[] s, Restriction r, boolean getAll) throws KAON2Exception {
		try {
			// An inaccessible container yields an empty array, but null or empty input yields
			// null.
			if (!checkAccessible())
				return new Statement[0];

			logDatamodelAccess();

			if (s == null || s.length == 0) {
				return null;
			}

			// The first statement decides everything: its type picks the query path and its class
			// is reused to build every result, so the batch is expected to share class, predicate
			// and module.
			Statement baseStmt = s[0];
			if (baseStmt instanceof DerivedStatement) {
				DerivedStatement[] stmts = new DerivedStatement[s.length];
				// An element that is not a DerivedStatement makes arraycopy throw
				// ArrayStoreException, which handleException rethrows.
				System.arraycopy(s, 0, stmts, 0, s.length);
				return getResults(stmts, new OntologyChangeEvent[0], r);
			}

			if (_useQueriesOnly) {
				return getResultsByQuery(s, new OntologyChangeEvent[0], r);
			}

			Ontology onto = _connection.getOntology(baseStmt.getModuleName());
			// A module unknown to the manager returns an empty array instead of an error.
			if (onto == null) {
				return new Statement[0];
			}
			Request<Literal> request = onto.createAxiomRequest(Literal.class);
			request.setCondition("predicate", _factory.predicateSymbol(s[0].getPredicateName(), s[0].getArity())); //$NON-NLS-1$

			if (r != null) {
				// With a restriction the request is given a ColumnSortComparator built from it.
				request.setSorting(new ColumnSortComparator(r, true));
			}

			Term[] modules = new Term[s.length];
			for (int i = 0; i < s.length; i++) {
				modules[i] = s[i].getModuleName();
			}

			Term[][] conditions = getArgumentConditions(s);
			for (int i = 0; i < conditions.length; i++) {
				if (conditions[i] != null) {
					request.setConditionMultipleValues("argument", i, ((Object[]) conditions[i])); //$NON-NLS-1$
				}
			}

			Set<Literal> result;
			// Paging applies only when both start index and count are non-negative; the end bound
			// is start plus count, so start 20 and count 10 request the range 20 to 30.
			if (r != null && r.getStartIndex() >= 0 && r.getResultNumber() >= 0) {
				result = getAll ? request.getAll(r.getStartIndex(), r.getStartIndex() + r.getResultNumber()) : request.get(r.getStartIndex(), r.getStartIndex() + r.getResultNumber());
			} else {
				result = getAll ? request.getAll() : request.get();
			}

			List<Statement> stmts = new ArrayList<Statement>();
			for (Literal res : result) {
				// Each literal becomes its arguments followed by its module term, for example
				// p(a,b) in module m gives the array a, b, m.
				Term[] terms = new Term[res.getArguments().length + 1];
				System.arraycopy(res.getArguments(), 0, terms, 0, terms.length - 1);
				terms[terms.length - 1] = res.getModule();

				try {
					// Predicate statements are built with a (String, Term[], Term) constructor;
					// other statement classes need a public constructor taking one Term per
					// argument plus the module.
					if (baseStmt instanceof PredicateStatement) {
						Term[] terms2 = new Term[terms.length - 1];
						System.arraycopy(terms, 0, terms2, 0, terms2.length);
						Object[] args = new Object[] { ((PredicateStatement) baseStmt).getPredicateName(), terms2, terms[terms.length - 1] };
						Constructor constructor = baseStmt.getClass().getConstructor(getSignature(args));
						stmts.add((Statement) constructor.newInstance(args));
					} else {
						Constructor constructor = baseStmt.getClass().getConstructor(getSignature(terms));
						stmts.add((Statement) constructor.newInstance((Object[]) terms));
					}
				} catch (Exception e) {
					// A row that cannot be turned into a statement is logged and skipped, so the
					// result can be shorter than the match count.
					DatamodelPlugin.getDefault().logError("", e); //$NON-NLS-1$
				}
			}

			return stmts.toArray(new Statement[0]);
		} catch (Exception exception) {
			handleException(exception);
			return new Statement[0];
		}
	}

	public Statement[] getResults(DerivedStatement[] s, OntologyChangeEvent[] changeEvents, Restriction r) throws KAON2Exception {
		// Always evaluated through Statement2Query with the given change events.
		return getResultsByQuery(s, changeEvents, r);
	}

	private int getResultCountByQuery(Statement[] s, Restriction r) throws KAON2Exception {
		try {
			Statement2Query query = new Statement2Query(this, s, r, new OntologyChangeEvent[0]);
			int res = query.getResultCount();
			return res;
		} catch (KAON2Exception e) {
			throw e;
		} catch (Exception e1) {
			// Checked exceptions other than KAON2Exception are wrapped, so callers see a single
			// exception type.
			throw new KAON2Exception(e1);
		}
	}

	private Statement[] getResultsByQuery(Statement[] s, OntologyChangeEvent[] changeEvents, Restriction r) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return new Statement[0];

			Statement baseStmt = s[0];
			Statement2Query query = new Statement2Query(this, s, r, changeEvents);
			// Each row holds the argument values followed by the module value, the same layout as
			// the axiom-request path.
			Object[][] arguments = query.getResultArguments();

			List<Statement> results = new ArrayList<Statement>();
			for (int i = 0; i < arguments.length; i++) {
				if (baseStmt instanceof PredicateStatement) {
					Term[] terms2 = new Term[arguments[i].length - 1];
					System.arraycopy(arguments[i], 0, terms2, 0, terms2.length);
					Object[] args = new Object[] { ((PredicateStatement) baseStmt).getPredicateName(), terms2, arguments[i][arguments[i].length - 1] };
					Constructor constructor = baseStmt.getClass().getConstructor(getSignature(args));
					results.add((Statement) constructor.newInstance(args));
				} else {
					// The constructor is chosen from the base statement's shape, one Term per
					// argument plus a Term for the module when it has one, so each row must have
					// exactly that length.
					Constructor c = baseStmt.getClass().getConstructor(getConstructorParameterTypes(baseStmt));
					results.add((Statement) c.newInstance(arguments[i]));
				}
			}
			return results.toArray(new Statement[0]);
		} catch (Exception e) {
			handleException(e);
			return new Statement[0];
		}
	}

	/**
	 * Returns all attribute-types in this module.
	 * 
	 * @return array with attribute-type-names
	 */
	public Statement[] getAttributeTypes(Term module, Restriction r) throws KAON2Exception {
		Statement s;
		// A null module becomes the variable Y, so the query spans every module; the finders below
		// use the same pattern.
		if (module != null) {
			s = new Attributes(createVariable("X"), module); //$NON-NLS-1$
		} else {
			s = new Attributes(createVariable("X"), createVariable("Y")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return getResults(s, r);
	}

	/**
	 * Returns all concept-names in this module.
	 * 
	 * @return array with concept-names
	 */
	public Statement[] getConcepts(Term module, Restriction r) throws KAON2Exception {
		Statement s;
		if (module != null) {
			// Concepts with X as the unbound concept name.
			s = new Concepts(createVariable("X"), module); //$NON-NLS-1$
		} else {
			s = new Concepts(createVariable("X"), createVariable("Y")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return getResults(s, r);
	}

	/**
	 * Returns all relation-type names in this module.
	 * 
	 * @return array with relation-type-names
	 */
	public Statement[] getRelationTypes(Term module, Restriction r) throws KAON2Exception {
		Statement s;
		if (module != null) {
			// Relations with X as the unbound relation-type name.
			s = new Relations(createVariable("X"), module); //$NON-NLS-1$
		} else {
			s = new Relations(createVariable("X"), createVariable("Y")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return getResults(s, r);
	}

	/**
	 * Returns all names of concepts without super concepts in this module.
	 * 
	 * @return array with concept-names
	 */
	public Statement[] getRootConcepts(Term module, Restriction r) throws KAON2Exception {
		Statement s;
		if (module != null) {
			// The root set itself comes from the RootConcepts predicate; this only binds the
			// module.
			s = new RootConcepts(createVariable("X"), module); //$NON-NLS-1$
		} else {
			s = new RootConcepts(createVariable("X"), createVariable("Y")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return getResults(s, r);
	}

	/**
	 * Returns the direct instances of the given concept, or an
	 * empty array.
	 * 
	 * @param concept
	 *            concept-term
	 * @param module
	 *            module, or null for all modules
	 * @return direct instances
	 */
	public Statement[] getDirectInstances(Term concept, Term module, Restriction r) throws KAON2Exception {
		Statement s;
		if (module != null) {
			// X is the unbound instance, the concept fixed in second position.
			s = new DirectInstanceOf(createVariable("X"), concept, module); //$NON-NLS-1$
		} else {
			s = new DirectInstanceOf(createVariable("X"), concept, createVariable("Y")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return getResults(s, r);
	}

	public Statement[] getAllInstances(Term concept, Term module, Restriction r) throws KAON2Exception {
		return getAllInstances(concept, module, r, false);
	}

	/**
	 * Returns all instances of the given concept, or an empty
	 * array.
	 * 
	 * @param concept
	 *            concept-term
	 * @param module
	 *            module, or null for all modules
	 * @return instances
	 */
	public Statement[] getAllInstances(Term concept, Term module, Restriction r, boolean showImported) throws KAON2Exception {
		Statement s;
		if (module != null) {
			s = new InstanceOf(createVariable("X"), concept, module); //$NON-NLS-1$
		} else {
			s = new InstanceOf(createVariable("X"), concept, createVariable("Y")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// showImported uses the getAll path, so instances from imported ontologies are also
		// returned.
		if (showImported) {
			return getResults(new Statement[] { s }, r, true);
		}
		return getResults(s, r);
	}

	/**
	 * Returns all direct sub-concepts, or an empty array.
	 * 
	 * @param concept
	 *            concept-term
	 * @param module
	 *            module, or null for all modules
	 * @return direct sub-concepts
	 */
	public Statement[] getDirectSubConcepts(Term concept, Term module, Restriction r) throws KAON2Exception {
		Statement s;
		if (module != null) {
			// X in first position stands for each direct sub-concept of the fixed concept.
			s = new DirectSubclassOf(createVariable("X"), concept, module); //$NON-NLS-1$
		} else {
			s = new DirectSubclassOf(createVariable("X"), concept, createVariable("Y")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return getResults(s, r);
	}

	/**
	 * Returns all direct super-concepts, or an empty array.
	 * 
	 * @param concept
	 *            concept-term
	 * @param module
	 *            module, or null for all modules
	 * @return direct super-concepts
	 */
	public Statement[] getDirectSuperConcepts(Term concept, Term module, Restriction r) throws KAON2Exception {
		Statement s;
		if (module != null) {
			// The concept moves to first position and X to second, so the same predicate answers
			// the super-concept direction.
			s = new DirectSubclassOf(concept, createVariable("X"), module); //$NON-NLS-1$
		} else {
			s = new DirectSubclassOf(concept, createVariable("X"), createVariable("Y")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return getResults(s, r);
	}

	/**
	 * Returns all sub-concepts, or an empty array.
	 * 
	 * @param concept
	 *            concept-term
	 * @param module
	 *            module, or null for all modules
	 * @return sub-concepts
	 */
	public Statement[] getAllSubConcepts(Term concept, Term module, Restriction r) throws KAON2Exception {
		Statement s;
		if (module != null) {
			// Same layout as getDirectSubConcepts but with the SubclassOf predicate instead of
			// DirectSubclassOf.
			s = new SubclassOf(createVariable("X"), concept, module); //$NON-NLS-1$
		} else {
			s = new SubclassOf(createVariable("X"), concept, createVariable("Y")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return getResults(s, r);
	}

	/**
	 * Returns all super-concepts, or an empty array.
	 * 
	 * @param concept
	 *            concept-term
	 * @param module
	 *            module, or null for all modules
	 * @return super-concepts
	 */
	public Statement[] getAllSuperConcepts(Term concept, Term module, Restriction r) throws KAON2Exception {
		Statement s;
		if (module != null) {
			// Concept first and X second, mirroring getDirectSuperConcepts with the SubclassOf
			// predicate.
			s = new SubclassOf(concept, createVariable("X"), module); //$NON-NLS-1$
		} else {
			s = new SubclassOf(concept, createVariable("X"), createVariable("Y")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return getResults(s, r);
	}

	/**
	 * Returns all property-values of the given instance.
	 * 
	 * @param instance
	 *            instance-term
	 * @param module
	 *            module, or null for all modules
	 * @return array with properties
	 */
	public Statement[] getProperties(Term instance, Term module) throws KAON2Exception {
		Statement s;
		if (module != null) {
			// X and Y stand for property and value; without a module Z is added as a third
			// variable.
			s = new InstanceProperty(instance, createVariable("X"), createVariable("Y"), module); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			s = new InstanceProperty(instance, createVariable("X"), //$NON-NLS-1$
					createVariable("Y"), createVariable("Z")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// No restriction, so no sorting or paging is applied.
		return getResults(s, null);
	}

	/**
	 * Returns the direct property types of the given concept.
	 * 
	 * @param concept
	 *            concept-term
	 * @param module
	 *            module, or null for all modules
	 * @return array with property types
	 */
	public Statement[] getDirectPropertyTypes(Term concept, Term module) throws KAON2Exception {
		Statement s;
		if (module != null) {
			// X, Y, C1 and C2 are left unbound so every direct property type of the concept
			// matches.
			s = new DirectPropertyType(concept, createVariable("X"), //$NON-NLS-1$
					createVariable("Y"), createVariable("C1"), createVariable("C2"), module); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			s = new DirectPropertyType(concept, createVariable("X"), //$NON-NLS-1$
					createVariable("Y"), createVariable("C1"), createVariable("C2"), createVariable("Z")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return getResults(s, null);
	}

	/**
	 * Returns all property types of the given concept.
	 * 
	 * @param concept
	 *            concept-term
	 * @param module
	 *            module, or null for all modules
	 * @return array with property types
	 */
	public Statement[] getAllPropertyTypes(Term concept, Term module) throws KAON2Exception {
		Statement s;
		if (module != null) {
			s = new PropertyType(concept, createVariable("X"), //$NON-NLS-1$
					createVariable("Y"), createVariable("C1"), createVariable("C2"), module); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			s = new PropertyType(concept, createVariable("X"), //$NON-NLS-1$
					createVariable("Y"), createVariable("C1"), createVariable("C2"), createVariable("Z")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Unlike getDirectPropertyTypes a Restriction is passed, so the request gets a sort
		// comparator, and its start index and count decide whether paging applies.
		return getResults(s, new Restriction("", 1)); //$NON-NLS-1$
	}

	/**
	 * Not supported; always returns null.
	 */
	public Statement[] getPredicates(Term module, Restriction r) {
		// TODO: implement
		return null;
	}

	/**
	 * Return all queries defined in this module.
	 * 
	 * @return array with QueryStatement objects
	 */
	public Statement[] getQueries(Term ontology, Restriction r) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return new Statement[0];

			logDatamodelAccess();

			// A HashSet removes duplicate QueryStatements before sorting.
			Set<QueryStatement> queryList = new HashSet<QueryStatement>();
			Ontology module = getOntology(ontology);
			
			List<Rule> queries = new ArrayList<Rule>();
			List<Term> queryIds = new ArrayList<Term>();
			List<String> queryTexts = new ArrayList<String>();

			// Fills the three lists in step, so the id at index i goes with the text at index i.
			RuleUtilities.getQueriesWithTextsButNoQueryIdDeclaration(module, queries, queryIds, queryTexts);

			for (int i = 0; i < queryIds.size(); i++) {
				// Ids are re-created as ground terms without namespaces and the text stored as a
				// quoted constant, the shape removeStatement later matches by argument 0.
				QueryStatement queryStmt = new QueryStatement(
						_factory.groundTerm(queryIds.get(i).toString(), Namespaces.EMPTY_INSTANCE),
						_factory.constant(StringUtil.quote(queryTexts.get(i))),
						module.getModule());
				queryList.add(queryStmt);
			}

			// sort the array
			return sortRules(queryList.toArray(new QueryStatement[0]));
		} catch (Exception exception) {
			handleException(exception);
			return new Statement[0];
		}
	}

	public RuleStatement[] getRules(Term ontology, Restriction r) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return new RuleStatement[0];

			logDatamodelAccess();

			// A cache hit returns the same array instance to every caller, so callers must not
			// modify it.
			RuleStatement[] result = _cachedRules.get(ontology);
			if(result != null)
				return result;
			
			result = getRulesInternal(ontology);
			_cachedRules.put(ontology, result);
			return result;
		} catch (Exception exception) {
			handleException(exception);
			return new RuleStatement[0];
		}
	}

	/**
	 * Builds one RuleStatement per rule id with its quoted text, removes duplicates through the
	 * HashSet and sorts by local name, the same construction getQueries uses for queries.
	 */
	private RuleStatement[] getRulesInternal(Term ontology) throws KAON2Exception {
		Set<RuleStatement> ruleList = new HashSet<RuleStatement>();
		Ontology module = getOntology(ontology);

		List<Rule> rules = new ArrayList<Rule>();
		List<Term> ruleIds = new ArrayList<Term>();
		List<String> ruleTexts = new ArrayList<String>();

		RuleUtilities.getRulesWithTextsButNoRuleIdDeclaration(module, rules, ruleIds, ruleTexts, false);

		for (int i = 0; i < ruleIds.size(); i++) {
			RuleStatement ruleStmt = new RuleStatement(
					_factory.groundTerm(ruleIds.get(i).toString(), Namespaces.EMPTY_INSTANCE),
					_factory.constant(StringUtil.quote(ruleTexts.get(i))),
					module.getModule());
			ruleList.add(ruleStmt);
		}
		return sortRules(ruleList.toArray(new RuleStatement[ruleList.size()]));
	}

	/**
	 * Returns every rule axiom in the module whose axiom id string equals ruleID exactly; moduleID
	 * is parsed by createTerm with no namespace declarations.
	 */
	public ArrayList<Rule> getRules(String moduleID, String ruleID) throws KAON2Exception {
		ArrayList<Rule> ruleList = new ArrayList<Rule>();
		try {
			if (!checkAccessible())
				return ruleList;

			logDatamodelAccess();

			Ontology module = getOntology(createTerm(moduleID));
			Set<Rule> rules = module.createAxiomRequest(Rule.class).get();
			for (Rule rule : rules) {
				if (rule.getAxiomID().toString().equals(ruleID)) {
					ruleList.add(rule);
				}
			}
			return ruleList;
		} catch (Exception exception) {
			handleException(exception);
			return ruleList;
		}
	}

	/**
	 * With withinternals, ids come from RuleUtilities.getRuleID instead of getAxiomID; without it
	 * the call goes to the two-argument overload. An inaccessible container gives an empty list.
	 */
	public ArrayList<Rule> getRules(String moduleID, String ruleID, boolean withinternals) throws KAON2Exception {
		ArrayList<Rule> ruleList = new ArrayList<Rule>();
		try {
			if (!checkAccessible())
				return ruleList;

			if (!withinternals) {
				return getRules(moduleID, ruleID);
			}

			logDatamodelAccess();

			Ontology module = getOntology(createTerm(moduleID));
			Set<Rule> rules = module.createAxiomRequest(Rule.class).get();
			for (Rule rule : rules) {
				if (RuleUtilities.getRuleID(rule).toString().equals(ruleID)) {
					ruleList.add(rule);
				}
			}
			return ruleList;
		} catch (Exception exception) {
			handleException(exception);
			return ruleList;
		}
	}

	/**
	 * Creates a new modules with empty body.
	 * 
	 * @param t
	 *            name of the module, must not exist
	 */
	public void createModule(Term t) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return;

			// The module term is mapped to its ontology URI; the new ontology is marked dirty so
			// it appears in getModifiedOntologies.
			String ontologyURI = URIUtilities.moduleToOntologyURI(t);
			Ontology onto = _connection.createOntology(ontologyURI, null);
			setDirty(onto, true);

			new Module(t);
		} catch (Exception exception) {
			handleException(exception);
		}
	}

	/**
	 * Removes one module.
	 * 
	 * @param t
	 *            the name of the module to be removed
	 * @throws KAON2Exception
	 *             if the module does not exist or some other internal exception
	 *             occurred in kaon2.
	 */
	public void removeModule(Term t) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return;

			// The module's name is not removed from _modified here; getModifiedOntologies filters
			// deleted ontologies out later.
			Ontology onto = _connection.getOntology(t);
			if (isPersistent()) {
				_connection.deleteOntologies(Collections.singleton(onto));
			} else {
				_connection.deleteOntologies(Collections.singleton(onto));
			}
		} catch (Exception exception) {
			handleException(exception);
		}
		finally {
			// The rule cache is cleared whether or not deletion succeeded.
			_cachedRules.clear();
		}
	}

	/**
	 * Stops the current transaction.
	 * 
	 * @throws KAON2Exception
	 */
	public void transactionAbort() throws KAON2Exception {
		// Makes the same mediator call as transactionCommit.
		_eventMediator.stopTransaction();
	}

	/**
	 * Starts a transaction.
	 */
	public void transactionBegin() throws KAON2Exception {
		// The mediator is null when the project constructor's connect failed, so transactions need
		// a connected container.
		_eventMediator.startTransaction();
	}

	/**
	 * Stops the current transaction.
	 */
	public synchronized void transactionCommit() throws KAON2Exception {
		_eventMediator.stopTransaction();
	}

	public void dispose() throws KAON2Exception {
		// The mediator is disposed before the manager is closed; afterwards isConnected is false
		// and checkAccessible fails.
		if (_eventMediator != null) {
			_eventMediator.dispose();
		}

		if (_connection != null) {
			_connection.close();
		}
		_connection = null;
	}

	public boolean isConnected() throws KAON2Exception {
		try {
			// A runtime failure of the open check is reported and treated as disconnected.
			return _connection != null && _connection.isOpen();
		} catch (RuntimeException e) {
			new OntoStudioExceptionHandler().handleException(e);
			return false;
		}
	}

	/**
	 * Returns the stored modules names.
	 * 
	 * @return array of Module statements.
	 */
	public Statement[] getModules() throws KAON2Exception {
		try {
			if (!checkAccessible())
				return new Statement[0];

			// Each available ontology URI is turned back into a module term; result order follows
			// the set's iteration order.
			Set<String> modules = _connection.getAvailableOntologyURIs();
			Statement[] result = new Module[modules.size()];
			int index = 0;
			Iterator<String> i = modules.iterator();
			while (i.hasNext()) {
				result[index] = new Module(URIUtilities.ontologyURIToModule(i.next()));
				index++;
			}
			return result;
		} catch (Exception exception) {
			handleException(exception);
			return new Statement[0];
		}
	}

	/**
	 * Return all ontologies, including the ones not representing modules but
	 * imported
	 * 
	 * @throws KAON2Exception
	 */
	public String[] getOntologies() throws KAON2Exception {
		try {
			if (!checkAccessible())
				return new String[0];

			Set<Ontology> ontos = _connection.getOntologies();
			String[] result = new String[ontos.size()];
			int index = 0;
			Iterator<Ontology> i = ontos.iterator();
			while (i.hasNext()) {
				Ontology onto = i.next();
				// Names use the same scheme as _modified, module term string or URI for ontologies
				// without a module, which getModifiedOntologies relies on to detect deletions.
				if (onto.getModule() != null) {
					result[index] = StringRepresentation.toString(onto.getModule());
				} else {
					result[index] = onto.getOntologyURI();
				}
				index++;
			}
			return result;
		} catch (Exception exception) {
			handleException(exception);
			return new String[0];
		}
	}

	/**
	 * Returns true, when a module-term with the given name exist, otherwise
	 * false.
	 * 
	 * @param t
	 *            name of the module
	 * @return true iff the term exists
	 */
	public boolean existsModule(Term t) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return false;

			Set<String> allUris = _connection.getAvailableOntologyURIs();
			// Compared by ontology URI, so the term is converted with the same mapping
			// createModule uses.
			return allUris.contains(URIUtilities.moduleToOntologyURI(t));
		} catch (Exception exception) {
			handleException(exception);
			return false;
		}
	}

	/**
	 * Creates a new Term object, with the name from the parameter s.
	 * 
	 * @return Term object with the given name
	 */
	public Term createTerm(String s) throws KAON2Exception {
		// Parses s as a ground term with no namespace declarations.
		return _factory.groundTerm(s, new Namespaces());
	}

	/**
	 * Registers a statement listener with a wildcard statement. All events were
	 * fired for statements which match the wildcard
	 */
	public void addStatementListener(StatementListener listener, Statement template) {
		if (template == null) {
			template = NULL_STATEMENT;
		}
		// Adding the same listener again keeps one list entry but adds the extra template to its
		// set, so it is notified for statements matching either template.
		_statementListeners.add(listener);

		HashSet o = _templates.get(listener);
		if (o == null) {
			o = new HashSet();
		}

		o.add(template);
		// The put is needed because a newly created set is not yet in the table.
		_templates.put(listener, o);
	}

	/**
	 * Registers a term listener.
	 */
	public void addTermListener(TermListener listener) {
		_termListeners.add(listener);
	}

	/**
	 * Removes a statement listener.
	 */
	public void removeStatementListener(StatementListener listener) {
		_statementListeners.remove(listener);
		// All templates of the listener are dropped together.
		_templates.remove(listener);
	}

	/**
	 * Removes a term listener.
	 */
	public void removeTermListener(TermListener listener) {
		_termListeners.remove(listener);
	}

	/**
	 * Fires statement- and term-events.
	 */
	protected void fireEvents(List<EventStackElement> stack) {
		// Nothing is sent for an empty stack.
		if (stack.size() == 0) {
			return;
		}

		// Listener arrays are taken before any notification, so listeners added or removed during
		// delivery do not affect this round.
		Object[] tListener = _termListeners.getListeners();
		Object[] sListener = _statementListeners.getListeners();

		// a single event that only adds the default description is not reported
		// individually; clearing the stack sends a generic change event to all listeners instead
		if (stack.size() == 1) {
			EventStackElement stackElem = stack.get(0);
			Object elem = stackElem._statement;

			// type 0: statement added
			if (stackElem._type == 0 && elem instanceof InstanceProperty
					&& ((InstanceProperty) elem).getValue().toString().equals(STANDARD_DESCRIPTION)) {
				// The stack passed in is modified here, so the caller's list is empty afterwards.
				stack.clear();
			}
		}

		// if more than 50 events are fired we can't rely on resolving which event is fired for which listener.
		// therefore we will fire all events to all listeners.
		if (stack.size() > 50 || stack.size() == 0) {
			// Both cases send each listener one ChangeEvent with no elements, for example for 51
			// stacked events or the cleared default-description event.
			for (int i = 0; i < sListener.length; i++) {
				((StatementListener) sListener[i]).modelChanged(new ChangeEvent(this, null));
			}
			for (int i = 0; i < tListener.length; i++) {
				((TermListener) tListener[i]).modelChanged(new ChangeEvent(this, null));
			}
			return;
		}

		/*
		 * create a list of all matching templates for each statement-listener.
		 * this approach is more efficient than matching all listeners for each
		 * statement.
		 */
		for (int j = 0; j < sListener.length; j++) {
			// Each statement listener gets one event with every stacked element matching any of
			// its templates; id events of types 2 and 3 are included only for listeners that also
			// implement TermListener.
			List<EventStackElement> matches = new ArrayList<EventStackElement>();
			boolean sendIdEvents = sListener[j] instanceof TermListener;

			// Each registered statement listener has a set here, because addStatementListener adds
			// both together.
			HashSet templateSet = _templates.get(sListener[j]);
			Iterator it = templateSet.iterator();
			while (it.hasNext()) {
				Statement template = (Statement) it.next();

				for (int i = 0; i < stack.size(); i++) {
					EventStackElement ese = stack.get(i);
					// types 2 and 3: id events
					if (ese._type == 2 || ese._type == 3) {
						// The contains check keeps an id event from being added once per template.
						if (sendIdEvents && !matches.contains(ese)) {
							matches.add(ese);
						}
					} else if (template.match(ese._statement)) {
						matches.add(ese);
					}
				}
			}

			if (matches.size() > 0) {
				((StatementListener) sListener[j]).modelChanged(new ChangeEvent(this, matches.toArray(new EventStackElement[0])));
			}
		}

		/*
		 * now send id events to the term listeners
		 */
		for (int j = 0; j < tListener.length; j++) {
			// Term listeners receive only id events, types 2 and 3; a listener registered in both
			// lists gets them through both loops.
			List<EventStackElement> matches = new ArrayList<EventStackElement>();
			for (int i = 0; i < stack.size(); i++) {
				EventStackElement ese = stack.get(i);
				if (ese._type == 2 || ese._type == 3) {
					matches.add(ese);
				}
			}

			if (matches.size() > 0) {
				((TermListener) tListener[j]).modelChanged(new ChangeEvent(this, matches.toArray(new EventStackElement[0])));
			}
		}
	}

	/**
	 * Creates a new unique Term.
	 */
	public Term newUniqueId() {
		try {
			// Example: the 101st call reads counter value 100, giving suffix 0 and the name term
			// followed by the current milliseconds and x0.
			int suffix = (int) (_uniqueRoundTrip++ % 100);
			return createTerm("term" + System.currentTimeMillis() + "x" + suffix); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (KAON2Exception e) {
			// A createTerm failure is wrapped unchecked because this method declares no
			// exceptions.
			throw new RuntimeException(Messages.getString("ModuleContainer.2"), e); //$NON-NLS-1$
		}
	}

	/**
	 * Removes both directions of direct subclass links for the entity in the module: links from
	 * its sub-concepts and links to its super-concepts.
	 */
	private void removeDirectSubclassOfStatements(Term entity, Term module) throws KAON2Exception {
		/*
		 * remove the statement: direct_subclass_of(?, entity, module)
		 */
		removeStatements(getDirectSubConcepts(entity, module, null));

		/*
		 * remove the statement: direct_subclass_of(entity, ?, module)
		 */
		Statement qStmt = new DirectSubclassOf(entity, createVariable("X"), module); //$NON-NLS-1$
		// The variable X matches every super-concept of the entity, so all its outgoing links are
		// found and removed.
		removeStatements(getResults(qStmt, null));
	}

	/**
	 * Removes property-type statements with the entity as first or third argument, its relational
	 * properties, and inverse-property statements with the entity as first or third argument; each
	 * group is queried first and then removed statement by statement.
	 */
	private void removeAttributeTypeStatements(Term entity, Term module) throws KAON2Exception {
		/*
		 * remove './4' relational statements.
		 */
		Statement qStmt = new DirectPropertyType(entity, createVariable("X1"), //$NON-NLS-1$
				createVariable("X2"), createVariable("X3"), createVariable("X4"), module); //$NON-NLS-1$ //$NON-NLS-2$
		removeStatements(getResults(qStmt, null));
		qStmt = new DirectPropertyType(createVariable("X1"), createVariable("X2"), entity, //$NON-NLS-1$ //$NON-NLS-2$
				createVariable("X3"), createVariable("X4"), module); //$NON-NLS-1$ //$NON-NLS-2$
		removeStatements(getResults(qStmt, null));

		/*
		 * remove './2' relational statements.
		 */
		qStmt = new RelationalProperty(entity, createVariable("X1"), createVariable("X2"), module); //$NON-NLS-1$ //$NON-NLS-2$
		removeStatements(getResults(qStmt, null));

		qStmt = new InverseProperty(entity, createVariable("X1"), createVariable("X2"), createVariable("X3"), createVariable("X4"), module); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		removeStatements(getResults(qStmt, null));
		qStmt = new InverseProperty(createVariable("X1"), createVariable("X2"), entity, createVariable("X3"), createVariable("X4"), module); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		removeStatements(getResults(qStmt, null));
	}

	/**
	 * Removes the concept c and all its attribute-types, statements,
	 * super-relationships.
	 * 
	 * @param c
	 *            concept-term
	 * @param module
	 *            module of the concept
	 */
	public void removeConcept(Term c, Term module) throws KAON2Exception {
		// Order: subclass links, direct instance memberships, property statements, then the
		// concept, documentation and representation statements; each removal marks the module
		// dirty on its own.
		removeDirectSubclassOfStatements(c, module);
		// getDirectInstances yields DirectInstanceOf statements, so memberships of the concept are
		// removed, not the instances' other facts.
		removeStatements(getDirectInstances(c, module, null));
		removeAttributeTypeStatements(c, module);
		Statement cStmt = new Concept(c, module);
		removeStatement(cStmt);
		// Variables in the documentation and representation templates make removeStatement use
		// pattern removal.
		cStmt = new Documentation(c, createVariable("X1"), createVariable("X2"), module); //$NON-NLS-1$ //$NON-NLS-2$
		removeStatement(cStmt);
		cStmt = new Representation(c, createVariable("X1"), createVariable("X2"), module); //$NON-NLS-1$ //$NON-NLS-2$
		removeStatement(cStmt);
	}

	/**
	 * Templates go straight to removeStatement without a query first, relying on its pattern
	 * removal for variables; the RelationalProperty template also makes removeStatement look up
	 * matching relational properties and remove their rules.
	 */
	public void removeProperty(Term p, Term module) throws KAON2Exception {
		// remove all property type statements that refer to this property
		Statement s = new DirectPropertyType(createVariable("X"), p, createVariable("X2"), createVariable("X3"), createVariable("X4"), module); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		removeStatement(s);

		// remove all relation statements that refer to this property
		s = new RelationalProperty(createVariable("X"), p, createVariable("Y"), module); //$NON-NLS-1$ //$NON-NLS-2$
		removeStatement(s);

		// remove all inverse property statements that refer to this property
		s = new InverseProperty(createVariable("X"), p, createVariable("Y"), createVariable("Z"), module); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Two templates cover the property as the second and as the fourth argument of
		// inverse-property statements.
		Statement s2 = new InverseProperty(createVariable("X"), createVariable("Y"), createVariable("Z"), p, module); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		removeStatement(s);
		removeStatement(s2);
	}

	public void removeInstance(Term instance, Term module) throws KAON2Exception {
		// Property values are removed before membership, both by pattern with variables.
		removeStatement(new InstanceProperty(instance, createVariable("X"), createVariable("Y"), module)); //$NON-NLS-1$ //$NON-NLS-2$
		removeStatement(new DirectInstanceOf(instance, createVariable("X"), module)); //$NON-NLS-1$
	}

	/**
	 * Returns whether the term occurs in the axioms of the given module.
	 */
	public boolean existsTerm(Term t, Term module) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return false;

			// Returns false when the module is unknown, the container inaccessible or an error is
			// handled.
			Ontology ontology = _connection.getOntology(module);
			if (ontology == null) {
				return false;
			}

			return ontology.occursInAxioms(t, true);
		} catch (Exception exception) {
			handleException(exception);
			return false;
		}

	}

	
	/**
	 * TODO: implement; currently does nothing.
	 */
	public void replaceTerm(Statement[] templates, Term newTerm) throws DataModelException {
	}

	public void renameTerm(Term oldTerm, Term newTerm, ProgressListener listener) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return;
			
			logDatamodelAccess();

			// Replaces the term in every ontology the manager holds, not only one module, and
			// marks each one dirty even if it had no occurrence.
			for (Ontology ontology : _connection.getOntologies()) {
				ontology.replaceTerm(oldTerm, newTerm, listener);
				setDirty(ontology, true);
			}
		} catch (Exception exception) {
			handleException(exception);
		}
	}
	

	public Statement[] getNamespaces() throws KAON2Exception {
		// Queries Namespace statements with the single variable X.
		return getResults(new Statement[] { new Namespace(createVariable("X")) }, null); //$NON-NLS-1$
	}

	public Namespaces getNamespaces(Term ontology) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return null;

			// Null when inaccessible or after a handled exception.
			return getOntology(ontology).getOntologyFormatting().getNamespaces();
		} catch (Exception exception) {
			handleException(exception);
			return null;
		}

	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Creates a variable.
	 * 
	 * @param name
	 *            name of the variable
	 * 
	 * @throws DataModelException
	 */
	public Term createVariable(String name) throws DataModelException {
		// No check on the name; any string becomes a variable, and the same name in one template
		// denotes the same variable.
		return _factory.variable(name);
	}

	/**
	 * Returns parameters for the constructor of the given statement
	 * 
	 * @param useFactory
	 *            recreate variables with the factory if true
	 */
	private Object[] getConstructorParameters(Statement s, boolean useFactory) {
		// Builds constructor arguments in the layout statement constructors take: predicate name,
		// Term array and module for PredicateStatement, otherwise each argument then the module.
		// With useFactory, variables are recreated by name from the factory.
		List<Object> arguments = new ArrayList<Object>();
		Term[] args = s.getArguments();
		for (int i = 0; i < args.length; i++) {
			if (useFactory) {
				if (args[i] instanceof Variable)
					arguments.add(_factory.variable(args[i].toString()));
				else
					arguments.add(args[i]);
			} else
				arguments.add(args[i]);
		}

		List<Object> result;
		if (s instanceof PredicateStatement) {
			result = new ArrayList<Object>();
			result.add(((PredicateStatement) s).getPredicateName());
			result.add(arguments.toArray(new Term[0]));
		} else {
			result = arguments;
		}
		// The module is appended only when present, matching getConstructorParameterTypes.
		if (s.getModuleName() != null) {
			if (s.getModuleName() instanceof Variable)
				result.add(_factory.variable(s.getModuleName().toString()));
			else
				result.add(s.getModuleName());
		}
		return result.toArray();
	}

	/**
	 * Must stay in step with getConstructorParameters and the statement classes' public
	 * constructors; a non-predicate statement with two arguments and a module gives Term, Term,
	 * Term.
	 */
	private Class[] getConstructorParameterTypes(Statement s) {
		List<Class> types = new ArrayList<Class>();
		Term[] args = s.getArguments();
		for (int i = 0; i < args.length; i++) {
			types.add(Term.class);
		}

		List<Class> result;
		// For predicate statements the per-argument types are discarded; the signature is String
		// and Term array, plus Term for the module.
		if (s instanceof PredicateStatement) {
			result = new ArrayList<Class>();
			result.add(String.class);
			result.add(Term[].class);
		} else {
			result = types;
		}
		if (s.getModuleName() != null) {
			result.add(Term.class);
		}

		return result.toArray(new Class[0]);
	}

	public String[] getModifiedOntologies() {
		try {
			// Works on a copy so entries can be removed from _modified while looping.
			String[] ontos = _modified.toArray(new String[0]);
			// ensure that deleted ontologies are not part of this list
			String[] allOntos = getOntologies();
			for (int i = 0; i < ontos.length; i++) {
				// An entry is dropped when no current ontology name equals it, for example a
				// module removed after it was edited.
				boolean wasDeleted = true;
				for (int j = 0; j < allOntos.length; j++) {
					if (ontos[i].equals(allOntos[j])) {
						wasDeleted = false;
					}
				}
				if (wasDeleted) {
					_modified.remove(ontos[i]);
				}
			}
		} catch (KAON2Exception dme) {
		}
		return _modified.toArray(new String[0]);
	}

	/**
	 * Names the ontology by its module term string, falling back to the URI when it has no module
	 * or reading the module fails.
	 */
	private void setDirty(Ontology onto, boolean dirty) {
		try {
			if (onto.getModule() != null) {
				setDirty(StringRepresentation.toString(onto.getModule()), dirty);
			} else {
				setDirty(onto.getOntologyURI(), dirty);
			}
		} catch (KAON2Exception e) {
			setDirty(onto.getOntologyURI(), dirty);
		}
	}

	public void setDirty(String uniqueOntology, boolean dirty) {
		// Persistent storage is not tracked as dirty, so no dirty events are fired for it.
		if (isPersistent()) {
			return;
		}

		boolean fireDirtyChanged = false;
		if (uniqueOntology == null)
			System.out.println("uniquemodule == null"); //$NON-NLS-1$
		// Events fire only on a real change; marking an already dirty ontology dirty again is
		// silent.
		if (dirty) {
			if (!_modified.contains(uniqueOntology)) {
				_modified.add(uniqueOntology);
				fireDirtyChanged = true;
			}
		} else {
			if (_modified.contains(uniqueOntology)) {
				_modified.remove(uniqueOntology);
				fireDirtyChanged = true;
			}
		}

		if (fireDirtyChanged) {
			fireDirtyChangedEvent(uniqueOntology, dirty);
		}
	}

	public boolean getDirty(String ontology) {
		return _modified.contains(ontology);
	}

	private void fireDirtyChangedEvent(String ontology, boolean dirty) {
		// Each listener receives this container, the ontology name and the new dirty flag.
		for (int i = 0; i < _dirtyListeners.size(); i++) {
			OntologyModifiedListener element = (OntologyModifiedListener) _dirtyListeners.getListeners()[i];
			element.dirtyChanged(this, ontology, dirty);
		}
	}

	public void addModuleModifiedListener(OntologyModifiedListener listener) {
		_dirtyListeners.add(listener);
	}

	public void removeModuleModifiedListener(OntologyModifiedListener listener) {
		_dirtyListeners.remove(listener);
	}

	protected void fireOntologyImportedUpdatedEvent(String changedOntologyURI, String sourceOntologyURI, String importedOntologyURI, OntologyChangeEvent.ChangeType type) {
		for (int i = 0; i < _ontologyImportUpdatedListeners.size(); i++) {
			OntologyImportUpdatedListener element = (OntologyImportUpdatedListener) _ontologyImportUpdatedListeners.getListeners()[i];
			// Change types other than ADD and REMOVE notify nobody.
			if (type == OntologyChangeEvent.ChangeType.ADD) {
				element.ontologyImportAdded(this, changedOntologyURI, sourceOntologyURI, importedOntologyURI);
			} else if (type == OntologyChangeEvent.ChangeType.REMOVE) {
				element.ontologyImportRemoved(this, changedOntologyURI, sourceOntologyURI, importedOntologyURI);
			}
		}
	}

	public void addOntologyImportedUpdatedListener(OntologyImportUpdatedListener listener) {
		_ontologyImportUpdatedListeners.add(listener);
	}

	public void removeOntologyImportedUpdatedListener(OntologyImportUpdatedListener listener) {
		_ontologyImportUpdatedListeners.remove(listener);
	}

	public void renameModule(Term oldModuleId, Term newModuleId) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return;

			// two identical terms => no rename required
			if (oldModuleId == newModuleId) {
				return;
			}

			String oldUri = URIUtilities.moduleToOntologyURI(oldModuleId);

			Ontology onto = _connection.getOntology(oldUri);
			// Renames by ontology URI, then moves the dirty mark: the new name is added through
			// setDirty, which fires a dirty event, while the old name is removed directly with no
			// event.
			_connection.renameOntology(onto, URIUtilities.moduleToOntologyURI(newModuleId));
			if (!isPersistent()) {

				// Module-backed ontologies are tracked by module term string, others by URI; the
				// URI here is read after the rename.
				if (onto.getModule() != null) {
					setDirty(StringRepresentation.toString(newModuleId), true);
					_modified.remove(StringRepresentation.toString(oldModuleId));
				} else {
					setDirty(onto.getOntologyURI(), true);
					_modified.remove(oldUri);
				}
			}
		} catch (Exception exception) {
			handleException(exception);
		}
	}

	public boolean isGrounded(Term attribute, Term module) throws DataModelException {
		// TODO: implement
		return false;
	}

	/**
	 * Insertion sort by the local name of each identifier: a rule goes before the first entry
	 * whose name is not smaller, so names c, a, b give a, b, c, and equal names end up in reverse
	 * input order.
	 */
	private RuleStatement[] sortRules(RuleStatement[] rules) {
		assert rules != null;
		ArrayList<RuleStatement> list = new ArrayList<RuleStatement>();
		for (int i = 0; i < rules.length; i++) {
			int index = 0;
			String id = TermUtilities.getLocalName(rules[i].getIdentifier()).toString();
			while (index < list.size() && id.compareTo(TermUtilities.getLocalName(list.get(index).getIdentifier()).toString()) > 0)
				index++;
			list.add(index, rules[i]);
		}
		return list.toArray(new RuleStatement[0]);
	}

	public boolean isPersistent() {
		try {
			if (!checkAccessible())
				return false;

			// The Storage parameter decides: no value means persistent only for a
			// ClientOntologyManager; the RAM storage name means in-memory unless the manager is a
			// client; any other value means persistent.
			String storageString = (String) _connection.getParameter("Storage"); //$NON-NLS-1$
			if (storageString == null) {
				// connection is a client
				if (_connection instanceof ClientOntologyManager) {
					return true;
				} else {
					return false;
				}
			} else if (storageString.equals(DatamodelTypes.getInternalName("RAM")) && !(_connection instanceof ClientOntologyManager)) { //$NON-NLS-1$
				return false;
			} else {
				return true;
			}
		} catch (Exception t) {
			try {
				handleException(t);
			} catch (KAON2Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	public CompletionElement[] getCompletionStrings(final String startString, int type, Term module) throws KAON2Exception {
		// Goes through getAutoCompleteManager, which creates the manager on first use.
		return getAutoCompleteManager().getCompletionStrings(startString, type, module);
	}

	public CompletionElement[] getCompletionStrings(String startString, int type, Term module,
			AutocompleteHelper.Options options) throws KAON2Exception {
		return getAutoCompleteManager().getCompletionStrings(startString, type, module, options);
	}

	public CompletionElement[] getCompletionStringsForInstances(final String startString, final Term concept, int type, Term module) throws KAON2Exception {
		// Same lazy creation as getAutoCompleteManager; the manager is created with the connection
		// current at first use and is not recreated here.
		if (_acManager == null) {
			_acManager = new AutoCompleteManager(_connection);
		}
		return _acManager.getCompletionStringsForInstances(startString, concept, type, module);
	}

	/**
	 * Maps each value to its exact runtime class, except Term instances, which map to Term.class
	 * so constructors declared with Term match; a null element throws NullPointerException.
	 */
	private Class[] getSignature(Object[] arguments) {
		Class[] result = new Class[arguments.length];
		for (int i = 0; i < result.length; i++) {
			if (arguments[i] instanceof Term) {
				result[i] = Term.class;
			} else {
				result[i] = arguments[i].getClass();
			}
		}

		return result;
	}

	private Ontology getOntology(Term module) throws KAON2Exception {
		try {
			if (!checkAccessible())
				return null;

			// An unknown module raises ModuleNotOpenedException, which is passed to
			// handleException; null is returned only when it is not rethrown, so callers check for
			// null.
			Ontology floModule = _connection.getOntology(module);
			if (floModule == null) {
				throw new ModuleNotOpenedException(module);
			}
			return floModule;
		} catch (Exception exception) {
			handleException(exception);
			return null;
		}
	}

	private Literal createLiteral(Statement stmt) {
		// A positive literal over the statement's predicate and arity, with the module term as the
		// literal's module.
		PredicateSymbol pred = _factory.predicateSymbol(stmt.getPredicateName(), stmt.getArity());
		return _factory.literal(stmt.getModuleName(), true, pred, stmt.getArguments());
	}

	/**
	 * Wraps the rule text in an ns element whose ontons attribute holds the quoted default
	 * namespace, ending with a newline and the closing tag; with no namespace the bare rule text
	 * is returned, and lookup errors are logged.
	 */
	private String createRuleString(RuleStatement ruleStmt, Term module) {
		StringBuffer s = new StringBuffer();
		String defaultNs = null;
		try {
			defaultNs = getDefaultNamespace(module);
			if (defaultNs != null && !StringUtil.isQuoted(defaultNs)) {
				defaultNs = StringUtil.quote(defaultNs);
			}
		} catch (Exception e) {
			DatamodelPlugin.getDefault().logError(e.getMessage(), e);
		}

		if (defaultNs != null) {
			s.append("<ns ontons="); //$NON-NLS-1$
			s.append(defaultNs);
			s.append(">"); //$NON-NLS-1$
			s.append(ruleStmt.toString());
			s.append("\n</ns>"); //$NON-NLS-1$
		} else {
			s.append(ruleStmt.toString());
		}
		return s.toString();
	}

	/**
	 * Bit i is set when argument i is ground and bit n, the argument count, when the module is
	 * ground; p(a, X) in module m gives bits 0 and 2.
	 */
	private BitSet getGroundValue(Statement stmt) {
		BitSet index = new BitSet();

		Term[] args = stmt.getArguments();
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].isGround()) {
					index.set(i);
				}
			}
			if (stmt.getModuleName() != null && stmt.getModuleName().isGround()) {
				index.set(args.length);
			}
		}

		return index;
	}

	/**
	 * For each argument position of the first statement's arity, collects that argument from every
	 * statement. A position ground in all statements becomes a value list, a variable in all stays
	 * null, a mix raises a DataModelException. Example: P(a,X) and P(b,Y) give a, b and null;
	 * P(a,X) and P(Z,Y) throw.
	 */
	private Term[][] getArgumentConditions(Statement[] s) throws DataModelException {
		Term[][] argConditions = new Term[s[0].getArity()][];
		for (int i = 0; i < s[0].getArity(); i++) {
			boolean containsVariable = false;
			boolean containsGround = false;
			List<Term> values = new ArrayList<Term>();

			for (int j = 0; j < s.length; j++) {
				Term t = s[j].getArguments()[i];

				if (t.isGround()) {
					containsGround = true;
				} else {
					containsVariable = true;
				}
				values.add(t);
			}

			if (containsGround) {
				if (containsVariable) {
					throw new DataModelException(Messages.getString("ModuleContainer.29")); //$NON-NLS-1$
				} else {
					argConditions[i] = values.toArray(new Term[0]);
				}
			} else {
				argConditions[i] = null;
			}
		}

		return argConditions;
	}

	public void setDefaultNamespace(Term module, String ns) throws KAON2Exception {
		// Stored unquoted; there is no checkAccessible guard, so a null connection or unknown
		// module surfaces as an exception.
		Ontology onto = _connection.getOntology(module);
		onto.getOntologyFormatting().setDefaultNamespace(StringUtil.unQuote(ns));
		setDirty(onto, true);
	}

	public String getDefaultNamespace(Term module) throws KAON2Exception {
		try {
			Ontology onto = getOntology(module);
			// A declared default namespace is returned as stored, without validateNamespace.
			String defaultNs = onto.getOntologyFormatting().getNamespaces().getDefaultNamespace();
			if (defaultNs != null) {
				return defaultNs;
			}
			// Otherwise the module term's own namespace is tried, then the term's text, using a
			// constant's unquoted value.
			defaultNs = TermUtilities.getNamespace(module);
			if (defaultNs == null) {
				// no namespace found: try to rebuild from ontology URI
				if (module instanceof Constant) {
					defaultNs = StringUtil.unQuote(((Constant) module).getValue().toString());
				} else {
					defaultNs = module.toString();
				}

				// test whether the term corresponds to a valid url. otherwise
				// it is q built-in or something similar
				boolean isAbsolute = false;
				try {
					isAbsolute = new URI(defaultNs).isAbsolute();
				} catch (URISyntaxException e) {
					isAbsolute = false;
				}

				// Text that is not an absolute URI is replaced by the module's ontology URI;
				// either way it is quoted before validation.
				if (!isAbsolute) {
					defaultNs = URIUtilities.moduleToOntologyURI(module);
				}
				defaultNs = StringUtil.quote(defaultNs);
			}
			return NamespaceUtil.validateNamespace(defaultNs);
		} catch (Exception e) {
			handleException(e);
		}
		// Reached only after a handled exception.
		return ""; //$NON-NLS-1$
	}

	/**
	 * Prints the current calling stack to console.
	 */
	private void logDatamodelAccess() {
		// Disabled unless the datamodelAccessLogging field is set to true.
		if (!datamodelAccessLogging) {
			return;
		}

		try {
			// generate exception
			throw new Exception();
		} catch (Exception e) {
			// get the exception stack
			StackTraceElement[] elem = e.getStackTrace();

			/*
			 * first element: gen. exception 
			 * second element: method of datamodel which was used to access the datamodel 
			 * third element: call which has caused this method 
			 * last element: method name and class name location of this call
			 */

			// find caller
			int index = 2;
			// Skips frames of this class to reach the first outside caller; the printed line pairs
			// that caller's class with the method name of frame 2.
			while (elem[index].getClassName().equals(this.getClass().getName())) {
				index++;
			}

			// write call-hierarchy to console: <first element> calls <second element>
			System.out.print(Messages.getString("ModuleContainer.30")); //$NON-NLS-1$
			System.out.println(elem[1].getMethodName());

			System.out.print(Messages.getString("ModuleContainer.31")); //$NON-NLS-1$
			System.out.print(elem[index].getClassName());
			System.out.print("-"); //$NON-NLS-1$
			System.out.println(elem[2].getMethodName());

			System.out.println("----------------------------"); //$NON-NLS-1$
		}
	}

	public Reasoner getReasoner(Term module) throws KAON2Exception {
		// Null for an unknown module; there is no accessibility check.
		Ontology onto = _connection.getOntology(module);
		return onto != null ? onto.createReasoner() : null;
	}

	public AutoCompleteManager getAutoCompleteManager() {
		if (_acManager == null) {
			_acManager = new AutoCompleteManager(_connection);
		}
		return _acManager;
	}

	public void addOntologyToImports(Term ontology, Term importedOntology) throws KAON2Exception {
		// Returns silently after a recorded connection failure; getOntology below may still return
		// null, which skips the import.
		if (_connectException != null)
			return;

		Ontology editedOntology = getOntology(ontology);
		Ontology ontologyToImport = getOntology(importedOntology);
		if (editedOntology != null && ontologyToImport != null) {
			editedOntology.addToImports(ontologyToImport);
			setDirty(editedOntology, true);
		}
	}

	public Term[] getAllImportedOntologies(Term ontology) throws KAON2Exception {
		Ontology onto = getOntology(ontology);
		if (onto != null) {
			Set<Ontology> importedOntos = onto.getAllImportedOntologies();
			List<Term> terms = new ArrayList<Term>();
			for (Ontology o : importedOntos) {
				// An imported ontology without a module contributes a null term.
				terms.add(o.getModule());
			}
			return terms.toArray(new Term[0]);
		}
		return new Term[0];
	}

	public int getAllResultCount(Statement[] s, Restriction r) throws KAON2Exception {
		// true selects the sizeAll path so imported content is counted.
		return getResultCount(s, r, true);
	}

	public Statement[] getAllResults(Statement s, Restriction r) throws KAON2Exception {
		// true selects the getAll path so imported content is returned.
		return getResults(new Statement[] { s }, r, true);
	}

	public Statement[] getAllResults(Statement[] s, Restriction r) throws KAON2Exception {
		return getResults(s, r, true);
	}

	public Term[] getImportedOntologies(Term ontology) throws KAON2Exception {
		Ontology onto = getOntology(ontology);
		if (onto != null) {
			// Same as getAllImportedOntologies except that it reads getImportedOntologies.
			Set<Ontology> importedOntos = onto.getImportedOntologies();
			List<Term> terms = new ArrayList<Term>();
			for (Ontology o : importedOntos) {
				terms.add(o.getModule());
			}
			return terms.toArray(new Term[0]);
		}
		return new Term[0];
	}

	public int getResultCount(Statement[] s, Restriction r) throws KAON2Exception {
		// false counts only the module's own axioms.
		return getResultCount(s, r, false);
	}

	public Statement[] getResults(Statement[] s, Restriction r) throws KAON2Exception {
		return getResults(s, r, false);
	}

	public Statement[] getResults(Statement s, Restriction r) throws KAON2Exception {
		return getResults(new Statement[] { s }, r, false);
	}

	public void removeOntologyFromImports(Term ontology, Term importedOntology) throws KAON2Exception {
		// Unlike addOntologyToImports there is no recorded-failure check; getOntology's own check
		// yields null and the removal is skipped.
		Ontology editedOntology = getOntology(ontology);
		Ontology ontologyToImport = getOntology(importedOntology);
		if (editedOntology != null && ontologyToImport != null) {
			editedOntology.removeFromImports(ontologyToImport);
			setDirty(editedOntology, true);
		}
	}

	/**
	 * @return <code>true</code> if only queries are used for some functions
	 */
	public boolean useQueriesOnly() {
		return _useQueriesOnly;
	}

	private boolean checkAccessible() {
		// True only when no failure is recorded and a connection exists.
		return _connectException == null ? (_connection == null ? false : true) : false;
	}

	private void handleException(Exception t) throws KAON2Exception {
		// Connection-level failures disable the container instead of throwing: the exception is
		// recorded, the connection dropped and the plugin asked to refresh markers. Other
		// KAON2Exceptions and runtime exceptions are rethrown; remaining checked exceptions are
		// only logged, so the caller returns its empty default.
		if (t instanceof ConnectFailedException || t instanceof DBAccessException || t instanceof InvalidSessionException) {
			_connectException = t;
			_connection = null;
			DatamodelPlugin.getDefault().updateMarkers(this);
		} else {
			if (t instanceof KAON2Exception) {
				throw (KAON2Exception) t;
			} else if (t instanceof RuntimeException) {
				// The remote connect-failure runtime exception, matched by class name, is treated
				// like the connection-level failures above.
				if(t.getClass().getName().equals("org.springframework.remoting.RemoteConnectFailureException")) { //$NON-NLS-1$
					_connectException = t;
					_connection = null;
					DatamodelPlugin.getDefault().updateMarkers(this);
					return;					
				}
				throw (RuntimeException) t;
			} else {
				DatamodelPlugin.getDefault().logError("Exception occured while accessing the datamodel.", t); //$NON-NLS-1$
			}
		}
	}
	
	public void applyChanges(EventStackElement[] changeElements) throws KAON2Exception {
		// Groups change elements by module term, turning type 0 into ADD and type 1 into REMOVE
		// events; other types and elements without a statement or module are ignored.
		Map<Term, List<OntologyChangeEvent>> changes = new HashMap<Term, List<OntologyChangeEvent>>();
		for (EventStackElement changeElement : changeElements) {
			if (changeElement._statement != null && changeElement._statement.getModuleName() != null) {
				List<OntologyChangeEvent> list = changes.get(changeElement._statement.getModuleName());
				if (list == null) {
					list = new ArrayList<OntologyChangeEvent>();
					changes.put(changeElement._statement.getModuleName(), list);
				}

				switch (changeElement._type) {
				case 0: // statement added
					list.add(new OntologyChangeEvent(createLiteral(changeElement._statement), OntologyChangeEvent.ChangeType.ADD));
					break;
				case 1: // statement removed
					list.add(new OntologyChangeEvent(createLiteral(changeElement._statement), OntologyChangeEvent.ChangeType.REMOVE));
					break;
				default:
					break;
				}
			}
		}

		for (Term module : changes.keySet()) {
			// Each module's events are applied in one call and the ontology marked dirty; a module
			// getOntology cannot resolve is skipped when its exception is not rethrown. The rule
			// cache is not cleared here.
			Ontology ontology = getOntology(module);
			List<OntologyChangeEvent> events = changes.get(module);
			if (ontology != null && events != null) {
				ontology.applyChanges(events);
				setDirty(ontology, true);
			}
		}
	}
}
