/*
 * Removes property definitions, or only their attachment to given domain concepts, as one LTK
 * change. perform issues one RemoveProperty command per property, in array order. It passes a null
 * domain id for full removal or the paired domain's id otherwise, and advances the monitor by one
 * unit per property. The first failing command ends the loop, so later properties are not
 * processed, and its exception is rethrown as a CoreException.
 */
package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.commands.property.RemoveProperty;
import com.galvaro.ontostudio.gui.navigator.ProjectModuleEntity;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 *
 * Deletes a property or a property attachment.
 *
 */
public class PropertyDeleteChange extends Change {

    private ProjectModuleEntity[] _properties;
    /**
     * Null for full removal. Otherwise it is indexed in step with _properties, so it must have at
     * least as many entries.
     */
    private ConceptTreeElement[] _domains;
    private boolean _removeInstanceProperties;

    public PropertyDeleteChange(ProjectModuleEntity[] properties,
            boolean removeInstanceProperties) {
        _properties = properties;
        _removeInstanceProperties = removeInstanceProperties;
    }

    public PropertyDeleteChange(ProjectModuleEntity[] properties,
            ConceptTreeElement[] domains, boolean removeInstanceProperties) {
        this(properties, removeInstanceProperties);
        _domains = domains;
    }

    public String getName() {
        return Messages.getString("PropertyDeleteChange.0"); //$NON-NLS-1$
    }

    public void initializeValidationData(IProgressMonitor pm) {        
    }

    public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException,
    OperationCanceledException {
        return new RefactoringStatus();
    }

    public Change perform(IProgressMonitor pm) throws CoreException {
        // A null or empty list is a no-op, returning before the monitor is started.
        if(_properties == null || _properties.length == 0) return null;
        int work = _properties.length;
        pm.beginTask(Messages.getString("PropertyDeleteChange.1"), work); //$NON-NLS-1$

        try {
            for(int i = 0; i < _properties.length; i++) {
                RemoveProperty command;  
                // The domain mode is fixed for the whole batch. For example, properties {p, q}
                // with domains {c, d} detach p from c and q from d.
                if(_domains == null) {
                    pm.subTask(Messages.getString("PropertyDeleteChange.2") + _properties[i].getLocalName()); //$NON-NLS-1$
                    command = new RemoveProperty(_properties[i].getProjectName(),
                            _properties[i].getModuleId(), _properties[i].getId(), null,
                            _removeInstanceProperties);
                } else {
                    pm.subTask(Messages.getString("PropertyDeleteChange.3") + _properties[i].getLocalName() + Messages.getString("PropertyDeleteChange.4") + _domains[i].getLocalName()); //$NON-NLS-1$ //$NON-NLS-2$
                    command = new RemoveProperty(_properties[i].getProjectName(),
                            _properties[i].getModuleId(), _properties[i].getId(), 
                            _domains[i].getId(), _removeInstanceProperties);
                }

                command.run();
                // One unit per property matches the total passed to beginTask, so the bar reaches
                // the end only if every command ran.
                pm.worked(1);
            }
        } catch (Exception e) {
            throw new CoreException(new Status(IStatus.ERROR, GuiPlugin
                    .getDefault().getBundle().getSymbolicName(), 0, e
                    .getLocalizedMessage(), e));
        } finally {
            pm.done();    
        }
        return null;
    }

    public Object getModifiedElement() {
        // Reports the whole property array rather than a single element.
        return _properties; 
    }
}
