package com.galvaro.ontostudio.gui.properties.module;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.Messages;

/**
 * Exception to indicate that an ontology file cannot be renamed
 */
public class OntologyFileRenameException extends ControlException {

  private static final long serialVersionUID = 2707544582812204519L;
  /**
   * Fixed code returned by getErrorCode for every instance.
   */
  private static final String ERROR_CODE = "OS5"; //$NON-NLS-1$
  
  /**
   * Resolved once, when the class loads, so every instance uses that same localized text.
   */
  private static final String RENAME_MESSAGE = Messages.getString("OntologyFileRenameException.Rename"); //$NON-NLS-1$

  /**
   * default constructor
   */
  public OntologyFileRenameException () {
    super(RENAME_MESSAGE);
  }
  
  /**
   * constructor
   * @param message the detail message
   */
  public OntologyFileRenameException (String message) {
    super(message);
  }
  
  /**
   * @param cause the underlying cause
   */
  public OntologyFileRenameException (Throwable cause) {
    // The cause is kept, but the message is always the fixed rename text.
    super(RENAME_MESSAGE, cause);
  }

  public String getErrorCode() {
    return ERROR_CODE;
  }
}
