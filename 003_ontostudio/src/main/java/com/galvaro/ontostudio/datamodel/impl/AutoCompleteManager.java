/*
 * Supplies auto-completion candidates for the datamodel, either from an index-backed helper or
 * from registered completion queries. The public getCompletionStrings methods pick the path
 * through useIndexer(): the indexer path asks AutocompleteHelper for up to maxCompletions terms of
 * the ontology for the given module and flattens the best and other matches into one array. The
 * query path builds an id from the element type, the module and this manager's ontology manager.
 * It asks the shared autocomplete manager for suffixes and registers the query on first failure,
 * then retries once. Interruptions on either path are logged and turned into an empty result.
 */
package com.galvaro.ontostudio.datamodel.impl;

import com.galvaro.api.autocomplete.AutocompleteManager;
import com.galvaro.indexer.AutocompleteHelper;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.datamodel.autocomplete.CompletionElement;
import com.galvaro.ontostudio.datamodel.util.IDTermUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.reasoner.Query;

public class AutoCompleteManager {

	/**
	 * predefined const for a line of "----------" as a separator between the
	 * best matches and the other (worse) matches of the complete string
	 * array.
	 */

	public static final String SEPARATOR="----------";

	/**
	 * Base ids for completion queries; getQueryId picks the concept, attribute or relation base by
	 * type and appends the module and the ontology manager's hash code.
	 */
	private static final String COMPLETION_CONCEPT_ID_BASE = "http://www.galvaro.com/reserved#conceptCompletionQuery"; //$NON-NLS-1$
	private static final String COMPLETION_ATTRIBUTE_ID_BASE = "http://www.galvaro.com/reserved#attributeCompletionQuery"; //$NON-NLS-1$
	private static final String COMPLETION_RELATION_ID_BASE = "http://www.galvaro.com/reserved#relationCompletionQuery"; //$NON-NLS-1$
	private static final String COMPLETION_INSTANCE_ID_BASE = "http://www.galvaro.com/reserved#instanceCompletionQuery"; //$NON-NLS-1$
	
	/**
	 * Source of the ontologies that both completion paths read; its hash code also makes query ids
	 * differ between managers.
	 */
	protected OntologyManager _ontologyManager;

	/**
	 * Upper bound passed to the indexer; when more matches exist, getIndexerCompletions appends a
	 * "..." element after the listed ones.
	 */
	protected static final int maxCompletions = 20;
	
	public AutoCompleteManager(OntologyManager ontologyManager) {
		_ontologyManager = ontologyManager;
	}

	/**
	 * Always true here, so the query-based path is reached only if a subclass overrides this to
	 * return false.
	 */
	protected boolean useIndexer() {
		return true;
	}

	/**
	 * Uses the default options from getOptions: no highlighting, include all, no tolerance.
	 */
	public CompletionElement[] getCompletionStrings(String startString, int type, Term module)
			throws KAON2Exception {
		return getCompletionStrings(startString, type, module, getOptions());
	}

	public CompletionElement[] getCompletionStrings(String startString, int type, Term module, AutocompleteHelper.Options options)
		throws KAON2Exception {
		// An InterruptedException from the indexer is logged and yields an empty array rather than
		// propagating; KAON2 errors still reach the caller.
		if (useIndexer()) {
			try {
				return getIndexerCompletions(startString, type, options, module);
			} catch (InterruptedException e1) {
				DatamodelPlugin.getDefault().logError(Messages.getString("ModuleContainer.12"), e1); //$NON-NLS-1$
				return new CompletionElement[0];
			}
		} else {
			return getQueryCompletions(startString, type, module);
		}
	}
	
	/**
	 * Builds the same options as getOptions plus a concept filter. The filter only takes effect on
	 * the indexer path; the query fallback ignores the concept.
	 */
	public CompletionElement[] getCompletionStringsForInstances(String startString, Term concept, int type, Term module)
			throws KAON2Exception {
			if (useIndexer()) {
				try {
					AutocompleteHelper.Options options = new AutocompleteHelper.Options();
					options.setHighlight(false);
					options.setIncludeAll(true);
					options.setTolerance(null);
					options.setConceptFilter(concept);
					return getIndexerCompletions(startString, type, options, module);
				} catch (InterruptedException e1) {
					DatamodelPlugin.getDefault().logError(Messages.getString("ModuleContainer.12"), e1); //$NON-NLS-1$
					return new CompletionElement[0];
				}
			} else {
				return getQueryCompletions(startString, type, module);
			}
		}
	
	/**
	 * The first lookup fails with any exception while the query is not yet registered. That
	 * failure triggers registration and a single retry. An interruption during the retry is logged
	 * and yields an empty array, while a KAON2Exception from registration or the retry propagates.
	 */
	protected CompletionElement[] getQueryCompletions(String startString, int type, Term module) throws KAON2Exception {
		String queryId = getQueryId(type, module);
		try {
			return getCompletionsForQuery(queryId, startString);
		} catch(Exception e) {
			registerCompletionQuery(queryId, type, module);
			try {
				return getCompletionsForQuery(queryId, startString);
			} catch (InterruptedException e1) {
				DatamodelPlugin.getDefault().logError(Messages.getString("ModuleContainer.12"), e1); //$NON-NLS-1$
				return new CompletionElement[0];
			}
		}
	}
	
	/**
	 * Type 2 selects the relation base, 4 the attribute base, and everything else, including 1,
	 * the concept base. For example, type 4 with module term m and a manager hash of 42 gives the
	 * attribute base followed by "(m,42)".
	 */
	private String getQueryId(int type, Term module) {
		StringBuffer queryId = new StringBuffer();
		switch (type) {
			case 2:
				queryId.append(COMPLETION_RELATION_ID_BASE);
				break;
			case 4:
				queryId.append(COMPLETION_ATTRIBUTE_ID_BASE);
				break;
			case 1:
				queryId.append(COMPLETION_CONCEPT_ID_BASE);
				break;
			default:
				queryId.append(COMPLETION_CONCEPT_ID_BASE);
		}
		queryId.append("("); //$NON-NLS-1$
		queryId.append(module.toString());
		queryId.append(","); //$NON-NLS-1$
		queryId.append(_ontologyManager.hashCode());
		queryId.append(")"); //$NON-NLS-1$
		return queryId.toString();
	}

	private void registerCompletionQuery(String queryId, int type, Term module) throws KAON2Exception {
		AutocompleteManager cManager = DatamodelPlugin.getDefault().getAutoCompleteManager();
		String template;
		switch (type) {
			case 2:
				template = "relations_(X)@"; //$NON-NLS-1$
				break;
			case 4:
				template = "attributes_(X)@"; //$NON-NLS-1$
				break;
			case 1:
				template = "concepts_(X)@"; //$NON-NLS-1$
				break;
			default:
				template = "concepts_(X)@"; //$NON-NLS-1$
		}
		StringBuffer query = new StringBuffer("FORALL X <- "); //$NON-NLS-1$
		query.append(template);
		query.append(module.toString());
		query.append("."); //$NON-NLS-1$
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		// Requires the manager to hold at least one ontology; the iterator's next() throws
		// otherwise.
		Ontology onto = _ontologyManager.getOntologies().iterator().next();
		Request<Rule> rules = onto.createAxiomRequest(Rule.class);
		if (module != null) {
			rules.setCondition("module", module); //$NON-NLS-1$
		}
		
		for (Rule rule : rules.get()) {
			changes.add(new OntologyChangeEvent(rule, OntologyChangeEvent.ChangeType.REMOVE));
		}

		// The REMOVE events are handed to createQuery as changes, so the query is built with those
		// rules taken out.
		Query acQuery = onto.createReasoner().createQuery(new Namespaces(), query.toString(), changes);
		cManager.registerQuery(queryId, acQuery, CompletionManager.getDefault());
	}
	
	/**
	 * Each suffix is appended to startString and turned into an element. A suffix ending in "..."
	 * marks a truncated entry and is kept as text with priority 11. Other suffixes are split on
	 * the " §§§ " delimiter that CompletionManager writes, into local name and namespace, and
	 * become identifiers. The result is sorted by CompletionElement's natural order.
	 */
	private CompletionElement[] getCompletionsForQuery(String queryId, String startString) throws KAON2Exception, InterruptedException {	
		AutocompleteManager cManager = DatamodelPlugin.getDefault().getAutoCompleteManager();
		String[] suffixes = cManager.getSuffixes(queryId, startString, 10, "..."); //$NON-NLS-1$
		ArrayList<CompletionElement> elements = new ArrayList<CompletionElement>();
		for (int i=0; i<suffixes.length; i++) {
			if (suffixes[i].endsWith("...")) { //$NON-NLS-1$
				// Drops the three characters of the trailing "..." before prefixing startString.
				elements.add(new CompletionElement(startString+suffixes[i].substring(0, suffixes[i].length()-3), 11));
			} else {
				String s = startString+suffixes[i];
				// The delimiter is five characters long (space, three section signs, space), which
				// is why the namespace starts at delim+5.
				int delim = s.lastIndexOf(" \u00A7\u00A7\u00A7 "); //hack for ns-escaping //$NON-NLS-1$
				if (delim==-1) {
					// Without a delimiter the text is only a partial name, so suffixes are fetched
					// again using it as prefix; any continuation that still lacks the delimiter is
					// skipped.
					String[] compSuffixes = cManager.getSuffixes(queryId, s, 10, "..."); //$NON-NLS-1$
					for (String sf : compSuffixes) {
						String sComp = s + sf;
						delim = sComp.lastIndexOf(" \u00A7\u00A7\u00A7 "); //$NON-NLS-1$
						if(delim < 0) {
							continue;
						}
						// Example: for "Person §§§ abc" delim is 6, local is "Person" and ns
						// starts at index 11, giving "abc".
						String ns = sComp.substring(delim+5);
						String local = sComp.substring(0, delim);
						elements.add(new CompletionElement(IDTermUtil.createIdentifier(ns, local)));
					}
				} else {
					// In this branch delim is never negative, so both conditionals always take the
					// substring side.
					String ns = delim < 0 ? null : s.substring(delim+5);
					String local = delim < 0 ? s : s.substring(0, delim);
					
					elements.add(new CompletionElement(IDTermUtil.createIdentifier(ns, local)));
				}
			}
		}
		CompletionElement[] result = elements.toArray(new CompletionElement[0]);
		Arrays.sort(result);
		return result;	
	}
		
	/**
	 * Starting matches come first, then a SEPARATOR element with priority -1, then the other
	 * matches, and finally "..." when more than maxCompletions exist. For example, 3 starting and
	 * 2 other matches with a total count of 25 give 7 elements: 3, separator, 2, "...".
	 */
	protected CompletionElement[] getIndexerCompletions(String startString, int type, AutocompleteHelper.Options options, Term module)
		throws KAON2Exception, InterruptedException {

		List<CompletionElement> results = new ArrayList<CompletionElement>();
		AutocompleteHelper acHelper = new AutocompleteHelper(_ontologyManager);
		// A module with no ontology in the manager yields an empty array instead of an error.
		Ontology onto = _ontologyManager.getOntology(module);
		if (onto == null) {
			return new CompletionElement[0];
		}

		AutocompleteHelper.CompletionResults matches = acHelper
				.getCompletion(onto, options, getType(type), startString, 0, maxCompletions);

		for (AutocompleteHelper.CompletionElement element : matches.getStartingResults()) {
			results.add(new CompletionElement(element.getTerm()));
		}
		
		// The separator is only added when both groups are non-empty, so it never stands at the
		// start or end of the list.
		if (matches.getStartingResults().size() > 0 && matches.getOtherResults().size() > 0) {
			results.add(new CompletionElement(SEPARATOR, -1));
		}
		
		for (AutocompleteHelper.CompletionElement element : matches.getOtherResults()) {
			results.add(new CompletionElement(element.getTerm()));
		}
		
		if (matches.getTotalCount() > maxCompletions) {
			results.add(new CompletionElement("...", -1)); //$NON-NLS-1$
		}
		
		return results.toArray(new CompletionElement[0]);
	}
	
	/**
	 * Maps 1, 2 and 4 to Concept, Relation and Attribute; every other value, including 3, becomes
	 * Instance.
	 */
	private AutocompleteHelper.Type getType(int type) {
		switch (type) {
		case 1: return AutocompleteHelper.Type.Concept;
		case 2: return AutocompleteHelper.Type.Relation;
		case 4: return AutocompleteHelper.Type.Attribute;
		}
		return AutocompleteHelper.Type.Instance;
	}

	public AutocompleteHelper.Options getOptions() {
		AutocompleteHelper.Options options = new AutocompleteHelper.Options();
		options.setHighlight(false);
		options.setIncludeAll(true);
		options.setTolerance(null);
		return options;
	}
}
