/*
 * Acts as a client-side Reasoner whose work is done by a reasoner on the server, identified by
 * reasonerId. Every remote call goes through the inherited source and session, and arguments and
 * results move through the inherited marshaller between KAON2 and transport types. The createQuery
 * overloads delegate to build methods, which marshal their inputs and end in one of four private
 * factories that construct a CollabQuery bound to this reasoner and its ontology. Parameters,
 * traces, interrupts and materialization checks are forwarded to the server. Rewriter and
 * materialize operations throw UnsupportedOperationException, and the core reasoning services
 * throw KAON2Exception until a subclass overrides them. dispose releases the server reasoner once
 * and also runs from finalize.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.collab.TNamespaces;
import com.galvaro.collab.transport.collab.TOntologyChangeData;
import com.galvaro.collab.transport.collab.TParsedQuery;
import com.galvaro.collab.transport.logic.TConjunction;
import com.galvaro.collab.transport.logic.TFactFormula;
import com.galvaro.collab.transport.logic.TFormula;
import com.galvaro.collab.transport.logic.TPredicate;
import com.galvaro.collab.transport.logic.TQueryDefinition;
import com.galvaro.collab.transport.logic.TRule;
import com.galvaro.collab.transport.logic.TVariable;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterFactory;

/**
 * A very limited KAON2 reasoner, which works as a proxy for a server-side
 * reasoner.
 * 
 */
public class RemoteReasoner extends CollabOntologyContext implements Reasoner {

	/**
	 * Message of the KAON2Exception thrown by each reasoning service that this class does not
	 * forward; it is set once, in the static initializer below.
	 */
	private static final String EXCEPTION_MESSAGE;

	static {
		// XOR-decodes the message with a repeating five-value key
		char[] chars = ""
				.toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int state;
		if (length == 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] target = buffer;
				int position = index;
				while (true) {
					char ch = target[position];
					int key;
					switch (index % 5) {
						case 0:
							key = 72;
							break;
						case 1:
							key = 109;
							break;
						case 2:
							key = 110;
							break;
						case 3:
							key = 56;
							break;
						default:
							key = 73;
							break;
					}
					target[position] = (char) (ch ^ key);
					index++;
					if (limit != 0) {
						break;
					}
					target = buffer;
					position = limit;
				}
				state = 1;
				continue;
			}
			if (limit <= index) {
				EXCEPTION_MESSAGE = new String(buffer).intern();
				break;
			}
			state = 0;
		}
	}

	/**
	 * Set by the first dispose call, so later calls, including the one from finalize, do nothing.
	 */
	private boolean disposed;

	/**
	 * Kept with its ReadOnlyOntology type, in addition to being passed to the superclass, because
	 * setTrace needs its listener manager and every CollabQuery is built with it.
	 */
	protected final ReadOnlyOntology ontology;
	/**
	 * Sent with every remote call to select the server-side reasoner this proxy stands for.
	 */
	protected final long reasonerId;

	/**
	 * Maps a trace name to the id of the progress listener registered for it; setTrace creates it
	 * on first use.
	 */
	private HashMap<String, Integer> traces;

	RemoteReasoner(ReadOnlyOntology ontology, long reasonerId) {
		super(ontology);
		this.ontology = ontology;
		this.reasonerId = reasonerId;
	}

	public void addAxiomRewriterFactory(
			RewriterFactory<Axiom, Axiom> rewriterFactory,
			AxiomProcessingStage stage) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public void addRuleRewriterFactory(
			RewriterFactory<Rule, Rule> rewriterFactory, RuleProcessingStage where)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Object checkReasoningProperty(String name, Object value)
			throws KAON2Exception, InterruptedException {
		// The value is marshalled to transport form before the call and the server's answer is
		// unmarshalled back, the same round trip used by setParameter and getParameter.
		Object property = marshaller.marshall(value);
		Object result = source.checkReasoningProperty(session, reasonerId, name, property);
		return marshaller.unmarshall(result);
	}

	private CollabQuery createTaskFromFormula(TFormula formula,
			TVariable[] distVars, TOntologyChangeData[] temporaryChanges,
			TFactFormula[] factFormulas) throws KAON2Exception {
		// Formula-based queries pass null for the last two CollabQuery arguments; string queries
		// fill those slots with the parsed query parameters and annotations.
		return new CollabQuery(ontology, this, formula, factFormulas, distVars, temporaryChanges, null,
				null);
	}
	
	private CollabQuery createTaskFromQueryDefinition(TQueryDefinition definition,
			TOntologyChangeData[] temporaryChanges) throws KAON2Exception {
		return new CollabQuery(ontology, this, definition, temporaryChanges);
	}
	
	private CollabQuery createTaskFromPredicate(TPredicate pred) throws KAON2Exception {
		return new CollabQuery(ontology, this, pred);
	}
	
	private CollabQuery createTaskFromQuery(TNamespaces namespaces, String query, TOntologyChangeData[] temporaryChanges) throws KAON2Exception {
		// The query string is parsed on the server first. The formula, construct pattern,
		// distinguished variables, parameters and annotations all come from that parsed result.
		TParsedQuery parsedQuery = source.parseQuery(session, reasonerId, namespaces, query);
		// Caller changes are merged with changes found in the query text. If the caller gave none
		// (null or empty), the parsed ones are used alone; if both have entries, they are
		// concatenated with the caller's first. For example, 2 caller changes and 3 parsed ones
		// give an array of 5, with the parsed ones at indices 2 to 4. If only the caller has
		// entries, the caller's array is kept unchanged.
		if (temporaryChanges == null || temporaryChanges.length == 0) temporaryChanges = parsedQuery.getTemporaryChanges();
		else 
			if(parsedQuery.getTemporaryChanges().length > 0){
				TOntologyChangeData[] tmp = new TOntologyChangeData[temporaryChanges.length + parsedQuery.getTemporaryChanges().length];
				System.arraycopy(temporaryChanges,0,tmp,0,temporaryChanges.length);
				System.arraycopy(parsedQuery.getTemporaryChanges(),0,tmp,temporaryChanges.length,parsedQuery.getTemporaryChanges().length);
				temporaryChanges = tmp;
			}
		return new CollabQuery(ontology,
				this,
				parsedQuery.getQueryFormula(),
				parsedQuery.getConstructPattern(),
				parsedQuery.getDistinguishedVariables(),
				temporaryChanges,
				parsedQuery.getQueryParams(),
				parsedQuery.getQueryAnnotations());
	}

	public CollabQuery buildQueryTask(Formula formula, Variable[] distVars,
			OntologyChangeEvent[] temporaryChanges, FactFormula[] factFormulas)
			throws KAON2Exception {
		// The formula is marshalled directly; the three arrays go through helpers that map null to
		// null and otherwise marshal via Arrays.asList.
		TFormula f = marshaller.marshall(formula);
		TVariable[] distVars2 = marshallVariables(distVars);
		TOntologyChangeData[] temp = marshallChanges(temporaryChanges);
		TFactFormula[] fa = marshallFactFormulas(factFormulas);

		return createTaskFromFormula(f, distVars2, temp, fa);
	}

	/**
	 * Returns null for null input, so an absent argument reaches CollabQuery as null rather than
	 * as an empty array; the two helpers below follow the same rule.
	 */
	private TFactFormula[] marshallFactFormulas(FactFormula[] factFormulas) {
		TFactFormula[] fa = null;
		if (factFormulas != null) {
			fa = marshaller.marshall(Arrays.asList(factFormulas));
		}
		return fa;
	}

	private TVariable[] marshallVariables(Variable[] distVars) {
		TVariable[] distVars2 = null;
		if (distVars != null) {
			distVars2 = marshaller.marshall(Arrays.asList(distVars));
		}
		return distVars2;
	}

	private TOntologyChangeData[] marshallChanges(
			OntologyChangeEvent[] temporaryChanges) {
		TOntologyChangeData[] temp = null;
		if (temporaryChanges != null) {
			temp = marshaller.marshallChangeEvents(Arrays.asList(temporaryChanges));
		}
		return temp;
	}

	public CollabQuery buildQueryTask(Formula formula,
			List<Variable> distVars,
			List<OntologyChangeEvent> temporaryChanges,
			List<FactFormula> factFormulas) throws KAON2Exception {
		// This List overload hands its lists straight to the marshaller, without the null checks
		// the array overload applies.
		TFormula f = marshaller.marshall(formula);
		TVariable[] distVars2 = marshaller.marshall(distVars);
		TOntologyChangeData[] temp = marshaller.marshallChangeEvents(temporaryChanges);
		TFactFormula[] fa = marshaller.marshall(factFormulas);
		return createTaskFromFormula(f, distVars2, temp, fa);
	}

	public CollabQuery buildDefinitionQuery(QueryDefinition queryRule,
			OntologyChangeEvent[] temporaryChanges) throws KAON2Exception {
		return createTaskFromQueryDefinition(marshaller.marshall(queryRule), marshallChanges(temporaryChanges));
	}

	public CollabQuery buildDefinitionQuery(QueryDefinition queryRule,
			List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception {
		return createTaskFromQueryDefinition(marshaller.marshall(queryRule), marshaller.marshallChangeEvents(temporaryChanges));
	}

	public CollabQuery buildDefinitionQuery(QueryDefinition queryRule)
			throws KAON2Exception {
		// No temporary changes are sent for this form; the null is cast to the array type the
		// factory takes.
		return createTaskFromQueryDefinition(marshaller.marshall(queryRule), (TOntologyChangeData[])null);
	}

	public CollabQuery buildConjunctionQuery(Formula[] atoms, Variable[] distVars) throws KAON2Exception {
		TFormula[] atoms2 = marshaller.marshall(atoms);
		// The atoms become a single conjunction. Conjunction queries carry no temporary changes or
		// fact formulas, so both are passed as null.
		TConjunction conj = new TConjunction(null, atoms2);

		return createTaskFromFormula(conj, marshallVariables(distVars), null, null);
	}

	public CollabQuery buildConjunctionQuery(List<? extends Formula> atoms,
			List<Variable> distVars) throws KAON2Exception {
		// The list is copied into an array because the atoms are marshalled through the array
		// form, as in the overload above.
		TFormula[] atoms2 = marshaller.marshall(atoms.toArray(new Formula[atoms.size()]));
		TConjunction conj = new TConjunction(null, atoms2);

		return createTaskFromFormula(conj, marshaller.marshall(distVars), null, null);
	}

	public CollabQuery buildPredicateQuery(Predicate predicate)
			throws KAON2Exception {
		return createTaskFromPredicate(marshaller.marshall(predicate));
	}

	public CollabQuery buildStringQuery(Namespaces namespaces, String query,
			OntologyChangeEvent[] temporaryChanges) throws KAON2Exception {
		TNamespaces ns = marshaller.marshall(namespaces);
		return createTaskFromQuery(ns, query, marshallChanges(temporaryChanges));
	}

	public CollabQuery buildStringQuery(Namespaces namespaces, String query,
			List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception {
		TNamespaces ns = marshaller.marshall(namespaces);
		return createTaskFromQuery(ns, query, marshaller.marshallChangeEvents(temporaryChanges));
	}

	public CollabQuery buildStringQuery(Namespaces namespaces, String query) throws KAON2Exception {
		TNamespaces ns = marshaller.marshall(namespaces);
		return createTaskFromQuery(ns, query, null);
	}

	@Override
	protected void finalize() {
		// Runs dispose when the object is collected, so the release request is also sent for a
		// proxy that was never disposed explicitly.
		dispose();
	}

	public void dispose() {
		if (disposed) return;
		
		// Marked before the source check, so with no source the proxy still counts as disposed and
		// no remote call is ever made for it.
		disposed = true;
		if (source == null) return;
		
		source.disposeReasoner(session, reasonerId);
	}

	public boolean equivalent(Description d1, Description d2)
			throws KAON2Exception, InterruptedException {
		// Base behaviour for reasoning services is to fail with EXCEPTION_MESSAGE;
		// ReasoningServicesReasoner overrides this and the other throwing services with remote
		// calls.
		throw new KAON2Exception(EXCEPTION_MESSAGE);
	}

	public Ontology getOntology() {
		return ontology;
	}

	public Object getParameter(String name) throws KAON2Exception {
		Object res = source.getReasonerParameter(session, reasonerId, name);
		return marshaller.unmarshall(res);
	}


	public Collection<Rule> getReductionToDLP(boolean includeRBox, boolean addEqualityAxioms, boolean allowIndividualMerging, boolean useUNA) throws KAON2Exception, InterruptedException {
		throw new KAON2Exception(EXCEPTION_MESSAGE);
	}

	public Collection<Rule> getReductionToDisjunctiveDatalog(boolean includeRBox, boolean addEqualityAxioms, boolean allowIndividualMerging, boolean useUNA) throws KAON2Exception, InterruptedException {
		throw new KAON2Exception(EXCEPTION_MESSAGE);
	}

	public SubsumptionHierarchy getSubsumptionHierarchy()
			throws KAON2Exception, InterruptedException {
		throw new KAON2Exception(EXCEPTION_MESSAGE);
	}

	public void interrupt() throws KAON2Exception {
		// Forwards the interrupt to the server-side reasoner selected by reasonerId; no local
		// state changes.
		source.interruptReasoner(session, reasonerId);
	}

	public boolean isExtensionMaterialized(Predicate predicate)
			throws KAON2Exception {
		TPredicate p = marshaller.marshall(predicate);
		return source.isExtensionMaterialized(session, reasonerId, p);
	}

	public boolean isRuleMaterialized(Rule rule) throws KAON2Exception {
		TRule r = marshaller.marshall(rule);
		return source.isRuleMaterialized(session, reasonerId, r);
	}

	public boolean isSatisfiable(Description d) throws KAON2Exception,
			InterruptedException {
		throw new KAON2Exception(EXCEPTION_MESSAGE);
	}

	public boolean isSatisfiable() throws KAON2Exception, InterruptedException {
		throw new KAON2Exception(EXCEPTION_MESSAGE);
	}

	public boolean isTBoxRBoxSatisfiable() throws KAON2Exception,
			InterruptedException {
		throw new KAON2Exception(EXCEPTION_MESSAGE);
	}

	public void materializeExtensions(Collection<Predicate> predicates,
			boolean onDisk) throws KAON2Exception, InterruptedException {
		throw new UnsupportedOperationException();
	}

	public void materializeRules(Collection<Rule> rules, boolean onDisk)
			throws KAON2Exception, InterruptedException {
		throw new UnsupportedOperationException();
	}

	public void setParameter(String name, Object value) throws KAON2Exception {
		Object property = marshaller.marshall(value);
		source.setReasonerParameter(session, reasonerId, name, property);
	}

	public void setTrace(String name, boolean enabled, PrintWriter writer, Namespaces namespaces) throws KAON2Exception {
		if (traces == null) traces = new HashMap<String, Integer>();
		
		// Any earlier trace under this name is switched off first: the server is told to stop it,
		// and its listener is removed from the ontology. Enabling the same name twice therefore
		// replaces the listener instead of adding a second one.
		Integer listener = traces.remove(name);
		if (listener != null) {
			source.setReasonerTrace(session, reasonerId, name, false, listener, null);
			ontology.getListenerManager().removeListener(listener);
		}
		
		// When enabling, the local listener is registered first because its id is sent with the
		// trace request and then stored under the name. Disabling leaves no entry for the name.
		if (enabled) {
			listener = ontology.getListenerManager().addListener(new PrintWriterProgressListener(writer));
			TNamespaces ns = marshaller.marshall(namespaces);
			source.setReasonerTrace(session, reasonerId, name, enabled, listener, ns);
			traces.put(name, listener);
		} 
	}
	
	public boolean subsumedBy(Description d1, Description d2)
			throws KAON2Exception, InterruptedException {
		throw new KAON2Exception(EXCEPTION_MESSAGE);
	}
	
	/**
	 * Package-private accessor for the id that is sent with every remote call.
	 */
	long getReasonerId() {
		return reasonerId;
	}
	
	/**
	 * Delegates to {@link #buildStringQuery(Namespaces, String)}.
	 */
	public Query createQuery(Namespaces namespaces, String queryString)
			throws KAON2Exception {
		return buildStringQuery(namespaces, queryString);
	}

	/**
	 * Delegates to {@link #buildStringQuery(Namespaces, String, List)}.
	 */
	public Query createQuery(Namespaces namespaces, String queryString,
			@SuppressWarnings("hiding") List temporaryChanges)
			throws KAON2Exception {
		// The raw List is passed to the generic build method unchecked, so its element types are
		// not verified at this point; the other raw-List overloads behave the same way.
		return buildStringQuery(namespaces, queryString, temporaryChanges);
	}

	/**
	 * Delegates to {@link #buildStringQuery(Namespaces, String, OntologyChangeEvent[])}.
	 */
	public Query createQuery(Namespaces namespaces, String queryString,
			OntologyChangeEvent[] temporaryChanges) throws KAON2Exception {
		return buildStringQuery(namespaces, queryString, temporaryChanges);
	}

	/**
	 * Delegates to {@link #buildPredicateQuery(Predicate)}.
	 */
	public Query createQuery(Predicate predicate) throws KAON2Exception {
		return buildPredicateQuery(predicate);
	}

	/**
	 * Delegates to {@link #buildConjunctionQuery(List, List)}.
	 */
	public Query createQuery(
			@SuppressWarnings("hiding") List atoms,
			@SuppressWarnings("hiding") List distVars)
			throws KAON2Exception {
		return buildConjunctionQuery(atoms, distVars);
	}

	/**
	 * Delegates to {@link #buildConjunctionQuery(Formula[], Variable[])}.
	 */
	public Query createQuery(Formula[] atoms, Variable[] distVars)
			throws KAON2Exception {
		return buildConjunctionQuery(atoms, distVars);
	}

	/**
	 * Delegates to {@link #buildDefinitionQuery(QueryDefinition)}.
	 */
	public Query createQuery(QueryDefinition queryRule) throws KAON2Exception {
		return buildDefinitionQuery(queryRule);
	}

	/**
	 * Delegates to {@link #buildDefinitionQuery(QueryDefinition, List)}.
	 */
	public Query createQuery(QueryDefinition queryRule,
			@SuppressWarnings("hiding") List temporaryChanges)
			throws KAON2Exception {
		return buildDefinitionQuery(queryRule, temporaryChanges);
	}

	/**
	 * Delegates to {@link #buildDefinitionQuery(QueryDefinition, OntologyChangeEvent[])}.
	 */
	public Query createQuery(QueryDefinition queryRule,
			OntologyChangeEvent[] temporaryChanges) throws KAON2Exception {
		return buildDefinitionQuery(queryRule, temporaryChanges);
	}

	/**
	 * Delegates to {@link #buildQueryTask(Formula, List, List, List)}.
	 */
	public Query createQuery(Formula formula,
			@SuppressWarnings("hiding") List distVars,
			@SuppressWarnings("hiding") List temporaryChanges,
			@SuppressWarnings("hiding") List factFormulas)
			throws KAON2Exception {
		return buildQueryTask(formula, distVars, temporaryChanges, factFormulas);
	}

	/**
	 * Delegates to {@link #buildQueryTask(Formula, Variable[], OntologyChangeEvent[], FactFormula[])}.
	 */
	public Query createQuery(Formula formula, Variable[] distVars,
			OntologyChangeEvent[] temporaryChanges, FactFormula[] factFormulas)
			throws KAON2Exception {
		return buildQueryTask(formula, distVars, temporaryChanges, factFormulas);
	}

}
