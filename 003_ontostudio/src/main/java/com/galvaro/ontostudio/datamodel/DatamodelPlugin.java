/*
 * Acts as the bundle activator and shared hub for ontology projects in the workbench. It caches
 * one IOntologyContainer per project name, creates it lazily in getContainer, and disposes it on
 * removal or when the bundle stops. Start-up must pass one of three license checks before
 * workbench activities are trimmed, datatype descriptors are read from the extension point and a
 * workspace listener is hooked to follow project renames. Connection settings come from a global
 * OntoConfig.prp overlaid by each project's settings.prp, which storeSettings writes when
 * createOntologyProject runs. Listener registrations are kept here and copied into every cached
 * container and into each container created later. A fatal error dialog sets a static flag that
 * makes getContainer return null, then ends the process.
 */
package com.galvaro.ontostudio.datamodel;

import com.galvaro.api.autocomplete.AutocompleteManager;
import com.galvaro.builtin.InvalidBuiltinException;
import com.galvaro.config.EConfig;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.ConnectFailedException;
import com.galvaro.exception.DBAccessException;
import com.galvaro.exception.DataModelException;
import com.galvaro.exception.InvalidSessionException;
import com.galvaro.license.LicenseCheckerMediator;
import com.galvaro.license.LicenseException;
import com.galvaro.license.LicenseViolationType;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.datatype.DatatypeDescriptor;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueFactory;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier;
import com.galvaro.ontostudio.datamodel.event.OntologyImportUpdatedListener;
import com.galvaro.ontostudio.datamodel.event.OntologyModifiedListener;
import com.galvaro.ontostudio.datamodel.event.StatementListener;
import com.galvaro.ontostudio.datamodel.event.TermListener;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.datamodel.natures.OntologyProjectNature;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.plugin.InvalidPluginException;
import com.galvaro.rewriter.InvalidRewriterException;
import com.galvaro.util.URIUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.osgi.framework.BundleContext;
import org.semanticweb.kaon2.api.DefaultOntologyResolver;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class DatamodelPlugin extends LoggingPlugin {

    /**
     * Key in a project's settings.prp holding the per-project indexer key. storeSettings fills it
     * with a random UUID when it is absent, and getConnectionProperties strips it and turns it
     * into the Indexer.Directory path.
     */
    public static final String INDEXER_KEY = "indexer.key";
    public static final String USE_QUERIES_ONLY = "useQueriesOnly";
    public static final String SERVER_MODE = "inferenceserver.mode";
    public static final String INFERENCE_SERVER_PORT = "inferenceserver.command_port";
    /**
     * Scanned in start for "datatype" elements. Each element that has an id becomes a
     * DatatypeDescriptor in _datatypes.
     */
    public static final String EXT_POINT_DATATYPES = "com.galvaro.ontostudio.datamodel.datatypeDescriptors";

    public static boolean _isVerbose = false;

    /** The shared instance. */
    private static DatamodelPlugin _plugin;

    private static final String BUNDLE_NAME = "com.galvaro.ontostudio.datamodel.DatamodelPluginResources";

    /**
     * Set by the fatal-error dialog just before the process exits. Once true, getContainer returns
     * null, start skips a second dialog and isShutdownInProgress reports true.
     */
    private static boolean _licenseCheckFailedMsgDisplayed = false;

    private ResourceBundle _resourceBundle;

    /**
     * Cache of containers keyed by project name. Lookups run without a lock; creation and removal
     * also synchronize on the plugin instance so one project never gets two containers.
     */
    private ConcurrentMap<String, IOntologyContainer> _ontologyContainers;
    
    private AutocompleteManager _autoCompleteManager;

    /**
     * Maps a datatype id to its descriptor and is filled once in start. A later extension element
     * with the same id replaces the earlier one.
     */
    private Hashtable<String, DatatypeDescriptor> _datatypes = new Hashtable<String, DatatypeDescriptor>();

    /**
     * Created once by hookResourceListener and kept so that unhookResourceListener removes the
     * very same instance.
     */
    private IResourceChangeListener _resourceListener;

    /**
     * constructor
     */
    public DatamodelPlugin() {
        super();
        // The static field is assigned here, so getDefault returns the most recently constructed
        // instance, whether the framework or getDefault itself created it.
        _plugin = this;
        this._ontologyContainers = new ConcurrentHashMap<String, IOntologyContainer>();

        try {
            // A missing bundle leaves the field null, and getResourceString then returns keys
            // unchanged.
            _resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
        } catch (MissingResourceException x) {
            _resourceBundle = null;
        }
        // config logging framework.
        try {
            // The file name is appended directly to the path of the install location's URL. Any
            // failure, including a missing install location, is swallowed so the plugin still
            // loads without that logging configuration.
            File log4jPropFile = new File(Platform.getInstallLocation().getURL().getFile().concat("log4j.properties"));
            PropertyConfigurator.configure(log4jPropFile.getPath());
        } catch (Throwable t) {
            // continue without the log4j configuration
        }
    }

    /**
     * Returns the shared instance.
     */
    public static DatamodelPlugin getDefault() {
        // Constructs an instance when the framework has not created one yet; the constructor
        // itself assigns _plugin.
        if (_plugin == null) {
            _plugin = new DatamodelPlugin();
        }
        return _plugin;
    }

    /**
     * Returns the string from the plugin's resource bundle,
     * or 'key' if not found.
     */
    public static String getResourceString(String key) {
        ResourceBundle bundle = DatamodelPlugin.getDefault().getResourceBundle();
        try {
            // Both a null bundle and a key missing from the bundle yield the key text itself, so
            // callers always get a non-null string for a non-null key.
            return (bundle != null) ? bundle.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * Returns the plugin's resource bundle,
     */
    public ResourceBundle getResourceBundle() {
        return _resourceBundle;
    }

    public void start(BundleContext context) throws Exception {
        // The license checks run first, so a failure stops start before activities change,
        // super.start runs or any datatype is registered.
        LicenseCheckerMediator checker = LicenseCheckerMediator.instance();
        // check for an OntoBroker, OntoStudio or NeOn license;
        // if all checks fail, we abort.
        try {
            // The three license identifiers are tried in this order, each only after the previous
            // one threw LicenseException. The first that passes ends the checks.
            checker.checkLicense("ob_prof", EConfig.getVersion());
        } catch (LicenseException exOB) {
            try {
                checker.checkLicense("os_prof", EConfig.getVersion());
            } catch (LicenseException exOS) {
                try {
                    checker.checkLicense("neon", EConfig.getVersion());
                } catch (LicenseException exFinal) {
                    // Showing the dialog ends the process, so the CoreException below is reached
                    // only when the fatal message had already been displayed earlier.
                    if (!_licenseCheckFailedMsgDisplayed) {
                        String errorMessage = Messages.getString("DatamodelPlugin.10") + "\n\n[" + exFinal.getLocalizedMessage() + "]";
                        displayErrorAndExitWithoutSave(errorMessage);
                    }
                    throw new CoreException(new Status(IStatus.ERROR, this.getBundle().getSymbolicName(), 0, exFinal.getLocalizedMessage(), exFinal));
                }
            }
        }

        // Disable java related activities and others
        IWorkbenchActivitySupport workbenchActivitySupport = PlatformUI.getWorkbench().getActivitySupport();
        IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
        // Works on a copy of the enabled ids. Ids that are not enabled are simply not found by
        // Set.remove, and setEnabledActivityIds applies the reduced set in one step.
        Set enabledActivityIds = new HashSet(activityManager.getEnabledActivityIds());
        enabledActivityIds.remove("org.eclipse.javaDevelopment");
        enabledActivityIds.remove("org.eclipse.team");
        enabledActivityIds.remove("org.eclipse.plugInDevelopment");
        enabledActivityIds.remove("org.eclipse.team.cvs");
        enabledActivityIds.remove("test");
        workbenchActivitySupport.setEnabledActivityIds(enabledActivityIds);

        // Runs only after the license passed and the activities were trimmed; datatype
        // registration and the resource listener follow it.
        super.start(context);

        // register the datatype descriptors contributed to the extension point
        IExtensionRegistry reg = Platform.getExtensionRegistry();
        IExtensionPoint extPoint = reg.getExtensionPoint(EXT_POINT_DATATYPES);
        IExtension[] extension = extPoint.getExtensions();
        for (int i = 0; i < extension.length; i++) {
            IConfigurationElement[] confElems = extension[i].getConfigurationElements();
            for (int j = 0; j < confElems.length; j++) {
                // Every extension's configuration elements are scanned; elements with another
                // name, or without an id attribute, are skipped silently.
                if (confElems[j].getName().equals("datatype")) {
                    String id = confElems[j].getAttribute("id");
                    if (id != null) {
                        DatatypeDescriptor descriptor = new DatatypeDescriptor(confElems[j]);
                        _datatypes.put(id, descriptor);
                    }
                }
            }
        }
        
        // listener to resource changes
        hookResourceListener();
        
    }

    /**
     * Gets the container for the specified project.  If the container does
     * not exist, a new container is created.
     * @param project 
     * @return the container encapsulating the KAON2 ontology.
     * @throws CoreException if an error occures while creation the container.
     */
    public IOntologyContainer getContainer(IProject project) throws CoreException {
        return getContainer(project.getName());
    }

    public void removeContainer(IProject project) {
        removeContainer(project.getName());
    }

    /**
     * Gets the KAON2 connection that was established with the specified project. 
     * @param project 
     * @return the KAON2-connection for the specified project.
     * @throws CoreException 
     */
    public OntologyManager getKaon2Connection(IProject project) throws CoreException {
        // Delegates by name, so the container is created on first use if it is not cached.
        return getContainer(project.getName()).getConnection();
    }

    public OntologyManager getKaon2Connection(String projectName) {
        return getContainer(projectName).getConnection();
    }

    /**
     * Gets the container for the specified project.  If the container does
     * not exist, a new container is created.
     * @param projectName 
     * @return the container encapsulating the KAON2 ontology, or <code>null</code>
     *         if the container could not be created.
     */
    public IOntologyContainer getContainer(String projectName) {
        // After the fatal dialog has run, every project gets null, so no container is created
        // during shutdown.
        if (_licenseCheckFailedMsgDisplayed) {
            return null;
        }
        // Double-checked lookup: the first get needs no lock because the map is concurrent. The
        // second get, under the plugin's monitor, catches a container that another thread created
        // while this one waited.
        IOntologyContainer container = _ontologyContainers.get(projectName);

        if (container == null) {
            synchronized (this) {
                container = _ontologyContainers.get(projectName);

                if (container == null) {
                    // Only a handle is resolved here, whether or not the project exists;
                    // updateMarkers checks existence itself.
                    IProject project = this.getProject(projectName);

                    try {
                        container = this.createContainer(projectName);
                        // The container is cached before updateMarkers, so a container whose
                        // connection failed is still cached and returned. Callers inspect
                        // getConnectionException, as createOntologyProject does.
                        _ontologyContainers.put(projectName, container);

                        updateMarkers(project, container);

                    } catch (LicenseException ex) {
                        // A license failure while creating the container shows the fatal dialog
                        // and ends the process.
                        String errorMessage = Messages.getString("DatamodelPlugin.10") + "\n\n[" + ex.getLocalizedMessage() + "]";
                        displayErrorAndExitWithoutSave(errorMessage);
                    } catch (Exception ex) {
                        // Any other creation failure is logged and null is returned. Nothing is
                        // cached, so the next call tries again.
                        this.logError(Messages.getString("DatamodelPlugin.12"), ex); //$NON-NLS-1$
                        return null;
                    }
                }
                return container;
            } //sync
        } //if
        return container;
    }

    /**
     * Public variant for a cached container. It finds the project by reverse lookup and does
     * nothing when the container is not in the cache.
     */
    public void updateMarkers(IOntologyContainer container) {
    	updateMarkers(getProject(container), container);
    }
    
    private void updateMarkers(IProject project, IOntologyContainer container) {
        // Only a ModuleContainer carries a connection exception; other containers are left
        // untouched.
        if (container instanceof ModuleContainer) {
            try {
                // Markers live on the project resource itself. The deletion below uses depth zero
                // and excludes marker subtypes, so only the project's own problem markers are
                // replaced; markers on its files stay.
                if (project != null && project.exists()) {
                    // remove all markers for this container:
                    project.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);

                    // A null exception means the connection succeeded, and then only the deletion
                    // takes effect.
                    Exception exception = ((ModuleContainer) container).getConnectionException();

                    // Connection failures get an error marker plus an error dialog, and the user
                    // can keep working. Runtime exceptions count as connection failures when their
                    // class name starts with the Spring remoting package prefix.
                    if (exception instanceof ConnectFailedException || exception instanceof DBAccessException
                            || exception instanceof InvalidSessionException
                            || (exception instanceof RuntimeException && exception.getClass().getName().startsWith("org.springframework.remoting."))) {
                        // add error marker to projects connection:
                        IMarker marker = project.createMarker(IMarker.PROBLEM);
                        marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                        marker.setAttribute(IMarker.MESSAGE, exception.getLocalizedMessage());

                        // A new Shell is used only when the active window yields no shell.
                        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                        if (shell == null) {
                            shell = new Shell();
                        }
                        IStatus status = new Status(IStatus.ERROR, this.getBundle().getSymbolicName(), 0, exception.getLocalizedMessage(), exception);
                        ErrorDialog.openError(shell, "Connection failure", "Unable to connect to datamodel", status);
                    } else if (exception instanceof InvalidPluginException) {
                        String errorMessage = Messages.getString("DatamodelPlugin.14") + "\n\n[" + exception.getLocalizedMessage() + "]";
                        displayErrorAndExitWithoutSave(errorMessage);
                    }
                }
            } catch (CoreException ce) {
                this.logError("Error updating markers.", ce);
            }
        }
    }

    /**
     * Disposes the specified container and removes it from the cache.
     * <p>
     * @param projectName
     */
    public void removeContainer(String projectName) {
        // Nothing happens for a project without a cached container. A KAON2Exception from dispose
        // is printed, and the entry is removed anyway under the same monitor that guards creation.
        IOntologyContainer container = _ontologyContainers.get(projectName);
        if (container != null) {
            synchronized (this) {
                try {
                    container.dispose();
                } catch (KAON2Exception e) {
                    e.printStackTrace();
                }
                _ontologyContainers.remove(projectName);
            }
        }

    }

    public Properties getGlobalConnectionProperties() throws FileNotFoundException, IOException {
        // Reads OntoConfig.prp from the install location. When the file is absent, an empty
        // Properties object is returned and an info message is logged; try-with-resources closes
        // the stream even if load fails.
        Properties properties = new Properties();
        Location location = Platform.getInstallLocation();
        File settings = new File(location.getURL().getFile(), "OntoConfig.prp");
        if (settings.exists()) {
            try (FileInputStream stream = new FileInputStream(settings)) {
                properties.load(stream);
            }
        } else {
            logInfo("Global configuration file OntoConfig.prp not found!");
        }
        return properties;
    }

    /**
     * Gets the connection properties that are stored for the specified project.  
     * @param projectName
     * @return
     */
    public Properties getConnectionProperties(String projectName) {
        IProject project = getDefault().getProject(projectName);
        // Project values come from settings.prp. A missing project, a missing file or a read error
        // falls through to the built-in defaults at the end instead of throwing.
        if (project != null && project.exists()) {
            IFile settingsFile = project.getFile("settings.prp");
            if (settingsFile != null && settingsFile.exists()) {
                try {
                    // The out-of-sync file is refreshed first so that getContents, which rejects
                    // out-of-sync resources, reads the version changed on disk.
                    if (!settingsFile.isSynchronized(IResource.DEPTH_ZERO)) {
                        settingsFile.refreshLocal(IResource.DEPTH_ZERO, null);
                    }
                    // start with the global properties
                    Properties properties = getDefault().getGlobalConnectionProperties();
                    InputStream stream = settingsFile.getContents();
                    properties.load(stream);
                    stream.close();

                    // The key is removed from the result and replaced by a directory under the
                    // plugin state location. A key "k1", for example, gives the path
                    // <state>/k1/index as Indexer.Directory.
                    String indexerKey = (String) properties.remove(INDEXER_KEY);
                    String indexerDir = new File(DatamodelPlugin.getDefault().getStateLocation().append(indexerKey).toFile(), "index").getAbsolutePath();
                    properties.setProperty("Indexer.Directory", indexerDir);
                    return properties;

                } catch (CoreException ce) {
                    getDefault().logError("Error accessing settings file for project " + projectName, ce);
                } catch (IOException ioe) {
                    getDefault().logError("Error accessing settings file for project " + projectName, ioe);
                }
            }
        }
        // These defaults apply whenever project settings could not be read: RAM storage, the
        // F-Logic language and OntoBrokerMode stored as a Boolean object rather than a string.
        Properties properties = new Properties();
        properties.put("OntoBrokerMode", Boolean.FALSE);
        properties.put("Storage", DatamodelTypes.getInternalName("RAM"));
        properties.put("OntologyLanguage", IConfig.OntologyLanguage.F_LOGIC.toString());
        return properties;
    }

    private IOntologyContainer createContainer(String project) throws InvalidBuiltinException, InvalidRewriterException, LicenseException, KAON2Exception {
        // A new container receives every listener registered on the plugin so far: term,
        // modification and import-update listeners, then each statement listener with every stored
        // template. This lets listeners added before a project was opened also receive its events.
        IOntologyContainer container = new ModuleContainer(project);

        Object termListeners[] = _termListeners.getListeners();
        for (int i = 0; i < termListeners.length; i++) {
            container.addTermListener((TermListener) termListeners[i]);
        }
        Object modifyListeners[] = _dirtyListeners.getListeners();
        for (int i = 0; i < modifyListeners.length; i++) {
            container.addModuleModifiedListener((OntologyModifiedListener) modifyListeners[i]);
        }
        Object ontologyImportUpdatedListeners[] = _ontologyImportUpdatedListeners.getListeners();
        for (int i = 0; i < ontologyImportUpdatedListeners.length; i++) {
            container.addOntologyImportedUpdatedListener((OntologyImportUpdatedListener) ontologyImportUpdatedListeners[i]);
        }
        for (StatementListener listener : _templates.keySet()) {
            HashSet<Statement> tpls = _templates.get(listener);
            if (tpls != null) {
                for (Statement tpl : tpls) {
                    container.addStatementListener(listener, tpl);
                }
            }
        }
        return container;
    }

    public void stop(BundleContext context) throws Exception {
        // Every cached container is disposed before the bundle stops; the workspace listener is
        // removed afterwards.
        for (IOntologyContainer container : _ontologyContainers.values()) {
            container.dispose();
        }
        super.stop(context);
        // untie resource listener
        unhookResourceListener();
    }

    public IProject getProject(String projectName) {
        // Returns a workspace handle even for a project that does not exist; callers check exists
        // where it matters.
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot root = workspace.getRoot();
        return root.getProject(projectName);
    }

    public IProject getProject(IOntologyContainer container) {
        // Reverse lookup by identity over the cache. It returns null when the container is not
        // cached, for example after removeContainer.
        for (String project : _ontologyContainers.keySet()) {
            if (_ontologyContainers.get(project) == container) {
                return getProject(project);
            }
        }
        return null;
    }

    public OntologyProjectNature getOntologyProjectNature(String projectName) throws CoreException {
        IProject p = getProject(projectName);
        if (p != null) {
            // getNature returns null for a project lacking the nature and throws CoreException for
            // a closed or missing project.
            return (OntologyProjectNature) p.getNature("com.galvaro.ontostudio.datamodel.natures.ontologyNature");
        }
        return null;
    }

    /**
     * determines all ontologies in a project.
     * <p>
     * @param projectName
     * @return
     * @throws CoreException 
     */
    public String[] getProjectOntologies(String projectName) throws CoreException {
        // A container without a connection gives an empty array. A KAON2Exception is printed, and
        // the names collected so far are still returned.
        List<String> ontos = new ArrayList<String>();
        try {
            IOntologyContainer container = getContainer(projectName);
            OntologyManager connection = container.getConnection();
            if (connection == null) {
                return new String[0];
            }
            // OWL projects list ontology URIs, while every other language lists the module term's
            // text. The result is sorted, so {"b", "a"} comes back as {"a", "b"}.
            boolean isOwlProject = IConfig.OntologyLanguage.OWL.equals(connection.getParameter("OntologyLanguage"));
            for (Ontology ontology : connection.getOntologies()) {
                if (isOwlProject) {
                    ontos.add(ontology.getOntologyURI());
                } else {
                    ontos.add(ontology.getModule().toString());
                }
            }
        } catch (KAON2Exception e) {
            e.printStackTrace();
        }
        String[] results = ontos.toArray(new String[0]);
        Arrays.sort(results);
        return results;
    }

    public URI[] getProjectOntologyFiles(String projectName) throws CoreException {
        // A project without the ontology nature has no ontology files, so an empty array is
        // returned.
        OntologyProjectNature nature = getOntologyProjectNature(projectName);
        if (nature == null) {
            return new URI[0];
        }
        return nature.getOntologyFiles();
    }

    public String getProjectOntologyLanguage(String projectName) {
        // Goes through getConnectionProperties, so a project without readable settings reports the
        // F-Logic default.
        return getConnectionProperties(projectName).get("OntologyLanguage").toString();
    }

    /**
     * Gets active shell
     * 
     * @return the shell
     */
    private Shell getErrorShell() {
        // Prefers the active window, then the first open window. A fresh Shell is created only
        // when no window exists, so the dialog still has a parent during start-up or shutdown.
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window == null) {
            if (PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
                window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
            }
        }
        return window != null ? window.getShell() : new Shell();
    }

    /**
     * Return all neon/ontology projects (queries workspace).
     * <p>
     * @return a string-array of all open projects that have the OntologyProjectNature
     * @throws CoreException
     */
    public String[] getOntologyProjects() throws CoreException {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IProject projects[] = root.getProjects();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < projects.length; i++) {
            // isOpen is tested first because hasNature throws a CoreException for a closed
            // project. Closed projects are therefore left out instead of aborting the scan.
            if (projects[i].isOpen() && projects[i].hasNature("com.galvaro.ontostudio.datamodel.natures.ontologyNature")) {
                list.add(projects[i].getName());
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Return the list of Ontology Projects that contain the module specified in <code>moduleName</code>
     * <p>
     * In a regular setting, one would expect to find only one project for the specified module.
     * However, it could be the case that the user (manually) imported a module that is also part 
     * of the current project. Therefore we have to provide a list of projects where this module 
     * can be found.
     *   
     * @param moduleName
     * @return
     */
    public String[] getProjects(String moduleName) {
        // Every open ontology project is searched, which creates containers for projects not yet
        // cached. The break adds each project at most once, and a CoreException is logged with the
        // projects found so far returned.
        List<String> list = new ArrayList<String>();
        try {
            String[] projects = this.getOntologyProjects();

            for (int i = 0; i < projects.length; i++) {
                String[] modules = getProjectOntologies(projects[i]);
                for (int j = 0; j < modules.length; j++) {
                    if (moduleName.equals(modules[j])) {
                        list.add(projects[i]);
                        break;
                    }
                }
            }
        } catch (CoreException ce) {
            this.logError(Messages.getString("DatamodelPlugin.0"), ce); //$NON-NLS-1$
        }
        return list.toArray(new String[0]);
    }

    /**
     * Get the physical uri of an ontology.
     * <p>
     * @param projectName
     * @param module
     * @return
     * @throws CoreException
     */
    public URI getPhysicalOntologyUri(String projectName, String module) throws CoreException {
        try {
            // The module text is parsed as a ground term and converted to an ontology URI. If it
            // does not parse, the raw text serves as the URI.
            String ontologyURI = module;
            try {
                ontologyURI = URIUtilities.moduleToOntologyURI(createTerm(module));
            }
            catch (ParseException e) {
                // not a parsable term: use the module name as ontology URI
            }
        	
            OntologyManager connection = getContainer(projectName).getConnection();
            Ontology ontology = connection.getOntology(ontologyURI);
            String physicalURI = null;
            if (ontology != null) {
                physicalURI = ontology.getPhysicalURI();
            }
            // A replacement registered with a DefaultOntologyResolver overrides the ontology's own
            // physical URI and is consulted even when the ontology is not loaded. With neither one
            // available, null is returned.
            if (connection.getOntologyResolver() instanceof DefaultOntologyResolver) {
                String physicalURI2 = ((DefaultOntologyResolver) connection.getOntologyResolver()).getReplacement(ontologyURI);
                if (physicalURI2 != null)
                    physicalURI = physicalURI2;
            }
            // A string that is not a valid URI throws, and like every other failure it goes to the
            // exception handler and yields null.
            if (physicalURI == null) {
                return null;
            }
            return new URI(physicalURI);
        } catch (Exception e) {
            new OntoStudioExceptionHandler().handleException(e);
            return null;
        }
    }

    /**
     * Check, if an ontology URI is mapped to a file in a project.
     * <p>
     * @param projectName
     * @param fileName
     * @return
     * @throws CoreException
     */

    @SuppressWarnings("unchecked")
	public boolean existsPhysicalOntologyUri(String projectName, String fileName) throws CoreException {
        // The nature maps the file name to a physical URI, which is compared with each registered
        // replacement, or with the physical URI of each loaded ontology for other resolvers. Any
        // exception, such as a project without the nature, yields false.
        try {
            OntologyProjectNature nature = getOntologyProjectNature(projectName);
            String physicalOntologyUri = nature.getOntologyUri(fileName).toString();
            OntologyManager connection = getContainer(projectName).getConnection();
            
            if (connection.getOntologyResolver() instanceof DefaultOntologyResolver) {
                DefaultOntologyResolver r = (DefaultOntologyResolver) connection.getOntologyResolver(); 
                Iterator<String> registeredURIs = r.registeredOntologyURIs();
                while (registeredURIs.hasNext()) {
                    String u = registeredURIs.next();
                    String physicalUri = r.getReplacement(u);
                    if (physicalUri.equals(physicalOntologyUri)) {
                        return true;
                    }
                }
            } else {
                // For resolvers other than DefaultOntologyResolver only loaded ontologies are
                // compared, so a file whose ontology is not open is not found.
                Set<Ontology> ontologies = connection.getOntologies();
                for (Iterator ontologyIterator = ontologies.iterator(); ontologyIterator.hasNext();) {
                    Ontology ontology = (Ontology) ontologyIterator.next();
                    String physicalUri = ontology.getPhysicalURI();
                    if (physicalUri.equals(physicalOntologyUri)) {
                        return true;
                    }
                }
            }
            return false;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same search as existsPhysicalOntologyUri, but it returns the logical URI of the match: the
     * registered URI for a DefaultOntologyResolver, otherwise the loaded ontology's URI. No match,
     * or any exception, gives null.
     */
    @SuppressWarnings("unchecked")
	public String getOntologyURIfromFileName(String projectName, String fileName) {
        try {
            OntologyProjectNature nature = getOntologyProjectNature(projectName);
            String physicalOntologyUri = nature.getOntologyUri(fileName).toString();
            OntologyManager connection = getContainer(projectName).getConnection();
            
            if (connection.getOntologyResolver() instanceof DefaultOntologyResolver) {
                DefaultOntologyResolver r = (DefaultOntologyResolver) connection.getOntologyResolver(); 
                Iterator<String> registeredURIs = r.registeredOntologyURIs();
                while (registeredURIs.hasNext()) {
                    String u = registeredURIs.next();
                    String physicalUri = r.getReplacement(u);
                    if (physicalUri.equals(physicalOntologyUri)) {
                        return u;
                    }
                }
            } else {
                Set<Ontology> ontologies = connection.getOntologies();
                for (Iterator ontologyIterator = ontologies.iterator(); ontologyIterator.hasNext();) {
                    Ontology ontology = (Ontology) ontologyIterator.next();
                    String physicalUri = ontology.getPhysicalURI();
                    if (physicalUri.equals(physicalOntologyUri)) {
                        return ontology.getOntologyURI();
                    }
                }
            }
            return null;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Return a filename, that is not already in use.
     * If the corresponding file exists, then the method appends an increment
     * to name.
     * @param projectName
     * @param filenameProposal
     * @param fileExtension
     * @return name + increment + extension
     * @throws KAON2Exception 
     * @throws CoreException 
     */

    @SuppressWarnings("unchecked")
    public String getNewOntologyFilename(String projectName, String filenameProposal, String fileExtension) throws KAON2Exception, CoreException {
        // The loop below checks both the workspace file and the resolver mappings, so a name
        // already mapped to an ontology is not reused even when its file is absent.
        String fileName = filenameProposal;

        final IProject project = getProject(projectName);

        // A null extension is derived from the project's language, which opens the project's
        // container if it is not cached.
        if (fileExtension == null) {
            // no extension passed. try to determine file format by the ontologies file format
            fileExtension = getProjectFileFormatExtension(projectName);
        }

        // remove an existing extension
        if (fileName.endsWith(fileExtension)) {
            // A proposal that already carries the extension has it stripped, so "family.owl" with
            // ".owl" becomes "family" and the extension is not doubled.
            fileName = fileName.substring(0, fileName.length() - fileExtension.length());
        }

        // fileNumber starts empty so the first candidate is the bare name; i supplies the suffix
        // numbers starting from 1.
        String fileNumber = "";
        int i = 1;

        // the filename has to be a valid URI fragment
        try {
            // The multi-argument URI constructor quotes characters that are illegal in a fragment,
            // and getRawFragment returns that quoted form, so "my onto" becomes "my%20onto". If
            // the constructor throws, UTF-8 URL encoding is used instead, which turns the space
            // into "+".
            URI moduleUri = new URI("module", "", fileName);
            fileName = moduleUri.getRawFragment();
        } catch (URISyntaxException e1) {
            try {
                fileName = URLEncoder.encode(fileName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e1.printStackTrace();
            }
        }

        // Candidates run "family.owl", "family_1.owl", "family_2.owl" and so on until one is
        // neither a workspace file nor mapped by the resolver. Each test also calls
        // existsPhysicalOntologyUri, which answers false on any error.
        while (project.getFile(fileName + fileNumber + fileExtension).exists() || DatamodelPlugin.getDefault().existsPhysicalOntologyUri(projectName, fileName + fileNumber + fileExtension)) {
            fileNumber = "_" + i;
            i++;
        }

        return fileName + fileNumber + fileExtension;

    }

    public String getProjectFileFormatExtension(String projectName) throws KAON2Exception {
        // default: use oxml format for file extension
        String extension = ".oxml";
        // check, wether ontology is of language OWL/RDF
        IConfig.OntologyLanguage ontoLang = (IConfig.OntologyLanguage) getContainer(projectName).getConnection().getParameter("OntologyLanguage");
        // The connection's ontology language decides: OWL gives ".owl", RDF gives ".ttl", and
        // anything else keeps ".oxml".
        if (ontoLang.equals(IConfig.OntologyLanguage.OWL)) {
            extension = ".owl";
        } else if (ontoLang.equals(IConfig.OntologyLanguage.RDF)) {
            extension = ".ttl";
        }
        return extension;
    }

    public List<String> getProjectDefaultOntologyFileFormats(String projectName) {
        // Format names follow the project language from getConnectionProperties: F-Logic gives
        // OXML, OWL gives OWL/RDF, and RDF gives four formats with Turtle first. An unknown value
        // falls back to OXML; on an exception the stack trace is printed and the list may be
        // empty.
        ArrayList<String> formats = new ArrayList<String>();
        try {
            String ontologyLanguage = DatamodelPlugin.getDefault().getConnectionProperties(projectName).get("OntologyLanguage").toString();
            
            if( ontologyLanguage.equals( IConfig.OntologyLanguage.F_LOGIC.toString())) {
                formats.add("OXML");
            }
            else if( ontologyLanguage.equals( IConfig.OntologyLanguage.OWL.toString())) {
                formats.add("OWL/RDF");
            }
            else if( ontologyLanguage.equals( IConfig.OntologyLanguage.RDF.toString())) {
                formats.add("Turtle");
                formats.add("N3");
                formats.add("RDF/XML");
                formats.add("N-Triples");
            }
            else {
                formats.add("OXML");
            }
            
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return formats;
    }

    public void setPhysicalOntologyURI(URI physicalURI, String projectName, String module) throws KAON2Exception {
        // The mapping for the module's ontology URI is replaced by unregistering the old
        // replacement before registering the new one. With any other resolver type the call
        // changes nothing.
        String ontologyURI = URIUtilities.moduleToOntologyURI(createTerm(module));
        OntologyManager connection = getContainer(projectName).getConnection();
        if (connection.getOntologyResolver() instanceof DefaultOntologyResolver) {
            DefaultOntologyResolver resolver = (DefaultOntologyResolver) connection.getOntologyResolver();
            resolver.unregisterReplacement(ontologyURI);
            resolver.registerReplacement(ontologyURI, physicalURI.toString());
        }
    }

    /**
     * Shows the error message and terminates the application without saving the workbench.
     * @param errorMessage
     */
    private void displayErrorAndExitWithoutSave(final String errorMessage) {
        // The dialog runs synchronously on the UI thread. After it is dismissed the flag is set,
        // the splash ends, the workbench is closed and the process exits with status 0. The second
        // System.exit runs on the calling thread if syncExec returns.
        Display display = PlatformUI.getWorkbench().getDisplay();
        display.syncExec(new Runnable() {
            public void run() {
                MessageDialog.openError(getErrorShell(), "Error", errorMessage);
                _licenseCheckFailedMsgDisplayed = true;
                Platform.endSplash();
                try {
                    PlatformUI.getWorkbench().close();
                } catch (Throwable ex) {
                    //ignored, the JVM is shut down now
                }
                System.exit(0);
            }
        });
        System.exit(0);

    }

    public IDatatypeValueFactory getDatatypeValueFactory(String datatype) {
        // Looks up the descriptors registered in start; an unknown datatype id gives null, as in
        // getDatatypeValueVerifier.
        DatatypeDescriptor descriptor = this._datatypes.get(datatype);
        if (descriptor != null) {
            return descriptor.getValueFactory();
        }
        return null;
    }

    public IDatatypeValueVerifier getDatatypeValueVerifier(String datatype) {
        DatatypeDescriptor descriptor = this._datatypes.get(datatype);
        if (descriptor != null) {
            return descriptor.getValueVerifier();
        }
        return null;
    }

    public static boolean isShutdownInProgress() {
        // Reports the flag set by the fatal-error dialog, so it turns true only on the fatal-exit
        // path.
        return _licenseCheckFailedMsgDisplayed;
    }

    public AutocompleteManager getAutoCompleteManager() {
        // Created lazily on the first request and reused afterwards.
        if(_autoCompleteManager == null) {
            _autoCompleteManager = new AutocompleteManager();
        }
        return _autoCompleteManager;
    }
    
    //=============================================
    // listener stuff
    private ListenerList _statementListeners = new ListenerList();
    /**
     * Statement templates per listener, replayed by createContainer into each new container. The
     * templates of one listener form a set, so an equal template added twice is kept once.
     */
    private Hashtable<StatementListener, HashSet<Statement>> _templates = new Hashtable<StatementListener, HashSet<Statement>>();
    /**
     * The plugin-level lists keep every registered listener so that containers created later
     * receive them. ListenerList ignores a second add of the identical instance.
     */
    private ListenerList _termListeners = new ListenerList();
    private ListenerList _dirtyListeners = new ListenerList();
    private ListenerList _ontologyImportUpdatedListeners = new ListenerList();

    /**
     * A new listener reaches every cached container at once and, through _templates, every
     * container created afterwards.
     */
    public void addStatementListener(StatementListener listener, Statement template) {
        this._statementListeners.add(listener);
        for (IOntologyContainer container : this._ontologyContainers.values()) {
            container.addStatementListener(listener, template);
        }

        // The template set is created on first use and stored back after the add, so one listener
        // can watch several templates.
        HashSet<Statement> o = _templates.get(listener);
        if (o == null)
            o = new HashSet<Statement>();

        o.add(template);
        _templates.put(listener, o);
    }

    public void addTermListener(TermListener listener) {
        this._termListeners.add(listener);
        for (IOntologyContainer container : this._ontologyContainers.values()) {
            container.addTermListener(listener);
        }
    }

    /**
     * Drops the listener from every cached container and forgets all of its templates, so no
     * container created later gets it either.
     */
    public void removeStatementListener(StatementListener listener) {
        this._statementListeners.remove(listener);
        for (IOntologyContainer container : this._ontologyContainers.values()) {
            container.removeStatementListener(listener);
        }
        _templates.remove(listener);
    }

    public void removeTermListener(TermListener listener) {
        this._termListeners.remove(listener);
        for (IOntologyContainer container : this._ontologyContainers.values()) {
            container.removeTermListener(listener);
        }
    }
    /**
     * Modification listeners follow the same pattern: they are stored for future containers and
     * forwarded to the cached ones, as are import-update listeners below.
     */
    public void addModuleModifiedListener(OntologyModifiedListener listener) {
        this._dirtyListeners.add(listener);
        for (IOntologyContainer container : this._ontologyContainers.values()) {
            container.addModuleModifiedListener(listener);
        }
    }
    public void removeModuleModifiedListener(OntologyModifiedListener listener) {
        this._dirtyListeners.remove(listener);
        for (IOntologyContainer container : this._ontologyContainers.values()) {
            container.removeModuleModifiedListener(listener);
        }
    }
    
    public void addOntologyImportUpdatedListener(OntologyImportUpdatedListener listener) {
        this._ontologyImportUpdatedListeners.add(listener);
        for (IOntologyContainer container : this._ontologyContainers.values()) {
            container.addOntologyImportedUpdatedListener(listener);
        }
    }
    public void removeOntologyImportUpdatedListener(OntologyImportUpdatedListener listener) {
        this._ontologyImportUpdatedListeners.remove(listener);
        for (IOntologyContainer container : this._ontologyContainers.values()) {
            container.removeOntologyImportedUpdatedListener(listener);
        }
    }
    

    /**
     * Parses a {@link Term} from its textual representation.  Only ground terms
     * are supported (i.e., no variables are allowed in the term).
     * 
     * Namespaces can be registered using the namespaces parameter.
     * 
     * @param s the text representation of the term that is to be created from an input
     *        string; must be a ground term
     * @param namespaces the namespaces to use in createTerm.
     * @return the term that was created from the string representation
     * @throws KAON2Exception if the passed text representation is not a correctly formatted
     *                        query term
     */
    public static Term createTerm(String s, Namespaces namespaces) throws KAON2Exception {
        // Parsed by the KAON2 factory's groundTerm with the given namespaces.
        return KAON2Manager.factory().groundTerm(s, namespaces);
    }

    public static Term createTerm(String s) throws KAON2Exception {
        // Uses a fresh, empty Namespaces object; getPhysicalOntologyUri, setPhysicalOntologyURI
        // and reconnect-time parsing go through this overload or the container's own.
        return KAON2Manager.factory().groundTerm(s, new Namespaces());
    }

    /**
     * Creates a variable from the given term.
     * @param s  the var name should conform to ?Var 
     * @return a new variable
     * @throws DataModelException
     */
    public static Variable createVariable(String s) throws DataModelException {
        return KAON2Manager.factory().variable(s);
    }

    /**
     * Reconnect the indicated container.
     * @param project to specify the created container
     * @throws KAON2Exception
     */
    public void reconnectContainer(String project) throws KAON2Exception {
        // getContainer creates the container if needed. Only a ModuleContainer is reconnected;
        // other container types are left alone.
        IOntologyContainer container = getContainer(project);
        IProject projectResource = getProject(project);
        if (container instanceof ModuleContainer) {
            ((ModuleContainer) container).connect();

            // update markers for this container (sets errors, if connection could not be established)
            updateMarkers(projectResource, container);

            try {
                String[] ontologies;
                // After reconnecting, every ontology listed by the project nature is reopened
                // through its ontology URI. A CoreException or an interruption is logged and stops
                // reopening the remaining ontologies.
                ontologies = DatamodelPlugin.getDefault().getOntologyProjectNature(project).getOntologies();

                for (int j = 0; j < ontologies.length; j++) {
                    container.getConnection().openOntology(URIUtilities.moduleToOntologyURI(container.createTerm(ontologies[j])), null);

                }
            } catch (CoreException ce) {
                logError("", ce);
            } catch (InterruptedException ie) {
                logError("", ie);
            }

        }

    }
    
    //=============================================
    // listening on project renaming
    
    private void hookResourceListener() {
        // The listener is created once and reused. Registering the identical listener again has no
        // effect on the workspace.
        if (_resourceListener == null){
            _resourceListener = new IResourceChangeListener(){
            
                public void resourceChanged(IResourceChangeEvent event) {
                    IResourceDelta changes = event.getDelta();
                    if(changes != null) {
                        IResourceDelta[] children = changes.getAffectedChildren();
                        if(children != null) {
                            // A rename appears as a delta with exactly two project children, one
                            // REMOVED and one ADDED, in either order. The cached container moves
                            // from the old name to the new one; deltas of any other shape are
                            // ignored.
                            if(children.length == 2 && children[0].getResource() instanceof IProject && children[1].getResource() instanceof IProject) {
                                if (children[0].getKind() == IResourceDelta.REMOVED && children[1].getKind() == IResourceDelta.ADDED) {
                                    // project rename
                                    // move container to new name
                                    IOntologyContainer container = _ontologyContainers.remove(children[0].getResource().getName());
                                    if (container != null) {
                                        _ontologyContainers.put(children[1].getResource().getName(), container);
                                    }
                                }
                                else if (children[0].getKind() == IResourceDelta.ADDED && children[1].getKind() == IResourceDelta.REMOVED) {
                                    // project rename
                                    // move container to new name
                                    IOntologyContainer container = _ontologyContainers.remove(children[1].getResource().getName());
                                    if (container != null) {
                                        _ontologyContainers.put(children[0].getResource().getName(), container);
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }
        ResourcesPlugin.getWorkspace().addResourceChangeListener(_resourceListener);
    }
    
    private void unhookResourceListener() {
        // Removes the instance stored by hookResourceListener.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(_resourceListener);
    }

    /**
     * Creates and opens the project with the ontology nature, writes settings.prp, then creates
     * the container to validate the connection. An existing project name throws a CoreException
     * before anything is created.
     */
    public void createOntologyProject(String projectName, Properties properties) throws CoreException {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceRoot root = workspace.getRoot();
        IProject projectHandle = root.getProject(projectName);

        if (projectHandle.exists()) {
            throwCoreException(this.getClass().getName(), "Project \"" + projectName + "\" " + Messages.getString("DatamodelPlugin.27"));
        }

        IProjectDescription description = workspace.newProjectDescription(projectName); //$NON-NLS-1$
        description.setNatureIds(new String[] { "com.galvaro.ontostudio.datamodel.natures.ontologyNature" }); //$NON-NLS-1$
        projectHandle.create(description, null);
        projectHandle.open(null);

        // configure neon nature for this project:
        description = projectHandle.getDescription();
        description.setNatureIds(new String[] { "com.galvaro.ontostudio.datamodel.natures.ontologyNature" });
        projectHandle.setDescription(description, null);

        OntologyProjectNature nature = (OntologyProjectNature) projectHandle.getNature("com.galvaro.ontostudio.datamodel.natures.ontologyNature");
        nature.setProjectPreferences(new String[0],true);

        // store properties in project directory:
        storeSettings(projectHandle, properties);

        // The container is created now, after settings.prp exists in the project.
        ModuleContainer container = (ModuleContainer) this.getContainer(projectName);

        // On a connection failure, or when no container could be created, the container is
        // dropped and the project is deleted with its contents before the error is thrown.
        if (container == null || container.getConnectionException() != null) {
            // connection could not be established; tell the user:
            DatamodelPlugin.getDefault().removeContainer(projectName);           // remove container from project
            projectHandle.delete(true, true, null);                              // delete project
            // A KAON2Exception keeps its own message; any other failure, including a null
            // container, gets the generic text. throwCoreException always throws, so the code
            // below runs only for a container without a connection exception.
            if (container != null && container.getConnectionException() instanceof KAON2Exception) {
                throwCoreException(this.getClass().getName(), container.getConnectionException().getMessage());
            } else {
                throwCoreException(this.getClass().getName(), "Unable to retrieve container. Please check connection parameters and try again.");
            }
        }

        OntologyManager connection = container.getConnection();
        String ontologyLanguage;
        // check that the ontology language is covered by the license
        LicenseCheckerMediator checker = LicenseCheckerMediator.instance();
        ontologyLanguage = properties.getProperty("OntologyLanguage");
        // The language name is checked in lower case against the license, so "OWL" is tested as
        // "owl". An unlicensed language throws LicenseException.
        if (!checker.isValidComponent(ontologyLanguage.toLowerCase())) {
            throw new LicenseException(LicenseViolationType.FEATURE_NOT_AVAILABLE,
                    "The following ontology language is not available with your current license key file: " + ontologyLanguage);
        }
        if (connection == null) {
            throwCoreException(this.getClass().getName(), "Unable to retrieve connection. " + "Please check parameters and try again.");
        }
    }

    private void storeSettings(IProject projectHandle, Properties properties) throws CoreException {
        try {
            // Changes the caller's Properties object: a missing indexer key receives a random
            // UUID, so each project gets its own index directory through getConnectionProperties.
            String indexerKey = (String) properties.get(DatamodelPlugin.INDEXER_KEY);
            if (indexerKey == null) {
                indexerKey = UUID.randomUUID().toString();
                properties.setProperty(DatamodelPlugin.INDEXER_KEY, indexerKey);
            }
            IFile file = projectHandle.getFile("settings.prp");
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            properties.store(os, Messages.getString("DatamodelPlugin.2")); //$NON-NLS-1$
            // An existing settings.prp is overwritten with FORCE, which writes even when the
            // workspace copy is out of sync; otherwise the file is created.
            if (file.exists()) {
                file.setContents(new ByteArrayInputStream(os.toByteArray()), IResource.FORCE, null);
            }
            else {
                file.create(new ByteArrayInputStream(os.toByteArray()), true, null);
            }
        } catch (FileNotFoundException e) {
            // Can't handle these exceptions at this point:
            // we can only trigger an exception handling to display the user
            // an error message and the stacktrace.
            new OntoStudioExceptionHandler().handleException(e);
        } catch (IOException e) {
            // I/O errors go to the exception handler instead of propagating, while a CoreException
            // from the workspace calls still propagates.
            new OntoStudioExceptionHandler().handleException(e);
        }
    }

    /**
     * Always throws. The className becomes the status plug-in id, and no cause exception is
     * attached.
     */
    private void throwCoreException(String className, String message) throws CoreException {
        // create a status object with error severity
        IStatus status = new Status(IStatus.ERROR, className, 0, message, null);
        throw new CoreException(status);

    }

}
