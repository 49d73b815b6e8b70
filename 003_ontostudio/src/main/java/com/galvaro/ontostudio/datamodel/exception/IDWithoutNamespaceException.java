package com.galvaro.ontostudio.datamodel.exception;

import com.galvaro.ontostudio.datamodel.Messages;

/**
 * Exception which is thrown if an ID without namespace is used.
 * 
 */
public class IDWithoutNamespaceException extends ControlException {
	
	private static final long serialVersionUID = 1820166124167996795L;
	private static final String ERROR_CODE = "OS1";			//$NON-NLS-1$
	private static final String MSG = Messages.getString("IDWithoutNamespaceException.2"); //$NON-NLS-1$
	
	/**
	 * The message is fixed and carries no identifier.
	 */
	public IDWithoutNamespaceException() {
		super(MSG);
	}

	@Override
	public String getErrorCode() {
		return ERROR_CODE;
	}

}
