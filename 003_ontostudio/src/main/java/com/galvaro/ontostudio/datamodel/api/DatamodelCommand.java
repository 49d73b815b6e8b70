package com.galvaro.ontostudio.datamodel.api;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.script.CommandLogger;

/**
 * A command on the datamodel of a project. Its arguments are kept in the order given;
 * {@link #run()} does the work. A command issued by the user (no caller) is written to the
 * command trace; commands run by another command are part of that one.
 */
public abstract class DatamodelCommand {

    private Object[] _arguments;

    /**
     * Without a caller, the command is written to the command trace.
     */
    public DatamodelCommand(Object... arguments) {
        this(null, arguments);
    }

    public DatamodelCommand(DatamodelCommand caller, Object... arguments) {
        // The array is kept as given, not copied.
        _arguments = arguments;
        if (caller == null) {
            Class[] types = new Class[arguments.length];
            for (int i = 0; i < arguments.length; i++) {
                // A null argument has no class and is traced as Object.
                types[i] = arguments[i] != null ? arguments[i].getClass() : Object.class;
            }
            // Traced when the command is created, whether or not run is ever called.
            CommandLogger.log(getClass().getName(), types, arguments);
        }
    }

    public Object getArgument(int index) {
        return _arguments[index];
    }

    /**
     * Returns the container of the project, or <code>null</code> if none can be had.
     */
    protected IOntologyContainer getContainer(String projectName) {
        // Callers must handle null.
        return DatamodelPlugin.getDefault().getContainer(projectName);
    }

    public abstract void run() throws ControlException;
}
