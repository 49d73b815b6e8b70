package com.galvaro.ontostudio.gui.navigator.relation;

import com.galvaro.extensionalDB.Restriction;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.event.StatementListener;
import com.galvaro.ontostudio.datamodel.event.TermListener;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.statements.Attributes;
import com.galvaro.ontostudio.datamodel.statements.DirectPropertyType;
import com.galvaro.ontostudio.datamodel.statements.InstanceProperty;
import com.galvaro.ontostudio.datamodel.statements.Relations;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.util.TermUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This class contains methods to access and update properties.
 * 
 */
public class PropertyControl extends Control {

  // the singleton
  private static PropertyControl _singleton;

  /**
   * Returns the singleton.
   * 
   * @return The singleton.
   */
  public static PropertyControl getDefault() {
    // Lazy initialisation without synchronisation, so concurrent first calls can each create an
    // instance.
    if (_singleton == null) {
      _singleton = new PropertyControl();
    }
    return _singleton;
  }

  /**
   * Adds a property listener to the control.
   * 
   * @param listener
   *          A property listener.
   * @throws ControlException
   */
  public void addDirectPropertyTypeListener(StatementListener listener) throws ControlException {
    Statement template = null;
    try {
      // All six arguments are variables, so the template matches every DirectPropertyType
      // statement.
      template = new DirectPropertyType(DatamodelPlugin.createVariable("X"), //$NON-NLS-1$
          DatamodelPlugin.createVariable("Y"), //$NON-NLS-1$
          DatamodelPlugin.createVariable("Z"), //$NON-NLS-1$
          DatamodelPlugin.createVariable("U"), //$NON-NLS-1$
          DatamodelPlugin.createVariable("V"), //$NON-NLS-1$
          DatamodelPlugin.createVariable("W")); //$NON-NLS-1$
      DatamodelPlugin.getDefault().addStatementListener(listener, template);
    }
    catch (KAON2Exception e) {
      throw new InternalOntoStudioException(e);
    }
  }

  /**
   * Adds a term listener to the control.
   * 
   * @param listener
   *          A term listener.
   */
  public void addTermListener(TermListener listener) {
    DatamodelPlugin.getDefault().addTermListener(listener);
  }

  /**
   * Removes the property listener to the control.
   * 
   * @param listener
   *          A property listener.
   */
  public void removeDirectPropertyTypeListener(StatementListener listener) {
    DatamodelPlugin.getDefault().removeStatementListener(listener);
  }

  /**
   * Removes the term listener to the control.
   * 
   * @param listener
   *          A term listener.
   */
  public void removeTermListener(TermListener listener) {
    DatamodelPlugin.getDefault().removeTermListener(listener);
  }

  /**
   * Removes a property from an ontology.
   * 
   * @param id
   *          The property identifier.
   * @param ontologyId
   *          The ontology identifier.
   * @param database
   *          The database name.
   * @throws ControlException
   */
  public void removeProperty(String id, String ontologyId, String database) throws ControlException {
    IOntologyContainer o = getContainer(database);
    try {
      o.transactionBegin();
      o.removeProperty(getTerm(id), getTerm(ontologyId));
      o.transactionCommit();
    }
    catch (Exception e) {
      try {
        o.transactionAbort();
      }
      catch (KAON2Exception e1) {
        e1.printStackTrace();
      }
      throw new InternalOntoStudioException(e);
    }
  }

  /**
   * Removes a local property from an ontology.
   * 
   * @param pId
   *          The property identifier.
   * @param cId
   *          The concept identifier.
   * @param ontologyId
   *          The ontology identifier.
   * @param database
   *          The database name.
   * @throws ControlException
   */
  public void removeLocalProperty(String pId, String cId, String ontologyId, String database) throws ControlException {
    IOntologyContainer o = getContainer(database);
    try {
      Term conc = getTerm(cId);
      Term prop = getTerm(pId);
      Term mod = getTerm(ontologyId);
      Statement[] qStmt = new Statement[] { new DirectPropertyType(o.createVariable("X0"), //$NON-NLS-1$
              prop, o.createVariable("X1"), //$NON-NLS-1$
              o.createVariable("X2"), //$NON-NLS-1$
              o.createVariable("X3"), //$NON-NLS-1$
              mod) };

      // If exactly one DirectPropertyType for this property exists in the module, this concept
      // holds the last one, so the whole property is removed; otherwise only the statement for
      // this concept goes.
      if (o.getResultCount(qStmt, null) == 1) {
        // Called outside a transaction here because removeProperty opens and commits its own.
        removeProperty(pId, ontologyId, database);
      }
      else {
        o.transactionBegin();
        o.removeStatement(new DirectPropertyType(conc, prop, //
                o.createVariable("X1"), //$NON-NLS-1$
                o.createVariable("X2"), //$NON-NLS-1$
                o.createVariable("X3"), //$NON-NLS-1$
                mod));
        o.transactionCommit();
      }
    }
    catch (Exception e) {
      try {
        o.transactionAbort();
      }
      catch (KAON2Exception e1) {
        e1.printStackTrace();
      }
      throw new InternalOntoStudioException(e);
    }
  }

  /**
   * Removes all instance properties from module's and imported modules instances
   * which belong to a specific property.
   * 
   * @param propId
   *          The property identifier.
   * @param moduleId
   *          The module identifier.
   * @param database
   *          The database identifier.
   * @throws ControlException
   */
  public void cleanInstanceProperties(String propId, String moduleId, String database) throws ControlException {
    IOntologyContainer o = getContainer(database);
    try {
      o.transactionBegin();
      // remove all instance property statements of instances, which are
      // defined in
      // the module.
      o.removeStatement(new InstanceProperty( //$NON-NLS-1$
          o.createVariable("X"), //$NON-NLS-1$
          o.createTerm(propId), //$NON-NLS-1$
          o.createVariable("Y"), //$NON-NLS-1$
          o.createTerm(moduleId)));//$NON-NLS-1$
      o.transactionCommit();
    }
    catch (Exception e) {
      try {
        o.transactionAbort();
      }
      catch (KAON2Exception e1) {
        e1.printStackTrace();
      }
      throw new InternalOntoStudioException(e);
    }

  }

  /**
   * Removes a specific property from all instances of a specific concept.
   * 
   * @param propId
   *          The property identifier.
   * @param conceptId
   *          The concept identifier.
   * @param moduleId
   *          The module identifier.
   * @param database
   *          The database identifier.
   * @throws ControlException
   */
  public void cleanInstanceProperties(String propId, String conceptId, String moduleId, String database)
          throws ControlException {
    IOntologyContainer o = getContainer(database);
    try {
      o.transactionBegin();
      // All removals for all instances run in the same transaction, so a failure aborts them
      // together.
      Statement[] instances = o.getAllInstances(o.createTerm(conceptId), o.createTerm(moduleId),
              null);
      for (int i = 0; i < instances.length; i++) {
        o.removeStatement(new InstanceProperty( //$NON-NLS-1$
            instances[i].getArguments()[0], o.createTerm(propId), //$NON-NLS-1$
            o.createVariable("Y"), o.createTerm(moduleId))); //$NON-NLS-1$
      }
      o.transactionCommit();
    }
    catch (Exception e) {
      try {
        o.transactionAbort();
      }
      catch (KAON2Exception e1) {
        e1.printStackTrace();
      }
      throw new InternalOntoStudioException(e);
    }
  }

  /**
   * Returns all relations from the indicated ontology and its imported
   * ontologies.
   * 
   * @param ontologyId
   *          The ontology.
   * @param database
   *          The database.
   * @return A list of relations, each as returned by getProperty.
   * @throws ControlException
   */
  public List<List<String[]>> getAllRelations(String ontologyId, String database) throws ControlException {
    return getAllProperties(ontologyId, database, "relation"); //$NON-NLS-1$
  }

  /**
   * Returns the number of relations.
   * 
   * @param ontologyId
   *          The ontology identifier.
   * @param database
   *          The database identifier.
   * @return The number of relations.
   * @throws ControlException
   */
  public int getRelationCount(String ontologyId, String database) throws ControlException {
    IOntologyContainer o = getContainer(database);
    try {
      // With imports showing, counts across imported ontologies too; otherwise only statements
      // local to this ontology.
      if (super.isImportsShowing(database, ontologyId)) {
        return o.getAllResultCount(new Statement[] { new Relations(
                o.createVariable("X"), o.createTerm(ontologyId)) }, //$NON-NLS-1$
                null);
      }
      return o.getResultCount(new Statement[] { new Relations(
              o.createVariable("X"), o.createTerm(ontologyId)) }, //$NON-NLS-1$
              null);
    }
    catch (Exception e) {
      throw new InternalOntoStudioException(e);
    }
  }

  /**
   * Returns all properties from the indicated ontology and its imported
   * ontologies.
   * 
   * @param ontologyId
   *          The ontology.
   * @param database
   *          The database.
   * @param type
   *          'attribute' for attributes or 'relation' for relations.
   * @return A list of properties, each as returned by getProperty.
   * @throws ControlException
   */
  public List<List<String[]>> getAllProperties(String ontologyId, String database, String type)
          throws ControlException {
    IOntologyContainer o = getContainer(database);
    try {
      Restriction restr = new Restriction();
      restr.setSortColumn(0);

      Term moduleId = o.createTerm(ontologyId);

      Statement p = new Attributes(
          createVariable("X"), moduleId); //$NON-NLS-1$
      // Any type other than "relation" falls back to attributes.
      if (type.equals("relation")) { //$NON-NLS-1$
        p = new Relations(
            createVariable("X"), moduleId); //$NON-NLS-1$
      }

      Statement[] attributesLocal = o.getResults(p, restr);
      Statement[] attributesWithImports = attributesLocal;

      // Without imports showing, both arrays are the same, so every result is marked "local".
      if (super.isImportsShowing(database, ontologyId)) {
        attributesWithImports = o.getAllResults(p, restr);
      }

      // create signature
      List<Statement> attributesLocalList = Arrays.asList(attributesLocal);
      List<List<String[]>> result = new ArrayList<List<String[]>>();

      for (int i = 0; i < attributesWithImports.length; i++) {
        Statement attributeStmt = attributesWithImports[i];
        Term id = attributeStmt.getArguments()[0];
        String imported = "imported"; //$NON-NLS-1$
        // A result is "local" when the same statement was also found by the local-only query;
        // List.contains relies on Statement.equals.
        if (attributesLocalList.contains(attributeStmt)) {
          imported = "local"; //$NON-NLS-1$
        }
        result.add(getProperty(id, moduleId, imported));
      }
      return result;
    }
    catch (Exception e) {
      throw new InternalOntoStudioException(e);
    }
  }

  /**
   * Returns a list with all known attributes in the ontology and its imported
   * ontologies.
   * 
   * @param ontologyId
   *          The ontology identifier.
   * @param db
   *          The database.
   * @return A list with all known attributes in the ontology and its imported
   *         ontologies.
   * @throws ControlException
   */
  public List<List<String[]>> getAllAttributes(String ontologyId, String db) throws ControlException {
    return getAllProperties(ontologyId, db, "attribute"); //$NON-NLS-1$
  }

  /**
   * Returns a property as list.
   * 
   * @param id
   *          The property identifier.
   * @param moduleId
   *          The module identifier.
   * @param imported
   *          "imported" or "local".
   * @return The property as list with following indices: local name, namespace,
   *         parameter local names, parameter namespaces, module identifier, imported.
   */
  private List<String[]> getProperty(Term id, Term moduleId, String imported) {
    // A functional local name with arity above zero is a parametrised property; its signature is
    // split into parameter names and namespaces.
    Term local = TermUtilities.getLocalName(id);
    List<String[]> attribute = new ArrayList<String[]>();

    // attribute belongs to a domain template
    if (local instanceof FunctionalTerm && ((FunctionalTerm) local).getArity() > 0) {
      // create signature
      Term[] args = ((FunctionalTerm) local).getArguments();
      String[] parameterNs = new String[args.length];
      String[] parameterLocal = new String[args.length];
      for (int i = 0; i < args.length; i++) {
        parameterNs[i] = TermUtilities.getNamespace(args[i]);
        parameterLocal[i] = TermUtilities.getLocalName(args[i]).toString();
      }

      // Both branches add six entries in the same order; index 2 and 3 are null for properties
      // without parameters, which callers must allow for.
      attribute.add(new String[] { ((FunctionalTerm) local).getFunctionSymbol().toString() });
      attribute.add(new String[] { TermUtilities.getNamespace(id) });
      attribute.add(parameterLocal);
      attribute.add(parameterNs);
      attribute.add(new String[] { moduleId.toString() });
      attribute.add(new String[] { imported });
    }
    else {
      attribute.add(new String[] { local.toString() });
      attribute.add(new String[] { TermUtilities.getNamespace(id) });
      attribute.add(null);
      attribute.add(null);
      attribute.add(new String[] { moduleId.toString() });
      attribute.add(new String[] { imported });
    }

    return attribute;
  }

  /**
   * Returns the number of available attributes including imports.
   * 
   * @param ontologyId
   *          The ontology identifier.
   * @param database
   *          The database.
   * @return The number of available attributes including imports.
   * @throws ControlException
   */
  public int getAttributeCount(String ontologyId, String database) throws ControlException {
    IOntologyContainer o = getContainer(database);
    try {
      if (super.isImportsShowing(database, ontologyId)) {
        return o.getAllResultCount(new Statement[] { new Attributes(
                o.createVariable("X"), o.createTerm(ontologyId)) }, //$NON-NLS-1$
                null);
      }
      return o.getResultCount(new Statement[] { new Attributes(
              o.createVariable("X"), o.createTerm(ontologyId)) }, //$NON-NLS-1$
              null);
    }
    catch (Exception e) {
      throw new InternalOntoStudioException(e);
    }
  }

  /**
   * Checks if a property exists in the module or not.
   * 
   * @param property
   *          The property to check
   * @param module
   *          The module identifier
   * @param dbName
   *          The database name.
   * @return True: if the property already exists.
   * @throws ControlException
   */
  public boolean existsProperty(String property, String module, String dbName) throws ControlException {
    try {
      IOntologyContainer o = getContainer(dbName);
      Statement[] stmts = new Statement[] { new DirectPropertyType(
              o.createVariable("X"), o.createTerm(property), //$NON-NLS-1$
              o.createVariable("Y"), o.createVariable("Z"), o.createVariable("U"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
              o.createTerm(module)) };
      // Any DirectPropertyType statement for the property in the module counts, whatever its
      // concept or types.
      return o.getResultCount(stmts, null) > 0;
    }
    catch (Exception e) {
      throw new InternalOntoStudioException(e);
    }
  }
}
