/*
 * Converts the instances of the concept selected in the navigator tree into sub concepts, after a
 * confirmation dialog. run needs the tree view remembered by setActivePart and does nothing
 * without it; only the first selected item is used, and only when it holds a concept element.
 */
package com.galvaro.ontostudio.gui.navigator.concept;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.commands.concept.ConvertInstancesToSubConcepts;
import org.neontoolkit.gui.navigator.MTreeView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * An action that converts the instances of the selected concept into sub
 * concepts, after asking the user for confirmation.
 * 
 */
public class ConvertInstanceAction implements IObjectActionDelegate {

	/**
	 * Set only when the active part is a tree view; other parts leave the previous value in place.
	 */
	private MTreeView _view;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		if (targetPart instanceof MTreeView) {
			_view = (MTreeView) targetPart;
		}
	}

	public void run(IAction action) {
		if (_view != null) {
			// An open inline edit is ended first, passing false, before the selection is read.
			if (_view.isEditing())
				_view.finishEditing(false);
			TreeItem[] selection = _view.getTreeViewer().getTree().getSelection();
			if (selection != null && selection.length > 0) {
				boolean confirm = MessageDialog.openConfirm(_view.getViewSite().getShell(), Messages.getString("ConvertInstanceAction.0"), Messages
						.getString("ConvertInstanceAction.1"));
				if (confirm) {
					TreeItem selectedItem = selection[0];
					if (selectedItem.getData() instanceof ConceptTreeElement) {
						ConceptTreeElement element = (ConceptTreeElement) selectedItem.getData();
						try {
							ConvertInstancesToSubConcepts cmd = new ConvertInstancesToSubConcepts(element.getProjectName(), element.getModuleId(), element.getId());
							// A command failure is shown in a dialog on the view's shell instead
							// of being thrown.
							cmd.run();
						} catch (ControlException e) {
							new OntoStudioExceptionHandler().handleException("Action failed!", e, _view.getSite().getShell());
						}
					}
				}
			}

		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
