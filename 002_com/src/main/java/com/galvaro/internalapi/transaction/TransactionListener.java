package com.galvaro.internalapi.transaction;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;

/**
 * Does the work of a long transaction and hears how it ended.
 */
public interface TransactionListener {

	/**
	 * Does the changes of a transaction run by
	 * {@link TransactionManager#runTransaction}.
	 */
	void execute(Ontology ontology, ProgressMonitor monitor) throws KAON2Exception, InterruptedException;

	void committed(Ontology ontology);

	void rolledBack(Ontology ontology);
}
