/*
 * Dialog-based refactoring wizard for moving instances with no preview page; its one input page
 * works on the MoveInstanceProcessor adapted from the refactoring.
 */
package com.galvaro.ontostudio.gui.refactor.move;

import com.galvaro.ontostudio.gui.Messages;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

public class MoveInstanceWizard extends RefactoringWizard {

	public MoveInstanceWizard(Refactoring ref) {
		super(ref, RefactoringWizard.DIALOG_BASED_USER_INTERFACE | RefactoringWizard.NO_PREVIEW_PAGE);
		setDefaultPageTitle(Messages.getString("MoveInstanceWizard.0"));
	}

	@Override
	protected void addUserInputPages() {
		// The processor is looked up through getAdapter on the refactoring, such as the
		// MoveRefactoring built by MoveInstanceRefactoringFactory.
		addPage(new MoveInstancePage(getRefactoring().getAdapter(MoveInstanceProcessor.class)));
	}

}
