/*
 * Callback that receives the running step total and the maximum after each progress change.
 */
package com.galvaro.ontostudio.gui.commands_old;

public interface ICommandProgressListener {
    
    public void worked(int currentSteps, int maximum);

}
