/*
 * Builds the property-deletion refactoring and its wizard from loosely typed arguments.
 * createRefactoring inspects the runtime array types to pick the matching DeletePropertyProcessor
 * constructor and wraps the result in a DeleteRefactoring. createWizard pairs any refactoring with
 * the property wizard.
 */
package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.navigator.attribute.AttributeTreeElement;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;
import com.galvaro.ontostudio.gui.navigator.relation.RelationTreeElement;
import com.galvaro.ontostudio.refactor.IRefactoringFactory;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.participants.DeleteRefactoring;
import org.eclipse.ltk.core.refactoring.participants.ProcessorBasedRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

public class DeletePropertyRefactoringFactory implements IRefactoringFactory {

	public ProcessorBasedRefactoring createRefactoring(Object... parameters) {
		DeletePropertyProcessor proc = null;
		// Expects the property array first and a second entry that is either a ConceptTreeElement
		// array, which selects per-property domain detachment, or anything else, which selects
		// full removal. For example, (attrs, null) fails the second instanceof and deletes the
		// whole attribute definitions.
		if (parameters[0] instanceof AttributeTreeElement[]) {
			if(parameters[1] instanceof ConceptTreeElement[])
				proc = new DeletePropertyProcessor((AttributeTreeElement[]) parameters[0], 
						(ConceptTreeElement[]) parameters[1]);
			else
				proc = new DeletePropertyProcessor((AttributeTreeElement[]) parameters[0]);
		} else if (parameters[0] instanceof RelationTreeElement[]) {
			if(parameters[1] instanceof ConceptTreeElement[])
				proc = new DeletePropertyProcessor((RelationTreeElement[]) parameters[0],
						(ConceptTreeElement[]) parameters[1]);
			else
				proc = new DeletePropertyProcessor((RelationTreeElement[]) parameters[0]);
		}
		
		return new DeleteRefactoring(proc);
	}

	public RefactoringWizard createWizard(Refactoring refactoring) {

		return new DeletePropertyWizard(refactoring);
	}
}
