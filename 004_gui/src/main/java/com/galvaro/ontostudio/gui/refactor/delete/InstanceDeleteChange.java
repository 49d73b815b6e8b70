/*
 * Removes a set of instances from one concept as a single LTK change. The instance items are
 * reduced to their ids and passed to one RemoveInstance command, together with the concept's
 * project, module and id and the two options. Any failure from the command is rethrown as a
 * CoreException so the refactoring framework reports it.
 */
package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.commands.instance.RemoveInstance;
import com.galvaro.ontostudio.gui.instanceview.InstanceViewItem;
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
 * Deletes the current instances of a concept.
 *
 */
public class InstanceDeleteChange extends Change {

    private InstanceViewItem[] _instances;
    private ConceptTreeElement _concept;
    private boolean _removeReferringInstanceProperties;
    private boolean _removeFromAllConcepts;

    public InstanceDeleteChange(InstanceViewItem[] instances,
            ConceptTreeElement concept, boolean removeReferringInstanceProps,
            boolean removeFromAllConcepts) {
        _instances = instances;
        _concept = concept;
        _removeReferringInstanceProperties = removeReferringInstanceProps;
        _removeFromAllConcepts = removeFromAllConcepts;
    }

    public String getName() {
        return Messages.getString("InstanceDeleteChange.0"); //$NON-NLS-1$
    }

    /**
     * There is nothing to record here, and isValid always reports OK, so the change is never
     * rejected as stale.
     */
    public void initializeValidationData(IProgressMonitor pm) {
    }

    public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException,
    OperationCanceledException {
        return new RefactoringStatus();
    }

    public Change perform(IProgressMonitor pm) throws CoreException {
        // With no instances or no concept there is nothing to remove; returning before beginTask
        // leaves the monitor untouched.
        if (_instances == null || _instances.length == 0 || _concept == null) return null;
        int work = _instances.length;
        pm.beginTask(Messages.getString("InstanceDeleteChange.1"), work); //$NON-NLS-1$

        try {
            String[] instances = new String[_instances.length];
            // Ids keep the same order as the items; for example, items a and b become {a.getId(),
            // b.getId()}.
            for(int i = 0; i < _instances.length; i++) {
                instances[i] = _instances[i].getId();
            }

            RemoveInstance command = new RemoveInstance(_concept.getProjectName(),
                    _concept.getModuleId(), instances, _concept.getId(), 
                    _removeFromAllConcepts, _removeReferringInstanceProperties);
            command.run();
        } catch (Exception e) {
            throw new CoreException(new Status(IStatus.ERROR, GuiPlugin
                    .getDefault().getBundle().getSymbolicName(), 0, e
                    .getLocalizedMessage(), e));
        } finally {
            // done is called whether the command succeeds or throws, closing the task begun above.
            pm.done();
        }
        // Returning null means no undo change is offered.
        return null;
    }

    public Object getModifiedElement() {
        return _concept; 
    }
}
