/*
 * Object action that renames the project selected in the navigator tree view. The workbench passes
 * in the active part through setActivePart. run then reads the first selected element from that
 * view, asks for a new name in an input dialog and hands the old and new names to ProjectControl.
 * The nested validator checks each typed name against the same ProjectControl, which run fetches
 * before the dialog opens.
 */
package com.galvaro.ontostudio.gui.navigator.project;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import org.neontoolkit.gui.navigator.MTreeView;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class rename a project.
 * 
 */
public class RenameProjectAction implements IObjectActionDelegate {

	/**
	 * Set at the start of each run, before the dialog is built; the validator reads it, so it must
	 * be assigned before any validation happens.
	 */
	private ProjectControl _control;
	
	private class InputValidator implements IInputValidator {

		private String _oldProjectName;
	
		public InputValidator(String oldProjectName) {
			_oldProjectName = oldProjectName;
		}
		
	    public String isValid(String projectName) {
	    	// Check if the project name is unchanged
	    	if(_oldProjectName.equals(projectName)) {
	    		// Any non-null result keeps the dialog's OK button disabled; the empty string does
	    		// this without showing a message.
	    		return "";
	    	}
	        if(projectExists(projectName)) {
	            return Messages.getString("RenameProjectAction.1"); //$NON-NLS-1$
	        }
	        return null;
	    }
	    
	    private boolean projectExists(String projectName){
	        return _control.projectExists(projectName);
	    }
	}

	private MTreeView _view;

    public void selectionChanged(IAction action, ISelection selection) {

	}

	public void setActivePart(IAction action,  IWorkbenchPart targetPart) {
		// Any other kind of part leaves the previously stored view in place.
		if(targetPart instanceof MTreeView)
			_view = (MTreeView) targetPart;
	}

	public void run(IAction action){
		_control = ProjectControl.getDefault();
		if(_view != null){	
			IStructuredSelection  selectedItems = (IStructuredSelection)_view.getTreeViewer().getSelection();
			Object selectedElement = selectedItems.getFirstElement();
			// check selected element
			if(selectedElement instanceof ProjectTreeElement) {
				ProjectTreeElement projectElement = (ProjectTreeElement)selectedElement;
				IProject project = DatamodelPlugin.getDefault().getProject(projectElement.getProjectName());
				InputDialog dialog = new InputDialog(new Shell(), 
						Messages.getString("RenameProjectAction.2"), //$NON-NLS-1$
						Messages.getString("RenameProjectAction.3"), //$NON-NLS-1$
						project.getName(),
						new InputValidator(project.getName()));
				dialog.open();
				// getValue is null when the dialog was cancelled, so both a cancel and an
				// unchanged name skip the rename.
				String res = dialog.getValue();
				if(res != null && !res.equals(project.getName())) { // do we have a change?
					try {
						// rename project
						_control.renameProject(project.getName(), res);
					} catch (ControlException e) {
						GuiPlugin.logError(e);
					}
				}
			}
		}
	}
}
