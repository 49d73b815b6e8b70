/*
 * Wizard for the property-deletion refactoring, with a single input page.
 */
package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.Messages;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

public class DeletePropertyWizard extends RefactoringWizard {

    public DeletePropertyWizard(Refactoring refactoring) {
        super(refactoring, 20);

        setDefaultPageTitle(Messages.getString("DeletePropertyWizard.0")); //$NON-NLS-1$
    }

    protected void addUserInputPages() {
        // The page receives, by adapter, the same processor the refactoring runs, so its check box
        // edits the option that createChange reads.
        addPage(new DeletePropertyWizardPage(getRefactoring()
                .getAdapter(DeletePropertyProcessor.class)));
    }
}
