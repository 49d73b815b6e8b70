/*
 * Context-menu action that, once bound to a navigator tree view, asks the user to confirm and then
 * runs the command that turns the sub concepts of the first selected concept into instances.
 * setActivePart must have received an MTreeView before run does anything, because the view
 * supplies both the selection and the shell for the dialogs. A ControlException from the command
 * goes to the exception handler and is not propagated.
 */
package com.galvaro.ontostudio.gui.navigator.concept;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.commands.concept.ConvertSubConceptsToInstances;
import org.neontoolkit.gui.navigator.MTreeView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Converts the sub concepts of the selected concept into instances.
 */
public class ConvertSubconceptAction implements IObjectActionDelegate {
    /**
     * Stays null until setActivePart receives an MTreeView; any other part type leaves the
     * previous value in place.
     */
    private MTreeView _view;

    public ConvertSubconceptAction() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        if(targetPart instanceof MTreeView)
            this._view = (MTreeView)targetPart;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        if(this._view != null) {
            // An inline edit still open in the view is ended, with false passed to finishEditing,
            // before the selection is read and the dialog opens.
            if(this._view.isEditing())
                this._view.finishEditing(false);
            TreeItem[] items = this._view.getTreeViewer().getTree().getSelection();
            if(items == null || items.length == 0)
                return;
            // The confirmation comes before the element type is checked, so a selection that is
            // not a concept still shows the dialog and then does nothing.
            boolean confirmed = MessageDialog.openConfirm(this._view.getViewSite().getShell(),
                    Messages.getString("ConvertSubconceptAction.0"),
                    Messages.getString("ConvertSubconceptAction.1"));
            if(confirmed) {
                // Only the first selected item is converted, even when several are selected; its
                // project name, module id and concept id are what the command needs.
                TreeItem item = items[0];
                if(item.getData() instanceof ConceptTreeElement) {
                    ConceptTreeElement el = (ConceptTreeElement)item.getData();
                    try {
                        new ConvertSubConceptsToInstances(el.getProjectName(), el.getModuleId(), el.getId()).run();
                    } catch (ControlException e) {
                        new OntoStudioExceptionHandler().handleException("Action failed!", e,
                                this._view.getSite().getShell());
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }

}
