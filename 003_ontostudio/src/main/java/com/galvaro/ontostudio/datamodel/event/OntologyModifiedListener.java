package com.galvaro.ontostudio.datamodel.event;

import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;

import java.util.EventListener;

/**
 * Listener which listens to the modification of an ontology.
 * An ontology becomes dirty if modified after a first saving
 * and not dirty after a saving.
 */
public interface OntologyModifiedListener extends EventListener {

    /**
     * At this time an ontology becomes dirty (has changed) or not dirty (saved).
     * @param container the container
     * @param ontoID the ontology ID
     * @param isDirty true if the ontology is modified and can be saved.
     */
    public void dirtyChanged(IOntologyContainer container, String ontoID, boolean isDirty);
}
