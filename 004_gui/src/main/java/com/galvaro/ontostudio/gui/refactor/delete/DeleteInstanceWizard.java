/*
 * Wizard for the instance delete refactoring that adds one input page bound to the refactoring's
 * DeleteInstanceProcessor.
 */
package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.Messages;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

public class DeleteInstanceWizard extends RefactoringWizard {

	/**
	 * Constructs the wizard.
	 */
	public DeleteInstanceWizard(Refactoring refactoring) {
		super(refactoring, 20);
		setDefaultPageTitle(Messages.getString("DeleteInstanceWizard.0")); //$NON-NLS-1$
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ltk.ui.refactoring.RefactoringWizard#addUserInputPages()
	 * 
	 */
	protected void addUserInputPages() {
		// The processor is taken from the refactoring through getAdapter, so the page works on the
		// same processor the factory created.
		addPage(new DeleteInstanceWizardPage(getRefactoring().getAdapter(DeleteInstanceProcessor.class)));
	}
}
