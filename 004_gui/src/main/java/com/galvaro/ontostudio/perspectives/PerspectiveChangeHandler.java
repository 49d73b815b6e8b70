/*
 * Decides whether to switch the active workbench window to a given perspective. It returns at once
 * if that perspective is already shown, then reads the plug-in preference: NEVER stops, ALWAYS
 * switches without asking, and any other value opens a yes/no dialog whose toggle can store the
 * answer under the same key. A failing switch is written to the plug-in's log instead of being
 * thrown.
 */
package com.galvaro.ontostudio.perspectives;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Switches to a perspective as the plug-in's preference says: "always", "never", or (any other
 * value) after asking the user, whose answer may be remembered in the preference.
 */
public class PerspectiveChangeHandler {

    public static void switchPerspective(String perspectiveId, AbstractUIPlugin plugin, String preferenceKey) {
        IWorkbench workbench = plugin.getWorkbench();
        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        IWorkbenchPage page = window.getActivePage();
        // With no active page there is no current perspective, so the early return is skipped and
        // the preference still decides.
        IPerspectiveDescriptor current = page == null ? null : page.getPerspective();
        if (current != null && perspectiveId.equals(current.getId()))
            return;

        IPreferenceStore store = plugin.getPreferenceStore();
        String mode = store.getString(preferenceKey);
        if (MessageDialogWithToggle.NEVER.equals(mode))
            return;
        if (!MessageDialogWithToggle.ALWAYS.equals(mode)) {
            IPerspectiveDescriptor target = workbench.getPerspectiveRegistry().findPerspectiveWithId(perspectiveId);
            // Falls back to the raw id when no registered perspective has it, so the question
            // still names something.
            String name = target == null ? perspectiveId : target.getLabel();
            MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(window.getShell(),
                    "Switch Perspective", //$NON-NLS-1$
                    "This action belongs to the " + name + " perspective. Switch to it now?", //$NON-NLS-1$ //$NON-NLS-2$
                    "Remember my decision", false, store, preferenceKey); //$NON-NLS-1$
            if (dialog.getReturnCode() != IDialogConstants.YES_ID)
                return;
        }
        try {
            workbench.showPerspective(perspectiveId, window);
        } catch (WorkbenchException e) {
            plugin.getLog().log(e.getStatus());
        }
    }
}
