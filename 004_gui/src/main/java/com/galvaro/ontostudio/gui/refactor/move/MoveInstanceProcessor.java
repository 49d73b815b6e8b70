/*
 * Collects what an instance move needs: the instances, the concept they are moved from, and the
 * destination and two clean-up options that the wizard page sets. checkFinalConditions refuses to
 * go on without a destination. createChange then copies the destination and the options and
 * returns a Change whose perform runs one MoveInstance command per instance, moving it from the
 * current concept to the destination. The module and project of every command come from the
 * current concept.
 */
package com.galvaro.ontostudio.gui.refactor.move;

import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.commands.instance.MoveInstance;
import com.galvaro.ontostudio.gui.instanceview.InstanceViewItem;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveProcessor;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;

/**
 * Processor for moving instances from their concept to another one; the wizard page sets the
 * destination and the options.
 */
public class MoveInstanceProcessor extends MoveProcessor {

    public static final String IDENTIFIER = "com.galvaro.ontostudio.gui.refactor.move.MoveInstanceProcessor"; //$NON-NLS-1$

    private InstanceViewItem[] _instances;
    /**
     * The concept the instances are moved away from; the page also reads it to resolve names.
     */
    private ConceptTreeElement _parent;
    private ConceptTreeElement _destination;
    /**
     * Both options default to false until the page's check boxes change them.
     */
    private boolean _cleanInstanceProperties;
    private boolean _cleanReferences;

    public MoveInstanceProcessor(InstanceViewItem[] instances, ConceptTreeElement parent) {
        _instances = instances;
        _parent = parent;
    }

    public void setDestination(ConceptTreeElement destination) {
        _destination = destination;
    }

    public ConceptTreeElement getParent() {
        return _parent;
    }

    /**
     * Sets whether property values the destination concept does not have are removed.
     */
    public void setCleanInstanceProperties(boolean clean) {
        _cleanInstanceProperties = clean;
    }

    /**
     * Sets whether values referring to the instances that no longer fit are removed.
     */
    public void setCleanReferences(boolean clean) {
        _cleanReferences = clean;
    }

    public Object[] getElements() {
        return _instances;
    }

    public String getIdentifier() {
        return IDENTIFIER;
    }

    public String getProcessorName() {
        return Messages.getString("MoveInstanceProcessor.0"); //$NON-NLS-1$
    }

    public boolean isApplicable() throws CoreException {
        return true;
    }

    public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException, OperationCanceledException {
        return new RefactoringStatus();
    }

    public RefactoringStatus checkFinalConditions(IProgressMonitor pm, CheckConditionsContext context)
            throws CoreException, OperationCanceledException {
        // A fatal status stops the refactoring before createChange, so perform only dereferences a
        // destination that has been set.
        if (_destination == null)
            return RefactoringStatus.createFatalErrorStatus(Messages.getString("MoveInstanceProcessor.1")); //$NON-NLS-1$
        return new RefactoringStatus();
    }

    public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
        // Destination and options are copied now, so page edits after this do not alter the built
        // change.
        final ConceptTreeElement destination = _destination;
        final boolean cleanInstanceProperties = _cleanInstanceProperties;
        final boolean cleanReferences = _cleanReferences;
        return new Change() {
            public String getName() {
                return Messages.getString("MoveInstanceProcessor.0"); //$NON-NLS-1$
            }

            public void initializeValidationData(IProgressMonitor monitor) {
            }

            public RefactoringStatus isValid(IProgressMonitor monitor) {
                return new RefactoringStatus();
            }

            public Change perform(IProgressMonitor monitor) throws CoreException {
                // One unit of work per instance; with no instances the task ends at once.
                monitor.beginTask(getName(), _instances.length);
                try {
                    for (InstanceViewItem instance : _instances) {
                        // Example: instances i1 and i2 under concept A, with destination B, run
                        // MoveInstance with i1, A and B and then the same for i2.
                        new MoveInstance(_parent.getProjectName(), _parent.getModuleId(), instance.getId(),
                                _parent.getId(), destination.getId(), cleanInstanceProperties, cleanReferences).run();
                        monitor.worked(1);
                    }
                } catch (Exception e) {
                    // The first failing command ends the loop, instances already moved stay moved,
                    // and the failure becomes an error status of this plugin.
                    throw new CoreException(new Status(IStatus.ERROR, GuiPlugin.ID, 0, e.getLocalizedMessage(), e));
                } finally {
                    monitor.done();
                }
                // Returning null offers no undo change.
                return null;
            }

            public Object getModifiedElement() {
                // Reports the current concept, not the instances, as the modified element.
                return _parent;
            }
        };
    }

    public RefactoringParticipant[] loadParticipants(RefactoringStatus status, SharableParticipants sharedParticipants)
            throws CoreException {
        // No participants take part in an instance move.
        return new RefactoringParticipant[0];
    }
}
