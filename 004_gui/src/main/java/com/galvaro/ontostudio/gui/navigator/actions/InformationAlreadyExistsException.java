/*
 * Control exception signalling that information already exists, built from a message or a message
 * with a cause; its error code is always null.
 */
package com.galvaro.ontostudio.gui.navigator.actions;

import com.galvaro.ontostudio.datamodel.exception.ControlException;

public class InformationAlreadyExistsException extends ControlException {

	private static final long serialVersionUID = 3753662236219342406L;

	public InformationAlreadyExistsException(String s) {
		super(s);
	}

	public InformationAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getErrorCode() {
		return null;
	}

}
