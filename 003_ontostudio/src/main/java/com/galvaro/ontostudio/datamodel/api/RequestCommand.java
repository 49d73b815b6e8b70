package com.galvaro.ontostudio.datamodel.api;

/**
 * This type of command reads data from a
 * container but does not modify it.
 * 
 */
public abstract class RequestCommand extends DatamodelCommand {

    /**
     * Unlike ChangeCommand, it has no constructor that takes a calling command.
     */
    public RequestCommand(Object ... arguments) {
        super(arguments);
    }
}
