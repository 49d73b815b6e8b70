/*
 * Toolbar action that deletes the instances selected in the instance view by starting the
 * delete-instance refactoring with the selected instances and the selected concept. Any inline
 * edit is ended first. The view's content is then reloaded and the tree refreshed.
 */
package com.galvaro.ontostudio.gui.instanceview.actions;

import java.util.List;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Images;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.instanceview.InstanceView;
import com.galvaro.ontostudio.gui.instanceview.InstanceViewContentProvider;
import com.galvaro.ontostudio.gui.instanceview.InstanceViewItem;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;
import com.galvaro.ontostudio.refactor.GenericRefactoringExecutionStarter;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

public class DeleteInstanceAction extends InstanceAction {

    public DeleteInstanceAction(InstanceView view) {
        super(view);
        setText(Messages.getString("DeleteInstanceAction.2")); //$NON-NLS-1$
        setToolTipText(Messages.getString("DeleteInstanceAction.3")); //$NON-NLS-1$
        setImageDescriptor(Images.DELETE_INSTANCE);
    }

    @Override
    public void run() {
        InstanceView instanceView = getInstanceView();
        InstanceViewContentProvider contentProvider = instanceView.getContentProvider();
        TreeViewer treeViewer = instanceView.getTreeViewer();
        try {
            // Ends any inline edit first, so a half-edited item is not part of the deletion. A
            // ControlException is only logged and the deletion still goes ahead.
            instanceView.stopEditing(true);
        } catch (ControlException e) {
            GuiPlugin.logError("", e); //$NON-NLS-1$
        }

        ConceptTreeElement concept = instanceView.getSelectedConcept();

        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();

        // The unchecked cast assumes the tree holds only InstanceViewItem elements. Any other
        // element fails in toArray with an ArrayStoreException.
        InstanceViewItem[] instances = ((List<InstanceViewItem>) selection.toList()).toArray(new InstanceViewItem[0]);
        try {
            // The refactoring receives the instance array and the concept as a pair, in that
            // order.
            GenericRefactoringExecutionStarter.startRefactoring(instanceView.getSite().getShell(), "com.galvaro.ontostudio.gui.refactor.deleteInstance", //$NON-NLS-1$
                    new Object[] { instances, concept });
        } catch (CoreException e) {
            new OntoStudioExceptionHandler().handleException(e);
        }
        // Runs whether or not the refactoring failed. forceUpdate reloads the data before refresh
        // redraws the tree from it.
        contentProvider.forceUpdate();
        treeViewer.refresh();

    }
}
