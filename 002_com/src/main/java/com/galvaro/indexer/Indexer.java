package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManagerListener;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Keeps a full-text index of the entities of the ontologies of an ontology manager.
 */
@ExcludePublicMembers
public interface Indexer extends OntologyManagerListener {

	/**
	 * The state of the index of an ontology.
	 */
	enum Status {
		/** The ontology is not known to the indexer. */
		UNKNOWN,
		/** The index is out of date and waits to be rebuilt. */
		PENDING,
		/** The index is being rebuilt. */
		RUNNING,
		/** The index is up to date. */
		UPTODATE
	}

	void ontologyOpened(Ontology ontology);

	void start() throws KAON2Exception;

	void dispose();

	void suspendUpdates();

	void resumeUpdates();

	void refresh(Ontology ontology) throws KAON2Exception;

	/**
	 * Updates the index entries of one term of the given ontology.
	 */
	void refresh(Term term, Ontology ontology) throws KAON2Exception;

	/**
	 * Marks the whole index of the ontology out of date, unlike the overload that marks single
	 * objects.
	 */
	void invalidate(Ontology ontology) throws KAON2Exception;

	void invalidate(Object[] objects, Ontology ontology) throws KAON2Exception;

	void invalidateAll() throws KAON2Exception;

	void refreshAll() throws KAON2Exception;

	/**
	 * Gives UNKNOWN for an ontology the indexer does not know.
	 */
	Status getStatus(String uri) throws KAON2Exception;

	Logger getLog();
}
