/*
 * Deletes selected module tree elements after the base class has asked for confirmation, and
 * offers a delete-from-model checkbox when a selected module's project is persistent. doDelete
 * first warns about other open ontologies in the same projects that import a module being deleted.
 * It then runs the removal in a DeleteModuleRunnable inside a progress dialog. Errors go to the
 * ModuleControl handler, whether they are thrown around the dialog or recorded by the runnable.
 */
package com.galvaro.ontostudio.gui.navigator.module;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.navigator.actions.AbstractConfirmDeleteAction;
import com.galvaro.ontostudio.gui.navigator.project.ProjectTreeElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Removes the selected modules from their projects.
 */
public class DeleteModuleAction extends AbstractConfirmDeleteAction {

    /**
     * Shared ModuleControl used for the persistence check and for error reporting.
     */
    private ModuleControl _control = ModuleControl.getDefault();

    /* (non-Javadoc)
     * @see com.galvaro.ontostudio.gui.navigator.actions.AbstractConfirmDeleteAction#doDelete(java.lang.Object[], java.lang.Object[], boolean)
     */
    @Override
    public boolean doDelete(Object[] selectedItems, Object[] parentItems, boolean deleteFromModel) {
        ProgressMonitorDialog pmd = new ProgressMonitorDialog(this.getShell());
        DeleteModuleRunnable runnable = new DeleteModuleRunnable(selectedItems, parentItems, deleteFromModel);
        try {
            // If the user rejects the import warning, doDelete returns true without running the
            // removal.
            if(!checkImportingModules(selectedItems, parentItems))
                return true;
            // Runs forked (true) and not cancelable (false); failures inside removeModule do not
            // surface here but are read from the runnable afterwards.
            pmd.run(true, false, runnable);
        } catch (Exception e) {
            this._control.handleException(e);
            return false;
        } 
        
        if(runnable.getException() != null) {
            this._control.handleException(runnable.getException());
            return false;
        }
        
        return true;
    }

    @Override
    public String getDialogMessage() {
        return Messages.getString("DeleteModuleAction.0"); //$NON-NLS-1$
    }

    @Override
    public String getCheckBoxText() {
        // The delete-from-model checkbox text is returned only when at least one selected module
        // lies in a persistent project; otherwise null is returned.
        if(this.isAtLeastOneElementPersistent())
            return Messages.getString("DeleteModuleAction.1"); //$NON-NLS-1$
        else
            return null;
    }
    
    private boolean isAtLeastOneElementPersistent() {
        boolean persistent = false;
        Object[] objs = this.getSelection().toArray();
        for (Object o : objs) {
            if(o instanceof ModuleTreeElement) {
                ModuleTreeElement el = (ModuleTreeElement)o;
                // OR-accumulates, so a single persistent project among the selected modules is
                // enough; selections that are not modules are skipped.
                persistent |= this._control.isPersistent(el.getProjectName());
            }
        }
        return persistent;
    }

    /**
     * Asks for confirmation if other open ontologies import one of the modules to delete.
     * @param selectedItems
     * @param parentItems
     * @return false if the user cancelled
     * @throws KAON2Exception 
     */
    private boolean checkImportingModules(Object[] selectedItems, Object[] parentItems) throws KAON2Exception {

        // Groups the selected module ids by project name, relying on items and parents being
        // parallel arrays of ModuleTreeElement and ProjectTreeElement.
        Map<String, List<String>> selectedModulePerProject = new HashMap<String, List<String>>();

        for (int i = 0; i < parentItems.length; i++) {
            String projectName = ((ProjectTreeElement)parentItems[i]).getProjectName();
            String module = ((ModuleTreeElement)selectedItems[i]).getModuleId();
            
            List<String> modules = selectedModulePerProject.get(projectName);
            if(modules == null) {
                modules = new ArrayList<String>();
                selectedModulePerProject.put(projectName, modules);
            }
            
            modules.add(module);
        }

        
        Set<String> additionalOntologies = new HashSet<String> ();

        for (String projectName : selectedModulePerProject.keySet()) {
            List<String> ontosToDelete = selectedModulePerProject.get(projectName);


            ModuleContainer container = (ModuleContainer)DatamodelPlugin.getDefault().getContainer(projectName);

            String[] openOntologies = container.getOntologies();
            for (int i = 0; i < openOntologies.length; i++) {

                // Only ontologies that stay open are checked. Such an ontology is listed as soon
                // as any term from getAllImportedOntologies matches, as a string, a module id
                // being deleted.
                if(!ontosToDelete.contains(openOntologies[i])) {
                    Term[] imported = container.getAllImportedOntologies(container.createTerm(openOntologies[i]));
                    for (Term t : imported) {
                        if(ontosToDelete.contains(t.toString())) {
                            // Entries are formatted as "project: ontology", and the set drops
                            // duplicates.
                            additionalOntologies.add(projectName + ": " + openOntologies[i]); //$NON-NLS-1$
                            break;
                        }
                    }

                }
            }

        }
        // With no importing ontologies the deletion proceeds without a second dialog.
        if(additionalOntologies.isEmpty())
            return true;

        StringBuffer msg = new StringBuffer("The following ontologies will be additionally removed:\n"); //$NON-NLS-1$
        for (String onto : additionalOntologies) {
            msg.append(onto);
            msg.append("\n"); //$NON-NLS-1$
        }
        msg.append("\nAre you sure?"); //$NON-NLS-1$

        // The OK or Cancel answer becomes the method's result.
        return MessageDialog.openConfirm(this.getShell(), "Confirm delete", msg.toString()); //$NON-NLS-1$
    }

}
