package com.galvaro.ontostudio.datamodel;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Plugin that writes its errors and infos to log4j and, once the bundle is known, to the
 * platform log.
 */
public abstract class LoggingPlugin extends Plugin {

    /**
     * getClass names the logger after the concrete subclass.
     */
    private final Logger _logger = Logger.getLogger(getClass());

    public void logError(String message, Throwable t) {
        _logger.error(message, t);
        // Goes to log4j always, and to the platform log only when there is a bundle.
        log(new Status(IStatus.ERROR, getPluginId(), 0, message, t));
    }

    public void logInfo(String message) {
        _logger.info(message);
        log(new Status(IStatus.INFO, getPluginId(), 0, message, null));
    }

    private String getPluginId() {
        // Outside a running platform the class name serves as plug-in id.
        return getBundle() != null ? getBundle().getSymbolicName() : getClass().getName();
    }

    private void log(IStatus status) {
        // Outside a running platform there is no bundle and so no platform log.
        if (getBundle() != null) {
            getLog().log(status);
        }
    }
}
