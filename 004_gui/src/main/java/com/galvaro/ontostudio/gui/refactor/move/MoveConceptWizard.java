/*
 * Dialog-based wizard without a preview page, whose one input page edits the refactoring's concept
 * move processor.
 */
package com.galvaro.ontostudio.gui.refactor.move;

import com.galvaro.ontostudio.gui.Messages;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

public class MoveConceptWizard extends RefactoringWizard {

	public MoveConceptWizard(Refactoring ref) {
		super(ref, RefactoringWizard.DIALOG_BASED_USER_INTERFACE | RefactoringWizard.NO_PREVIEW_PAGE);
		setDefaultPageTitle(Messages.getString("MoveConceptWizard.0")); //$NON-NLS-1$
	}

	@Override
	protected void addUserInputPages() {
		// getAdapter returns the refactoring's processor when it is a MoveConceptProcessor.
		addPage(new MoveConceptPage(getRefactoring().getAdapter(MoveConceptProcessor.class)));
	}
}
