/*
 * Wizard for the concept delete refactoring whose only input page edits the options of the
 * refactoring's DeleteConceptProcessor.
 */
package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.Messages;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

public class DeleteConceptWizard extends RefactoringWizard {

	/**
	 * Constructs the wizard.
	 */
	public DeleteConceptWizard(Refactoring refactoring) {
		super(refactoring, 20);
		setDefaultPageTitle(Messages.getString("DeleteConceptWizard.0")); //$NON-NLS-1$
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ltk.ui.refactoring.RefactoringWizard#addUserInputPages()
	 * 
	 */
	protected void addUserInputPages() {
		// getAdapter hands back the processor the factory wrapped, so option changes on the page
		// reach the change it creates.
		addPage(new DeleteConceptWizardPage(getRefactoring().getAdapter(DeleteConceptProcessor.class)));
	}
}
