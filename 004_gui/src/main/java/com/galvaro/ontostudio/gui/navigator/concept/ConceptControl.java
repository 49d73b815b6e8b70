package com.galvaro.ontostudio.gui.navigator.concept;

import com.galvaro.ontostudio.gui.control.Control;

/**
 * This class gives the navigator's concept parts access to the data model.
 */
public class ConceptControl extends Control {

    // the singleton
    private static ConceptControl _singleton;

    /**
     * Returns the singleton.
     * 
     * @return The singleton.
     */
    public static ConceptControl getDefault() {
        // Created on the first call; every later call returns the same instance.
        if (_singleton == null) {
            _singleton = new ConceptControl();
        }
        return _singleton;
    }
}
