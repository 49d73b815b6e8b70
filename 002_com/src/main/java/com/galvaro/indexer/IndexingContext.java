/*
 * Holds the state of one indexing pass (ontology manager, ontology, Lucene IndexWriter, rebuild
 * flag and build id), all set through setters; until set, buildId is 0, rebuild is false and the
 * rest are null.
 */
package com.galvaro.indexer;

import com.galvaro.config.IConfig;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.apache.lucene.index.IndexWriter;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.apicore.OntologyHandle;

@ExcludePublicMembers
public class IndexingContext {

	private OntologyManager ontologyManager;
	private Ontology ontology;
	private IndexWriter indexWriter;
	private boolean rebuild;
	private int buildId;
	private IConfig.OntologyLanguage language;
	
	public OntologyManager getOntologyManager() {
		return ontologyManager;
	}
	public void setOntologyManager(OntologyManager ontologyManager) {
		this.ontologyManager = ontologyManager;
	}
	public Ontology getOntology() {
		return ontology;
	}
	/**
	 * The language is read lazily from the ontology, which must be an OntologyHandle, and then
	 * cached; if reading throws KAON2Exception it stays null, so the call returns false and tries
	 * again next time.
	 */
	public boolean isRDF() {
		if (language == null) {
			try {
				language = ((OntologyHandle) ontology).getOntologyLanguage();
				
			} catch (KAON2Exception ex) {
				
			}
		}
		return language == IConfig.OntologyLanguage.RDF;
	}
	public void setOntology(Ontology ontology) {
		this.ontology = ontology;
	}
	public boolean isRebuild() {
		return rebuild;
	}
	public void setRebuild(boolean rebuild) {
		this.rebuild = rebuild;
	}
	public IndexWriter getIndexWriter() {
		return indexWriter;
	}
	public void setIndexWriter(IndexWriter writer) {
		this.indexWriter = writer;
	}
	public int getBuildId() {
		return buildId;
	}
	public void setBuildId(int buildId) {
		this.buildId = buildId;
	}
}
