/*
 * Builds the move refactoring for concepts from untyped parameters, and the wizard that edits it.
 */
package com.galvaro.ontostudio.gui.refactor.move;

import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;
import com.galvaro.ontostudio.refactor.IRefactoringFactory;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.participants.MoveRefactoring;
import org.eclipse.ltk.core.refactoring.participants.ProcessorBasedRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

public class MoveConceptRefactoringFactory implements IRefactoringFactory {

	/**
	 * Builds a move refactoring for concepts.
	 * 
	 * @param parameters
	 *            {concepts:ConceptTreeElement[], parents:ConceptTreeElement[]}, a parent being
	 *            null for a root concept
	 */
	public ProcessorBasedRefactoring createRefactoring(Object... parameters) {
		// The first parameter is the concepts and the second their parents; other types throw
		// ClassCastException and fewer than two parameters throw ArrayIndexOutOfBoundsException.
		return new MoveRefactoring(new MoveConceptProcessor((ConceptTreeElement[]) parameters[0],
				(ConceptTreeElement[]) parameters[1]));
	}

	/**
	 * The wizard finds the processor through the refactoring passed here.
	 */
	public RefactoringWizard createWizard(Refactoring refactoring) {
		return new MoveConceptWizard(refactoring);
	}
}
