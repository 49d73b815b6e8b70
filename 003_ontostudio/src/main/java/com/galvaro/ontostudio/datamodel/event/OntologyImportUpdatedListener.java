package com.galvaro.ontostudio.datamodel.event;

import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;

import java.util.EventListener;

/**
 * Listener for live imports being attached to or removed from an ontology in a container.
 */
public interface OntologyImportUpdatedListener extends EventListener {
	
	/**
	 * This method is called when a new live import is attached to an ontology in an {@link IOntologyContainer}.  
	 * @param container The container where the import is updated.
	 * @param ontologyID The ontologyID.
	 * @param importURISting The physical URI of the import via imports declaration.
	 * @param importLocUriString The imported location of the physical import.
	 *  
	 */
	abstract public void ontologyImportAdded(IOntologyContainer container, String ontologyID, String importURISting, String importLocUriString);
	
	/**
	 * This method is called when a new live import is removed from ontology in an {@link IOntologyContainer}.  
	 * @param container The container where the import is updated.
	 * @param ontologyID The ontologyID.
	 * @param importURISting The physical URI of the import via imports declaration.
	 * @param importLocUriString The imported location of the physical import.
	 *  
	 */
	abstract public void ontologyImportRemoved(IOntologyContainer container, String ontologyID, String importURISting, String importLocUriString);

}
