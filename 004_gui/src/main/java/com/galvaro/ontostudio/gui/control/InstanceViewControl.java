package com.galvaro.ontostudio.gui.control;

import com.galvaro.extensionalDB.Restriction;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueFactory;
import com.galvaro.ontostudio.datamodel.event.StatementListener;
import com.galvaro.ontostudio.datamodel.event.TermListener;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.datamodel.statements.DirectInstanceOf;
import com.galvaro.ontostudio.datamodel.statements.DirectPropertyType;
import com.galvaro.ontostudio.datamodel.statements.InstanceOf;
import com.galvaro.ontostudio.datamodel.statements.InstanceProperty;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.script.ProcedureCallLogger;
import com.galvaro.util.TermUtilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class InstanceViewControl extends Control {
    
    /** Logger for this class. */
    protected static Logger _log = Logger.getLogger(InstanceViewControl.class);
    //the singleton
    private static InstanceViewControl _singleton;

    public static InstanceViewControl getDefault() {
        if (_singleton == null) {
            _singleton = new InstanceViewControl();
        }
        return _singleton;
    }

    public void addStatementListener(String concept, StatementListener sl) throws ControlException {
        try {
            DirectPropertyType template = new DirectPropertyType(getTerm(concept), DatamodelPlugin.createVariable("X1"), DatamodelPlugin.createVariable("X2"), 
                    DatamodelPlugin.createVariable("X3"), DatamodelPlugin.createVariable("X4"), DatamodelPlugin.createVariable("M"));
            DirectInstanceOf template2 = new DirectInstanceOf(DatamodelPlugin.createVariable("X1"), getTerm(concept), DatamodelPlugin.createVariable("M"));
            DatamodelPlugin.getDefault().addStatementListener(sl, template);
            DatamodelPlugin.getDefault().addStatementListener(sl, template2);
        }
        catch (Exception dme) {
            throw new InternalOntoStudioException(dme);
        }
    }

    public void addTermListener(TermListener sl, String project) {
        IOntologyContainer container = getContainer(project);
        container.addTermListener(sl);
    }

    public void removeStatementListener(StatementListener sl) {
        DatamodelPlugin.getDefault().removeStatementListener(sl);
    }
    public void removeTermListener(TermListener sl) {
        DatamodelPlugin.getDefault().removeTermListener(sl);
    }

    /**
     * Adds the given individual to the ontology. The kb project is given by <code>project</code>. The individual
     * is added as instance of <code>concept</code> in <code>module</code>.
     * @param instance      name of the new individual
     * @param concept       name of concept
     * @param module        name of module
     * @param project       name of project
     * @throws ControlException
     */
    public void addInstance(String instance, String concept, String module, String project) throws ControlException {
        addInstances(new String[] {instance}, concept, module, project);
    }

    /**
     * Adds the given individuals to the ontology. The kb project is given by <code>project</code>. The individuals
     * are added as instances of <code>concept</code> in <code>module</code>.
     * @param instances     names of the new individuals
     * @param concept       name of concept
     * @param module        name of module
     * @param project       name of project
     * @throws ControlException
     */
    public void addInstances(String[] instances, String concept, String module, String project)
    throws ControlException {
        ProcedureCallLogger.log(getClass().getName(), "addInstances", new Class[]{String[].class, String.class, String.class, String.class}, new Object[]{instances, concept, module, project});
        final IOntologyContainer container = getContainer(project);

        try {
            final Term mod = getTerm(module);
            final Term conc = getTerm(concept);
            container.transactionBegin();

            for (int i = 0; i < instances.length; i++) {
                final Term inst = getTerm(instances[i]);
                final Statement instance = new DirectInstanceOf(inst, conc, mod);
                container.addStatement(instance);
                _log.debug("Added: " + instance);
            }
            container.transactionCommit();
        } catch (Exception dme) {
            try {
                container.transactionAbort();
            } catch (KAON2Exception e) {
                throw new InternalOntoStudioException(e);
            }
            throw new InternalOntoStudioException(dme);
        }
    }

    /**
     * Adds new values for <code>property</code> to <code>instance</code> in <code>module</code>. Empty
     * values are skipped. The operation is rolled back in case of an exception.
     * @param instance      name of individual
     * @param property      name of property
     * @param range         name of range
     * @param values        array of property values
     * @param module        name of module
     * @param project       name of project
     * @throws ControlException
     */
    public void addInstanceValues(String instance, String property, String range, String[] values, String module, String project)
            throws ControlException {
        ProcedureCallLogger.log(getClass().getName(), "addInstanceValues", new Class[]{String.class, String.class, String.class, String[].class, String.class, String.class}, new Object[]{instance, property, range, values, module, project});
        final IOntologyContainer container = getContainer(project);

        try {
            // The values array is overwritten in place with converted values, so the caller's
            // array changes; this copy keeps the original entries for the error message.
            final String[] originalValues = values.clone();
            final Term mod = getTerm(module);
            final Term inst = getTerm(instance);
            final Term prop = getTerm(property);
            container.transactionBegin();
            final IDatatypeValueFactory fact = DatamodelPlugin.getDefault().getDatatypeValueFactory(range);

            for (int i = 0; i < values.length; i++) {
                // Null and empty entries are skipped, so an array of only blanks adds nothing but
                // still commits.
                if (values[i] != null && values[i].length() > 0) {
                    if (fact != null) {
                        // Only the XML Schema boolean range gets extra checking; any other value
                        // is converted by the factory without a case test.
                        if (range.equals("\"http://www.w3.org/2001/XMLSchema#\"#boolean")){
                            if (values[i].toLowerCase().equals("true") || values[i].toLowerCase().equals("false")) {
                                // only true or false are accepted, in any case
                                values[i] = fact.createValue(values[i]);
                            }
                            else {
                                // A non-boolean entry fails the call; the catch below aborts the
                                // transaction, discarding values added for earlier indexes.
                                throw new KAON2Exception("Illegal Value: " + originalValues[i]);
                            }
                        }
                        else {
                            values[i] = fact.createValue(values[i]);
                        }
                    }
                    // A null here means the factory rejected the input; originalValues is kept so
                    // the message shows the text as typed, since values[i] has already been
                    // overwritten.
                    if (values[i] == null) {
                        throw new KAON2Exception("Illegal Value: " + originalValues[i]);
                    }
                    final Statement instProp = new InstanceProperty(inst, prop, getTerm(values[i]), mod);
                    container.addStatement(instProp); 
                    _log.debug("Added: " + instProp);
                }
            }
            // The transaction opened above is committed even for an empty values array.
            container.transactionCommit();
        } catch (Exception dme) {
            try {
                container.transactionAbort();
            } catch (KAON2Exception e) {
                throw new InternalOntoStudioException(e);
            }
            throw new InternalOntoStudioException(dme);
        }
    }

    /**
     * Removes values for <code>property</code> from <code>instance</code> in <code>module</code>.  The operation is rolled back in case of an exception.
     * @param instance      name of individual
     * @param property      name of property
     * @param range         name of range
     * @param values        array of property values
     * @param module        name of module
     * @param project       name of project
     * @throws ControlException
     */
    public void removeInstanceValues(String instance, String property, String range, String[] values, String module, String project)
            throws ControlException {
        ProcedureCallLogger.log(getClass().getName(), "removeInstanceValues", new Class[]{String.class, String.class, String.class, String[].class, String.class, String.class}, new Object[]{instance, property, range, values, module, project});
        final IOntologyContainer container = getContainer(project);
        try {
            final Term mod = getTerm(module);
            final Term inst = getTerm(instance);
            final Term prop = getTerm(property);

            boolean hasData = false;
            // Only the first entry decides whether anything is removed: if values[0] is empty,
            // later non-empty entries are ignored, and a null values[0] throws and leads to an
            // abort.
            if (values != null && values.length > 0 && values[0].length() > 0) {
                hasData = true;
            }
            if (hasData) {
                container.transactionBegin();
                final IDatatypeValueFactory fact = DatamodelPlugin.getDefault().getDatatypeValueFactory(range);

                for (int i = 0; i < values.length; i++) {
                    if (values[i] != null && values[i].length() > 0) {
                        if (fact != null) {
                            // Values are converted the same way as when they were added, so the
                            // removed statement matches the stored term; no boolean check is made
                            // here.
                            values[i] = fact.createValue(values[i]);
                        }
                        final Statement instProp = new InstanceProperty(inst, prop, getTerm(values[i]), mod);
                        container.removeStatement(instProp);
                        _log.debug("Removed: " + instProp);
                    }
                }
                container.transactionCommit();
            }
        } catch (Exception dme) {
            try {
                container.transactionAbort();
            } catch (KAON2Exception e) {
                throw new InternalOntoStudioException(e);
            }
            throw new InternalOntoStudioException(dme);
        }
    }

    /**
     * Removes all values for <code>property</code> from <code>instance</code> in <code>module</code>.  
     * The operation is rolled back in case of an exception.
     * @param instance      name of individual
     * @param property      name of property
     * @param module        name of module
     * @param project       name of project 
     * @throws ControlException
     */
    public void removeInstanceValues(String instance, String property, String module, String project)
            throws ControlException {
        // The logged signature lists three parameter types and omits project, so the logged call
        // does not match this method's four arguments.
        ProcedureCallLogger.log(getClass().getName(), "removeInstanceValues", new Class[]{String.class, String.class, String.class}, new Object[]{instance, property, module});
        final IOntologyContainer container = getContainer(project);
        try {
            final Term mod = getTerm(module);
            final Term inst = getTerm(instance);
            final Term prop = getTerm(property);

            container.transactionBegin();
            // The variable X as value makes this remove every value of the property for the
            // instance in the module, not one specific value.
            final Statement instProp = new InstanceProperty(inst, prop, container.createVariable("X"), mod);
            container.removeStatement(instProp);
            container.transactionCommit();
            _log.debug("Removed: " + instProp);
        } catch (Exception dme) {
            try {
                container.transactionAbort();
            } catch (KAON2Exception e) {
                throw new InternalOntoStudioException(e);
            }
            throw new InternalOntoStudioException(dme);
        }
    }

    /**
     * Counts the number of all indirect instances of <code>concept</code> in <code>module</code>. 
     * The kb project is given by <code>project</code>.
     * <code>startString</code> specifies an optional filter for an instance start string.
     * @param concept       name of concept
     * @param module        name of module
     * @param project       name of project
     * @param startString   string to be matched before instances are counted
     * @return number of instances
     */
    public int getInstanceCount(String concept, String module, String project, String startString) throws ControlException {
        ProcedureCallLogger.log(getClass().getName(), "getInstanceCount", new Class[]{String.class, String.class, String.class, String.class}, new Object[]{concept, module, project, startString});
        final IOntologyContainer container = getContainer(project);

        try {
            final Term mod = getTerm(module);
            final Term conc = getTerm(concept);
            final Statement stmt = new InstanceOf(container.createVariable("X"), conc, mod);

            Restriction res = null;
            // An empty or null start string means no filter; otherwise the Restriction filters on
            // column 0, the instance.
            if (startString == null || startString.length() == 0) {
                res = null;
            } else {
                res = new Restriction(startString, 0);
            }
            return container.getResultCount(new Statement[] {stmt}, res);
        } catch (Exception e) {
            // Errors are logged and reported as a count of 0, so callers cannot tell a failure
            // from an empty concept.
            GuiPlugin.logError("", e);
            return 0;
        }
    }

    /**
     * Counts the number of all direct instances of <code>concept</code> in <code>module</code>. 
     * The kb project is given by <code>project</code>.
     * <code>startString</code> specifies an optional filter for an instance start string.
     * @param concept       name of concept
     * @param module        name of module
     * @param project       name of project
     * @param startString   string to be matched before instances are counted
     * @return number of instances
     */
    public int getDirectInstanceCount(String concept, String module, String project, String startString) throws ControlException {
        ProcedureCallLogger.log(getClass().getName(), "getDirectInstanceCount", new Class[]{String.class, String.class, String.class, String.class}, new Object[]{concept, module, project, startString});
        final IOntologyContainer container = getContainer(project);

        try {
            final Term mod = getTerm(module);
            final Term conc = getTerm(concept);
            final Statement stmt = new DirectInstanceOf(container.createVariable("X"), conc, mod);
            Restriction res = null;
            if (startString == null || startString.length() == 0) {
                res = null;
            } else {
                res = new Restriction(startString, 0);
            }
            return container.getResultCount(new Statement[] {stmt}, res);
        } catch (Exception e) {
            GuiPlugin.logError("", e);
            return 0;
        }
    }

    /**
     * Returns all direct instances of concept <code>concept</code>.
     * @param concept   name of concept
     * @param module    name of module
     * @param project   name of project
     * @return a String array with all direct instance of concept <code>concept</code>
     */
    public String[][] getDirectInstances(String concept, String module, String project)
            throws ControlException {
        ProcedureCallLogger.log(getClass().getName(), "getDirectInstances", new Class[]{String.class, String.class, String.class}, new Object[]{concept, module, project});
        final IOntologyContainer container = getContainer(project);

        try {
            final Term mod = getTerm(module);
            final Term conc = getTerm(concept);
            // Results are sorted on column 0, the instance term.
            final Restriction restriction = new Restriction();
            restriction.setSortColumn(0);
            final Statement[] res = container.getDirectInstances(conc, mod, restriction);
            String[][] result = new String[][] {};

            if (res != null) {
                // Each row is {namespace, local name} of argument 0 of the statement, the
                // instance.
                result = new String[res.length][2];

                for (int i = 0; i < res.length; i++) {
                    result[i][0] =
                            TermUtilities.getNamespace(res[i].getArguments()[0]);
                    result[i][1] =
                            TermUtilities.getLocalName(res[i].getArguments()[0])
                                    .toString();
                }
            }
            return result;
        } catch (Exception dme) {
            throw new InternalOntoStudioException(dme);
        }
    }

    /**
     * Returns a String array with all indirect instances of concept <code>concept</code>.
     * <code>index</code> points to the first result entry.
     * <code>amount</code> specifies the maximum amount of results (0 means unlimited).
     * <code>startString</code> specifies an optional filter for an instance start string.
     * @param concept       name of concept
     * @param module        name of module
     * @param project       name of project
     * @param index         index of first instance
     * @param amount        maximum amount of instances
     * @param startString   string to be matched before instances are returned
     * @return String array with all indirect instances of concept <code>concept</code>
     */
    public String[][] getInstances(String concept, String module, String project, int index, int amount, String startString)
            throws ControlException {
        ProcedureCallLogger.log(getClass().getName(), "getInstances", new Class[]{String.class, String.class, String.class, int.class, int.class, String.class}, new Object[]{concept, module, project, new Integer(index), new Integer(amount), startString});
        IOntologyContainer container = getContainer(project);

        try {
            Term mod = getTerm(module);
            Term conc = getTerm(concept);

            // index is the first result and amount the maximum count, 0 meaning unlimited; column
            // 0 is used for sorting.
            final Restriction restriction = new Restriction(index, amount, 0);
            if (startString != null && startString.length() > 0) {
                restriction.setStartString(startString);
            }
            // The cast requires the container for this project to be a ModuleContainer; any other
            // implementation fails with a ClassCastException wrapped below.
            Statement[] res = ((ModuleContainer) container).getAllInstances(conc, mod, restriction, true);
            String[][] result = new String[][]{};

            if (res != null) {
                result = new String[res.length][2];

                for (int i = 0; i < res.length; i++) {
                    result[i][0] =
                            TermUtilities.getNamespace(res[i].getArguments()[0]);
                    result[i][1] =
                            TermUtilities.getLocalName(res[i].getArguments()[0]).toString();
                }
            }
            return result;
        } catch (Exception dme) {
            throw new InternalOntoStudioException(dme);
        }
    }

    /**  Returns a String array with all indirect instances of
   *  concept <code>concept</code>. */
    public String[][] getInstances(String concept, String moduleName, String project, String startString) 
    throws ControlException {
        // The logged types list String[] for moduleName although the parameter is a String.
        ProcedureCallLogger.log(getClass().getName(), "getInstances", new Class[]{String.class, String[].class, String.class, String.class}, new Object[]{concept, moduleName, project, startString});
        IOntologyContainer container = getContainer(project);

        try {
            Term mod = getTerm(moduleName);
            Statement[] res =
                ((ModuleContainer) container).getAllInstances(getTerm
                    (concept), mod, new Restriction(startString, 0), true);
            String[][] instances = new String[res.length][2];
            for (int i = 0; i < res.length; i++) {
                instances[i][0] =
                TermUtilities.getNamespace(res[i].getArguments()[0]);
                instances[i][1] =
                TermUtilities.getLocalName(res[i].getArguments()[0]).toString();
            }
            return instances;
        } catch (Exception dme) {
            throw new InternalOntoStudioException(dme);
        }
    }

    /**
     * Returns a String array with all property types of individual <code>instance</code>.
     * The first dimension of the String array tells the number of properties.
     * Each second dimension of the String array describes a property in the context
     * of the individual <code>instance</code>: the first entry returns a namespace,
     * the second entry returns a name,
     * the third entry returns a range namespace,
     * the fourth entry returns a range name,
     * the fifth and sixth entries return the fourth and fifth arguments of the property type statement.
     * @param instance
     * @param module
     * @param project
     * @return a String array with all property types of individual <code>instance</code>
     */
    public String[][] getAllPropertyTypes(String instance, String module, String project)
            throws ControlException {
        try {
            final Term mod = getTerm(module);
            Term inst = getTerm(instance);
            Statement[] props = getAllPropertyTypesInternal(inst, mod, project);
            final ArrayList<String[]> properties = new ArrayList<String[]>();
            for (int i = 0; i < props.length; i++) {
                // Only properties whose local name has arity 0, i.e. a plain constant, are
                // returned; compound property terms are skipped.
                final Term local = TermUtilities.getLocalName(props[i].getArguments()[1]);
                if (local != null && local.getArity()==0) {
                    properties.add(new String[] {
                            TermUtilities.getNamespace(props[i].getArguments()[1]),
                            local.toString(),
                            TermUtilities.getNamespace(props[i].getArguments()[2]),
                            TermUtilities.getLocalName(props[i].getArguments()[2]).toString(),
                            props[i].getArguments()[3].toString(),
                            props[i].getArguments()[4].toString()});
                }
            }
            // Each row holds six entries: property namespace and name, range namespace and name,
            // then arguments 3 and 4 of the property type statement as text.
            return properties.toArray(new String[][] {});
        } catch (Exception dme) {
            throw new InternalOntoStudioException(dme);
        }
    }

    /**
     * Collects the property types of every concept the instance is a direct member of, keeping
     * only the first statement per property term, so a property defined on two concepts appears
     * once with the range found first.
     */
    private Statement[] getAllPropertyTypesInternal(Term instance, Term module, String project) throws KAON2Exception {
        final IOntologyContainer container = getContainer(project);
        final Statement stmt = new DirectInstanceOf(instance, container.createVariable("X"), module);
        Statement[] res1 = container.getResults(stmt, null);
        ArrayList<Statement> properties = new ArrayList<Statement>();
        ArrayList<Term> existingProps = new ArrayList<Term>();
        for (int j = 0; j < res1.length; j++) {
            final Statement[] res = container.getAllPropertyTypes(res1[j].getArguments()[1], module);

            propLoop :
            for (int i = 0; i < res.length; i++) {
                // List contains is a linear scan, so this is quadratic in the number of property
                // types.
                if (existingProps.contains(res[i].getArguments()[1])) {
                    continue propLoop;
                }
                properties.add(res[i]);
                existingProps.add(res[i].getArguments()[1]);
            }
        }
        return properties.toArray(new Statement[] {});
    }

    public String[][] getAllPropertyValues(String instance, String module, String project) throws ControlException {
        ProcedureCallLogger.log(getClass().getName(), "getAllPropertyValues", new Class[]{String.class, String.class, String.class}, new Object[]{instance, module, project});
        final IOntologyContainer container = getContainer(project);
        try {
            final Term mod = getTerm(module);
            final Term inst = getTerm(instance);
            final Statement[] res = container.getProperties(inst, mod);
            final List<String[]> properties = new ArrayList<String[]>();
            for (int i = 0; i < res.length; i++) {
                final Term local = TermUtilities.getLocalName(res[i].getArguments()[1]);
                if (local != null && local.getArity()==0) {
                    // Each row is {property namespace, property local name, value namespace, value
                    // local name}.
                    String[] tuple = new String[4];
                    tuple[0] = TermUtilities.getNamespace(res[i].getArguments()[1]);
                    tuple[1] = TermUtilities.getLocalName(res[i].getArguments()[1]).toString();
                    tuple[2] = TermUtilities.getNamespace(res[i].getArguments()[2]);
                    tuple[3] = TermUtilities.getLocalName(res[i].getArguments()[2]).toString();
                    properties.add(tuple);
                }
            }
            return properties.toArray(new String[][] {});
        } catch (Exception dme) {
            throw new InternalOntoStudioException(dme);
        }
    }

    public String[][] getPropertyValues(String instance, String property, String range, String module, String project)
            throws ControlException {
       final IOntologyContainer container = getContainer(project);
        try {
            final Term mod = getTerm(module);
            final Term inst = getTerm(instance);
            final Term prop = getTerm(property);
            final Statement stmt = new InstanceProperty(inst, prop, container.createVariable("X"), mod);
            Statement[] res = container.getResults(stmt, null);
            String[][] values = new String[res.length][2];
            final IDatatypeValueFactory fact = DatamodelPlugin.getDefault().getDatatypeValueFactory(range);
            // Without a datatype factory the value is treated as an entity and split into
            // namespace and name; with one, column 0 is null and column 1 holds the factory's
            // external form.
            if (fact == null) {
                for (int i = 0; i < res.length; i++) {
                    values[i][0] = TermUtilities.getNamespace(res[i].getArguments()[2]);
                    values[i][1] = TermUtilities.getLocalName(res[i].getArguments()[2]).toString();
                }
            } else {
                for (int i = 0; i < res.length; i++) {
                    values[i][0] = null;
                    values[i][1] = fact.getExternalForm(res[i].getArguments()[2].toString());
                }
            }
            return values;
        } catch (Exception dme) {
            throw new InternalOntoStudioException(dme);
        }
    }

    /**
     * Renames instance <code>oldId</code> to <code>newId</code> in <code>module</code>. The kb project is given by <code>project</code>.
     * @param oldId  old instance name
     * @param newId  new instance name
     * @param module name of module
     * @param project name of project
     * @throws ControlException
     */
    public void renameInstance(final String oldId, final String newId, final String module,
            final String project) throws ControlException {
        ProcedureCallLogger.log(getClass().getName(), "renameInstance", new Class[]{String.class, String.class, String.class, String.class}, new Object[]{oldId, newId, module, project});
        renameTermWithProgress(oldId, newId, module, project, null);
    }

    /** Removes the instances <code>instances</code> from all concepts in
   * module <code>module</code>.
   */
    public void removeInstances(String[] instances, String module, String project)
            throws ControlException {
        ProcedureCallLogger.log(getClass().getName(), "removeInstances", new Class[]{String[].class, String.class, String.class}, new Object[]{instances, module, project});
        final IOntologyContainer container = getContainer(project);
        try {
            // The transaction is begun before the terms are created, and on failure it is
            // aborted here, like the other mutating methods.
            container.transactionBegin();
            final Term mod = getTerm(module);
            for (int i = 0; i < instances.length; i++) {
                final Term instance = getTerm(instances[i]);

                // X and Y as variables match every property and value of the instance, so all its
                // property values in the module are removed along with every direct membership.
                final Statement instProp = new InstanceProperty(instance, container.createVariable("X"), container.createVariable("Y"), mod);
                final Statement directIsa = new DirectInstanceOf(instance, container.createVariable("X"), mod);

                container.removeStatement(instProp);
                container.removeStatement(directIsa);
                _log.debug("Removed: " + instProp);
                _log.debug("Removed: " + directIsa);
            }
            container.transactionCommit();
        } catch (Exception e) {
            try {
                container.transactionAbort();
            } catch (KAON2Exception dme) {}
            throw new InternalOntoStudioException(e);
        }
    }

    /** Removes instance <code>instance</code> from all concepts in
    * module <code>module</code>.
    * @throws KAON2Exception 
    */
     private void removeInstance(String instance, String module, String project)
             throws KAON2Exception {
         final IOntologyContainer container = getContainer(project);
         final Term mod = getTerm(module);
         final Term inst = getTerm(instance);

         final Statement instProp = new InstanceProperty(inst, container.createVariable("X"), container.createVariable("Y"), mod);
         final Statement directIsa = new DirectInstanceOf(inst, container.createVariable("X"), mod);

         container.removeStatement(instProp);
         container.removeStatement(directIsa);
         _log.debug("Removed: " + instProp);
         _log.debug("Removed: " + directIsa);
     }
    
    public void removeInstanceFromConcept(String instance, String concept, String module, String project) throws ControlException {
        // The logged method name is the internal helper's, not this method's.
        ProcedureCallLogger.log(getClass().getName(), "removeInstanceFromConceptInternal", new Class[]{String.class, String.class, String.class, String.class}, new Object[]{instance, concept, module, project});

        try {
            getContainer(project).transactionBegin();
            removeInstanceFromConceptInternal(instance, concept, module, project);
            getContainer(project).transactionCommit();

        } catch (KAON2Exception e) {
            try {
                getContainer(project).transactionAbort();
            } catch (KAON2Exception dme) {}
            throw new InternalOntoStudioException(e);
        }
    }

    private void removeInstanceFromConceptInternal(String instance, String concept, String module, String project)
            throws KAON2Exception {
        final IOntologyContainer container = getContainer(project);
        final Term mod = getTerm(module);
        final Term inst = getTerm(instance);
        final Term conc = getTerm(concept);

        final Statement directIsa = new DirectInstanceOf(inst, conc, mod);

        container.removeStatement(directIsa);
        _log.debug("Removed: " + directIsa);
    }

    public void removeInstances(String[] instances, String concept, String module, String project, boolean removeFromAll)
            throws ControlException {
        try {
            getContainer(project).transactionBegin();
            for (String instance : instances) {
                // The decision to remove entirely is made per instance, starting from removeFromAll.
                boolean removeEntirely = removeFromAll;
                if (!removeEntirely) {
                    final String [] concepts = getDirectIsa(instance, module, project);                    
                    // If the concept being removed is the instance's only direct concept, the
                    // instance is removed entirely, including its property values, instead of
                    // leaving it with no concept.
                    if (concepts != null && concepts.length == 1) {
                        removeEntirely = true;
                    }
                }
                if (removeEntirely) {
                    removeInstance(instance, module, project);
                } else {
                    removeInstanceFromConceptInternal(instance, concept, module, project);
                }
            }
            getContainer(project).transactionCommit();

        } catch (Exception e) {
            try {
                getContainer(project).transactionAbort();
            } catch (KAON2Exception dme) {}
            throw new InternalOntoStudioException(e);
        }
    }
    /** Returns the names of all direct isa concepts the individual <code>instance</code> belongs to. */
    public String[] getDirectIsa(String instance, String module, String project)
            throws ControlException {
        ProcedureCallLogger.log(getClass().getName(), "getDirectIsa", new Class[]{String.class, String.class, String.class}, new Object[]{instance, module, project});
        final IOntologyContainer container = getContainer(project);
        try {
            final Term mod = getTerm(module);
            final Term inst = getTerm(instance);
            final Statement[] results = container.getResults(new DirectInstanceOf(inst, container.createVariable("X"), mod), null);
            String[] result = new String[results.length];
            for (int i = 0; i < results.length; i++) {
                final Statement concept = results[i];
                // The full term text is returned, not split into namespace and local name.
                result[i] = concept.getArguments()[1].toString();
            }
            return result;
        } catch (Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * Moves an instance to another concept.
     * 
     * @param instanceId
     *            the id of the instance
     * @param oldConceptId
     *            the id of the concept the instance is currently belonging to
     * @param newConceptId
     *            the id of the concept the instance will belong to
     * @param moduleId
     *            the module containing the instance
     * @param project
     * @throws ControlException
     */
    public void moveInstance(String instanceId, String oldConceptId,
            String newConceptId, String moduleId, String project)
            throws ControlException {
        // Moving to the same concept does nothing, so the membership is not removed and re-added.
        if (oldConceptId.equals(newConceptId)) {
            return;
        }
        try {
            getContainer(project).transactionBegin();
            // addInstance runs its own begin and commit inside the transaction opened here, so
            // this relies on the container allowing nested transactions.
            addInstance(instanceId, newConceptId, moduleId, project);
            removeInstanceFromConceptInternal(instanceId, oldConceptId,
                    moduleId, project);
            getContainer(project).transactionCommit();

        } catch (Exception e) {
            try {
                getContainer(project).transactionAbort();
            } catch (KAON2Exception dme) {
            }
            throw new InternalOntoStudioException(e);
        }
    }

    /**
     * After an instance was moved to a new concept, it may have properties assigned to it,
     * which are no longer defined for the new concept.
     * This procedure removes those properties.
     * @param instanceId        id of an instance after move operation
     * @param oldConceptId      id of old concept to which the instance belonged
     * @param newConceptId      id of new concept to which the instance will belong
     * @param moduleId
     * @param project
     * @throws ControlException
     */
    public void cleanInstancePropertiesAfterMove(String instanceId, String oldConceptId, String newConceptId, String moduleId, String project)
        throws ControlException {
        // No transaction is opened here; the removals run in whatever transaction the caller has
        // open.
        final IOntologyContainer container = getContainer(project);
        try {
            final Term module = container.createTerm(moduleId);
            final Term instance = container.createTerm(instanceId);
            // The properties to clear are those defined for the old concept but not for the new
            // one; for example old {p, q, r} and new {q} leaves p and r to remove.
            Statement[] oldRes = container.getAllPropertyTypes(container.createTerm(oldConceptId), module);
            Statement[] newRes = container.getAllPropertyTypes(container.createTerm(newConceptId), module);
            final ArrayList<Term> cleanProperties = new ArrayList<Term>();
            for (int i = 0; i < oldRes.length; i++) {
                cleanProperties.add(oldRes[i].getArguments()[1]);
            }
            for (int i = 0; i < newRes.length; i++) {
                // Every equal element is dropped, so a property listed twice for the old concept
                // and once for the new one is kept.
                while (cleanProperties.remove(newRes[i].getArguments()[1])) {
                }
            }
            for (int i = 0; i < cleanProperties.size(); i++) {
                final Statement instProp = new InstanceProperty(instance, cleanProperties.get(i), container.createVariable("X"), module);
                container.removeStatement(instProp);
                _log.debug("Removed: " + instProp);
            }
        } catch (Exception e) {
            throw new InternalOntoStudioException(e);
        }
    }
    
    /**
     * After an instance was moved it may have properties assigned to Instances
     * it shouldn't have anymore. So the procedure removes the references to
     * those instances.
     * 
     * @param instanceIds
     *            Array containing the instance ids of recently moved instances.
     * @param moduleId
     *            id of the corresponding module 
     * @param project
     *            The active project.
     * @throws ControlException
     */
    public void cleanReferringInstancePropertiesAfterMove(String[] instanceIds, String moduleId, String project)
        throws ControlException {
        final IOntologyContainer container = getContainer(project);
        try {
            container.transactionBegin();

            for(String instanceId:instanceIds){
                // Module and instance terms are created per id inside the loop; the module term
                // does not depend on the id.
                final Term module = container.createTerm(moduleId);
                final Term instance = container.createTerm(instanceId);               
                // get the instances
                final Statement[] references = container.getResults(
                        new InstanceProperty(container.createVariable("X"), container.createVariable("Y"),
                                container.createTerm(instanceId), module), 
                        null
                    );
                for (int i = 0; i < references.length; i++) {
                    Term refInstance = references[i].getArguments()[0];
                    // get the property types
                    // use the internal method because we already have a transaction
                    final Statement[] propTypes = getAllPropertyTypesInternal(refInstance, module, project);
                    // A reference stays only if some property type of the referring instance has
                    // the same property and a range that the moved instance is still an instance
                    // of, direct or indirect.
                    boolean isStillValid = false;
                    for (int j = 0; j < propTypes.length; j++) {
                        final Term range = propTypes[j].getArguments()[2];
                        final Term propType = propTypes[j].getArguments()[1];
                        
                        if ((propType.equals(references[i].getArguments()[1])) && (isInstanceOf(instance, range, module, project))) {
                            isStillValid = true;
                        }
                    }
                    
                    // References are removed one by one inside the single transaction, so a
                    // failure on any id rolls back all removals.
                    if (!isStillValid) {
                        container.removeStatement(references[i]);
                        _log.debug("Removed: " + references[i]);
                    }
                }
            }
            container.transactionCommit();
        } catch (Exception e) {
            try {
                container.transactionAbort();
                
            } catch (KAON2Exception e1) {
            }
            throw new InternalOntoStudioException(e);
        }
    }
    
    /**
     * True when the module holds at least one direct or indirect membership of the instance in the
     * concept.
     */
    private boolean isInstanceOf(Term instance, Term concept, Term module, String project)
            throws KAON2Exception {
        final IOntologyContainer container = getContainer(project);
        final int resultCount = container.getResultCount(new Statement[] { new InstanceOf(instance, concept, module) }, null);
        return (resultCount > 0);
    }
}
