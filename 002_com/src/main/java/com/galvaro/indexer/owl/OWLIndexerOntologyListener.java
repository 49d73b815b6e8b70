package com.galvaro.indexer.owl;

import com.galvaro.indexer.IndexRebuildTarget;
import com.galvaro.indexer.IndexerOntologyListenerAdapter;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * This class invalidates the changed axioms or the whole ontology in the indexer
 * every time the ontology is changed.
 */
@ExcludePublicMembers
public class OWLIndexerOntologyListener extends IndexerOntologyListenerAdapter {


    /* (non-Javadoc)
     * @see com.galvaro.indexer.IndexerOntologyListenerAdapter#ontologyAllAxiomsRemoved(org.semanticweb.kaon2.api.Ontology, org.semanticweb.kaon2.api.Ontology)
     */
    @Override
    public void ontologyAllAxiomsRemoved(Ontology port, Ontology orig) {
    	invalidateOntology(orig);
    }

    private void invalidateOntology(Ontology orig) {
        try {
	        indexer.invalidate(orig);
        } catch (KAON2Exception e) {
			indexer.getLog().error(e,e);
        }
    }

	/* (non-Javadoc)
	 * @see com.galvaro.indexer.IndexerOntologyListenerAdapter#ontologyAnnotationUpdated(org.semanticweb.kaon2.api.Ontology, org.semanticweb.kaon2.api.Ontology, org.semanticweb.kaon2.api.OntologyChangeEvent.ChangeType, org.semanticweb.kaon2.api.owl.elements.Annotation)
	 */
	@Override
	public void ontologyAnnotationUpdated(Ontology port, Ontology orig, OntologyChangeEvent.ChangeType type, Annotation obj) {
		// don't care
		
	}

	/* (non-Javadoc)
	 * @see com.galvaro.indexer.IndexerOntologyListenerAdapter#ontologyBulkUpdated(org.semanticweb.kaon2.api.Ontology, org.semanticweb.kaon2.api.Ontology, org.semanticweb.kaon2.api.BulkChangeEvent)
	 */
	@Override
	public void ontologyBulkUpdated(Ontology port, Ontology origin, BulkChangeEvent event) {
		invalidateOntology(origin);
	}

	/* (non-Javadoc)
	 * @see com.galvaro.indexer.IndexerOntologyListenerAdapter#ontologyChangedDrastically(org.semanticweb.kaon2.api.Ontology)
	 */
	@Override
	public void ontologyChangedDrastically(Ontology onto) {
		invalidateOntology(onto);
		
	}

	/* (non-Javadoc)
	 * @see com.galvaro.indexer.IndexerOntologyListenerAdapter#ontologyClosed(org.semanticweb.kaon2.api.Ontology)
	 */
	@Override
	public void ontologyClosed(Ontology onto) {
		// don't care

	}

	/* (non-Javadoc)
	 * @see com.galvaro.indexer.IndexerOntologyListenerAdapter#ontologyImportUpdated(org.semanticweb.kaon2.api.Ontology, org.semanticweb.kaon2.api.Ontology, org.semanticweb.kaon2.api.OntologyChangeEvent.ChangeType, java.lang.String)
	 */
	@Override
	public void ontologyImportUpdated(Ontology port, Ontology origin, OntologyChangeEvent.ChangeType c, String s) {
		// don't care

	}

	/* (non-Javadoc)
	 * @see com.galvaro.indexer.IndexerOntologyListenerAdapter#ontologyUpdated(org.semanticweb.kaon2.api.Ontology, org.semanticweb.kaon2.api.Ontology, java.util.List, java.util.Set, java.util.Set)
	 */
	@Override
	public void ontologyUpdated(Ontology port, Ontology origin, List<OntologyChangeEvent> chEvents,
	            Set<Entity> addedE, Set<Entity> removedE) {
			
	    try {
	        Set<Axiom> changedAxioms = new HashSet<Axiom>();
	        for(OntologyChangeEvent chEvent : chEvents){
	        	changedAxioms.add(chEvent.getAxiom());
	        }
			indexer.invalidate(changedAxioms.toArray(), origin);
			indexer.refresh(origin);
		} catch (KAON2Exception e) {
			indexer.getLog().error(logPrefix + e, e);
		}
	}

	
	/* (non-Javadoc)
	 * @see com.galvaro.indexer.IndexerOntologyListenerAdapter#ontologyNeedsRebuild(org.semanticweb.kaon2.api.Ontology, com.galvaro.indexer.IndexRebuildTarget)
	 */
	public void ontologyNeedsRebuild(Ontology ontology, IndexRebuildTarget target) throws KAON2Exception {
		target.rebuild(ontology.createAxiomRequest().get());
	}
	
	/**
	* This log prefix is used when a bug occurs in this module.
  	*/
  	static private final String logPrefix = decode("");

	/**
	 * Decodes an encoded constant string by a cyclic XOR with a fixed key.
	 */
	private static String decode(String encoded) {
		final int[] key = {79, 115, 50, 13, 99};
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
	
}
