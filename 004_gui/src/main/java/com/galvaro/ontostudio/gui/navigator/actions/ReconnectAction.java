/*
 * Provides a context-menu action on navigator project nodes that re-establishes the ontology
 * container connection of a project. selectionChanged stores the selection and enables the action
 * only when the first selected element is a project whose container is missing or has no
 * connection. run then asks the datamodel plugin to reconnect that project's container and
 * refreshes the navigator tree so the reconnected data is shown. A reconnection failure is shown
 * in a dialog on the active window's shell instead of being thrown.
 */
package com.galvaro.ontostudio.gui.navigator.actions;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import org.neontoolkit.gui.navigator.MTreeView;
import com.galvaro.ontostudio.gui.navigator.project.ProjectTreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.semanticweb.kaon2.api.KAON2Exception;

public class ReconnectAction implements IObjectActionDelegate {

    /**
     * Last selection passed to selectionChanged; it stays null until the first selection event,
     * which is why run checks it.
     */
    private IStructuredSelection _selection;

    /* (non-Javadoc)
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {

        // Only the first selected element is used, so a multi-selection reconnects at most one
        // project.
        if (_selection != null && _selection.getFirstElement() instanceof ProjectTreeElement) {

            ProjectTreeElement projectElement = (ProjectTreeElement) _selection.getFirstElement();
            try {
                DatamodelPlugin.getDefault().reconnectContainer(projectElement.getProjectName());
                // Refresh Navigator
                MTreeView view = (MTreeView) PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow()
                    .getActivePage()
                    .findView("com.galvaro.ontostudio.views.navigator");
                // The whole tree is refreshed, not just the project node, so every node under the
                // reconnected project is rebuilt.
                view.getTreeViewer().refresh();
            } catch (KAON2Exception e) {
                // Because the refresh follows the reconnect inside the try block, a failed
                // reconnect skips the refresh and only reports the error.
                new OntoStudioExceptionHandler().handleException("Error trying to reconnect.", e, PlatformUI
                    .getWorkbench()
                    .getActiveWorkbenchWindow()
                    .getShell());
            }
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        _selection = (IStructuredSelection) selection;
        // Disabled by default and re-enabled below only for a disconnected project, so any other
        // selection leaves it greyed out.
        action.setEnabled(false);

        IStructuredSelection sel = (IStructuredSelection) selection;
        if (sel.getFirstElement() instanceof ProjectTreeElement) {
            String projectName = ((ProjectTreeElement) sel.getFirstElement()).getProjectName();
            IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(projectName);

            // Example: a project whose container exists but whose getConnection() returns null
            // enables the action, while a connected project keeps it disabled.
            if (container == null || container.getConnection() == null) {
                action.setEnabled(true);
            }
        }
    }
}
