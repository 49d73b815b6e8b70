package com.galvaro.ontostudio.refactor;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.participants.ProcessorBasedRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

/**
 * Creates a refactoring and its wizard. Factories are registered under an id at the extension
 * point {@link GenericRefactoringExecutionStarter#EXTENSION_POINT}.
 */
public interface IRefactoringFactory {

    /**
     * @param parameters the elements to refactor, as the factory's callers hand them over
     */
    public ProcessorBasedRefactoring createRefactoring(Object... parameters);

    /**
     * Gets the refactoring built by createRefactoring of the same factory and returns the wizard
     * that runs it.
     */
    public RefactoringWizard createWizard(Refactoring refactoring);
}
