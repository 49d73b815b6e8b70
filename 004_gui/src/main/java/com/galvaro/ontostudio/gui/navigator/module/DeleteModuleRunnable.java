/*
 * Removes each selected module tree element from its project through ModuleControl as a
 * progress-monitor operation meant to be run by a progress dialog. Failures are not thrown out of
 * run; the loop goes on with the remaining modules, and the caller reads the recorded
 * ControlException from getException afterwards.
 */
package com.galvaro.ontostudio.gui.navigator.module;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Removes the given modules from their projects.
 */
public class DeleteModuleRunnable implements IRunnableWithProgress {

    private ModuleControl      _control = ModuleControl.getDefault();
    private Object[]           _selectedItems;
    private Object[]           _parentItems;
    private boolean            _deleteFromModel;
    private ControlException   _exception;

    /**
     * @param selectedItems
     * @param parentItems
     * @param deleteFromModel
     */
    public DeleteModuleRunnable(Object[] selectedItems, Object[] parentItems, boolean deleteFromModel) {
        this._selectedItems = selectedItems;
        this._parentItems   = parentItems;
        this._deleteFromModel = deleteFromModel;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // -1 is passed as the total work, which is IProgressMonitor.UNKNOWN, so the progress is
        // indeterminate.
        monitor.beginTask(Messages.getString("DeleteModuleRunnable.0"), -1); //$NON-NLS-1$
        for (int i = 0; i < this._selectedItems.length; i++) {
            if(this._selectedItems[i] instanceof ModuleTreeElement) {
                // The parent at the same index supplies the project name; a parent that is not a
                // project element gives null.
                String project = (this._parentItems[i] instanceof IProjectElement) ? ((IProjectElement)this._parentItems[i]).getProjectName() : null ;
                try {
                    this._control.removeModule(((ModuleTreeElement)this._selectedItems[i]).getModuleId(), 
                            project, this._deleteFromModel);
                } catch (ControlException e) {
                    // Each failure overwrites the previous one, so only the last exception is
                    // kept.
                    this._exception = e;
                }
            }            
        }
        monitor.done();
    }
    /**
     * @return the last exception raised while removing the modules, or null
     */
    public ControlException getException() {
        return this._exception;
    }

}
