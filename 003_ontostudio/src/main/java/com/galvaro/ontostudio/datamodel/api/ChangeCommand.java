package com.galvaro.ontostudio.datamodel.api;

/**
 * This type of command changes data in a container.
 *
 */
public abstract class ChangeCommand extends DatamodelCommand {
    public ChangeCommand(Object ... arguments) {
        super(arguments);
    }
    
    
    /**
     * Passes the calling command and the arguments on to DatamodelCommand.
     */
    public ChangeCommand(DatamodelCommand caller, Object ... arguments) {
        super(caller, arguments);
    }
}
