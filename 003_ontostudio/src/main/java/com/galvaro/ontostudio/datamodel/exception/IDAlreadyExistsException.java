package com.galvaro.ontostudio.datamodel.exception;

import com.galvaro.ontostudio.datamodel.Messages;

/**
 * Exception which is thrown when an dom element can not be changed because its new IRI already exists in the ontology.
 * 
 */
public class IDAlreadyExistsException extends ControlException {

  private static final long serialVersionUID = -2757844840364417011L;
  /**
   * The same code "OS2" is used by WrongIDException, so the code alone does not tell the two
   * apart.
   */
  private static final String ERROR_CODE = "OS2";  //$NON-NLS-1$
  private static final String MSG        = Messages.getString("IDAlreadyExistsException.1"); //$NON-NLS-1$

  public IDAlreadyExistsException(String id) {
    // The message ends with the identifier quoted and a full stop, for example MSG 'x'.
    super(MSG + " '" + id + "'."); //$NON-NLS-1$ //$NON-NLS-2$
  }

  @Override
  public String getErrorCode() {
    return ERROR_CODE;
  }

}
