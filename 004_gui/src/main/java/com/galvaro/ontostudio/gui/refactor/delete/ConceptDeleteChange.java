package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.commands.concept.RemoveSubConcept;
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
 * This class is responsible for the deletion of a concept.
 *
 */
public class ConceptDeleteChange extends Change {

	private ConceptTreeElement[] _concepts;

	/**
	 * Read with the same index as _concepts, so it must have at least as many entries; a null
	 * entry passes no parent to RemoveSubConcept.
	 */
	private ConceptTreeElement[] _parents;

	private boolean _removeSubs;
	private boolean _removeReferringInstances;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param concepts
	 *            the elements to delete
	 * @param parents
	 *            the parent of each concept to delete; a null entry means
	 *            no parent is given for that concept
	 * @param removeSubs
	 *            remove the sub concepts of the selected concept
	 * @param removeReferringInstances
	 * @param removeRules
	 * @param removeQueries
	 */
	public ConceptDeleteChange(ConceptTreeElement[] concepts,
			ConceptTreeElement[] parents, boolean removeSubs,
			boolean removeReferringInstances, boolean removeRules,
			boolean removeQueries) {
		_concepts = concepts;
		_parents = parents;
		_removeSubs = removeSubs;
		_removeReferringInstances = removeReferringInstances;
	}

	public String getName() {
		return Messages.getString("ConceptDeleteChange.0"); //$NON-NLS-1$
	}

	public void initializeValidationData(IProgressMonitor pm) {
		// do nothing
	}

	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		return new RefactoringStatus();
	}

	/**
	 * Runs the change and deletes the concepts.
	 * 
	 * @return null
	 */
	public Change perform(IProgressMonitor pm) throws CoreException {

		// With nothing to delete, this returns before beginTask, so the monitor is never started
		// or marked done.
		if (_concepts == null || _concepts.length == 0)
			return null;
		pm.beginTask(Messages.getString("ConceptDeleteChange.1"), 1); //$NON-NLS-1$
		try {

			for (int i = 0; i < _concepts.length; i++) {

				pm.subTask(Messages.getString("ConceptDeleteChange.2") + _concepts[i].getLocalName()); //$NON-NLS-1$

				// Each concept is removed by its own command in array order. The loop stops at the
				// first failure, and commands that already ran are not reverted here.
				RemoveSubConcept command = new RemoveSubConcept(
						_concepts[i].getProjectName(),
						_concepts[i].getModuleId(), _concepts[i].getId(),
						_parents[i] != null ? _parents[i].getId() : null,
						_removeSubs, _removeReferringInstances);

				command.run();

				pm.worked(1);
			}

		} catch (Exception e) {
			// Any failure, including unchecked exceptions, is wrapped as an error status under
			// this plugin's bundle id.
			throw new CoreException(new Status(IStatus.ERROR, GuiPlugin
					.getDefault().getBundle().getSymbolicName(), 0, e
					.getLocalizedMessage(), e));
		} finally {
			pm.done();
		}

		// Returning null means no undo change is offered.
		return null;
	}

	public Object getModifiedElement() {
		return _concepts;
	}
}
