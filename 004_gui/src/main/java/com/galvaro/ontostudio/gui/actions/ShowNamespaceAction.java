package com.galvaro.ontostudio.gui.actions;

import com.galvaro.ontostudio.gui.GuiPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Action that toggles the ontology namespace displaying on or off. 
 */
public class ShowNamespaceAction implements IWorkbenchWindowActionDelegate {

    /**
     * Toggle the namespace preference key.
     * @param action the action which calls this method
     */
    public void run(IAction action) {
        Shell shell = GuiPlugin.getDefault().getWorkbench()
        .getActiveWorkbenchWindow().getShell();

        // The wait cursor is shown only while the preference is read and flipped, and the arrow
        // cursor is set again afterwards.
        shell.setCursor(new Cursor(shell.getDisplay(), SWT.CURSOR_WAIT));
        IPreferenceStore preferenceStore = GuiPlugin.getDefault().getPreferenceStore();
        // An unset key with no registered default reads as false, so the first toggle turns
        // namespace display on.
        boolean namespaceValue = preferenceStore.getBoolean(GuiPlugin.NAMESPACE_PREFERENCE);
        // Writing the negated value notifies the store's property change listeners, which is how
        // views learn of the new setting; this action redraws nothing itself.
        preferenceStore.setValue(GuiPlugin.NAMESPACE_PREFERENCE, !namespaceValue);
        shell.setCursor(new Cursor(shell.getDisplay(), SWT.CURSOR_ARROW));
    }

    /**
     * Selection of any part of the workbench won't have any influence
     * on the action's behavior.
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
    }


}
