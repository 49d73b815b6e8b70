package com.galvaro.ontostudio.gui.navigator.concept;

import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.navigator.actions.AbstractDeleteAction;
import com.galvaro.ontostudio.refactor.GenericRefactoringExecutionStarter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

/**
 * Deletes the selected concepts by starting the delete concept refactoring.
 */
public class DeleteConceptAction extends AbstractDeleteAction {

    /* (non-Javadoc)
     * @see com.galvaro.ontostudio.gui.navigator.actions.AbstractDeleteAction#doDelete(java.lang.Object[], java.lang.Object[])
     */
    @Override
    public boolean doDelete(Object[] selectedItems, Object[] parentItems) {
        // Both arrays are index-aligned: parentItems[i] is the tree parent of selectedItems[i].
        assert(selectedItems.length == parentItems.length);

        int result = 0;
        try {
            // res[0] holds the concepts and res[1] their parents at the same index. Both rows go
            // to the delete refactoring together.
            ConceptTreeElement[][] res = this.getConcepts(selectedItems, parentItems);
            result = GenericRefactoringExecutionStarter.startRefactoring(
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    "com.galvaro.ontostudio.gui.refactor.deleteConcept", new Object[]{res[0], res[1]}); //$NON-NLS-1$

        } catch (CoreException ce) {
            new OntoStudioExceptionHandler().handleException(ce);
            return false;
        }

        // Any outcome other than cancel counts as a completed delete.
        return result != Window.CANCEL;

    }

    /**
     * Collects the selected concepts and their parent concepts (null if the parent is no concept).
     * @param items
     * @param parentItems
     * @return the concepts in the first row and their parents in the second row
     */
    private ConceptTreeElement[][] getConcepts(Object[] items, Object[] parentItems) {
        List<ConceptTreeElement> concepts     = new ArrayList<ConceptTreeElement>();
        List<ConceptTreeElement> parentConcepts = new ArrayList<ConceptTreeElement>();
        for (int i = 0; i < items.length; i++) {
            // A non-concept item is dropped together with its parent entry, so both lists stay
            // aligned. A parent that is not a concept is stored as null.
            if (items[i] instanceof ConceptTreeElement) {
                concepts.add((ConceptTreeElement)items[i]);
                parentConcepts.add((parentItems[i] instanceof ConceptTreeElement) ? (ConceptTreeElement)parentItems[i] : null );
            }
        }
        // Both rows have the same length. For example, three selected items of which two are
        // concepts give a 2x2 array.
        ConceptTreeElement[][] res = new ConceptTreeElement[2][concepts.size()];
        concepts.toArray(res[0]);
        parentConcepts.toArray(res[1]);
        return res;
    }

}
