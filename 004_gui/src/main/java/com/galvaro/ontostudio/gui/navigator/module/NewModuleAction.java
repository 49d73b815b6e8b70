/*
 * Opens the ontology creation wizard from a navigator context menu. setActivePart remembers the
 * tree view the action was invoked from. run looks up the wizard's declaration in the extension
 * registry, creates it, seeds it with the view's current selection and opens it in a dialog.
 * selectionChanged enables the action unless the first selected element is a project whose
 * container or connection is missing.
 */
package com.galvaro.ontostudio.gui.navigator.module;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import org.neontoolkit.gui.navigator.MTreeView;
import com.galvaro.ontostudio.gui.navigator.project.ProjectTreeElement;
import com.galvaro.ontostudio.gui.wizards.NewOntologyWizard;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class NewModuleAction implements IObjectActionDelegate {
	
	/**
	 * Unique identifier of the extension whose configuration elements run searches for the wizard
	 * declaration.
	 */
	private static final String PREFIX = "com.galvaro.ontostudio.gui.new";

	/**
	 * Set only when the active part is an MTreeView; while it stays null, run opens the wizard
	 * without passing a selection.
	 */
	protected MTreeView _view;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		if(targetPart instanceof MTreeView)
			_view = (MTreeView)targetPart;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action){
		NewOntologyWizard wizard = null;
		try {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IStructuredSelection selection = null;
			IExtensionRegistry reg = Platform.getExtensionRegistry();
			IExtension extension = reg.getExtension(PREFIX);
			IConfigurationElement[] confElements = extension.getConfigurationElements();
			// Every configuration element is scanned, and the first "wizard" element with the
			// matching id wins. run returns right after its dialog closes, so the information
			// message below is reached only when no such element exists.
			for (int i = 0; i < confElements.length; i++) {
				IConfigurationElement confElement = confElements[i];
				String elementName = confElement.getName();
				if ("wizard".equals(elementName)) {
					String id = confElement
							.getAttribute("id");
					if ("com.galvaro.ontostudio.gui.wizards.NewOntologyWizard"
							.equals(id)) {
						// createExecutableExtension instantiates the class named by the element's
						// "class" attribute; a failure surfaces as CoreException and is logged by
						// the catch below.
						wizard = (NewOntologyWizard) confElement
								.createExecutableExtension("class");
						Shell shell = null;
						// Without an active workbench window, a newly created Shell parents the
						// dialog instead.
						if (window != null) {
							shell = window.getShell();
						} else {
							shell = new Shell();
						}
						WizardDialog wizardDialog = new WizardDialog(shell, wizard);
	        			if(_view != null){
	        				selection = (IStructuredSelection) _view.getTreeViewer().getSelection();
	        			}
	        			// The selection is handed to the wizard only when its first element is
	        			// non-null, so an empty tree selection leaves the wizard's selection
	        			// unset.
	        			if(selection != null && selection instanceof IStructuredSelection){
	        				Object element = selection.getFirstElement();
	        				if(element != null)
	        					wizard.setSelection(selection);
	        			}
						wizard.setWindowTitle(Messages.getString("NewModuleAction.1"));
						// open blocks until the wizard is finished or cancelled, and only then
						// does run return.
						wizardDialog.open();
						return;
					}
				}
			}
			MessageDialog.openInformation(window.getShell(), Messages.getString("NewModuleAction.1"), 
					Messages.getString("NewModuleAction.2"));//$NON-NLS-1$//$NON-NLS-2$
		} catch (CoreException e) {
			GuiPlugin.logError("", e); //$NON-NLS-1$
		} 	
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// The action is enabled by default. Only a project element with no container, or with a
		// container lacking a connection, disables it, so any other selection keeps it enabled.
		action.setEnabled(true);
		IStructuredSelection sel = (IStructuredSelection) selection;
		if(sel.getFirstElement() instanceof ProjectTreeElement){
			String projectName = ((ProjectTreeElement)sel.getFirstElement()).getProjectName();
			IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(projectName);
			if(container == null || container.getConnection() == null)
				action.setEnabled(false);
		}
	}
}
