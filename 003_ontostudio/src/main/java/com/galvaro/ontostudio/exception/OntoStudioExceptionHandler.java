package com.galvaro.ontostudio.exception;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Handles exceptions that cannot be handled where they occur: each one is logged and, while the
 * workbench runs, shown to the user in an error dialog.
 */
public class OntoStudioExceptionHandler {

    private static final String PLUGIN_ID = "com.galvaro.ontostudio.datamodel"; //$NON-NLS-1$

    public void handleException(Throwable t) {
        // The message shown is t's own, and without a shell the dialog gets the active one. t must
        // not be null.
        handleException(t.getLocalizedMessage(), t, null);
    }

    /**
     * Shows the message of <code>e</code> with the details of its cause.
     */
    public void handleException(Throwable e, Throwable cause, Shell shell) {
        handleException(e.getLocalizedMessage(), cause, shell);
    }

    /**
     * @param message the text for the user
     * @param t the exception whose message is shown as detail
     * @param shell the parent of the dialog; the active shell if <code>null</code>
     */
    public void handleException(final String message, Throwable t, final Shell shell) {
        DatamodelPlugin.getDefault().logError(message, t);
        // Without a running workbench there is no display, so the error is only logged.
        if (!PlatformUI.isWorkbenchRunning()) {
            return;
        }
        // String.valueOf turns a missing message into the text "null". Passing t lets the dialog
        // show its details.
        final IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, 0, String.valueOf(t.getLocalizedMessage()), t);
        final Display display = PlatformUI.getWorkbench().getDisplay();
        // syncExec runs the dialog on the UI thread, so this may be called from any thread. The
        // caller waits until the dialog is closed.
        display.syncExec(new Runnable() {
            public void run() {
                ErrorDialog.openError(shell != null ? shell : display.getActiveShell(), "Error", message, status); //$NON-NLS-1$
            }
        });
    }
}
