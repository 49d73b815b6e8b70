/*
 * Renames an ontology module chosen in the navigator tree. run asks for a new identifier in an
 * input dialog prefilled from the current one and normalizes the answer through ModuleControl. It
 * then performs the rename in a progress dialog via RenameModuleRunnableWithProgress. When the
 * module sits directly under a project node, run also swaps the old id for the new one in that
 * project's nature. Any exception along the way is reported through OntoStudioExceptionHandler.
 */
package com.galvaro.ontostudio.gui.navigator.module;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.natures.OntologyProjectNature;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.actions.refactor.RenameProgressMonitorDialog;
import org.neontoolkit.gui.navigator.MTreeView;
import com.galvaro.ontostudio.gui.navigator.project.ProjectTreeElement;
import com.galvaro.ontostudio.gui.util.URIUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class RenameModuleAction implements IObjectActionDelegate {
		
	/**
	 * Tracked through setActivePart; run does nothing while it is null.
	 */
	private MTreeView _view;
	private ModuleControl _control = ModuleControl.getDefault();

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		if(targetPart instanceof MTreeView)
			_view = (MTreeView)targetPart;
	}

	public void run(IAction action) {
    	if(_view != null){
        	IStructuredSelection selectedItems = (IStructuredSelection) _view.getTreeViewer().getSelection();
        	Object selectedElement = selectedItems.getFirstElement();
 			// The parent is read from the SWT tree item of the first selected row and later
 			// decides whether the project nature has to be updated.
 			Object parent = _view.getTreeViewer().getTree().getSelection()[0].getParentItem().getData();
        	if(selectedElement instanceof ModuleTreeElement){
        		try {
        			ModuleTreeElement elem = (ModuleTreeElement) selectedElement;
					InputDialog dialog = new InputDialog(new Shell(),
														 Messages.getString("RenameModuleAction.1"),
	                                             		 Messages.getString("RenameModuleAction.2"),
	                                             		 _control.termToURL(elem.getModuleId()), 
	                                             		 URIUtils.getInputValidator());
					dialog.open();
					String res = dialog.getValue();
					// A cancelled dialog yields null, and an answer equal to the current id means
					// there is nothing to do; both skip the rename. The comparison uses the raw
					// input, before normalization.
					if(res != null && !res.equals(elem.getModuleId())){
						res = ModuleControl.getValidModuleIdentifier(res);
						RenameProgressMonitorDialog progdialog = new RenameProgressMonitorDialog(_view.getSite().getShell());
						RenameModuleRunnableWithProgress runnable = new RenameModuleRunnableWithProgress(elem.getProjectName(), elem.getModuleId(), res);
						// The rename runs before the nature is touched, so if it throws, control
						// jumps to the catch block and the nature keeps the old id.
						progdialog.runWithException(true, false, runnable);
							if(parent instanceof ProjectTreeElement){
								OntologyProjectNature nature = DatamodelPlugin.getDefault().getOntologyProjectNature(((ProjectTreeElement)parent).getProjectName());
								// The old id is removed and the normalized new id is added, so the
								// project's ontology list names the module by its new identifier.
								nature.removeOntology(elem.getModuleId());
								nature.addOntology(res);
							}
					}
        		} catch (Exception e) {
    				new OntoStudioExceptionHandler().handleException(Messages.getString("RenameModuleAction.4"), e, new Shell()); //$NON-NLS-1$
        		}
        	}
    	}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
