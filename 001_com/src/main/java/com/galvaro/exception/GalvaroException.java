package com.galvaro.exception;

/**
 * Base class of the checked exceptions of the engine and the plug-ins.
 * Each subclass tells its error code through getErrorCode().
 */
public abstract class GalvaroException extends Exception {

	/**
	 * Subclasses supply getErrorCode; GalvaroExceptionHandler puts a non-null code in front of the
	 * logged message.
	 */
	private static final long serialVersionUID = 3374061829384621953L;

	public GalvaroException(String message) {
		super(message);
	}

	public GalvaroException(String message, Throwable cause) {
		super(message, cause);
	}

	public GalvaroException(Throwable cause) {
		super(cause);
	}

	/**
	 * @return the error code of this exception, or null if it has none
	 */
	public abstract String getErrorCode();

}
