package com.galvaro.ontostudio.datamodel.exception;

import com.galvaro.exception.GalvaroException;

/**
 * Base class for exceptions thrown by OntoStudio.
 * Messages for GUI are not thought for developer in order to correct a program.
 * A message can be used for the GUI.
 * A stacktrace will not be shown in the GUI.
 */
public abstract class ControlException extends GalvaroException {

    public ControlException(String msg) {
        super(msg);
    }

    /**
     * Subclasses supply getErrorCode(). InvalidOperationException returns null there.
     */
    public ControlException(Throwable nestedException) {
        super(nestedException);
    }

    public ControlException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
