/*
 * Module command that also accepts and drops progress listeners.
 */
package com.galvaro.ontostudio.gui.commands_old;

public interface IModuleMultiCommand extends IModuleCommand {

    public void addProgressListener(ICommandProgressListener listener);
    public void removeProgresslistener(ICommandProgressListener listener);
    
}
