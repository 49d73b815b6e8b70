package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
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
 * Processor for the concept delete refactoring. The option flags start from the plugin
 * preferences, and the wizard page may override them before createChange copies them.
 */
public class DeleteConceptProcessor extends DeleteProcessor {

	public static final String IDENTIFIER = "com.galvaro.ontostudio.gui.refactor.delete.DeleteConceptProcessor"; //$NON-NLS-1$

	/**
	 * These option strings also serve as the preference store keys read in the constructor.
	 */
	public static final String OPTION_REMOVE_SUBCONCEPTS = "DeleteConceptProcessor.removeSubConcepts"; //$NON-NLS-1$

	public static final String OPTION_REMOVE_REFERRING_INSTANCES = "DeleteConceptProcessor.removeReferringInstances"; //$NON-NLS-1$

	public static final String OPTION_REMOVE_RULES = "DeleteConceptProcessor.removeRules"; //$NON-NLS-1$

	public static final String OPTION_REMOVE_QUERIES = "DeleteConceptProcessor.removeQueries"; //$NON-NLS-1$

	private ConceptTreeElement[] _elements;

	private ConceptTreeElement[] _parents;

	private boolean _removeSubConcepts;
	private boolean _removeReferringInstances;
	private boolean _removeRules;
	private boolean _removeQueries;

	public DeleteConceptProcessor(ConceptTreeElement[] elements,
			ConceptTreeElement[] parents) {
		_elements = elements;
		_parents = parents;

		// A key that was never set reads as false from the preference store.
		_removeSubConcepts = GuiPlugin.getDefault().getPreferenceStore()
				.getBoolean(OPTION_REMOVE_SUBCONCEPTS);

		_removeReferringInstances = GuiPlugin.getDefault()
				.getPreferenceStore()
				.getBoolean(OPTION_REMOVE_REFERRING_INSTANCES);

		_removeRules = GuiPlugin.getDefault().getPreferenceStore().getBoolean(
				OPTION_REMOVE_RULES);

		_removeQueries = GuiPlugin.getDefault().getPreferenceStore()
				.getBoolean(OPTION_REMOVE_QUERIES);
	}

	public Object[] getElements() {
		return _elements;
	}

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public String getProcessorName() {
		return Messages.getString("DeleteConceptProcessor.5"); //$NON-NLS-1$
	}

	/**
	 * Always applicable, and both condition checks return an empty OK status, so the refactoring
	 * never stops on preconditions.
	 */
	public boolean isApplicable() throws CoreException {
		return true;
	}

	public RefactoringStatus checkInitialConditions(IProgressMonitor pm)
			throws CoreException, OperationCanceledException {
		return new RefactoringStatus();
	}

	public RefactoringStatus checkFinalConditions(IProgressMonitor pm,
			CheckConditionsContext context) throws CoreException,
			OperationCanceledException {
		return new RefactoringStatus();
	}

	public Change createChange(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		// Flags are copied when the change is created, so setter calls made after this do not
		// affect that change.
		return new ConceptDeleteChange(_elements, _parents,
				getRemoveSubConcepts(), getRemoveReferringInstanceProperties(),
				getRemoveRules(), getRemoveQueries());
	}

	public RefactoringParticipant[] loadParticipants(RefactoringStatus status,
			SharableParticipants sharedParticipants) throws CoreException {

		List result = new ArrayList();

		// Only participants registered for this ontology nature are loaded.
		String[] natures = new String[] { "com.galvaro.ontostudio.datamodel.natures.ontologyNature" }; //$NON-NLS-1$

		Object[] elements = getElements();

		// Participants found for every element are merged into one array.
		for (int i = 0; i < elements.length; i++) {

			result.addAll(Arrays.asList(ParticipantManager
					.loadDeleteParticipants(status, this, elements[i],
							new DeleteArguments(), natures,
							sharedParticipants)));
		}

		return (RefactoringParticipant[]) result
				.toArray(new RefactoringParticipant[result.size()]);
	}

	// setter and getter
	/**
	 * Sets a property to indicate whether the referring instance properties
	 * should be removed or not.
	 * 
	 * @param remove
	 *            true if the referring instance properties should be removed
	 */
	public void setRemoveReferringInstanceProperties(boolean remove) {
		_removeReferringInstances = remove;
	}

	/**
	 * Returns true if referring instance properties should be removed. false
	 * otherwise.
	 */
	public boolean getRemoveReferringInstanceProperties() {
		return _removeReferringInstances;
	}

	/**
	 * Sets a property to indicate whether the sub concepts should be removed or
	 * not.
	 * 
	 * @param remove
	 *            true if the sub concepts should be removed.
	 */
	public void setRemoveSubConcepts(boolean remove) {
		_removeSubConcepts = remove;
	}

	/**
	 * Returns true if sub concepts should be removed. false, otherwise.
	 * 
	 * @return boolean
	 */
	public boolean getRemoveSubConcepts() {
		return _removeSubConcepts;
	}

	/**
	 * Not implemented yet in the backend.
	 */
	public void setRemoveRules(boolean remove) {
		_removeRules = remove;
	}

	/**
	 * Returns true if rules should be removed.
	 * 
	 * @return boolean
	 */
	public boolean getRemoveRules() {
		return _removeRules;
	}

	/**
	 * Not implemented yet in the backend.
	 */
	public void setRemoveQueries(boolean remove) {
		_removeQueries = remove;
	}

	/**
	 * Returns true if queries should be removed.
	 * 
	 * @return boolean
	 */
	public boolean getRemoveQueries() {
		return _removeQueries;
	}
}
