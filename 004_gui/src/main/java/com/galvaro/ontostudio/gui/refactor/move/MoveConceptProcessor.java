/*
 * Collects what a concept move needs: the concepts, their current parents at the same indexes, and
 * the destination and clean-up option that the wizard page sets. The condition checks always pass.
 * createChange reads the destination's id and the option at that moment and returns a Change whose
 * perform runs one MoveConcept command per concept, reporting one unit of progress for each. A
 * null destination, and a null parent for a root concept, are passed on as null ids.
 */
package com.galvaro.ontostudio.gui.refactor.move;

import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.commands.concept.MoveConcept;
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
 * Processor for moving concepts from their parents below another concept, or to the root level
 * when no destination is set; the wizard page sets the destination and the option.
 */
public class MoveConceptProcessor extends MoveProcessor {

    public static final String IDENTIFIER = "com.galvaro.ontostudio.gui.refactor.move.MoveConceptProcessor"; //$NON-NLS-1$

    private ConceptTreeElement[] _concepts;
    /**
     * Parallel to _concepts: _parents[i] is the current parent of _concepts[i], or null at the
     * root level; perform reads one entry for each concept.
     */
    private ConceptTreeElement[] _parents;
    private ConceptTreeElement _destination;
    private boolean _cleanInstanceProperties;

    public MoveConceptProcessor(ConceptTreeElement[] concepts, ConceptTreeElement[] parents) {
        _concepts = concepts;
        _parents = parents;
    }

    /**
     * The page reads this array, taking its first concept for module and project and checking the
     * typed destination against every entry.
     */
    public ConceptTreeElement[] getConcepts() {
        return _concepts;
    }

    /**
     * @param destination the new parent, or null for the root level
     */
    public void setDestination(ConceptTreeElement destination) {
        _destination = destination;
    }

    /**
     * Sets whether values of properties the moved concepts no longer have are removed.
     */
    public void setCleanInstanceProperties(boolean clean) {
        _cleanInstanceProperties = clean;
    }

    public Object[] getElements() {
        return _concepts;
    }

    public String getIdentifier() {
        return IDENTIFIER;
    }

    public String getProcessorName() {
        return Messages.getString("MoveConceptWizard.0"); //$NON-NLS-1$
    }

    public boolean isApplicable() throws CoreException {
        return true;
    }

    /**
     * Neither check inspects anything; an empty status counts as OK, and a null destination is a
     * valid root-level move.
     */
    public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException, OperationCanceledException {
        return new RefactoringStatus();
    }

    public RefactoringStatus checkFinalConditions(IProgressMonitor pm, CheckConditionsContext context)
            throws CoreException, OperationCanceledException {
        return new RefactoringStatus();
    }

    public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
        // The id and the option are copied when the change is built, so later page edits do not
        // alter this change.
        final String destination = _destination == null ? null : _destination.getId();
        final boolean cleanInstanceProperties = _cleanInstanceProperties;
        return new Change() {
            public String getName() {
                return Messages.getString("MoveConceptWizard.0"); //$NON-NLS-1$
            }

            public void initializeValidationData(IProgressMonitor monitor) {
            }

            public RefactoringStatus isValid(IProgressMonitor monitor) {
                return new RefactoringStatus();
            }

            public Change perform(IProgressMonitor monitor) throws CoreException {
                // One unit of work per concept, matched by the worked(1) call after each command.
                monitor.beginTask(getName(), _concepts.length);
                try {
                    for (int i = 0; i < _concepts.length; i++) {
                        // Example: moving C1 (parent P) and C2 (root) below D runs MoveConcept
                        // with parent ids P and then null, and destination D both times.
                        new MoveConcept(_concepts[i].getProjectName(), _concepts[i].getModuleId(), _concepts[i].getId(),
                                _parents[i] == null ? null : _parents[i].getId(), destination, cleanInstanceProperties).run();
                        monitor.worked(1);
                    }
                } catch (Exception e) {
                    // The first failing command ends the loop, moves that already ran stay done,
                    // and the failure is rethrown as an error status of this plugin.
                    throw new CoreException(new Status(IStatus.ERROR, GuiPlugin.ID, 0, e.getLocalizedMessage(), e));
                } finally {
                    monitor.done();
                }
                // Returning null offers no undo change.
                return null;
            }

            public Object getModifiedElement() {
                return _concepts;
            }
        };
    }

    public RefactoringParticipant[] loadParticipants(RefactoringStatus status, SharableParticipants sharedParticipants)
            throws CoreException {
        // No participants take part in a concept move.
        return new RefactoringParticipant[0];
    }
}
