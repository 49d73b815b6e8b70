package com.galvaro.indexer;

import com.galvaro.config.IConfig;
import com.galvaro.indexer.flogic.FLogicObjectConverter;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Proposes the entities of an ontology whose names start with, or contain a word starting with, a given text,
 * as found in the ontology's index.
 */
@ExcludePublicMembers
public class AutocompleteHelper {

	/**
	 * The kinds of entities.
	 */
	public enum Type {
		Concept, Relation, Attribute, Instance
	}

	/**
	 * How proposals are searched.
	 */
	public static class Options {
		private boolean highlight;
		/**
		 * By default, names matching only in a later word are proposed as well.
		 */
		private boolean includeAll = true;
		private Float tolerance;
		private Term conceptFilter;

		public void setHighlight(boolean highlight) {
			this.highlight = highlight;
		}

		/** Whether names with a later word starting with the text are proposed too, after those starting with it. */
		public void setIncludeAll(boolean includeAll) {
			this.includeAll = includeAll;
		}

		/** The minimum similarity (0 to 1) of a fuzzy match, or <code>null</code> for prefix matches only. */
		public void setTolerance(Float tolerance) {
			this.tolerance = tolerance;
		}

		/** Only instances of this concept are proposed, or all if <code>null</code>. */
		public void setConceptFilter(Term conceptFilter) {
			this.conceptFilter = conceptFilter;
		}
	}

	/**
	 * A proposed entity.
	 */
	public static class CompletionElement {
		private final Term term;

		CompletionElement(Term term) {
			this.term = term;
		}

		public Term getTerm() {
			return term;
		}
	}

	/**
	 * The proposals: those whose names start with the text, then the others.
	 */
	public static class CompletionResults {
		private final List<CompletionElement> startingResults = new ArrayList<CompletionElement>();
		private final List<CompletionElement> otherResults = new ArrayList<CompletionElement>();
		/**
		 * Counts every match before offset and max are applied.
		 */
		private int totalCount;

		public List<CompletionElement> getStartingResults() {
			return startingResults;
		}

		public List<CompletionElement> getOtherResults() {
			return otherResults;
		}

		/** The number of matches, also those beyond the requested range. */
		public int getTotalCount() {
			return totalCount;
		}
	}

	private final OntologyManager ontologyManager;

	public AutocompleteHelper(OntologyManager ontologyManager) {
		this.ontologyManager = ontologyManager;
	}

	/**
	 * Returns the entities of an ontology matching a text.
	 * 
	 * @param ontology the ontology
	 * @param options how to search
	 * @param type the kind of the entities
	 * @param text the start of the name or of a word of it
	 * @param offset the number of matches skipped
	 * @param max the greatest number of proposals
	 * @return the proposals
	 */
	public CompletionResults getCompletion(Ontology ontology, Options options, Type type, String text, int offset, int max)
			throws KAON2Exception, InterruptedException {
		CompletionResults results = new CompletionResults();
		IConfig config = StandardIndexer.configOf(ontologyManager);
		// A StandardIndexer registered in the configuration gives the root, else the configuration
		// itself does. The configuration must also be a Properties, or the cast fails.
		Object indexer = config == null ? null : ((Properties) config).get(StandardIndexer.class.getName());
		String root = indexer instanceof StandardIndexer ? ((StandardIndexer) indexer).getIndexDirectory()
				: config == null ? null : config.getIndexDirectory();
		// With no index root, or no index yet for this ontology, empty results are returned rather
		// than an error.
		if (root == null)
			return results;
		File directory = new File(StandardIndexer.getIndexDirectory(root, ontology.getOntologyURI()));
		if (!directory.exists())
			return results;
		// Labels are stored lower-cased, so the text is lowered to compare with them.
		String prefix = text.toLowerCase();
		try {
			IndexReader reader = IndexReader.open(FSDirectory.open(directory));
			try {
				IndexSearcher searcher = new IndexSearcher(reader);
				BooleanQuery query = new BooleanQuery();
				// The name must match, and the kind must be the requested one or Any, since every
				// F-Logic term is indexed as Any.
				query.add(nameQuery(prefix, options), BooleanClause.Occur.MUST);
				BooleanQuery kind = new BooleanQuery();
				kind.add(new TermQuery(new org.apache.lucene.index.Term(StandardIndexer.FIELD_KIND, type.name())), BooleanClause.Occur.SHOULD);
				kind.add(new TermQuery(new org.apache.lucene.index.Term(StandardIndexer.FIELD_KIND, StandardIndexer.KIND_ANY)), BooleanClause.Occur.SHOULD);
				query.add(kind, BooleanClause.Occur.MUST);
				// The concept filter applies only when instances are asked for; for other types it
				// is ignored.
				if (options.conceptFilter != null && type == Type.Instance) {
					// the terms of F-Logic ontologies are indexed without their concepts
					BooleanQuery concept = new BooleanQuery();
					concept.add(new TermQuery(new org.apache.lucene.index.Term(StandardIndexer.FIELD_CONCEPT, nameOf(options.conceptFilter))), BooleanClause.Occur.SHOULD);
					concept.add(new TermQuery(new org.apache.lucene.index.Term(StandardIndexer.FIELD_KIND, StandardIndexer.KIND_ANY)), BooleanClause.Occur.SHOULD);
					query.add(concept, BooleanClause.Occur.MUST);
				}
				// Fetches every document at once so that totalCount and the paging below cover all
				// matches. Math.max keeps the count at 1 or more for an empty index.
				TopDocs hits = searcher.search(query, Math.max(1, reader.maxDoc()));
				List<String[]> starting = new ArrayList<String[]>();
				List<String[]> others = new ArrayList<String[]>();
				for (ScoreDoc hit : hits.scoreDocs) {
					org.apache.lucene.document.Document document = searcher.doc(hit.doc);
					String[] found = { document.get(StandardIndexer.FIELD_TERM), document.get(StandardIndexer.FIELD_KIND) };
					// Matches whose lower-cased label starts with the text come first. The rest
					// matched through a word of the name or fuzzily.
					if (document.get(StandardIndexer.FIELD_LABEL).startsWith(prefix))
						starting.add(found);
					else if (options.includeAll)
						others.add(found);
				}
				results.totalCount = starting.size() + others.size();
				// One running index spans both lists, so paging runs through the starting results,
				// then the others. With 3 starting and 4 other matches, offset 2 and max 3 give
				// starting[2], others[0] and others[1].
				int index = 0;
				for (String[] found : starting) {
					if (index >= offset && index < offset + max)
						results.startingResults.add(new CompletionElement(toTerm(found[0], found[1])));
					index++;
				}
				for (String[] found : others) {
					if (index >= offset && index < offset + max)
						results.otherResults.add(new CompletionElement(toTerm(found[0], found[1])));
					index++;
				}
				searcher.close();
			} finally {
				// The reader is closed even when the search fails.
				reader.close();
			}
		} catch (IOException e) {
			// IO failures reach callers as KAON2Exception, with the cause kept.
			throw new KAON2Exception(e.getMessage(), e);
		}
		return results;
	}

	private static Query nameQuery(String prefix, Options options) {
		// An empty text matches every document, still limited to the requested kind.
		if (prefix.length() == 0)
			return new MatchAllDocsQuery();
		BooleanQuery query = new BooleanQuery();
		// The label prefix matches the start of the whole local name. The name prefix matches any
		// term the analyzer made from the name.
		query.add(new PrefixQuery(new org.apache.lucene.index.Term(StandardIndexer.FIELD_LABEL, prefix)), BooleanClause.Occur.SHOULD);
		query.add(new PrefixQuery(new org.apache.lucene.index.Term(StandardIndexer.FIELD_NAME, prefix)), BooleanClause.Occur.SHOULD);
		// Fuzzy matching on the name is added only when a tolerance is set.
		if (options.tolerance != null)
			query.add(new FuzzyQuery(new org.apache.lucene.index.Term(StandardIndexer.FIELD_NAME, prefix), options.tolerance.floatValue()), BooleanClause.Occur.SHOULD);
		return query;
	}

	/**
	 * Returns the name a term is indexed under: the value of a string constant, else the term's text.
	 */
	private static String nameOf(Term term) {
		if (term instanceof Constant && ((Constant) term).getValue() instanceof String)
			return (String) ((Constant) term).getValue();
		return term.toString();
	}

	private static Term toTerm(String term, String kind) throws KAON2Exception {
		// Any-kind entries hold the term as F-Logic text and are parsed back. Other converter
		// failures are wrapped in KAON2Exception.
		if (StandardIndexer.KIND_ANY.equals(kind)) {
			try {
				return (Term) new FLogicObjectConverter().stringToObject(term);
			} catch (KAON2Exception e) {
				throw e;
			} catch (Exception e) {
				throw new KAON2Exception(e.getMessage(), e);
			}
		}
		// Instances become individuals. Concepts, relations and attributes become plain constants.
		if (Type.Instance.name().equals(kind))
			return KAON2Manager.factory().individual(term);
		return KAON2Manager.factory().constant(term);
	}
}
