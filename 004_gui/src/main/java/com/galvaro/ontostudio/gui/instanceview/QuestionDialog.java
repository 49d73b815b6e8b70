package com.galvaro.ontostudio.gui.instanceview;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A yes/no question about a problem described by a status.
 */
public class QuestionDialog {

    /**
     * @return 0 for yes, 1 for no (or the dialog closed)
     */
    public static int openQuestion(Shell parent, String title, String message, IStatus status) {
        // The status message follows a blank line. status must not be null.
        MessageDialog dialog = new MessageDialog(parent, title, null, message + "\n\n" + status.getMessage(), //$NON-NLS-1$
                MessageDialog.QUESTION, new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 0);
        int choice = dialog.open();
        // Yes is button 0. Any other result, such as No or closing the dialog, is 1.
        return choice == 0 ? 0 : 1;
    }
}
