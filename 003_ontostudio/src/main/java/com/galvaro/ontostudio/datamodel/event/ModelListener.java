package com.galvaro.ontostudio.datamodel.event;

import java.util.EventListener;

/**
 * Listener which can listen to changes in an ontology container.
 */
public interface ModelListener extends EventListener {

    /**
     * At the time the method is called, the changes are already
     * done in the ontology container.
     * @param event the event.
     */
    public void modelChanged(ChangeEvent event);
}
