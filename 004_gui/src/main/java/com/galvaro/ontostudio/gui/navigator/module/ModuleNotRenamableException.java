/*
 * Reports that a module could not be renamed and carries the error code OS4. One constructor
 * builds the message from a localized text followed by the offending id in quotes. The other uses
 * a second localized text and keeps the underlying cause.
 */
package com.galvaro.ontostudio.gui.navigator.module;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.Messages;

public class ModuleNotRenamableException extends ControlException {
    private static final long serialVersionUID = -4571368659745869043L;
    private static final String ERROR_CODE = "OS4";
    /**
     * Both localized texts are read once, when the class is initialized.
     */
    private static final String MSG_1 = Messages.getString("ModuleNotRenamableException.0");
    private static final String MSG_2 = Messages.getString("ModuleNotRenamableException.1");

    /**
     * Constructor with message details. Create the class with the new (invalid
     * or existing) name.
     * 
     * @param id
     */
    public ModuleNotRenamableException(String id) {
        super(MSG_1 + " '" + id + "'.");
    }

    public ModuleNotRenamableException(Throwable cause) {
        super(MSG_2, cause);
    }

    public String getErrorCode() {
        return ERROR_CODE;
    }

}
