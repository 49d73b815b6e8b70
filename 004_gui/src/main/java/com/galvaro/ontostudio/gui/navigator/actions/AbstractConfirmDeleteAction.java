package com.galvaro.ontostudio.gui.navigator.actions;

import com.galvaro.ontostudio.gui.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;

/**
 * Delete action that asks the user before deleting. With a check box text the dialog also offers
 * a check box, whose state is handed to the deletion.
 */
public abstract class AbstractConfirmDeleteAction extends AbstractDeleteAction {

    @Override
    public boolean doDelete(Object[] toDelete, Object[] parents) {
        String title = Messages.getString("AbstractConfirmDeleteAction.0"); //$NON-NLS-1$
        String checkBoxText = getCheckBoxText();
        // Without a check box text, a plain confirmation is shown and false is passed on.
        if (checkBoxText == null) {
            if (!MessageDialog.openConfirm(getShell(), title, getDialogMessage()))
                return false;
            return doDelete(toDelete, parents, false);
        }
        // The check box starts unchecked. With no preference store and no key, its state is not
        // remembered.
        MessageDialogWithToggle dialog = MessageDialogWithToggle.openOkCancelConfirm(getShell(), title,
                getDialogMessage(), checkBoxText, false, null, null);
        // Cancel or closing the dialog deletes nothing and returns false.
        if (dialog.getReturnCode() != IDialogConstants.OK_ID)
            return false;
        return doDelete(toDelete, parents, dialog.getToggleState());
    }

    /**
     * Deletes the confirmed elements.
     * @param deleteFromModel the state of the check box (false without one)
     */
    public abstract boolean doDelete(Object[] toDelete, Object[] parents, boolean deleteFromModel);

    public abstract String getDialogMessage();

    /**
     * @return the text of the check box, or null for a dialog without one
     */
    public abstract String getCheckBoxText();
}
