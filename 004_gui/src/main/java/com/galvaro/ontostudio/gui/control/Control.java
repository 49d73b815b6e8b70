/*
 * A GUI-facing layer over a project's ontology container, reached through the inherited
 * getContainer and getTerm. It reads and writes documentation and representation statements, each
 * keyed by entity, language, quoted text and module, and wraps every write in a transaction
 * begin/commit pair. It also turns terms into display identifiers, normalises module ids into
 * URIs, builds parameterised property terms, finds rules and queries by id, and renames terms.
 * Failures are mostly wrapped in InternalOntoStudioException, and handleException shows such
 * errors in an Eclipse error dialog. A lazily created shared instance is reached through
 * getDefault.
 */
package com.galvaro.ontostudio.gui.control;

import com.galvaro.exception.DataModelException;
import com.galvaro.ontostudio.datamodel.Constants;
import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.statements.Documentation;
import com.galvaro.ontostudio.datamodel.statements.Namespace;
import com.galvaro.ontostudio.datamodel.statements.QueryStatement;
import com.galvaro.ontostudio.datamodel.statements.Representation;
import com.galvaro.ontostudio.datamodel.statements.RuleStatement;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.properties.concept.ConceptAlreadyExistsException;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.ontostudio.script.ProcedureCallLogger;
import com.galvaro.util.TermUtilities;
import com.galvaro.util.URIUtilities;
import com.galvaro.utils.StringUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.PlatformUI;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

public class Control extends DatamodelControl {

    private static Control _singleton;

    public static Control getDefault() {
        if (_singleton == null) {
            _singleton = new Control();
        }
        return _singleton;
    }

    /**
     * @return <code>true</code> if the namespace preference is set
     */
    public boolean isNamespaceShowing() {
        return GuiPlugin.getDefault().getPluginPreferences().getBoolean(
                GuiPlugin.NAMESPACE_PREFERENCE);
    }

    /**
     * @return <code>true</code> if imported ontologies are shown
     */
    public boolean isImportsShowing(String projectName, String moduleId) {
        return GuiPlugin.getDefault().isImportsShowing(projectName, moduleId);
    }

    /**
     * A term counts as namespaced when it is a functional term with at least one argument and the
     * function symbol "ns_". Such a term is rebuilt from its namespace and local name through
     * IDUtils.constructIdentifier, and any other term falls back to toString.
     */
    public String getGuiString(Term t) {
        if (t instanceof FunctionalTerm && t.getArity() > 0
                && ((FunctionalTerm) t).getFunctionSymbol().equals("ns_")) { //$NON-NLS-1$
            String ns = TermUtilities.getNamespace(t);
            String local = TermUtilities.getLocalName(t).toString();

            return IDUtils.constructIdentifier(ns, local);
        }
        return t.toString();
    }

    /**
     * Returns null for null input; otherwise the array has the same length and order as terms.
     */
    public String[] getGuiString(Term[] terms) {
        if (terms == null) {
            return null;
        }
        String[] res = new String[terms.length];
        for (int i = 0; i < terms.length; i++) {
            res[i] = getGuiString(terms[i]);
        }
        return res;
    }

    /**
     * Queries every Namespace statement with a free variable and keeps the first argument of each
     * result. Namespaces starting with the system-internal prefix are dropped, and the rest keep
     * the order the container returns. A query failure is logged and rethrown wrapped.
     */
    public String[] getNamespaces(String project) throws ControlException {
        try {
            IOntologyContainer moduleContainer = getContainer(project);
            Namespace namespaceStatement =
                    new Namespace(moduleContainer.createVariable("X")); //$NON-NLS-1$
            Statement[] statements =
                    moduleContainer.getResults(new Statement[] { namespaceStatement }, null);
            List<String> namespaces = new ArrayList<String>();
            for (int i = 0; i < statements.length; i++) {
                String namespace = statements[i].getArguments()[0].toString();
                if (!namespace.startsWith(Constants.SYSTEM_INTERNAL_NAMESPACE)) {
                    namespaces.add(namespace);
                }

            }
            return namespaces.toArray(new String[0]);
        } catch (KAON2Exception e) {
            GuiPlugin.logError("", e); //$NON-NLS-1$
            throw new InternalOntoStudioException(e);
        }

    }

    /**
     * Returns an empty map if no documentation exists for <code>entityId</code> and
     * <code>moduleId</code>
     */
    public Map<String, String> getDocumentation(String entityId, String moduleId, String projectName)
            throws ControlException {
        // Queries Documentation(entity, Z, X, module) with two free variables, so each result
        // gives a language in argument 1 and the quoted text in argument 2. The map goes from
        // language string to unquoted text.
        ProcedureCallLogger.log(this.getClass().getName(), "getDocumentation", //$NON-NLS-1$
                new Class[] { String.class, String.class, String.class },
                new Object[] { entityId, moduleId, projectName });

        Map<String, String> docu = new HashMap<String, String>();
        try {
            IOntologyContainer moduleContainer = getContainer(projectName);
            Term module = getTerm(moduleId);
            Term conc = getTerm(entityId);
            Documentation documentation =
                    new Documentation(conc, moduleContainer.createVariable("Z"), moduleContainer //$NON-NLS-1$
                            .createVariable("X"), module); //$NON-NLS-1$
            Statement[] statements =
                    moduleContainer.getResults(new Statement[] { documentation }, null);

            // add all statements to documentation map
            for (int i = 0; i < statements.length; i++) {
                Term language = statements[i].getArguments()[1];
                // put overwrites, so if one language has several texts, the last one returned is
                // the one kept.
                docu.put(language.toString(), StringUtil.unQuote(statements[i].getArguments()[2]
                        .toString()));
            }
            return docu;
        } catch (DataModelException e) {
            GuiPlugin.logError("", e); //$NON-NLS-1$
            throw new InternalOntoStudioException(e);
        } catch (Exception e) {
            GuiPlugin.logError("", e); //$NON-NLS-1$
            throw new InternalOntoStudioException(e);
        }

    }

    /**
     * The description is quoted before it becomes a term, so it is stored as a literal;
     * getDocumentation unquotes it again. Any failure is wrapped without being logged.
     */
    public void setDocumentation(String entityId, String language, String description,
            String module, String project) throws ControlException {
        ProcedureCallLogger.log(this.getClass().getName(), "setDocumentation", //$NON-NLS-1$
                new Class[] { String.class, String.class, String.class, String.class, String.class },
                new Object[] { entityId, language, description, module, project });

        try {
            IOntologyContainer container = getContainer(project);
            Term entity = getTerm(entityId);
            Term lang = getTerm(language);
            Term desc = getTerm(StringUtil.quote(description));
            Term mod = getTerm(module);
            Documentation stmt = new Documentation(entity, lang, desc, mod);
            // The single add is committed in its own transaction, so each call is written to the
            // container on its own.
            container.transactionBegin();
            container.addStatement(stmt);
            container.transactionCommit();
        } catch (Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * Works like setDocumentation, but stores a Representation statement with the quoted
     * representation text.
     */
    public void setRepresentation(String entityId, String language, String representation,
            String module, String project) throws ControlException {
        ProcedureCallLogger.log(this.getClass().getName(), "setRepresentation", //$NON-NLS-1$
                new Class[] { String.class, String.class, String.class, String.class, String.class },
                new Object[] { entityId, language, representation, module, project });
        try {
            IOntologyContainer container = getContainer(project);
            Term entity = getTerm(entityId);
            Term lang = getTerm(language);
            Term repr = getTerm(StringUtil.quote(representation));
            Term mod = getTerm(module);
            Representation stmt = new Representation(entity, lang, repr, mod);
            container.transactionBegin();
            container.addStatement(stmt);
            container.transactionCommit();
        } catch (Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * Takes the unquoted text as the user sees it and quotes it the same way setDocumentation did.
     * This rebuilds the stored statement exactly, so removeStatement can match it.
     */
    public void removeDocumentation(String entityId, String language, String description,
            String module, String project) throws ControlException {
        ProcedureCallLogger.log(this.getClass().getName(), "removeDocumentation", //$NON-NLS-1$
                new Class[] { String.class, String.class, String.class, String.class, String.class },
                new Object[] { entityId, language, description, module, project });
        try {
            IOntologyContainer container = getContainer(project);
            Term entity = getTerm(entityId);
            Term lang = getTerm(language);
            Term desc = getTerm(StringUtil.quote(description));
            Term mod = getTerm(module);
            Documentation stmt = new Documentation(entity, lang, desc, mod);
            container.transactionBegin();
            container.removeStatement(stmt);
            container.transactionCommit();
        } catch (Exception e) {
            throw new InternalOntoStudioException(e);
        }

    }

    /**
     * The counterpart of setRepresentation: it rebuilds the same quoted Representation statement
     * and removes it in its own transaction.
     */
    public void removeRepresentation(String entityId, String language, String representation,
            String module, String project) throws ControlException {
        ProcedureCallLogger.log(this.getClass().getName(), "removeRepresentation", //$NON-NLS-1$
                new Class[] { String.class, String.class, String.class, String.class, String.class },
                new Object[] { entityId, language, representation, module, project });
        try {
            IOntologyContainer container = getContainer(project);
            Term entity = getTerm(entityId);
            Term lang = getTerm(language);
            Term repr = getTerm(StringUtil.quote(representation));
            Term mod = getTerm(module);
            Representation stmt = new Representation(entity, lang, repr, mod);
            container.transactionBegin();
            container.removeStatement(stmt);
            container.transactionCommit();
        } catch (Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * The result lines up slot by slot with languages, and every slot starts as "". For example,
     * with languages ["en","de"] and only a "de" representation stored, the result is ["", text].
     * Representations in languages that were not asked for are ignored.
     */
    public String[] getExternalRepresentations(String entityId, String moduleId, String project,
            String[] languages) throws ControlException {
        ProcedureCallLogger.log(this.getClass().getName(), "getExternalRepresentations", //$NON-NLS-1$
                new Class[] { String.class, String.class, String.class, String[].class },
                new Object[] { entityId, moduleId, project, languages });

        List<String> langs = Arrays.asList(languages);
        String[] result = new String[languages.length];
        Arrays.fill(result, ""); //$NON-NLS-1$
        try {
            IOntologyContainer moduleContainer = getContainer(project);
            Term module = getTerm(moduleId);
            Term entity = getTerm(entityId);
            Representation representation =
                    new Representation(entity, moduleContainer.createVariable("Z"), moduleContainer //$NON-NLS-1$
                            .createVariable("X"), module); //$NON-NLS-1$
            Statement[] statements =
                    moduleContainer.getResults(new Statement[] { representation }, null);

            // store the representation at the position of each requested language
            for (int i = 0; i < statements.length; i++) {
                // indexOf returns the first position, so a language listed twice fills only its
                // first slot. When several representations share one language, the last one
                // returned wins.
                int index = langs.indexOf(statements[i].getArguments()[1].toString());
                if (index >= 0) {
                    result[index] = StringUtil.unQuote(statements[i].getArguments()[2].toString());
                }
            }
            return result;

        } catch (DataModelException e) {
            GuiPlugin.logError("", e); //$NON-NLS-1$
            throw new InternalOntoStudioException(e);
        } catch (Exception e) {
            GuiPlugin.logError("", e); //$NON-NLS-1$
            throw new InternalOntoStudioException(e);
        }

    }

    public boolean isPersistent(String project) {
        return getContainer(project).isPersistent();
    }

    /**
     * Always throws. The status has ERROR severity, className as the plug-in id, and the given
     * message.
     */
    protected void throwCoreException(String className, String message) throws CoreException {
        IStatus status = new Status(IStatus.ERROR, className, IStatus.OK, message, null);
        throw new CoreException(status);
    }

    /**
     * For a ControlException that has a cause, the detail status holds this exception's own stack
     * trace, one frame per line, with the cause attached. It is wrapped in a MultiStatus so the
     * dialog can show the details. Any other throwable gets a single ERROR status.
     */
    public void handleException(Throwable e) {
        IStatus subStatus = null;
        if (e instanceof ControlException) {
            ControlException ce = (ControlException) e;
            if (ce.getCause() != null) {
                StackTraceElement[] elements = ce.getStackTrace();

                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < elements.length; i++) {
                    buffer.append(elements[i].toString());
                    buffer.append("\n"); //$NON-NLS-1$
                }

                subStatus =
                        new Status(IStatus.ERROR, GuiPlugin.getDefault().getBundle()
                                .getSymbolicName(), IStatus.OK, buffer.toString(), ce.getCause());
            }
        }
        IStatus status;
        if (subStatus != null) {
            status =
                    new MultiStatus(GuiPlugin.getDefault().getBundle().getSymbolicName(), IStatus.OK,
                            new IStatus[] { subStatus }, e.getMessage(), e);
        } else {
            status =
                    new Status(IStatus.ERROR, GuiPlugin.getDefault().getBundle().getSymbolicName(),
                            IStatus.OK, e.getMessage(), e);
        }
        // The dialog's shell comes from the active workbench window, so this must run while a
        // workbench window is active.
        ErrorDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                "Error", e.getMessage(), status); //$NON-NLS-1$

    }


    public static String getValidModuleIdentifier(String moduleId) throws ControlException {
        try {
            URI uri = null;
            try {
                uri = new URI(moduleId);
                if (!uri.isAbsolute()) {
                    throw new InternalOntoStudioException(new URISyntaxException(moduleId,
                            "Relative URIs are not allowed.")); //$NON-NLS-1$
                }
            } catch (URISyntaxException e) {
                // moduleId itself is replaced, so the prefixed form is what gets converted to a
                // module on success.
                moduleId = "http://" + moduleId; //$NON-NLS-1$
                uri = new URI(moduleId);
                if (uri.getHost().equals("http")) { //$NON-NLS-1$ 
                    // the input already carried an http scheme, so rethrow the original exception
                    throw e;
                }
            }
            return URIUtilities.ontologyURIToModule(moduleId).toString();
        } catch (Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }


    /**
     * Builds the text "property(p1,p2,...)" from the string form of each term and parses it back
     * with getTerm. For example, property P with parameters ["x","y"] gives "P(x,y)". The loop
     * stops at the first null or empty parameter, so ["a","","b"] uses only a. With no usable
     * parameter, no parentheses are added and the term is the property alone.
     */
    public Term getParameterizedProperty(String property, String[] parameters) throws KAON2Exception {
        Term tempProperty = getTerm(property);
        StringBuffer propId = new StringBuffer(tempProperty.toString());
        int count = 0;
        for (int i = 0; i < parameters.length && parameters[i] != null
                && parameters[i].length() != 0; i++) {
            if (count == 0) {
                propId.append("("); //$NON-NLS-1$
            } else {
                propId.append(","); //$NON-NLS-1$
            }
            propId.append(getTerm(parameters[i]).toString());
            count++;
        }

        if (count > 0) {
            propId.append(")"); //$NON-NLS-1$
        }
        return getTerm(propId.toString());
    }


    /**
     * Remembers the first rule whose first argument matches id, then scans the queries. A matching
     * query is returned ahead of any matching rule. Returns null when neither list has a match.
     */
    private RuleStatement getRuleOrQueryInternal(String id, String moduleId,
            IOntologyContainer container) throws ControlException {
        RuleStatement rule = null;
        try {
            Statement[] rules = container.getRules(getTerm(moduleId), null);
            for (int i = 0; i < rules.length; i++) {
                if (rules[i].getArguments()[0].toString().equals(id)) {
                    rule = (RuleStatement) rules[i];
                    break;
                }
            }
            Statement[] queries = container.getQueries(getTerm(moduleId), null);
            for (int i = 0; i < queries.length; i++) {
                if (queries[i].getArguments()[0].toString().equals(id)) {
                    return (QueryStatement) queries[i];
                }
            }
        } catch (KAON2Exception e) {
            GuiPlugin.logError("", e); //$NON-NLS-1$
            throw new InternalOntoStudioException(e);
        }
        return rule;
    }

    /**
     * True when the module holds a rule or a query with this id.
     */
    public boolean existsRuleOrQuery(String id, String moduleId, String project)
            throws ControlException {
        ProcedureCallLogger.log(this.getClass().getName(), "existsRule", //$NON-NLS-1$
                new Class[] { String.class, String.class }, new Object[] { id, moduleId });

        IOntologyContainer container = getContainer(project);
        RuleStatement rule = getRuleOrQueryInternal(id, moduleId, container);
        return rule != null;
    }

    /**
     * newId is qualified against the module's default namespace before any check. A name already
     * in the module is refused with ConceptAlreadyExistsException, which callers see as the cause
     * of an InternalOntoStudioException. On success the rename is committed and the qualified id
     * is returned.
     */
    public String renameTermWithProgress(String oldId, String newId, String module, String project,
            ProgressListener listener) throws ControlException {
        try {
            IOntologyContainer container = getContainer(project);
            String qualifiedId =
                    getQualifiedIdentifier(newId, container.getDefaultNamespace(container
                            .createTerm(module)));
            Term newTerm = getTerm(qualifiedId);
            Term oldTerm = getTerm(oldId);
            Term mod = getTerm(module);
            if (oldTerm == newTerm) {
                return oldId;
            }

            // This check must come before existsTerm. An unchanged name refers to a term that
            // already exists, so without this check it would be reported as a clash.
            if (newId.equals(oldId)) {
                return oldId;
            }

            if (container.existsTerm(newTerm, mod)) {
                throw new ConceptAlreadyExistsException(newId);
            } else {
                container.renameTerm(oldTerm, newTerm, listener);
            }

            container.transactionCommit();
            return qualifiedId;
        } catch (Exception e) {
            // wrap any failure
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * Returns a two-element array: the namespace first, then the local name.
     */
    public String[] splitIdentifier(String identifier) throws ControlException {
        try {
            Term t = createTerm(identifier);
            String[] result = new String[2];
            result[0] = TermUtilities.getNamespace(t);
            result[1] = TermUtilities.getLocalName(t).toString();
            return result;
        } catch (KAON2Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }

    public String getQualifiedIdentifier(String id, String defaultNs) throws ControlException {
        return IDUtils.guessQualifiedIdentifier(id, defaultNs).toString();
    }

    /**
     * True when the qualified id names a datatype or a term that exists in the module. Any
     * exception yields false, so a failure looks the same as an entity that is not there.
     */
    protected boolean exists(String id, String module, String project) {

        try {
            IOntologyContainer moduleContainer = getContainer(project);
            String defaultNs = getDefaultNamespace(module, project);
            Term identifier = getTerm(getQualifiedIdentifier(id, defaultNs));
            Term mod = getTerm(module);
            return isDatatype(identifier.toString())
                    || moduleContainer.existsTerm(identifier, mod);
        } catch (Exception dme) {
            return false;
        }
    }
}
