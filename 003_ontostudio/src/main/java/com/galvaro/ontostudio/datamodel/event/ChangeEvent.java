/*
 * Pairs an ontology container with the array of changes made to it; this is the event that
 * ModelListener.modelChanged receives.
 */
package com.galvaro.ontostudio.datamodel.event;

import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;

/**
 * An Event informing about changes in an ontology container.
 */
public class ChangeEvent {

    private IOntologyContainer _container;
    /**
     * The array is kept exactly as passed, not copied, so the caller and every listener share it.
     */
    private EventStackElement[] _changes;
    
    public ChangeEvent(IOntologyContainer container, EventStackElement[] changes){
        _container = container;
        _changes = changes;
    }
    
    public IOntologyContainer getContainer(){
        return _container;
    }
    
    public EventStackElement[] getChanges(){
        return _changes;
    }
}
