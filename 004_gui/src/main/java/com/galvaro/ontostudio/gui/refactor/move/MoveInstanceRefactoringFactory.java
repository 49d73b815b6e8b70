/*
 * Builds the move-instance refactoring and its wizard for the refactoring framework.
 * createRefactoring turns a loosely typed parameter array into a MoveInstanceProcessor wrapped in
 * a MoveRefactoring, and createWizard puts the refactoring it is given into a MoveInstanceWizard.
 */
package com.galvaro.ontostudio.gui.refactor.move;

import com.galvaro.ontostudio.gui.instanceview.InstanceViewItem;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;
import com.galvaro.ontostudio.refactor.IRefactoringFactory;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.participants.MoveRefactoring;
import org.eclipse.ltk.core.refactoring.participants.ProcessorBasedRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

public class MoveInstanceRefactoringFactory implements IRefactoringFactory {

	
	
	public ProcessorBasedRefactoring createRefactoring(Object... parameters) {
		// Handed parameters: [0] InstanceViewItem[], [1] ConceptTreeElement or ConceptTreeElement[], [2] ConceptTreeElement
		
		Object parent = parameters[1];
		
		MoveInstanceProcessor processor = null;
		
		if (parent instanceof ConceptTreeElement) {
			processor = new MoveInstanceProcessor((InstanceViewItem[]) parameters[0], (ConceptTreeElement) parameters[1]);
		} else if (parent instanceof ConceptTreeElement[]) {
			// With an array of parents only the first element becomes the processor's parent, so
			// an empty array throws ArrayIndexOutOfBoundsException.
			ConceptTreeElement[] parents = (ConceptTreeElement[]) parent;
			processor = new MoveInstanceProcessor((InstanceViewItem[]) parameters[0], parents[0]);
		}
				
		// A third parameter, when present, is set as the destination after construction; with two
		// parameters setDestination is not called.
		if (parameters.length > 2) {
			processor.setDestination((ConceptTreeElement)parameters[2]);
		}
		
		return new MoveRefactoring(processor);
	}

	public RefactoringWizard createWizard(Refactoring refactoring) {
		return new MoveInstanceWizard(refactoring);
	}

}
