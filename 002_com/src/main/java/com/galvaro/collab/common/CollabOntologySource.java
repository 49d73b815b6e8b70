/*
 * Declares the operations on one ontology session in the transport layer, and every method takes a
 * TOntologySession as its first argument. Some work is addressed by long handles: createReasoner
 * returns a long of the same type as the reasonerID parameters, and openQuery, parseQuery and
 * executeStoreResults take a queryID the caller supplies. createCursor and each openQuery overload
 * return a TDataPage, and getNextDataPage takes a long cursor ID. Long transactions are driven
 * through start, commit and rollback calls, plus combined commit-and-start and rollback-and-start
 * variants that take new TLongTransactionOptions.
 */
package com.galvaro.collab.common;

import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.TEntity;
import com.galvaro.collab.transport.collab.TDataPage;
import com.galvaro.collab.transport.collab.TFLogicConceptHierarchy;
import com.galvaro.collab.transport.collab.TKeyValuePair;
import com.galvaro.collab.transport.collab.TLongTransactionOptions;
import com.galvaro.collab.transport.collab.TNamespaces;
import com.galvaro.collab.transport.collab.TOntologyChangeData;
import com.galvaro.collab.transport.collab.TOntologyInfo;
import com.galvaro.collab.transport.collab.TOntologySession;
import com.galvaro.collab.transport.collab.TParsedQuery;
import com.galvaro.collab.transport.collab.TQueryAnnotations;
import com.galvaro.collab.transport.collab.TQueryParams;
import com.galvaro.collab.transport.collab.TRequest;
import com.galvaro.collab.transport.logic.TFactFormula;
import com.galvaro.collab.transport.logic.TFormula;
import com.galvaro.collab.transport.logic.TPredicate;
import com.galvaro.collab.transport.logic.TQueryDefinition;
import com.galvaro.collab.transport.logic.TRule;
import com.galvaro.collab.transport.logic.TTerm;
import com.galvaro.collab.transport.logic.TVariable;
import com.galvaro.collab.transport.owl.TSubsumptionHierarchy;
import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDescription;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Operations on an ontology session on the transport layer.
 */
public interface CollabOntologySource {

	public void addAnnotation(TOntologySession session, TAnnotation annotation) throws KAON2Exception;

	public void addToImports(TOntologySession session, String ontologyURI) throws KAON2Exception;

	public void addWhitespaceAfter(TOntologySession session, TAxiom axiom, String whitespace) throws KAON2Exception;

	public void addWhitespaceBefore(TOntologySession session, TAxiom axiom, String whitespace) throws KAON2Exception;

	/**
	 * Takes all changes as one array, so a whole batch goes through in a single call instead of
	 * one call per change.
	 */
	public void applyChanges(TOntologySession session, TOntologyChangeData[] changes) throws KAON2Exception;

	/**
	 * Facts arrive in two separate arrays, ABox and DBox, and bulkRemoveFacts mirrors this shape.
	 */
	public void bulkAddFacts(TOntologySession session, TFactFormula[] ABox, TFactFormula[] DBox) throws KAON2Exception;

	public void bulkRemoveFacts(TOntologySession session, TFactFormula[] ABox, TFactFormula[] DBox) throws KAON2Exception;

	public void cancelPendingImportSave(TOntologySession session) throws KAON2Exception;

	/**
	 * The result is typed Object, so callers must cast it according to the property name they
	 * asked about.
	 */
	public Object checkReasoningProperty(
			TOntologySession session,
			long reasonerId,
			String name,
			Object value) throws KAON2Exception, InterruptedException;

	public void clearOntologyFormatting(TOntologySession session) throws KAON2Exception;

	public void closeCursor(TOntologySession session, long cursorID) throws KAON2Exception;

	public void closeQuery(TOntologySession session, long queryID) throws KAON2Exception;

	public void commitLongTransaction(TOntologySession session) throws KAON2Exception;

	public boolean containsAxiom(TOntologySession session, TAxiom axiom, boolean importClosure) throws KAON2Exception;

	public boolean containsEntity(TOntologySession session, TEntity entity, boolean importClosure) throws KAON2Exception;

	/**
	 * Returns a TDataPage immediately rather than a bare ID, so the first page of results comes
	 * back with the call that creates the cursor.
	 */
	public TDataPage createCursor(TOntologySession session, TRequest request) throws KAON2Exception;

	/**
	 * The returned long has the same type as the reasonerID argument of the reasoning methods
	 * below, such as subsumedBy and getSubsumptionHierarchy.
	 */
	public long createReasoner(TOntologySession session) throws KAON2Exception;

	public void deleteWhitespaceAfter(TOntologySession session, TAxiom axiom) throws KAON2Exception;

	public void deleteWhitespaceBefore(TOntologySession session, TAxiom axiom) throws KAON2Exception;

	/**
	 * Neither disposeQuery nor disposeReasoner declares a checked exception, unlike closeQuery and
	 * interruptReasoner.
	 */
	public void disposeQuery(TOntologySession session, long queryID);

	public void disposeReasoner(TOntologySession session, long reasonerID);

	/**
	 * Declares InterruptedException and takes a table name, with no result returned to the caller.
	 */
	public void executeStoreResults(TOntologySession session, long queryId, String tableName) throws KAON2Exception, InterruptedException;

	public TOntologyInfo[] getAllImportedOntologies(TOntologySession session);

	public TAnnotation[] getAnnotations(TOntologySession session) throws KAON2Exception;

	public String getAxiomText(TOntologySession session, TAxiom axiom) throws KAON2Exception;

	public TOntologyInfo getDeclaringOntology(TOntologySession session, TAxiom axiom) throws KAON2Exception;

	public boolean getDuplicateAxiomsThrowException(TOntologySession session) throws KAON2Exception;

	/**
	 * includeIndividuals selects whether individuals are part of the returned hierarchy; the
	 * method may also throw InterruptedException.
	 */
	public TFLogicConceptHierarchy getFLogicConceptHierarchy(TOntologySession session, boolean includeIndividuals) throws KAON2Exception, InterruptedException;

	public TOntologyInfo[] getImportedOntologies(TOntologySession session);

	public TNamespaces getNamespaces(TOntologySession session) throws KAON2Exception;

	/**
	 * cursorId is a long handle, and each call returns one further TDataPage.
	 */
	public TDataPage getNextDataPage(TOntologySession session, long cursorId) throws KAON2Exception;

	public int getNumberOfTuples(TOntologySession session, long relationId) throws KAON2Exception;

	public TKeyValuePair[] getParameters(TOntologySession session);

	public Object getReasonerParameter(TOntologySession session, long reasonerID, String name) throws KAON2Exception;

	/**
	 * getRequestResultsSize takes the same TRequest and returns an int count instead of an Object
	 * array.
	 */
	public Object[] getRequestResults(TOntologySession session, TRequest request) throws KAON2Exception;

	public int getRequestResultsSize(TOntologySession session, TRequest request) throws KAON2Exception;

	public void interruptQuery(TOntologySession session, long queryID) throws KAON2Exception;

	public void interruptReasoner(TOntologySession session, long reasonerID) throws KAON2Exception;

	public boolean isExtensionMaterialized(TOntologySession session, long reasonerID, TPredicate predicate) throws KAON2Exception;

	public boolean isRuleMaterialized(TOntologySession session, long reasonerID, TRule rule) throws KAON2Exception;

	public boolean occursInAxioms(TOntologySession session, TTerm term, boolean importClosure) throws KAON2Exception;

	/**
	 * The first of three openQuery overloads; all three take a caller-supplied queryID and return
	 * a TDataPage, differing only in how the query is given: as a predicate, a formula with answer
	 * variables, or a query definition.
	 */
	public TDataPage openQuery(TOntologySession session, long queryID, TPredicate query, TQueryParams parameters) throws KAON2Exception, InterruptedException;

	/**
	 * Beyond the formula, this overload also takes answer variables, a concept signature of fact
	 * formulas, data requests and annotations.
	 */
	public TDataPage openQuery(
			TOntologySession session,
			long queryID,
			TFormula query,
			TVariable[] answerVariables,
			TFactFormula[] conceptSignature,
			TOntologyChangeData[] dataRequests,
			TQueryParams parameters,
			TQueryAnnotations annotations) throws KAON2Exception, InterruptedException;

	public TDataPage openQuery(TOntologySession session, long queryID, TQueryDefinition queryDefinition, TOntologyChangeData[] dataRequests, TQueryParams parameters)
			throws KAON2Exception, InterruptedException;

	/**
	 * Takes a queryID and a TNamespaces alongside the raw text, and returns a TParsedQuery rather
	 * than a data page.
	 */
	public TParsedQuery parseQuery(
			TOntologySession session,
			long queryID,
			TNamespaces namespaces,
			String queryText) throws KAON2Exception;

	public void persist(TOntologySession session) throws KAON2Exception;

	public void registerNamespacePrefix(TOntologySession session, String prefix, String namespaceURI) throws KAON2Exception;

	public void setDefaultNamespace(TOntologySession session, String namespaceURI) throws KAON2Exception;

	public void removeAllAxioms(TOntologySession session) throws KAON2Exception;

	public void removeAnnotation(TOntologySession session, TAnnotation annotation) throws KAON2Exception;

	public void removeFromImports(TOntologySession session, String ontologyURI) throws KAON2Exception;

	/**
	 * replaceFlag is an int passed through unchanged; its meaning is not defined here.
	 */
	public void replaceTerm(TOntologySession session, TTerm oldTerm, TTerm newTerm, int replaceFlag) throws KAON2Exception;

	public void rollbackLongTransaction(TOntologySession session) throws KAON2Exception;

	public void setAxiomText(TOntologySession session, TAxiom axiom, String axiomText) throws KAON2Exception;

	public void setReasonerParameter(TOntologySession session, long reasonerID, String name, Object value) throws KAON2Exception;

	/**
	 * Unlike commitAndStartLongTransaction and rollbackAndStartLongTransaction, this method also
	 * declares InterruptedException.
	 */
	public void startLongTransaction(TOntologySession session, TLongTransactionOptions options) throws KAON2Exception, InterruptedException;

	public void commitAndStartLongTransaction(TOntologySession session, TLongTransactionOptions options) throws KAON2Exception;

	public void rollbackAndStartLongTransaction(TOntologySession session, TLongTransactionOptions options) throws KAON2Exception;

	public boolean subsumedBy(TOntologySession session, long reasonerID, TDescription c, TDescription d) throws KAON2Exception, InterruptedException;

	public boolean equivalent(TOntologySession session, long reasonerID, TDescription c, TDescription d) throws KAON2Exception, InterruptedException;

	/**
	 * The four booleans independently choose whether ontology axioms, facts, rules and queries go
	 * into the returned rule array; getReductionToDisjunctiveDatalog takes the same flags.
	 */
	public TRule[] getReductionToDLP(TOntologySession session, long reasonerID, boolean includeOntologyAxioms, boolean includeFacts, boolean includeRules, boolean includeQueries)
			throws KAON2Exception, InterruptedException;

	public TRule[] getReductionToDisjunctiveDatalog(TOntologySession session, long reasonerID, boolean includeOntologyAxioms, boolean includeFacts, boolean includeRules, boolean includeQueries)
			throws KAON2Exception, InterruptedException;

	public TSubsumptionHierarchy getSubsumptionHierarchy(TOntologySession session, long reasonerID) throws KAON2Exception, InterruptedException;

	public boolean isSatisfiable(TOntologySession session, long reasonerID, TDescription description) throws KAON2Exception, InterruptedException;

	public boolean isTBoxRBoxSatisfiable(TOntologySession session, long reasonerID) throws KAON2Exception, InterruptedException;

	/**
	 * Takes a String key with a boolean value, plus a separate int decimalKey and a TNamespaces.
	 */
	public void setReasonerTrace(
			TOntologySession session,
			long reasonerID,
			String key,
			boolean value,
			int decimalKey,
			TNamespaces namespaces) throws KAON2Exception;
    
    /**
     * Returns an array of raw, untyped Lists, so callers must cast each element themselves; the
     * two booleans choose whether rules, queries or both are processed.
     */
    public List[] getRulesOrQueriesWithTextsButNoRuleIdDeclaration(TOntologySession session,
            boolean processRules, boolean processQueries) throws KAON2Exception;

}
