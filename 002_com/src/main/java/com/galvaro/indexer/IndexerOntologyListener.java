package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludeAll;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyListener;

/**
 * Listener to indicate that an ontology needs a rebuild for a specified ontology.
 */
@ExcludeAll
public abstract interface IndexerOntologyListener extends OntologyListener {
	
	/**
	 * Indicates that an ontology needs rebuild for possible index updates.
	 * 	 
	 * @param ontology ontology for which it is indicated to indexer that a rebuild is necessary.
	 * @param target target to be rebuild.
	 * @throws KAON2Exception in case of errors.
	 */
	void ontologyNeedsRebuild(Ontology ontology, IndexRebuildTarget target) throws KAON2Exception;
}
