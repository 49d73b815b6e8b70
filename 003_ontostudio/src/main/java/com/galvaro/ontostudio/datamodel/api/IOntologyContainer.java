package com.galvaro.ontostudio.datamodel.api;

import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.Restriction;
import com.galvaro.ontostudio.datamodel.autocomplete.CompletionElement;
import com.galvaro.ontostudio.datamodel.event.OntologyImportUpdatedListener;
import com.galvaro.ontostudio.datamodel.event.OntologyModifiedListener;
import com.galvaro.ontostudio.datamodel.event.StatementListener;
import com.galvaro.ontostudio.datamodel.event.TermListener;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * <p>Defines the interface of an ontology container. An ontology container interacts with a
 * persistent database or reasoner and provides access to the data the database contains.</p>
 * <p>The interface allows a plugin to create listeners and attach them to the entities. If the
 * data in these entities change, it fires a corresponding event and notifies the listeners.</p>
 * 
 */
public interface IOntologyContainer {
	/**
	 * Defines the types which a {link Term Term} can have.
	 */
    public static final int CONCEPT = 1;
    public static final int RELATION = 2;
    public static final int ATTRIBUTE = 4;
    /**
     * The codes are not distinct bits: INSTANCE (5) equals CONCEPT | ATTRIBUTE (1 | 4), so compare
     * type codes with == rather than bit masks.
     */
    public static final int INSTANCE = 5;

    /**
     * Adds a {@link StatementListener StatementListener} to the container and attaches it to a given {@link Statement Statement}.
     * The listener is notified if the data in the entity through which the statement is defined
     * changes.
     * @param l the listener which will be fired if statements which are defined in the same module
     *        entity as templ change.
     * @param templ the template statement which defines the entity for which the listener is active.
     */
    void addStatementListener(StatementListener l, Statement templ);

    /**
     * Adds a {@link TermListener TermListener} to the container.
     * The listener is notified if the data in the term it refers to changes.
     * @param l the listener which will be fired if the data in the term which is referenced by the listener changes.
     */
    void addTermListener(TermListener l);

    /**
     * Adds an {@link OntologyModifiedListener OntologyModifiedListener} and notifies it if data in a module changes.
     * @param l the listener which will be fired if the data in the module which its reference
     *        points to changes.
     */
    void addModuleModifiedListener(OntologyModifiedListener l);

    /**
     * Adds an {@link OntologyImportUpdatedListener OntologyImportUpdatedListener} and fires it
     * if statements are added to or removed from a importedModule, which is imported directly or
     * indirectly into a given module.
     * @param l the listener which will be notified.
     */
    public void addOntologyImportedUpdatedListener(OntologyImportUpdatedListener l);

    /**
     * Removes a {@link StatementListener StatementListener} from the container.
     * @param l the listener which should be removed.
     */
    void removeStatementListener(StatementListener l);

    /**
     * Removes a {@link TermListener TermListener} from the container.
     * @param l the listener should be removed.
     */
    void removeTermListener(TermListener l);

    /**
     * Removes an {@link OntologyModifiedListener OntologyModifiedListener} from the container.
     * @param l the listener which should be removed.
     */
    void removeModuleModifiedListener(OntologyModifiedListener l);

    /**
     * Removes an {@link OntologyImportUpdatedListener OntologyImportUpdatedListener} from the container.
     * @param l the specified listener.
     */
    public void removeOntologyImportedUpdatedListener(OntologyImportUpdatedListener l);

    /**
     * Adds a new {@link Statement Statement} to the container.
     * @param s the statement which should be added.
     */
    void addStatement(Statement s) throws KAON2Exception;

    /**
     * Removes a {@link Statement Statement} from the container.
     * @param s the statement which should be removed.
     * @return the number of deleted statements.
     */
    int removeStatement(Statement s) throws KAON2Exception;

    /**
     * Replaces a {@link Term Term} in a array of statements with a given term. It does 
     * NOT update the ontologies.
     * @param statements the statements in which the term should be replaced.
     * @param newTerm the new term which should be put into the statements.
     */
    void replaceTerm(Statement[] statements, Term newTerm) throws DataModelException;
    
    /**
     * Renames all occurances of a {@link Term Term} to a new name.
     * @param oldName the old name of the term which should be renamed.
     * @param newName the new name of the term which should be renamed.
     * @param pc       The progress component to be used 
     * for progress reporting (can be null).
     */
    void renameTerm(Term oldName, Term newName, ProgressListener pc) throws KAON2Exception;

    /**
     * Renames a module to a new name. 
     * @param oldName the old name of the module which should be renamed.
     * @param newName the new name of the module which should be renamed.
     */
    void renameModule(Term oldName, Term newName) throws KAON2Exception;

    /**
     * Returns all statements of the container which matches the arguments of a specified template statement.
     * The arguments are bound in the results.
     * @param templ a template which defines which statements should be returned.
     * @param r a {@link Restriction Restriction} which can be used to retrict some aspects of the query.
     * @return the statements which match the template statement.
     */
    Statement[] getResults(Statement templ, Restriction r) throws KAON2Exception;

    /**
     * @see IOntologyContainer#getResults(Statement, Restriction)
     */
    Statement[] getResults(Statement[] templ, Restriction r) throws KAON2Exception;

    /**
     * Returns all statements of all imported modules of the container which matches the arguments of a specified template statement.
     * The arguments are bound in the results. <br>
     * <b>WARNING:</b> This may produce duplicate statements.
     * 
     * @param templ a template which defines which statements should be returned.
     * @param r a {@link Restriction Restriction} which can be used to retrict some aspects of the query.
     * @return the statements which match the template statement.
     */
    Statement[] getAllResults(Statement templ, Restriction r) throws KAON2Exception;

    /**
     * @see #getAllResults(Statement, Restriction)
     */
    Statement[] getAllResults(Statement[] templ, Restriction r) throws KAON2Exception;

    /**
     * Returns all {@link Statement Statement}s of the container which match the supplied delta.
     * The supplied changes from the listeners arguments are used as delta
     * for the request. The derived arguments are bound in the results. If not empty
     * the answers must batch up to a derived statement. 
     * @param delta derived statements which are used as input for the query.
     * @param events statement change events which are supplied as delta for the query.
     * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the 
     * results.
     * @return the matching statements.
     */
    Statement[] getResults(DerivedStatement[] delta, OntologyChangeEvent[] events, Restriction r)
            throws KAON2Exception;

    /**
     * Returns the number of {@link Statement Statement}s which match a given template statement.
     * @param templ the statement template describing the statements which should be counted.
     * @param r a {@link Restriction restriction} instance which can be used to restrict the
     *        set statements which should be counted.
     * @return the number of the statements which match the template.
     */
    int getResultCount(Statement[] templ, Restriction r) throws KAON2Exception;

    /**
     * Returns the number of {@link Statement Statement}s in the given modules imported by a reference.
     * @param templ the statement template describing the statements which should be counted.
     * @param r a {@link Restriction restriction} instance which can be used to restrict the
     *   set statements which should be counted.
     * @return the number of the statements which match the template in all imported modules of the reference.
     * 
     */
    int getAllResultCount(Statement[] templ, Restriction r) throws KAON2Exception;

    /**
     * Returns a set of the attribute types which are defined in the specified module.
     * @param module the name of the module in which the search for the attribute types is done.
     * @param r a {@link Restriction restriction} instance which can be used to restrict the 
     * set of the returned attribute types.
     * @return a set of the attribute types
     */
    Statement[] getAttributeTypes(Term module, Restriction r) throws KAON2Exception;

    /**
     * Returns a set of the concepts which are defined in the specified module.
     * @param module the name of the module in which the search for the concepts is done.
     * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the returned concepts.
     * @return the a set of the concept of the specified module after the given params have been applied.
     */
    Statement[] getConcepts(Term module, Restriction r) throws KAON2Exception;

    /**
     * Returns all relation types which are defined in the specified module.
     * @param module the name of the module for which the the direct relations m are requested
     * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the returned relation types.
     * @return the a set of the directly defined relations of the specified module after the given params have been applied.
     */
    Statement[] getRelationTypes(Term module, Restriction r) throws KAON2Exception;

    /**
     * @param module the name of the module in which the search for the root concepts is done.
     * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the returned root concepts.
     * @return a set of the root concepts in the specified module.
     */
    Statement[] getRootConcepts(Term module, Restriction r) throws KAON2Exception;

    /**
    * Returns all directly defined instances of a specified concept.
    * 
    * @param concept the concept for which the direct instances are requested.
    * @param module   the module which is used for the search
    * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the returned instances.
     * @return the set of the direct instance of the concept after the given params have been applied.
     */
    Statement[] getDirectInstances(Term concept, Term module, Restriction r) throws KAON2Exception;

    /**
     * Returns all instances of a specified concept and its values of its subconcepts.
     * @param concept the concept for which the instances should be returned
     * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the returned instances.
     * @return the set of all instance of the concept.
     */
    Statement[] getAllInstances(Term concept, Term module, Restriction r) throws KAON2Exception;

    /**
     * Returns all direct subconcepts of the specified concept.
     * @param concept the concept for which the direct subconcepts should be returned
     * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the returned subconcepts.
     * @return the set of all direct subconcepts of thisIsA predicates.
     */
    Statement[] getDirectSubConcepts(Term concept, Term module, Restriction r)
            throws KAON2Exception;

    /**
     * Returns all direct superconcepts of the specified concept.
     * @param concept the concept for which the direct superconcepts are returned
     * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the returned superconcepts.
     * @return the set of the direct superconcept of thisIsA predicates
     */
    Statement[] getDirectSuperConcepts(Term concept, Term module, Restriction r)
            throws KAON2Exception;

    /**
     * Returns all subconcepts of the specified concept.
     * @param concept the concept for which its subconcepts should be returned
     * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the returned subconcepts.
     * @return the set of the subconcepts of thisIsA predicates.
     */
    Statement[] getAllSubConcepts(Term concept, Term module, Restriction r) throws KAON2Exception;

    /**
     * Returns all superconcepts of the specified concept.
     * @param concept the concept for which its superconcepts should be returned
     * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the returned superconcepts.
     * @return the set of the superconept of a concept via thisIsA predicates
     */
    Statement[] getAllSuperConcepts(Term concept, Term module, Restriction r) throws KAON2Exception;

    /**
     * Returns the properties of a concept in the specified module.
     */
    Statement[] getProperties(Term concept, Term module) throws KAON2Exception;

    /**
     * Returns the all directly defined attribute types and relation types of concept in the
     * specified module.
     * @param concept the specifies concept
     * @param module  the module which is used for the search
     * @return the set of the attibute types and relation types of the concept after the module params have been applied.
     * @throws KAON2Exception
     */
    Statement[] getDirectPropertyTypes(Term concept, Term module) throws KAON2Exception;

    /**
     * Returns the all defined attribute types and relation types of concept in the specified module.
     * 
     * @param concept the specifies concept
     * @param module  the module which is used for the search
     * @return the set of the attibute types and relation types of the concept after the module params have been applied.
     * @throws KAON2Exception
     */
    Statement[] getAllPropertyTypes(Term concept, Term module) throws KAON2Exception;

    /**
     * Returns all general predicate which are defined in the specified module.
     * @param module the name of the module in which the predicate definitions should be searched.
     * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the returned predicates.
     * @return the set of the general predicates defined in the specified module.
     */
    Statement[] getPredicates(Term module, Restriction r) throws KAON2Exception;

    /**
     * Returns the query which are defined in the specified module.
     * @param module  the name of the module in which the queries are searched.
     * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the returned queries.
     * @return the set of the query defined in the specified module.
     */
    Statement[] getQueries(Term module, Restriction r) throws KAON2Exception;

    /**
     * Returns the rule which are defined in the specified module.
     * @param module the name of the module in which the rules are searched.
     * @param r a {@link Restriction restriction} instance which can be used to restrict the set of the returned rules.
     * @return the set of the rules defined in the specified module.
     */
    Statement[] getRules(Term module, Restriction r) throws KAON2Exception;

    /**
     * Returns the modules which are defined in the container.
     * @return the set of the defined modules
     */
    Statement[] getModules() throws KAON2Exception;

    /**
     * Creates a module. The module is created regardless if it was already before in the container or not.
     * @param module
     */
    public void createModule(Term module) throws KAON2Exception;

    /**
     * Returns if the container contains a specific module
     * @param module
     * @return boolean that is true if the container contains the specified module
     * @throws KAON2Exception
     */
    public boolean existsModule(Term module) throws KAON2Exception;

    /**
     * Takes the term first and the module second, the same order as removeConcept, removeProperty
     * and removeInstance.
     */
    public boolean existsTerm(Term term, Term module) throws KAON2Exception;
    
    /**
     * Removes a module and all modules imported by it from the container.
     * @param module the name of the module which should be removed.
     */
    public void removeModule(Term module) throws KAON2Exception;

    /**
     * Removes a concept and all properties (attributes and relations) defined for this concept from the container.
     * @param concept the concept which should be removed.
     * @param module the module in which the concept is defined.
     */
    void removeConcept(Term module, Term concept) throws KAON2Exception;

    /**
     * Removes a property (attribute or relation) and all dependent objects from the container.
     * @param property the property which should be removed.
     * @param module the module in which the property is defined.
     */
    void removeProperty(Term module, Term property) throws KAON2Exception;
 
    /**
     * Removes an instance and all relationships which target at this instance from the container.
     * @param instance  the instance which should be removed.
     * @param module the name of the module in which the instance is defined.
     */
    void removeInstance(Term module, Term instance) throws KAON2Exception;

    /**
     * Aborts a started transaction and reverts the modifications of the container to its state before the transaction has 
     * begun.
     */
    void transactionAbort() throws KAON2Exception;

    /**
     * Starts a transaction. The calls to the manipulation methods of the container won't be persistent 
     * before the transaction is terminated with commit.
     */
    void transactionBegin() throws KAON2Exception;

    /**
     * Terminates a started transaction and makes the modifications of the container persistent. 
     */
    void transactionCommit() throws KAON2Exception;

    /**
     * Disposes the container and removes all listeners.
     */
    void dispose() throws KAON2Exception;

    /**
     * Retrurns <code>true</code> if the container is connected to the database otherwise <code>false</code>.
     * @return <code>true</code> if the container is connected to the database otherwise <code>false</code>.
     */
    public boolean isConnected() throws KAON2Exception;

    /**
     * Creates a term from a given string representation.
     * @param term the string representation of the term.
     * @return the created term.
     */
    public Term createTerm(String term) throws KAON2Exception;

    /**
     * Creates a variable from a given string representation.
     * @param variableName the string representation of the variable name.
     * @return the created variable.
     */
    Term createVariable(String variableName) throws DataModelException;
    
    /**
     * Returns a unique ground {@link Term Term} Id.
     * @return a Term which can be used as unique Id.
     */
    public Term newUniqueId();

    /**
     * Returns a list of completions for a prefix.
     * @param prefix  a String for which completions should be created.
     * @param maxCount the maximal size of the list of completions which are returned.
     * @param module   the module which is used for the search of completions.
     * @return a list of completions for the prefix.
     */
    public CompletionElement[] getCompletionStrings(String prefix, int maxCount, Term module)
            throws KAON2Exception;

    /**
     * Returns the namespace declarations of the container in a flogic representation.
     * @return the namespaces in a flogic representation.
     */
    public Statement[] getNamespaces() throws KAON2Exception;

    /**
     * Returns the default namespace of a given module.
     * @param module the module for which the default namespace is requested.
     */
    public String getDefaultNamespace(Term module) throws KAON2Exception;

    /**
     * Sets the default namespace for a module
     * @param module the module for which the default namespace is set.
     * @param namespace
     */
    public void setDefaultNamespace(Term module, String namespace) throws KAON2Exception;

    /**
     * Returns an array of all the filepaths which have been modified
     */
    public String[] getModifiedOntologies();

    /**
     * Sets the dirty state of the fileName.
     * @param fileName
     * @param dirty
     */
    public void setDirty(String fileName, boolean dirty);

    /**
     * Returns if this container stores his data persistent to a database or in RAM 
     * and will be deleted at shutdown.
     * @return <code>true</code> if this container stores his data persistent.
     */
    public boolean isPersistent();

    /**
     * Returns the connection to the reasoner. If you need more functionality than a
     * container can offer this one can be used to access KAON2.
     * @return the connection to the reasoner.
     */
    public OntologyManager getConnection();

    /**
     * Returns an ontology reasoner for the given namespace.
     * @param namespace name of ontology
     * @return the reasoner.
     */
    public Reasoner getReasoner(Term namespace) throws KAON2Exception;
    
    /**
     * Returns the ontologies imported by the given ontology.
     * @param namespace name of ontology
     * @return the imported ontologies.
     */
    public Term[] getImportedOntologies(Term namespace) throws KAON2Exception;
    
    /**
     * Returns all ontologies imported directly or indirectly by the given ontology.
     * @param namespace name of ontology
     * @return all imported ontologies.
     */
    Term[] getAllImportedOntologies(Term namespace) throws KAON2Exception;

    /**
     * Adds an ontology to the import list of another ontology.
     * @param namespace the ontology whose import list is extended.
     * @param importedNamespace the import namespace to be added.
     */
    void addOntologyToImports(Term namespace, Term importedNamespace) throws KAON2Exception;

    /**
     * Removes an ontology from the import list of namespace.
     * @param namespace the ontology whose import list is reduced.
     * @param importedNamespace the import ontology to be removed.
     */
    void removeOntologyFromImports(Term namespace, Term importedNamespace) 
        throws KAON2Exception;
}
