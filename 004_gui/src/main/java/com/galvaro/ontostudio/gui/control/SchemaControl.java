/*
 * Reads and edits the schema of an ontology held in a project's container: concepts, direct
 * properties with range and cardinality, inverse properties, and symmetric or transitive flags.
 * Queries build statement patterns whose open positions are container variables. They ask the
 * container for matching statements, either from the ontology alone (getResults) or including
 * imports (getAllResults), and turn the matches into string rows for property tables. Several
 * edits add or remove statements on the container and then call transactionCommit.
 * modifyLocalProperty instead collects EventStackElement changes, where 0 adds and 1 removes, and
 * applies them in one batch before a single commit. A shared instance is created lazily by
 * getDefault or recorded by the first constructor call.
 */
package com.galvaro.ontostudio.gui.control;

import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.Restriction;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.event.EventStackElement;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.datamodel.statements.Concept;
import com.galvaro.ontostudio.datamodel.statements.DirectPropertyType;
import com.galvaro.ontostudio.datamodel.statements.InverseProperty;
import com.galvaro.ontostudio.datamodel.statements.PropertyType;
import com.galvaro.ontostudio.datamodel.statements.RelationalProperty;
import com.galvaro.ontostudio.datamodel.statements.Relations;
import com.galvaro.ontostudio.datamodel.statements.SubclassOf;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.properties.concept.UndefinedConceptException;
import com.galvaro.ontostudio.gui.properties.concept.UndefinedRangeException;
import com.galvaro.ontostudio.script.ProcedureCallLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This class provides access to schema information, i.e. concepts, relations,
 * and atributes.
 * 
 */
public class SchemaControl extends Control {

	/**
	 * Tags written to column 0 of the rows built by preparePropertyResults: direct for properties
	 * found on the concept itself, inherited for those found on its superconcepts.
	 */
	public final static String DIRECT_PROPERTY = "direct"; //$NON-NLS-1$
	public final static String INHERITED_PROPERTY = "inherited"; //$NON-NLS-1$

	/**
	 * Tags for column 1 of property rows and column 2 of getRelationalProperties rows; a statement
	 * is local when the query without imports also returned it, imported otherwise.
	 */
	public final static String LOCAL_PROPERTY = "local"; //$NON-NLS-1$
	public final static String IMPORTED_PROPERTY = "imported"; //$NON-NLS-1$

	/**
	 * Column 2 of property rows: attribute when isDatatype holds for the range argument, relation
	 * otherwise.
	 */
	public final static String ATTRIBUTE_TYPE = "attribute"; //$NON-NLS-1$
	public final static String RELATION_TYPE = "relation"; //$NON-NLS-1$
	
	/**
	 * Fallbacks used when a cardinality string does not parse as an int, and in
	 * modifyLocalProperty also when it is null; a maximum of -1 means unbounded and is shown as
	 * "N" in returned rows.
	 */
	private static final String MINCARD_DEFAULT_VALUE = "0";
	private static final String MAXCARD_DEFAULT_VALUE = "-1";

	protected static Logger _log = Logger.getLogger(SchemaControl.class);
	
	/**
	 * Holds the instance handed out by getDefault; the constructor fills it too, so whichever runs
	 * first decides the shared instance.
	 */
	private static SchemaControl _singleton = null;
	
	
	/**
	 * Returns the default SchemaControl.
	 * 
	 * @return the default SchemaControl
	 */
	public static SchemaControl getDefault(){
		// Created on first use; every later call returns the same object.
		if (_singleton == null){
			_singleton = new SchemaControl();
		}
		return _singleton;
	}

	/**
	 * Constructor <br><b>NEVER</b> use this constructor, use <code>SchemaControl.getDefault()</code>.
	 */
	public SchemaControl() {
		// Only the first instance is recorded, so creating more instances never replaces the one
		// getDefault returns.
		if (_singleton == null){
			_singleton = this;
		}
	}

	/**
	 * 
	 * @param conceptId
	 * @param relationId
	 * @param ontologyId
	 * @param projectId
	 * @return true iff exists a relation relationId defined for concept conceptId in ontology ontologyId in project projectId
	 */
	public boolean existsLocalProperty(String conceptId, String relationId, String ontologyId, String projectId) {
		// The call is logged with its name, parameter types and argument values through
		// ProcedureCallLogger before any work is done.
		ProcedureCallLogger.log(this.getClass().getName(), "existsLocalProperty", new Class[] {String.class, String.class, String.class, String.class}, //$NON-NLS-1$
				new Object[] {conceptId, relationId, ontologyId, projectId});
		try { 
			IOntologyContainer moduleContainer = getContainer(projectId);
			// Unqualified concept and relation names are completed with the ontology's default
			// namespace, so callers may pass short names.
			String defaultNs = getDefaultNamespace(ontologyId, projectId);

			Term concept = getTerm(getQualifiedIdentifier(conceptId, defaultNs));
			Term identifier = getTerm(getQualifiedIdentifier(relationId, defaultNs));

			// Range, minimum and maximum cardinality stay variables, so any PropertyType statement
			// for this concept and relation in this module counts as a match.
			Term x1 = moduleContainer.createVariable("X1"); //$NON-NLS-1$
			Term x2 = moduleContainer.createVariable("X2"); //$NON-NLS-1$
			Term x3 = moduleContainer.createVariable("X3"); //$NON-NLS-1$
			Term moduleTerm = moduleContainer.createTerm(ontologyId);
			PropertyType p = new PropertyType (concept, identifier, x1, x2, x3, moduleTerm);

			Statement[] result = moduleContainer.getResults(p, null);
			return result.length > 0;
		} catch (Exception dme) {
			// Any failure, from an unparsable identifier to a container error, is reported as
			// false instead of being thrown, so false also covers checks that could not run.
			return false;
		}
	}

	/**
	 * Return all relations defined in an ontology.
	 * 
	 * @param moduleId
	 * @return array with relation names
	 * @throws ControlException
	 */
	public String[] getRelations(String moduleId, String projectId) throws ControlException {
		ProcedureCallLogger.log(this.getClass().getName(), "getRelations", new Class[] {String.class, String.class}, //$NON-NLS-1$
				new Object[] {moduleId, projectId});
		try {
			IOntologyContainer container = getContainer(projectId);
			Term ontology = getTerm(moduleId);

			// A single variable in the first position matches every relation of the module;
			// moduleId is turned into a term as given, without namespace completion.
			Relations stmt = new Relations(container.createVariable("X1"), ontology);
			Restriction restriction = new Restriction();
			// Sorting on column 0 returns the relations ordered by their own identifiers.
			restriction.setSortColumn(0);

			Statement[] relations = container.getResults(stmt, restriction);

			String[] result = new String[relations.length];
			for (int i = 0; i < result.length; i++) {
				// Argument 0 of each matched statement is the relation term bound to X1.
				result[i] = relations[i].getArguments()[0].toString();

			}
			return result;
		} catch (ParseException e) {
			// Parse and KAON2 failures are both wrapped in InternalOntoStudioException.
			throw new InternalOntoStudioException(e);
		} catch (KAON2Exception ke) {
			throw new InternalOntoStudioException(ke);
		}
	}

	/**
	 * Returns all direct and inherited local properties of a concept.
	 * 
	 * @param conceptId
	 * @param localProperty
	 * @param ontology
	 * @param projectId
	 * @return array with all local properties
	 * @throws ControlException
	 */
	public String[][] getLocalProperties(String conceptId, String localProperty, String ontology, String projectId) throws ControlException {

		ProcedureCallLogger.log(this.getClass().getName(), "getLocalProperties", //$NON-NLS-1$
				new Class[] {String.class, String.class, String.class}, new Object[] {conceptId, localProperty, ontology});

		List<String[]> list = new ArrayList<String[]>();

		// The query without imports always runs; when imports are not shown for this ontology, the
		// same array serves as the with-imports list, so every row is tagged local.
		Statement[] directProps = getDirectLocalProperties (conceptId, localProperty, ontology, projectId, false);
		Statement[] directPropsWithImports = directProps;
		if ( super.isImportsShowing(projectId, ontology) ) {
			directPropsWithImports = getDirectLocalProperties (conceptId, localProperty, ontology, projectId, true);
		}
		// preparePropertyResults walks the with-imports list and compares each statement with the
		// local-only list to choose local or imported.
		List<String[]> directResults = preparePropertyResults(directProps, directPropsWithImports, DIRECT_PROPERTY);

		// Inherited properties need a concrete concept. With a null conceptId,
		// getDirectLocalProperties leaves the concept open, so the rows cover direct properties of
		// every concept in the ontology and the inherited part is skipped.
		if ( conceptId != null ) {
			Statement[] inheritedProps = getInheritedLocalProperties(conceptId, ontology, projectId, false); 
			Statement[] inheritedPropsWithImports = inheritedProps;
			if ( super.isImportsShowing(projectId, ontology) ) {
				inheritedPropsWithImports = getInheritedLocalProperties (conceptId, ontology, projectId, true);
			}
			List<String[]> inheritedResults = preparePropertyResults(inheritedProps, inheritedPropsWithImports, INHERITED_PROPERTY);
			list.addAll(inheritedResults);
		}

		// Inherited rows were added first, so they come before the direct rows in the returned
		// array.
		list.addAll(directResults);
		return list.toArray(new String[0][]);
	}

	/**
	 * Replaces one property row with another. Judged by use, the arrays hold domain, property,
	 * range, minimum and maximum cardinality at 0 to 4, and the symmetric and transitive flags at
	 * 5 and 6. Container changes are queued as events, so the old relation's removal, any new
	 * range concept, the new relation and the flag changes reach the container as one batch
	 * followed by one commit. The cast to ModuleContainer is needed for applyChanges.
	 */
	public String[] modifyLocalProperty (String[] oldv, String[] newv, String ontology, String projectId) throws ControlException {
		ModuleContainer container = (ModuleContainer) getContainer(projectId);
		try {
			//transform value arrays:
			String[] o = new String[7];
			String[] n = new String[7];
			// Copying into seven-slot arrays lets shorter inputs be read at every index, with
			// missing entries left null; an input longer than seven throws an
			// IndexOutOfBoundsException here.
			System.arraycopy(oldv, 0, o, 0, oldv.length);
			System.arraycopy(newv, 0, n, 0, newv.length);
			List<EventStackElement> changes = new ArrayList<EventStackElement>();

			//remove old relation, if valid
			if ( !(emptyString(o[0]) || emptyString(o[1]) || emptyString(o[2]) )) {
				//collect all changes, but do not send them yet
				changes.addAll(createRemoveLocalPropertyEvent(o[0], o[1], o[2], o[3], o[4], ontology, projectId));
			}

			//add new values
			if ( (emptyString(n[0]) || emptyString(n[1]) || emptyString(n[2])) ) {
				//apply the queued removal and return if new values are not valid
				if (!changes.isEmpty()) {
					container.applyChanges(changes.toArray(new EventStackElement[]{}));
					container.transactionCommit();
				}
				// n is returned padded to seven entries; when the old row was also incomplete
				// nothing was queued, so no change and no commit happen.
				return n;
			}

			//create new range, if needed
			if (!exists(n[2], ontology, projectId)) {
				// A range that does not yet exist is queued as a new concept before the relation
				// that uses it.
				changes.addAll(createNewConceptEvent(n[2], ontology, projectId));
			}
			// Null cardinalities get the defaults here; blank or non-numeric ones reach
			// getCardinalityAsTerm, which maps them to the same defaults, e.g. "N" as maximum
			// becomes -1.
			if (n[3] == null) n[3] = MINCARD_DEFAULT_VALUE;
			if (n[4] == null) n[4] = MAXCARD_DEFAULT_VALUE;
			//create new relation
			String[] result = 
				createNewLocalRelationEvent (n[0], n[1], n[2], n[3], n[4], ontology, projectId, changes);

			//add changes to container and propertyvalues
			changes.addAll(createModifyRelationalPropertiesEvent (o, n, ontology, projectId));
			// Event order in the batch: removal of the old relation, optional range concept, new
			// relation, then symmetric and transitive changes.
			container.applyChanges(changes.toArray(new EventStackElement[]{}));

			// The returned row takes domain, property, range and display cardinalities from the
			// created relation (qualified identifiers, "N" for an unbounded maximum) and the two
			// flags from the new values; the module identifier at result[5] is not carried over.
			String[] r = new String[7];
			System.arraycopy(result, 0, r, 0, 5);
			System.arraycopy(n, 5, r, 5, 2);
			if ("-1".equals(r[4]))
				r[4] = "N";
			// Committed only after applyChanges has returned normally.
			container.transactionCommit();
			return r;
		} catch (KAON2Exception ke) {
			// On a KAON2Exception the open transaction is aborted; a failure of the abort itself
			// is ignored, so the original exception is the one wrapped and thrown.
			try {container.transactionAbort();} catch (KAON2Exception e) {
			// do nothing
			}
			throw new InternalOntoStudioException(ke);
		}
	}

	/**
	 * Modifies an inverse property.
	 * 
	 * @param oldv
	 * @param newv
	 * @param moduleId
	 * @param projectId
	 * @throws ControlException 
	 */
	public void modifyInverseProperty (String[] oldv, String[] newv, String moduleId, String projectId) throws ControlException {
		IOntologyContainer container = getContainer(projectId);

		try { 
			// removeInverseProperty runs first and ignores old values that are incomplete, so an
			// empty old row leads only to an add.
			Term ontology = container.createTerm(moduleId);

			//remove old value
			removeInverseProperty(oldv, moduleId, projectId);

			// All four new entries must be non-blank; otherwise the call only removes.
			if ( !emptyString(newv[0]) && !emptyString(newv[1]) && !emptyString(newv[2]) && !emptyString(newv[3])) {
				//add new value, if valid
				InverseProperty stmt = new InverseProperty(container.createTerm(newv[1]), 
						container.createTerm(newv[0]), container.createTerm(newv[3]), 
						container.createTerm(newv[2]), ontology);
				// The statement takes newv[1], newv[0], newv[3], newv[2] in that order, the same
				// pair swap that removeInverseProperty uses for its first form.
				container.addStatement(stmt);
				_log.debug("Adding: " + stmt);
			}
		} catch (KAON2Exception ke) {
			throw new InternalOntoStudioException(ke);
		}
	}

	/**
	 * Returns all relational properties.
	 *  
	 * @param localProperty
	 * @param moduleId
	 * @param projectId
	 * @return all relational properties as String array
	 * @throws ControlException 
	 */
	public String[][] getRelationalProperties(String localProperty, String moduleId, String projectId) throws ControlException {

		ProcedureCallLogger.log(this.getClass().getName(), "getRelationalProperties", //$NON-NLS-1$
				new Class[] {String.class, String.class, String.class}, new Object[] {localProperty, moduleId, projectId});

		try {
			IOntologyContainer container = getContainer(projectId);
			Term property = getTerm(localProperty); 
			Term ontology = getTerm(moduleId);

			// The property and module are fixed and the other two positions are variables, so
			// every RelationalProperty statement of this property in the module matches.
			RelationalProperty stmt = new RelationalProperty(container.createVariable("X1"), property, 
					container.createVariable("X2"), ontology); 

			Statement[] relProps = container.getResults(stmt, null);
			Statement[] relPropsWithImports = relProps;
			if ( super.isImportsShowing(projectId, moduleId) ) {
				relPropsWithImports = container.getAllResults(stmt, null);
			}
			// contains relies on the statement class's equals to decide whether an
			// import-inclusive match also came from the ontology itself.
			List<Statement> relPropsList = Arrays.asList(relProps);

			String[][] result = new String[relPropsWithImports.length][];

			for (int i = 0; i < result.length; i++) {
				RelationalProperty rstmt = (RelationalProperty) relPropsWithImports[i];

				String imported = IMPORTED_PROPERTY;
				if ( relPropsList.contains(rstmt) )
					imported = LOCAL_PROPERTY;

				// Each row holds the statement's domain, its property and the local or imported
				// tag.
				result[i] = new String[] {
						rstmt.getDomain().toString(), 
						rstmt.getProperty().toString(),
						imported};

			}
			return result;
		} catch (ParseException e) {
			throw new InternalOntoStudioException(e);
		} catch (KAON2Exception ke) {
			throw new InternalOntoStudioException(ke);
		}
	}

	/**
	 * Get the inverse properties of a property.
	 * 
	 * @param property
	 * @param moduleId
	 * @param projectId
	 * @return inverse properties as String array
	 * @throws ControlException
	 */
	public String[][] getInverseProperties(String property, String moduleId, String projectId) throws ControlException {
		ProcedureCallLogger.log(this.getClass().getName(), "getInverseProperties", //$NON-NLS-1$
				new Class[] {String.class, String.class, String.class}, new Object[] {property, moduleId, projectId});

		IOntologyContainer container = getContainer(projectId);
		try {
			Term propertyTerm = getTerm(property); 
			Term ontologyTerm = getTerm(moduleId);
			// query1 finds statements with the property in the second position, query2 those with
			// it in the fourth; both are limited to this ontology and never include imports.
			InverseProperty query1 = new InverseProperty(container.createVariable("X1"), propertyTerm, 
					container.createVariable("X2"), container.createVariable("X3"), ontologyTerm); 
			InverseProperty query2 = new InverseProperty(container.createVariable("X1"), container.createVariable("X2"), 
					container.createVariable("X3"), propertyTerm, ontologyTerm); 

			Statement[] res1 = container.getResults(query1, null);
			Statement[] res2 = container.getResults(query2, null);
			List<String[]> res = new ArrayList<String[]>(); 
			// Rows from query1 read arguments 0, 3 and 2, and rows from query2 read 2, 1 and 0, so
			// both kinds put the same kind of value in each column.
			for (int i = 0; i < res1.length; i++) {
				String[] value = new String[3];
				value[0] = getGuiString(res1[i].getArguments()[0]);
				value[1] = getGuiString(res1[i].getArguments()[3]);
				value[2] = getGuiString(res1[i].getArguments()[2]);
				res.add(value);
			}
			for (int i = 0; i < res2.length; i++) {
				String[] value = new String[3];
				value[0] = getGuiString(res2[i].getArguments()[2]);
				value[1] = getGuiString(res2[i].getArguments()[1]);
				value[2] = getGuiString(res2[i].getArguments()[0]);
				// A statement holding the property in both positions matches both queries;
				// dropping query2 rows whose value[1] equals the property string keeps it from
				// being listed twice when getGuiString returns the identifier unchanged.
				if ( !value[1].equals(property) ) {
					res.add(value);
				}
			}

			return res.toArray(new String[0][0]);
		} catch (Exception pe) {
			// Any exception thrown inside the block is wrapped in InternalOntoStudioException.
			throw new InternalOntoStudioException(pe);
		}
	}

	/**
	 * Creates a concept in the given ontology.
	 * 
	 * @param conceptId
	 * @param moduleId
	 * @param projectId
	 * @return
	 * @throws ControlException
	 */
	public String createConcept(String conceptId, String moduleId, String projectId) throws ControlException {
		ProcedureCallLogger.log(this.getClass().getName(), "createConcept", new Class[] {String.class, String.class, String.class}, //$NON-NLS-1$
				new Object[] {conceptId, moduleId, projectId});

		try {
			IOntologyContainer moduleContainer = getContainer(projectId);
			String defaultNs = getDefaultNamespace(moduleId, projectId);

			// The concept name is completed with the default namespace; moduleId is used as given.
			Term concept = getTerm(getQualifiedIdentifier(conceptId, defaultNs));
			Term module = getTerm(moduleId);

			Statement conceptStatement = new Concept(concept, module);
			moduleContainer.addStatement(conceptStatement);
			_log.debug("Added: " + conceptStatement); //$NON-NLS-1$
			// The new concept is committed at once, and the returned string is its qualified
			// identifier.
			moduleContainer.transactionCommit();

			return concept.toString();

		} catch (ParseException e) {
			// Every failure, including one from getContainer, is logged and reported as
			// UndefinedConceptException.
			GuiPlugin.logError("", e); //$NON-NLS-1$
			throw new UndefinedConceptException(e);
		} catch (DataModelException e) {
			GuiPlugin.logError("", e); //$NON-NLS-1$
			throw new UndefinedConceptException(e);
		} catch (Exception e) {
			GuiPlugin.logError("", e); //$NON-NLS-1$
			throw new UndefinedConceptException(e);
		}	
	}

	/**
	 *  Get all inherited local properties.
	 * @param conceptId
	 * @param moduleId
	 * @param projectId
	 * @return
	 * @throws ControlException
	 */
	private Statement[] getInheritedLocalProperties(String conceptId, String moduleId, String projectId, boolean includeImports) throws ControlException {
		try {
			IOntologyContainer moduleContainer = getContainer(projectId);
			// conceptId is used as given, without namespace completion.
			Term concTerm = getTerm(conceptId);
			Term module = getTerm(moduleId);

			// Argument 1 of each SubclassOf match is a superconcept of the given concept.
			SubclassOf s = new SubclassOf(concTerm, moduleContainer.createVariable("X"), module); //$NON-NLS-1$
			Statement[] superConcepts = moduleContainer.getResults(new Statement[]{s}, null);

			//Searching for connected properties of super-concepts
			DirectPropertyType[] props = new DirectPropertyType[superConcepts.length];

			// One DirectPropertyType pattern is built per superconcept, and the whole array goes
			// to the container in one call.
			for (int i = 0; i < superConcepts.length; i++) {
				props[i] = new DirectPropertyType(superConcepts[i].getArguments()[1], 
						moduleContainer.createVariable("X"), moduleContainer.createVariable("Y"),
						moduleContainer.createVariable("Z"), moduleContainer.createVariable("H"), module);
			}

			Restriction restr = new Restriction();
			// Sorting on column 1 orders the results by property.
			restr.setSortColumn(1);  

			Statement[] tmp = includeImports ? moduleContainer.getAllResults(props, restr) : moduleContainer.getResults(props, restr);
			// A null result from the container becomes an empty array, so callers can read its
			// length.
			return (tmp != null ? tmp : new Statement[0]);
		} catch (KAON2Exception e) {
			GuiPlugin.logError("", e); //$NON-NLS-1$
			throw new InternalOntoStudioException(e);
		}
	}

	/**
	 *  Get all direct local properties.
	 * @param conceptId
	 * @param propertyId
	 * @param moduleId
	 * @param projectId
	 * @param includeImports
	 * @return
	 * @throws ControlException
	 */
	private Statement[] getDirectLocalProperties(String conceptId, String propertyId, String moduleId, String projectId, boolean includeImports) throws ControlException {
		try {
			IOntologyContainer moduleContainer = getContainer(projectId);

			// A null concept or property becomes a variable, so that position matches any value;
			// range and cardinalities are always open.
			Term conceptTerm = (conceptId != null ? getTerm(conceptId) : moduleContainer.createVariable("D")); //$NON-NLS-1$
			Term propertyTerm = (propertyId != null ? getTerm(propertyId) : moduleContainer.createVariable("X")); //$NON-NLS-1$
			Term module = getTerm(moduleId);

			DirectPropertyType s = new DirectPropertyType(conceptTerm,propertyTerm, 
					moduleContainer.createVariable("Y"), 
					moduleContainer.createVariable("Z"), 
					moduleContainer.createVariable("H"),module); //$NON-NLS-1$
			Restriction restr = new Restriction();
			restr.setSortColumn(1);

			// includeImports picks getAllResults over getResults; the array is returned as the
			// container gives it.
			Statement[] tmp = includeImports ? moduleContainer.getAllResults(new Statement[]{s}, restr) : moduleContainer.getResults(new Statement[]{s}, restr);
			return tmp;
		} catch (KAON2Exception e) {
			GuiPlugin.logError("", e); //$NON-NLS-1$
			throw new InternalOntoStudioException(e);
		}
	}	

	/**
	 * Removes a direct local property from the given ontology.
	 * 
	 * @param domain
	 * @param property
	 * @param range
	 * @param minCard
	 * @param maxCard
	 * @param ontology
	 * @param projectId
	 */
	public void removeLocalProperty(String domain, String property, String range, String minCard, String maxCard, String ontology, String projectId) throws ControlException {
		ProcedureCallLogger.log(this.getClass().getName(), "removeLocalProperty", //$NON-NLS-1$
				new Class[] {String.class, String.class, String.class, String.class, String.class, String.class}, 
				new Object[] {domain, property, range, minCard, maxCard, ontology});
		try {
			IOntologyContainer moduleContainer = getContainer(projectId);

			// The removal itself happens in removeLocalPropertyNoEvent; this method adds the
			// commit and wraps any exception in InternalOntoStudioException.
			removeLocalPropertyNoEvent(domain, property, range, minCard, maxCard, ontology, projectId);
			moduleContainer.transactionCommit();

		}
		catch (Exception dme) {
			throw new InternalOntoStudioException(dme);
		}
	}

	/**
	 * Removes the matching DirectPropertyType statement from the container without committing, so
	 * the caller decides when to commit.
	 */
	public void removeLocalPropertyNoEvent(String domain, String property, String range, String minCard, String maxCard, String ontology, String projectId) throws KAON2Exception {

		IOntologyContainer moduleContainer = getContainer(projectId);

		// A blank domain or range removes nothing.
		if (emptyString(domain) || emptyString(range)) {
			return;
		}
		Term tDomain = getTerm(domain);
		Term tProp = getTerm(property);
		// Past the blank check the range is never null, so the variable branch is not taken here;
		// null cardinalities become variables and leave those positions open.
		Term tRange = (range != null ? getTerm(range) : moduleContainer.createVariable("V1")); //$NON-NLS-1$
		// Unparsable cardinality text falls back to the defaults, so a displayed "N" maximum is
		// turned back into -1 before removal.
		Term tMin = (minCard != null ? getCardinalityAsTerm(minCard, MINCARD_DEFAULT_VALUE) : moduleContainer.createVariable("V2")); //$NON-NLS-1$
		Term tMax = (maxCard != null ? getCardinalityAsTerm(maxCard, MAXCARD_DEFAULT_VALUE) : moduleContainer.createVariable("V3")); //$NON-NLS-1$
		Term tModule = getTerm(ontology);

		DirectPropertyType stmt = new DirectPropertyType(tDomain, tProp, tRange,
				tMin,
				tMax,
				tModule);

		moduleContainer.removeStatement(stmt);
		_log.debug("Removing: " + stmt); //$NON-NLS-1$
	}

	/**
	 * Removes an InverseProperty from the given ontology.
	 * 
	 * @param oldv
	 * @param moduleId
	 * @param projectId
	 * @throws ControlException 
	 */
	public void removeInverseProperty (String[] oldv, String moduleId, String projectId) throws ControlException {
		ProcedureCallLogger.log(this.getClass().getName(), "removeInverseProperties", //$NON-NLS-1$
				new Class[] {String[].class, String.class}, 
				new Object[] {oldv, moduleId});

		IOntologyContainer container = getContainer(projectId);
		try {
			Term ontology = getTerm(moduleId);

			// Nothing is removed unless all four old entries are non-blank.
			if ( !(emptyString(oldv[0]) || emptyString(oldv[1]) || emptyString(oldv[2]) || emptyString(oldv[3])) ) {
				// The fifth argument is a variable, so the statement matches whatever value sits
				// in that position.
				InverseProperty stmt = 
					new InverseProperty(container.createTerm(oldv[1]), 
							container.createTerm(oldv[0]), container.createTerm(oldv[3]), 
							container.createTerm(oldv[2]), container.createVariable("X"), ontology);
				container.removeStatement(stmt);
				_log.debug("Removing: " + stmt); //$NON-NLS-1$

				//in case the attribute's axiom was inverted
				stmt = 
					new InverseProperty(container.createTerm(oldv[3]), container.createTerm(oldv[2]), 
							container.createTerm(oldv[1]), container.createTerm(oldv[0]), 
							container.createVariable("X"), ontology);
				// The second form reverses the pairs, so the axiom is found whichever way round it
				// was stored.
				container.removeStatement(stmt);
				_log.debug("Removing: " + stmt); //$NON-NLS-1$
			}
		} catch (Exception pe) {
			throw new InternalOntoStudioException(pe);
		}
	}

	/**
	 * Prepare results to be shown in the property table.
	 * 
	 * @param properties
	 * @param propertiesWithImports
	 * @param type
	 * @return
	 */
	private List<String[]> preparePropertyResults(Statement[] properties, Statement[] propertiesWithImports, String type) {

		// Builds one table row per distinct concept-and-property pair. The columns are 0 direct or
		// inherited, 1 local or imported, 2 attribute or relation, 3 domain, 4 property, 5 ranges,
		// 6 minimum and 7 maximum cardinalities. Further statements for the same pair append their
		// range and cardinalities, comma-separated.
		List<Statement> propertyList = Arrays.asList(properties);
		List<String[]> list = new ArrayList<String[]>();

		// Keyed by the concatenated toString of concept and property, so repeated statements for
		// the same pair merge into one row.
		Map<String, String[]> map = new HashMap<String, String[]>(); //map for gui representation (no duplicate rows)

		for (int i = 0; i < propertiesWithImports.length; i++) {
			Term[] args = propertiesWithImports[i].getArguments();
			//expected format: DirectPropertyType(concept:concept/ontologynamespace, relation:relationtype/ontologynamespace, 
			//                                        range:concept/datatype /ontologynamespace, mincard:value, 
			//                                        maxCard:value, ontology:ontology/namespace)
			String[] row = map.get(args[0].toString() + args[1].toString());
			boolean exists = row != null;

			if (!exists) {
				row = new String[8];
				row[3] = getGuiString(args[0]);
				row[4] = getGuiString(args[1]);
				map.put(args[0].toString() + args[1].toString(), row);
			}

			// Example: two statements for the same pair with ranges Dog and Cat give column 5
			// "Dog, Cat", with the cardinality columns growing in step.
			row[5] = (exists ? row[5] + ", " + getGuiString(args[2]) : getGuiString(args[2])); //$NON-NLS-1$
			//put min columns as tuples
			row[6] = (exists ? row[6] + ", " + ((DirectPropertyType) propertiesWithImports[i]).getMinCard() : "" + ((DirectPropertyType) propertiesWithImports[i]).getMinCard()); //$NON-NLS-1$
			//map infinity
			if (!(args[4].toString()).equals(("-1.0"))) { //do not show as infinity
				row[7] = (exists ? row[7] + "," + ((DirectPropertyType) propertiesWithImports[i]).getMaxCard() : "" + ((DirectPropertyType) propertiesWithImports[i]).getMaxCard()); //$NON-NLS-1$
			} else {
				// A maximum whose term prints as "-1.0" is shown as "N" instead of its number.
				row[7] = (exists ? row[7] + ", " + "N" : "N");
			}

			// Tags are set only for the first statement of a pair, so the first match decides
			// local or imported and attribute or relation, and list order follows first
			// appearance.
			if (!exists) {
				row[0] = type;
				// Uses equals of the statement class, as in getRelationalProperties.
				row[1] = (!propertyList.contains(propertiesWithImports[i]) ? IMPORTED_PROPERTY : LOCAL_PROPERTY); 
				row[2] = (isDatatype(args[2]) ? ATTRIBUTE_TYPE : RELATION_TYPE);
				list.add(row);
			}
		}
		return list;
	}

	/**
	 * Creates a direct local property in the selected classes and individuals.
	 *  
	 * @param domainId
	 * @param relId
	 * @param rangeId
	 * @param mincardstr
	 * @param maxcardstr
	 * @param ontologyId
	 * @param projectId
	 * @return
	 */
	public String[] createLocalRelation (String domainId, String relId, String rangeId, String mincardstr, String maxcardstr, String ontologyId, String projectId) throws ControlException {
		try {
			IOntologyContainer moduleContainer = getContainer(projectId);
			// The add happens in createLocalRelationInternal; this method commits once it
			// succeeds.
			String[] res = createLocalRelationInternal(domainId, relId, rangeId, mincardstr, maxcardstr, ontologyId, projectId);
			moduleContainer.transactionCommit();
			return res;
		} catch (ControlException ce) {
			throw ce;
		} catch (Exception e) {
			// ControlException passes through unchanged; any other failure, including a
			// NullPointerException from a null cardinality string at trim, is logged and reported
			// as UndefinedRangeException.
			GuiPlugin.logError("", e); //$NON-NLS-1$
			throw new UndefinedRangeException(e);
		}
	}

	/**
	 * Creates a direct local property in the selected classes and individuals.
	 * 
	 * @param domainId
	 * @param relId
	 * @param rangeId
	 * @param mincardstr
	 * @param maxcardstr
	 * @param ontologyId
	 * @param projectId
	 * @return
	 * @throws KAON2Exception
	 * @throws ControlException
	 */
	public String[] createLocalRelationInternal (String domainId, String relId, String rangeId, String mincardstr, String maxcardstr, String ontologyId, String projectId) throws KAON2Exception, ControlException {
		IOntologyContainer moduleContainer = getContainer(projectId);
		String defaultNs = getDefaultNamespace(ontologyId, projectId);

		// An existing domain identifier is used as given; otherwise it is completed with the
		// default namespace. Property and range are always completed.
		Term domain = exists(domainId, ontologyId, projectId) ? getTerm(domainId) : getTerm(getQualifiedIdentifier(domainId, defaultNs));
		Term module = getTerm(ontologyId);
		Term property = getTerm(getQualifiedIdentifier(relId, defaultNs));
		// A null range fails before anything is added to the container.
		if (rangeId == null) {
			throw new UndefinedRangeException();
		}
		Term range = getTerm(getQualifiedIdentifier(rangeId, defaultNs));
		// Unparsable text gives the defaults, e.g. "" becomes 0 for the minimum and -1 for the
		// maximum.
		Term mincard = getCardinalityAsTerm(mincardstr.trim(), MINCARD_DEFAULT_VALUE); //$NON-NLS-1$
		Term maxcard = getCardinalityAsTerm(maxcardstr.trim(), MAXCARD_DEFAULT_VALUE); //$NON-NLS-1$

		Statement directProp = new DirectPropertyType (domain, property, range, mincard, maxcard, module);
		// The statement is added without a commit; the caller commits.
		moduleContainer.addStatement(directProp);
		_log.debug("Added: " + directProp); //$NON-NLS-1$

		// Returns domain, property, range, display minimum, display maximum and module, with an
		// unbounded maximum shown as "N".
		return new String[]
		              {
				domain.toString(), property.toString(), 
				range.toString(), getCardinalityAsString(mincard), 
				getCardinalityAsString(maxcard), module.toString()
		              };

	}

	/**
	 * Returns the given string card as Term. Returns default value [defaultValue] on exception.
	 * (Ranges from -INF to INF)
	 * 
	 * @param card
	 * @param defaultValue
	 * @return
	 * @throws KAON2Exception
	 */
	private Term getCardinalityAsTerm(String card, String defaultValue) throws KAON2Exception  { 
		try {
			// Parsing and reprinting normalises the text, e.g. "007" becomes "7"; negative numbers
			// pass unchanged, e.g. "-5".
			int tmp = Integer.parseInt(card);
			return getTerm(new Integer(tmp).toString()); 
		} catch (NumberFormatException e) {
			// Any non-integer text, blank included, yields the default term.
			return getTerm(defaultValue);
		}
	}

	/**
	 * Returns the given Term as (String) card.
	 * (Ranges from 0 (-1) to INF)
	 * 
	 * @param card
	 * @return
	 * @throws DataModelException
	 */
	private String getCardinalityAsString(Term card) throws DataModelException {		
		try {
			// The term text is read as a double and truncated, so "2.0" gives "2"; -1 and any
			// unparsable text give "N".
			int tmp = (new Double(card.toString())).intValue();
			return (tmp == -1 ? "N" : Integer.toString(tmp)); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			return ("N"); //$NON-NLS-1$
		}
	}

	/**
	 * Modifies a relational property.
	 * 
	 * @param oldv
	 * @param newv
	 * @param ontologyId
	 * @param projectId
	 * @throws ControlException
	 */
	private void modifyRelationalProperties(String[] oldv, String[] newv, String ontologyId, String projectId) throws ControlException {
		// Applies symmetric and transitive changes directly to the container without committing;
		// the flags at index 5 and 6 count as true only when Boolean.parseBoolean accepts them,
		// i.e. "true" in any letter case.
		IOntologyContainer container = getContainer(projectId);

		try {
			Term domain = getTerm(newv[0]);
			Term property = getTerm(newv[1]);
			Term ontology = getTerm(ontologyId);

			// Flags are compared as strings, so a change from null to "false" still counts as a
			// change and issues a removal.
			if ( isEqual(oldv[0], newv[0]) && isEqual(oldv[1], newv[1]) ) {
				//Domain & property equal, don't need to remove old RelationalProperty stmts or uneccessarily
				//add new RelationalProperty stmts!
				if ( !isEqual(oldv[5], newv[5]) ) {
					RelationalProperty symmetric = new RelationalProperty(domain, property, 
							getTerm("symmetric"), ontology); //$NON-NLS-1$
					if ( Boolean.parseBoolean(newv[5]) ) {
						container.addStatement(symmetric);
						_log.debug("Adding: " + symmetric); //$NON-NLS-1$
					} else {
						container.removeStatement(symmetric);
						_log.debug("Removing: " + symmetric); //$NON-NLS-1$
					}
				}
				if ( !isEqual(oldv[6], newv[6]) ) {
					RelationalProperty transitive = new RelationalProperty(domain, property, 
							getTerm("transitive"), ontology); //$NON-NLS-1$
					if ( Boolean.parseBoolean(newv[6]) ) {
						container.addStatement(transitive);
						_log.debug("Adding: " + transitive); //$NON-NLS-1$
					} else {
						container.removeStatement(transitive);
						_log.debug("Removing: " + transitive); //$NON-NLS-1$
					}
				}
			} else {
				//domain/property changed, removing old stmt, add new
				Term oldDomain = getTerm(oldv[0]);
				// When domain or property changed, the old pair's RelationalProperty statements
				// are removed through two open variables, then each flag set in newv is added for
				// the new pair.
				Term oldProperty = getTerm(oldv[1]);

				//remove old relationalproperties
				RelationalProperty symmetricAndTransitive = new RelationalProperty(oldDomain, oldProperty, 
						container.createVariable("X"), container.createVariable("Y"), ontology); //$NON-NLS-1$ //$NON-NLS-2$
				container.removeStatement(symmetricAndTransitive);
				_log.debug("Removing: " + symmetricAndTransitive); //$NON-NLS-1$

				//add new (if selected)
				if ( Boolean.parseBoolean(newv[5]) ) {
					RelationalProperty symmetric = new RelationalProperty(domain, property, 
							getTerm("symmetric"), ontology); //$NON-NLS-1$
					container.addStatement(symmetric);
					_log.debug("Adding: " + symmetric); //$NON-NLS-1$
				}
				if ( Boolean.parseBoolean(newv[6]) ) {
					RelationalProperty symmetric = new RelationalProperty(domain, property, 
							getTerm("transitive"), ontology); //$NON-NLS-1$
					container.addStatement(symmetric);
					_log.debug("Adding: " + symmetric); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			throw new InternalOntoStudioException(e);
		}
	}

	/**
	 * Null or whitespace-only text counts as empty.
	 */
	private boolean emptyString (String s) {
		return (s == null || s.trim().length() == 0);
	}

	/**
	 * Null-safe equality: two nulls are equal, a null and a value are not.
	 */
	private boolean isEqual (Object o1, Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	/**
	 * Builds the same DirectPropertyType as removeLocalPropertyNoEvent but returns it as a removal
	 * event instead of touching the container; a blank domain or range yields an empty list.
	 */
	private List<EventStackElement> createRemoveLocalPropertyEvent(String domain, String property, String range, String minCard, String maxCard, String ontology, String projectId) throws KAON2Exception {

		IOntologyContainer moduleContainer = getContainer(projectId);

		if (emptyString(domain) || emptyString(range)) {
			return new ArrayList<EventStackElement>();
		}
		Term tDomain = getTerm(domain);
		Term tProp = getTerm(property);
		Term tRange = (range != null ? getTerm(range) : moduleContainer.createVariable("V1")); //$NON-NLS-1$
		Term tMin = (minCard != null ? getCardinalityAsTerm(minCard, MINCARD_DEFAULT_VALUE) : moduleContainer.createVariable("V2")); //$NON-NLS-1$
		Term tMax = (maxCard != null ? getCardinalityAsTerm(maxCard, MAXCARD_DEFAULT_VALUE) : moduleContainer.createVariable("V3")); //$NON-NLS-1$
		Term tModule = getTerm(ontology);

		DirectPropertyType stmt = new DirectPropertyType(tDomain, tProp, tRange,
				tMin,
				tMax,
				tModule);
		List<EventStackElement> list = new ArrayList<EventStackElement>();
		// event type 1 removes the statement
		list.add(new EventStackElement(stmt, 1));
		return list;
	}

	/**
	 * Builds an add event for a Concept with the namespace-completed identifier; the container is
	 * not touched here. Every failure is logged and reported as UndefinedConceptException.
	 */
	private List<EventStackElement> 
	createNewConceptEvent(String conceptId, String moduleId, String projectId) throws ControlException {
		try {
			String defaultNs = getDefaultNamespace(moduleId, projectId);

			Term concept = getTerm(getQualifiedIdentifier(conceptId, defaultNs));
			Term module = getTerm(moduleId);

			Statement conceptStatement = new Concept(concept, module);
			List<EventStackElement> list = new ArrayList<EventStackElement>();
			// event type 0 adds the statement
			list.add(new EventStackElement(conceptStatement, 0));

			return list;

		} catch (ParseException e) {
			GuiPlugin.logError("", e); //$NON-NLS-1$
			throw new UndefinedConceptException(e);
		} catch (DataModelException e) {
			GuiPlugin.logError("", e); //$NON-NLS-1$
			throw new UndefinedConceptException(e);
		} catch (Exception e) {
			GuiPlugin.logError("", e); //$NON-NLS-1$
			throw new UndefinedConceptException(e);
		}	
	}

	/**
	 * Mirrors createLocalRelationInternal but appends the add event to the caller's changes list
	 * instead of adding to the container; the returned strings have the same six-element shape.
	 */
	private String[] createNewLocalRelationEvent (String domainId, String relId, String rangeId, String mincardstr, String maxcardstr, String ontologyId, String projectId, List<EventStackElement> changes) throws KAON2Exception, ControlException {
		String defaultNs = getDefaultNamespace(ontologyId, projectId);

		Term domain = exists(domainId, ontologyId, projectId) ? getTerm(domainId) : getTerm(getQualifiedIdentifier(domainId, defaultNs));
		Term module = getTerm(ontologyId);
		Term property = getTerm(getQualifiedIdentifier(relId, defaultNs));
		// As there, a null range throws UndefinedRangeException before the event is queued, and a
		// null cardinality string throws at trim.
		if (rangeId == null) {
			throw new UndefinedRangeException();
		}
		Term range = getTerm(getQualifiedIdentifier(rangeId, defaultNs));
		Term mincard = getCardinalityAsTerm(mincardstr.trim(), MINCARD_DEFAULT_VALUE); //$NON-NLS-1$
		Term maxcard = getCardinalityAsTerm(maxcardstr.trim(), MAXCARD_DEFAULT_VALUE); //$NON-NLS-1$

		Statement directProp = new DirectPropertyType (domain, property, range, mincard, maxcard, module);
		changes.add(new EventStackElement(directProp, 0));
		return new String[]
		              {domain.toString(), property.toString(), 
				range.toString(), getCardinalityAsString(mincard), 
				getCardinalityAsString(maxcard), module.toString()};
	}

	/**
	 * Event form of modifyRelationalProperties: returns the symmetric and transitive changes as
	 * events for the caller to apply.
	 */
	private List<EventStackElement>
	createModifyRelationalPropertiesEvent(String[] oldv, String[] newv, String ontologyId, String projectId) throws ControlException {
		List<EventStackElement> changes = new ArrayList<EventStackElement>();

		try {
			// Example: same domain and property, with oldv[5] "false" and newv[5] "true", yields a
			// single add event for the symmetric statement.
			Term domain = getTerm(newv[0]);
			Term property = getTerm(newv[1]);
			Term ontology = getTerm(ontologyId);

			if ( isEqual(oldv[0], newv[0]) && isEqual(oldv[1], newv[1]) ) {
				//Domain & property equal, don't need to remove old RelationalProperty stmts or uneccessarily
				//add new RelationalProperty stmts!
				if ( !isEqual(oldv[5], newv[5]) ) {
					RelationalProperty symmetric = new RelationalProperty(domain, property, 
							getTerm("symmetric"), ontology); //$NON-NLS-1$
					if ( Boolean.parseBoolean(newv[5]) ) {
						changes.add(new EventStackElement(symmetric, 0));
					} else {
						changes.add(new EventStackElement(symmetric, 1));
					}
				}
				if ( !isEqual(oldv[6], newv[6]) ) {
					RelationalProperty transitive = new RelationalProperty(domain, property, 
							getTerm("transitive"), ontology); //$NON-NLS-1$
					if ( Boolean.parseBoolean(newv[6]) ) {
						changes.add(new EventStackElement(transitive, 0));
					} else {
						changes.add(new EventStackElement(transitive, 1));
					}
				}
			} else {
				//domain/property changed, removing old stmt, add new
				Term oldDomain = getTerm(oldv[0]);
				Term oldProperty = getTerm(oldv[1]);

				//remove old relationalproperties
				RelationalProperty symmetric = new RelationalProperty(oldDomain, oldProperty, 
						getTerm("symmetric"), ontology); //$NON-NLS-1$
				RelationalProperty transitive = new RelationalProperty(oldDomain, oldProperty, 
						getTerm("transitive"), ontology); //$NON-NLS-1$
				// When domain or property changed, removal events for both flags of the old pair
				// are queued whatever their old values were, followed by add events for the flags
				// set in newv.
				changes.add(new EventStackElement(symmetric, 1));
				changes.add(new EventStackElement(transitive, 1));

				//add new (if selected)
				if ( Boolean.parseBoolean(newv[5]) ) {
					symmetric = new RelationalProperty(domain, property, 
							getTerm("symmetric"), ontology); //$NON-NLS-1$
					changes.add(new EventStackElement(symmetric, 0));
				}
				if ( Boolean.parseBoolean(newv[6]) ) {
					transitive = new RelationalProperty(domain, property, 
							getTerm("transitive"), ontology); //$NON-NLS-1$
					changes.add(new EventStackElement(transitive, 0));
				}
			}
			// An empty list means no flag change is needed.
			return changes;
		} catch (Exception e) {
			throw new InternalOntoStudioException(e);
		}
	}
	
}
