package com.galvaro.exception;

import org.apache.log4j.Logger;

/**
 * Handles exceptions that cannot be passed on further: they are logged together with their error code.
 */
public class GalvaroExceptionHandler {

	protected static final Logger logger = Logger.getLogger(GalvaroExceptionHandler.class);

	public void handleException(Throwable exception) {
		// Only a GalvaroException can carry a code. Any other throwable, or a null code, is logged
		// with its message alone; code C1 gives "C1: message".
		String errorCode = exception instanceof GalvaroException ? ((GalvaroException) exception).getErrorCode() : null;
		if (errorCode != null)
			logger.error(errorCode + ": " + exception.getLocalizedMessage(), exception);
		else
			logger.error(exception.getLocalizedMessage(), exception);
	}

}
