/*
 * Re-syncs the selected project with its storage and redraws the navigator tree. init captures the
 * tree viewer of the hosting MTreeView. run reads the current selection from that viewer,
 * refreshes the workspace resources of the first selected element if it is a project node, and
 * then refreshes the viewer below that element while keeping expanded nodes open. Selection events
 * are ignored, because the selection is read at run time.
 */
package com.galvaro.ontostudio.gui.navigator.actions;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import org.neontoolkit.gui.navigator.MTreeView;
import com.galvaro.ontostudio.gui.navigator.project.ProjectTreeElement;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Refreshes the selected project to reflect changes in the underlying
 * storage of the projects.
 */
public class RefreshAction implements IViewActionDelegate {

    /**
     * Set by init only when the view is an MTreeView; while it is null, run does nothing.
     */
    private TreeViewer _treeViewer;

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        if (_treeViewer != null) {
            IStructuredSelection selectedItems = (IStructuredSelection) _treeViewer.getSelection();
            Object selectedElement = selectedItems.getFirstElement();
            if (selectedElement instanceof ProjectTreeElement) {
                // The project is looked up by the element's toString text, which is used as the
                // project name here.
                IProject project = DatamodelPlugin.getDefault().getProject(selectedElement.toString());
                try {
                    // Depth 2 is IResource.DEPTH_INFINITE, so the whole project subtree is
                    // refreshed without a progress monitor; a failure is only printed and the tree
                    // refresh below still runs.
                    project.refreshLocal(2, null);
                } catch (CoreException e) {
                    e.printStackTrace();
                }
            }

            // The expanded nodes are captured before the refresh and re-applied after it, so the
            // nodes the user had open are expanded again.
            Object[] elems = _treeViewer.getVisibleExpandedElements();
            // This runs for any selected element, not only projects; only the resource refresh
            // above is limited to project nodes.
            _treeViewer.refresh(selectedElement);
            _treeViewer.setExpandedElements(elems);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view) {
        if (view != null && view instanceof MTreeView) {
            _treeViewer = ((MTreeView) view).getTreeViewer();
        }
    }
}
