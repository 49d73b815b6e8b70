/*
 * Builds the delete-concept refactoring and its wizard: the two parameter arrays become a
 * DeleteConceptProcessor wrapped in a DeleteRefactoring, and the wizard later fetches that
 * processor back for its options page.
 */
package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;
import com.galvaro.ontostudio.refactor.IRefactoringFactory;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.participants.DeleteRefactoring;
import org.eclipse.ltk.core.refactoring.participants.ProcessorBasedRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

public class DeleteConceptRefactoringFactory implements IRefactoringFactory {

    /**
     * Creates the refactoring for deleting concepts.
     * 
     * @param parameters
     *            {elements:ConceptTreeElement[], parents:ConceptTreeElement[]}
     */
    public ProcessorBasedRefactoring createRefactoring(Object... parameters) {
        // The first parameter must be the concepts and the second their parents; any other type
        // fails the cast with a ClassCastException.
        DeleteConceptProcessor proc = new DeleteConceptProcessor(
                (ConceptTreeElement[]) parameters[0],
                (ConceptTreeElement[]) parameters[1]);
        return new DeleteRefactoring(proc);
    }

    public RefactoringWizard createWizard(Refactoring refactoring) {
        return new DeleteConceptWizard(refactoring);
    }

}
