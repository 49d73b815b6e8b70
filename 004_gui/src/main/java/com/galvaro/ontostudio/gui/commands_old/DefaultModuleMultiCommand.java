/*
 * Base for commands that report progress to listeners. Subclasses call worked with step counts,
 * which add up in one running total. Each call then tells every registered listener the new total
 * together with getMaximum.
 */
package com.galvaro.ontostudio.gui.commands_old;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.SafeRunnable;

public abstract class DefaultModuleMultiCommand implements IModuleMultiCommand {

    private ListenerList _listenerList = new ListenerList();
    /**
     * Running total that only grows by the amounts given to worked; it is never reset, so a reused
     * instance keeps counting from its last value.
     */
    private int _currentSteps = 0;
    
    public void addProgressListener(ICommandProgressListener listener) {
        _listenerList.add(listener);
    }
    
    public void removeProgresslistener(ICommandProgressListener listener) {
        _listenerList.remove(listener);
    }
    
    public void worked(int steps) {
        // Example: worked(3) then worked(2) sends 3 and then 5 to each listener, each time with
        // the same maximum.
        _currentSteps += steps;
        fireEvents();
    }
    
    private void fireEvents() {
        Object[] listeners = _listenerList.getListeners();
        // The maximum is read once per notification and shared by all listeners of that round.
        final int max = this.getMaximum();
        for (int i = 0; i < listeners.length; ++i) {
            final ICommandProgressListener listener = (ICommandProgressListener)listeners[i];
            // SafeRunnable handles an exception thrown by one listener, so the remaining listeners
            // are still notified.
            SafeRunnable.run(new SafeRunnable() {
                public void run() {
                    listener.worked(_currentSteps, max);
                }
            });
        }
    }
    
    abstract public int getMaximum();

}
