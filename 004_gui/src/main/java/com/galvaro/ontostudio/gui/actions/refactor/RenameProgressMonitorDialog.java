package com.galvaro.ontostudio.gui.actions.refactor;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress dialog for renamings; a failure of the renaming reaches the caller as the exception
 * the runnable raised.
 */
public class RenameProgressMonitorDialog extends ProgressMonitorDialog {

    public RenameProgressMonitorDialog(Shell parent) {
        super(parent);
    }

    /**
     * Like run, but throws the cause of an InvocationTargetException instead of it.
     */
    public void runWithException(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws Exception {
        try {
            run(fork, cancelable, runnable);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            // A cause that is an Error stays wrapped in the InvocationTargetException. An
            // InterruptedException from run passes through unchanged.
            throw cause instanceof Exception ? (Exception) cause : e;
        }
    }
}
