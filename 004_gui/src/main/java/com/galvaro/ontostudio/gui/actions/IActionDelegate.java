package com.galvaro.ontostudio.gui.actions;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public interface IActionDelegate extends IWorkbenchWindowActionDelegate {

    /**
     * Result codes for run(Object[]): OK when the delegate completed, CANCEL when it did not.
     */
    public static final int OK = 0;
    public static final int CANCEL = 1;
    
    /**
     * runs the action delegate  
     * @param selection input value of the delegate
     */
    public int run(Object[] selection) throws CoreException;
}
