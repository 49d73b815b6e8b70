/*
 * Carries out the module operations the navigator GUI asks for, working on a project's ontology
 * container and on the Eclipse workspace. It adds, creates, removes and renames modules, validates
 * module ids, moves the physical ontology file, and answers queries such as the project's ontology
 * list, the modified state and the file extension. getDefault hands out one shared instance.
 * Datamodel edits run between transactionBegin and transactionCommit on the container, and a
 * failure inside them leads to transactionAbort. For a non-persistent container, createNewModule
 * calls changeOntologyFileName before createModule, so the file mapping is in place before the
 * module exists. Several public methods record their call through ProcedureCallLogger before doing
 * the work.
 */
package com.galvaro.ontostudio.gui.navigator.module;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.DataModelException;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.IDWithoutNamespaceException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.exception.InvalidOperationException;
import com.galvaro.ontostudio.datamodel.exception.WrongIDException;
import com.galvaro.ontostudio.datamodel.natures.OntologyProjectNature;
import com.galvaro.ontostudio.datamodel.util.IDTermUtil;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.properties.module.OntologyFileRenameException;
import com.galvaro.ontostudio.gui.util.URIUtils;
import com.galvaro.ontostudio.script.ProcedureCallLogger;
import com.galvaro.util.TermUtilities;
import com.galvaro.util.URIUtilities;
import com.galvaro.utils.StringUtil;

import java.util.Collections;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.semanticweb.kaon2.api.DefaultOntologyResolver;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The control implements the communication between the gui components that can
 * be used to modify the datamodel (e.g. to rename an ontology).
 */
public class ModuleControl extends Control {

    /**
     * Shared instance. It is created on the first getDefault call and returned for every later
     * call.
     */
    private static ModuleControl _singleton;

    public static ModuleControl getDefault() {
        if (_singleton == null)
            _singleton = new ModuleControl();
        return _singleton;
    }

    /**
     * 
     * Adds the named module to the project.
     * 
     * @param moduleId
     * @param projectName
     * @throws ControlException
     */
    public void addModuleToProject(String moduleId, String projectName) throws ControlException {
        // The call is logged with its parameter types and values before the nature is touched, so
        // the entry is written even if adding fails.
        ProcedureCallLogger.log(getClass().getName(), "addModuleToProject",
                new Class[] { String.class, String.class },
                new Object[] { moduleId, projectName });
        try {
            // The project's ontology nature is looked up by name, and addOntology registers the
            // module id with it. A CoreException from either step is wrapped in
            // InternalOntoStudioException.
            OntologyProjectNature nature = DatamodelPlugin.getDefault().getOntologyProjectNature(
                    projectName);
            nature.addOntology(moduleId);
        } catch (CoreException e) {
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * 
     * Creates a new module. If the proposed ontology file already exists, the method will
     * automatically choose a new valid filename to avoid name clashes.
     * 
     * @param project
     * @param ontologyURI
     * @param defaultNs
     * @param fileNameProposal
     * @throws ControlException
     */
    public void createNewModule(String project, String ontologyURI, String defaultNs,
            String fileNameProposal) throws ControlException {
        // The container is looked up outside the try, so a failure there is not followed by
        // transactionAbort.
        IOntologyContainer container = getContainer(project);
        try {
            Term ontoTerm;
            // The URI is turned into a module identifier term before the transaction starts. That
            // term is used both for the file name and for createModule.
            ontoTerm = container.createTerm(getValidModuleIdentifier(ontologyURI));
            container.transactionBegin();
            // Only containers that are not persistent get a file. A name is chosen and registered
            // through changeOntologyFileName before createModule runs.
            if (!container.isPersistent()) {
                // if no filename is given take filename from uri
                String moduleFileName = fileNameProposal;
                if (moduleFileName == null || moduleFileName.equals("")) {
                    moduleFileName = URIUtilities.moduleToOntologyURI(ontoTerm);
                    // The local name guessed by KAON2 Namespaces is preferred when it is
                    // non-empty. Otherwise the full URI string goes on to the next step.
                    String localName = Namespaces.guessLocalName(moduleFileName);
                    if (localName != null && !localName.equals(""))
                        moduleFileName = localName;
                    // If a '/' remains after the first character, only the last segment is kept.
                    // For example, 'a/b/animals' splits into ['a','b','animals'] and 'animals' is
                    // used. A string such as '/animals', whose only '/' is at index 0, is left as
                    // is.
                    if (moduleFileName.indexOf("/") > 0) {
                        String segs[] = moduleFileName.split("/");
                        moduleFileName = segs[segs.length - 1];
                    }
                }
                // The plugin turns the base name into a file name for the project. This is the
                // step relied on to avoid clashes with existing files.
                moduleFileName = DatamodelPlugin.getDefault().getNewOntologyFilename(project,
                        moduleFileName, null);
                // An empty old file name means no file is moved. The call still checks the new
                // name, rejects existing files and records the file location as the module's
                // physical URI. Any exception it throws reaches the catch below and aborts the
                // transaction.
                changeOntologyFileName(project, ontoTerm.toString(), "", moduleFileName);
            }
            // The module is created only after the file mapping exists. The ontology object is
            // then fetched by the original URI string.
            container.createModule(ontoTerm);
            Ontology onto = container.getConnection().getOntology(ontologyURI);

            // Namespace setup runs only when a non-empty default namespace is given.
            if (defaultNs != null && !defaultNs.equals("")) {
                // add namespace prefixes to new module
                Namespaces ns = new Namespaces(onto.getOntologyFormatting().getNamespaces());
                // Starts from the ontology's current prefixes and adds the standard ones. Every
                // prefix in the merged set is then registered on the ontology again.
                ns.registerStandardPrefixes();
                for (Iterator<String> iterator = ns.prefixes(); iterator.hasNext();) {
                    String prefix = iterator.next();
                    onto.getOntologyFormatting().registerNamespacePrefix(prefix,
                            ns.getNamespaceForPrefix(prefix));
                }

                // set default namespace
                onto.getOntologyFormatting().setDefaultNamespace(StringUtil.unQuote(defaultNs));
            }

            // The commit comes after both module creation and namespace setup have succeeded, so
            // both are committed together.
            container.transactionCommit();
        } catch (Exception e) {
            // Any failure, including the file-name checks, aborts the transaction. A failing abort
            // is only logged, so the original exception is the one wrapped and thrown.
            try {
                container.transactionAbort();
            } catch (KAON2Exception e1) {
                GuiPlugin.logError(e1);
            }
            e.printStackTrace();
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * Removes the module.
     * 
     * @param module
     * @param removeFromDM
     * @param project
     * @throws ControlException
     */
    public void removeModule(String module, String project, boolean removeFromDM)
            throws ControlException {
        // Logs the call with the flag boxed as a Boolean, then delegates to removeModuleNoLogging,
        // which holds all the logic.
        ProcedureCallLogger.log(getClass().getName(), "removeModule", new Class[] { String.class,
                String.class, boolean.class }, new Object[] { module, project,
                new Boolean(removeFromDM) });
        removeModuleNoLogging(module, project, removeFromDM);
    }

    /**
     * Removes the module without logging the procedure call.
     * 
     * @param module
     * @param project
     * @param removeFromDM
     * @throws ControlException
     */
    public void removeModuleNoLogging(String module, String project, boolean removeFromDM)
            throws ControlException {
        try {
            OntologyProjectNature nature = DatamodelPlugin.getDefault().getOntologyProjectNature(
                    project);
            // A project without an ontology nature has nothing to remove. The method returns
            // without touching the container.
            if (nature == null) {
                return;
            }
            // The module is detached from the project before the container is checked. It
            // therefore leaves the project even when the container does not know it.
            nature.removeOntology(module);
        } catch (CoreException e) {
            throw new InternalOntoStudioException(e);
        }

        IOntologyContainer container = getContainer(project);
        try {
            if (!container.existsModule(getTerm(module)))
                return;
            // If the container is persistent and removeFromDM is false, the ontology is only
            // closed in the KAON2 manager. In every other case the module is deleted in a
            // transaction, so a non-persistent container always deletes whatever the flag says.
            if (!removeFromDM && container.isPersistent()) {
                Ontology ontology = container.getConnection().getOntology(getTerm(module));
                container.getConnection().closeOntologies(Collections.singleton(ontology));
            } else
                try {
                    container.transactionBegin();
                    container.removeModule(getTerm(module));
                    container.transactionCommit();
                } catch (Exception e) {
                    // A failed removal is rolled back and not rethrown. Only a KAON2Exception from
                    // the abort itself escapes, wrapped below.
                    container.transactionAbort();
                }
        } catch (KAON2Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * Creates a qualified module id from the given id, which may contain a namespace and a
     * local name separated by '#'.
     * 
     * @param id
     * @return
     * @throws ControlException
     */
    public String getQualifiedModuleId(String id) throws ControlException {
        // Logged with the raw id before any validation.
        ProcedureCallLogger.log(getClass().getName(), "getQualifiedModuleId", String.class, id);
        String namespace;
        String local;
        if (id.indexOf('#') >= 0) {
            namespace = id.substring(0, id.indexOf('#'));
            local = id.substring(id.indexOf('#') + 1);
        } else {
            namespace = id;
            if (namespace != null)
                local = "";
            else
                throw new IDWithoutNamespaceException();
        }

        // Quotes are removed so the URI check sees the bare namespace. They are added back
        // afterwards because createIdentifier receives the quoted form.
        if (StringUtil.isQuoted(namespace))
            namespace = StringUtil.unQuote(namespace);

        // An empty namespace, as in '#Person', is rejected with WrongIDException.
        if (namespace.length() > 0) {
            // isValidURI returns either null or an error message. A message is carried into the
            // thrown exception.
            String errorMessage = URIUtils.isValidURI(namespace);
            if (errorMessage != null) {
                throw new WrongIDException(id, errorMessage);
            }
            if (!StringUtil.isQuoted(namespace))
                namespace = StringUtil.quote(namespace);

            try {
                Term t = IDTermUtil.createIdentifier(namespace, local);
                // An identifier whose term type is NUMBER is refused, even though the term was
                // built.
                if (TermUtilities.getType(t) == TermUtilities.NUMBER)
                    throw new WrongIDException(id);
                return t.toString();
            } catch (KAON2Exception pe) {
                local = StringUtil.quote(local);
                try {
                    Term t = IDTermUtil.createIdentifier(namespace, local);
                    if (TermUtilities.getType(t) == TermUtilities.NUMBER)
                        throw new WrongIDException(id);
                    return t.toString();
                } catch (KAON2Exception e) {
                    throw new WrongIDException(id);
                }
            }
        } else
            throw new WrongIDException(id);
    }

    /**
     * Renames the module.
     * 
     * @param project
     * @param oldModuleId
     * @param newModuleId
     * @throws ControlException
     */
    public void renameModule(String project, String oldModuleId, String newModuleId)
            throws ControlException {
        // Both ids are parsed before the transaction starts. A ParseException is therefore logged
        // and reported with the new id without any abort.
        IOntologyContainer moduleContainer = getContainer(project);
        try {
            Term oldModuleTerm = moduleContainer.createTerm(oldModuleId);
            Term newModuleTerm = moduleContainer.createTerm(newModuleId);

            moduleContainer.transactionBegin();
            moduleContainer.renameModule(oldModuleTerm, newModuleTerm);

            moduleContainer.transactionCommit();
        } catch (ParseException e) {
            GuiPlugin.logError("", e);
            throw new ModuleNotRenamableException(newModuleId);
        } catch (DataModelException e) {
            // A datamodel failure aborts the transaction, and its cause is kept in the thrown
            // exception.
            try {
                moduleContainer.transactionAbort();
            } catch (KAON2Exception e1) {
                e1.printStackTrace();
            }
            GuiPlugin.logError("", e);
            throw new ModuleNotRenamableException(e);
        } catch (Exception e) {
            // Any other failure is aborted like the datamodel case. The thrown exception names the
            // rejected new id instead of carrying the cause.
            try {
                moduleContainer.transactionAbort();
            } catch (KAON2Exception e1) {
                e1.printStackTrace();
            }
            GuiPlugin.logError("", e);
            throw new ModuleNotRenamableException(newModuleId);
        }
    }

    /**
     * Changes the filename of the physical ontology file to which the ontology
     * with the given URI is persisted. In addition, the file is moved. The new
     * filename should include all file extensions and the dot before the file
     * extension.
     * 
     * @param projectName
     * @param module
     * @param oldFileName
     * @param newFileName
     * @throws ControlException
     */
    public String changeOntologyFileName(String projectName, String module, String oldFileName,
            String newFileName) throws ControlException {
        try {
            IOntologyContainer container = getContainer(projectName);
            OntologyManager connection = container.getConnection();
            // Renaming is supported only when the connection uses KAON2's DefaultOntologyResolver.
            // Any other resolver makes the operation invalid.
            if (!(connection.getOntologyResolver() instanceof DefaultOntologyResolver)) {
                throw new InvalidOperationException(Messages.getString("ModuleControl.Renaming")); //$NON-NLS-1$
            }

            IProject project = DatamodelPlugin.getDefault().getProject(container);
            // Refreshes the whole project first, so the exists() checks below see files changed
            // outside the workspace.
            project.refreshLocal(IResource.DEPTH_INFINITE, null);
            IFile newFile = project.getFile(newFileName);
            IPath ppr = newFile.getProjectRelativePath();
            // The new name must resolve to exactly one segment, meaning a file in the project
            // root. For example, 'animals.oxml' passes, while 'sub/animals.oxml' has two segments
            // and is rejected.
            if (ppr.segments().length != 1) {
                throw new OntologyFileRenameException(Messages.getString("ModuleControl.Invalid") + " '" + newFileName + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            // An existing target file is never overwritten.
            if (newFile.exists()) {
                throw new OntologyFileRenameException(Messages.getString("ModuleControl.Module")); //$NON-NLS-1$
            }

            // The name is taken back from the resolved path. That form is the one compared,
            // recorded and returned.
            newFileName = ppr.segment(0);
            // If the old and new names are equal there is nothing to do, and null tells the caller
            // no rename happened.
            if (oldFileName.equals(newFileName)) {
                return null;
            }
            // check if ontologyfile already exists
            if (DatamodelPlugin.getDefault().existsPhysicalOntologyUri(projectName, newFileName)) {
                String ontoURI = DatamodelPlugin.getDefault().getOntologyURIfromFileName(
                        projectName, newFileName);
                String message = ""; //$NON-NLS-1$
                if (ontoURI != null)
                    message = Messages.getString("ModuleControl.Filename") + " '" + newFileName + "' " + Messages.getString("ModuleControl.Resource") + " '" + module + "'."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                else
                    message = Messages.getString("ModuleControl.Module"); //$NON-NLS-1$
                throw new OntologyFileRenameException(message);
            }

            // An empty old name, as passed by createNewModule, skips the move. A missing old file
            // is skipped as well, and in both cases the new location is still recorded.
            if (!oldFileName.equals("")) {
                IFile oldFile = project.getFile(oldFileName);
                if (oldFile.exists()) {
                    // With force set to true, the move goes ahead even if the resource is out of
                    // sync with the file system.
                    oldFile.move(newFile.getFullPath(), true, null);

                }
            }

            // Records the new file's location URI as the module's physical location, whether or
            // not a file was moved.
            DatamodelPlugin.getDefault().setPhysicalOntologyURI(newFile.getLocationURI(),
                    projectName, module);
            return newFileName;
        } catch (KAON2Exception e) {
            throw new OntologyFileRenameException(e);
        } catch (CoreException e) {
            throw new OntologyFileRenameException(e);
        }
    }

    /**
     * Returns a list of all ontologies in the project with the given name
     * 
     * @param projectName
     * @return
     * @throws ControlException
     */
    public String[] getProjectOntologies(String projectName) throws ControlException {
        // Logged under the name 'getModules'. Any failure from the plugin is wrapped in
        // InternalOntoStudioException.
        ProcedureCallLogger.log(getClass().getName(), "getModules");
        try {
            return DatamodelPlugin.getDefault().getProjectOntologies(projectName);
        } catch (Exception dme) {
            throw new InternalOntoStudioException(dme);
        }
    }

    /**
     * 
     * Returns true, if the ontology has unsaved changes.
     * 
     * @param project
     * @param ontology
     * @return
     */
    public boolean isOntologyModified(String project, String ontology) {
        // A linear search through the container's modified ontology names using exact string
        // equality. The id must be written the same way as the container reports it.
        String[] modifiedMods = DatamodelPlugin.getDefault().getContainer(project)
                .getModifiedOntologies();
        for (int i = 0; i < modifiedMods.length; i++) {
            if (modifiedMods[i].equals(ontology))
                return true;
        }
        return false;
    }

    /**
     * 
     * Returns the url of a ontology.
     * 
     * @param term
     * @return
     * @throws ControlException
     */
    public String termToURL(String term) throws ControlException {
        try {
            Term t = DatamodelPlugin.createTerm(term);
            String ns = TermUtilities.getNamespace(t);
            if (ns != null && ns.length() == 0) {
                ns = null;
            }
            String local = TermUtilities.getLocalName(t) != null ? TermUtilities.getLocalName(t)
                    .toString() : null;
            if (local != null && local.length() == 0) {
                local = null;
            }
            StringBuffer buf = new StringBuffer();
            if (ns != null) {
                buf.append(StringUtil.unQuote(ns));
                if (local != null && !buf.toString().endsWith("#")) {
                    buf.append('#');
                }
            }
            if (local != null) {
                buf.append(StringUtil.unQuote(local));
            }
            return buf.toString();
        } catch (KAON2Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * 
     * Returns the file extension for the ontology language of the given ontology project.
     * 
     * @param projectName
     * @return
     * @throws CoreException
     * @throws KAON2Exception
     */
    public String getFileFormatExtension(String projectName) throws CoreException, KAON2Exception {
        // F-Logic projects keep the '.oxml' default. Any other language uses a dot followed by the
        // language's toString() in lower case.
        String extension = ".oxml";
        IConfig.OntologyLanguage ontoLang = (IConfig.OntologyLanguage) DatamodelPlugin.getDefault()
                .getContainer(projectName).getConnection().getParameter(
                        "OntologyLanguage");
        if (!ontoLang.equals(IConfig.OntologyLanguage.F_LOGIC)) {
            extension = "." + ontoLang.toString().toLowerCase();
        }
        return extension;
    }

    /**
     * Returns true, if the given container is persistent, false otherwise.
     * 
     * @param project 
     * @return
     */
    @Override
    public boolean isPersistent(String project) {
        // Delegates to the project's container.
        return getContainer(project).isPersistent();
    }
}
