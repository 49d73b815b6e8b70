/*
 * Holds the instances and concept of an instance delete refactoring, plus two option flags that
 * the wizard page sets before the change is built. The framework runs the condition checks, which
 * always pass, then loads delete participants for each instance, and finally calls createChange,
 * which hands the current flags to an InstanceDeleteChange. The flags are read only at that point,
 * so they must be set before createChange runs.
 */
package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.instanceview.InstanceViewItem;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.DeleteArguments;
import org.eclipse.ltk.core.refactoring.participants.DeleteProcessor;
import org.eclipse.ltk.core.refactoring.participants.ParticipantManager;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;

/**
 * Processor for the instance delete refactoring: the instances selected in the instance view are
 * removed from the concept shown there; the wizard page sets the options.
 */
public class DeleteInstanceProcessor extends DeleteProcessor {

    /**
     * Returned by getIdentifier as this processor's identifier in the refactoring framework.
     */
    public static final String IDENTIFIER = "com.galvaro.ontostudio.gui.refactor.delete.DeleteInstanceProcessor"; //$NON-NLS-1$

    private InstanceViewItem[] _instances;
    private ConceptTreeElement _concept;
    /**
     * Both options start as false and stay so unless the page calls their setters.
     */
    private boolean _removeReferringInstances;
    private boolean _removeFromAllConcepts;

    public DeleteInstanceProcessor(InstanceViewItem[] instances, ConceptTreeElement concept) {
        _instances = instances;
        _concept = concept;
    }

    public Object[] getElements() {
        return _instances;
    }

    public String getIdentifier() {
        return IDENTIFIER;
    }

    public String getProcessorName() {
        return Messages.getString("DeleteInstanceProcessor.0"); //$NON-NLS-1$
    }

    public boolean isApplicable() throws CoreException {
        return true;
    }

    /**
     * Neither condition check inspects anything: an empty status counts as OK, so the refactoring
     * never stops before the change is built.
     */
    public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException, OperationCanceledException {
        return new RefactoringStatus();
    }

    public RefactoringStatus checkFinalConditions(IProgressMonitor pm, CheckConditionsContext context)
            throws CoreException, OperationCanceledException {
        return new RefactoringStatus();
    }

    public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
        // The boolean flags are passed by value here, so setting them after this call does not
        // affect the returned change.
        return new InstanceDeleteChange(_instances, _concept, _removeReferringInstances, _removeFromAllConcepts);
    }

    public RefactoringParticipant[] loadParticipants(RefactoringStatus status, SharableParticipants sharedParticipants)
            throws CoreException {
        List<RefactoringParticipant> result = new ArrayList<RefactoringParticipant>();
        // Passed as the affected project natures to every participant lookup below.
        String[] natures = new String[] {"com.galvaro.ontostudio.datamodel.natures.ontologyNature"}; //$NON-NLS-1$
        // Participants are looked up once per instance, each time with a fresh DeleteArguments,
        // and all results go into one list; with no instances the returned array is empty.
        for (Object element : getElements()) {
            result.addAll(Arrays.asList(ParticipantManager.loadDeleteParticipants(status, this, element,
                    new DeleteArguments(), natures, sharedParticipants)));
        }
        return result.toArray(new RefactoringParticipant[result.size()]);
    }

    public void setRemoveReferringInstanceProperties(boolean remove) {
        _removeReferringInstances = remove;
    }

    public boolean getRemoveReferringInstanceProperties() {
        return _removeReferringInstances;
    }

    /**
     * Sets whether the instances are removed from all their concepts, not only the shown one.
     */
    public void setRemoveFromAllConcepts(boolean remove) {
        _removeFromAllConcepts = remove;
    }

    public boolean getRemoveFromAllConcepts() {
        return _removeFromAllConcepts;
    }
}
