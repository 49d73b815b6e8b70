/*
 * Builds the delete-instance refactoring and its wizard: the parameters become a
 * DeleteInstanceProcessor wrapped in a DeleteRefactoring, and createWizard returns a
 * DeleteInstanceWizard for the resulting refactoring.
 */
package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.instanceview.InstanceViewItem;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;
import com.galvaro.ontostudio.refactor.IRefactoringFactory;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.participants.DeleteRefactoring;
import org.eclipse.ltk.core.refactoring.participants.ProcessorBasedRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

public class DeleteInstanceRefactoringFactory implements IRefactoringFactory {

    /**
     * Creates the refactoring for deleting instances.
     * 
     * @param parameters
     *            {instances:InstanceViewItem[], concept:ConceptTreeElement}
     */
    public ProcessorBasedRefactoring createRefactoring(Object... parameters) {
        // The first parameter must be an InstanceViewItem array and the second a single
        // ConceptTreeElement, not an array as in the concept factory; other types throw
        // ClassCastException.
        DeleteInstanceProcessor proc = new DeleteInstanceProcessor(
                (InstanceViewItem[]) parameters[0],
                (ConceptTreeElement) parameters[1]);
        return new DeleteRefactoring(proc);
    }

    public RefactoringWizard createWizard(Refactoring refactoring) {
        return new DeleteInstanceWizard(refactoring);
    }
}
