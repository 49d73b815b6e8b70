/*
 * Deletes the selected attribute nodes by starting the generic delete-property refactoring with
 * those attributes and their parent nodes. It reports back whether the deletion went ahead.
 */
package com.galvaro.ontostudio.gui.navigator.attribute;

import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.navigator.actions.AbstractDeleteAction;
import com.galvaro.ontostudio.refactor.GenericRefactoringExecutionStarter;

import org.eclipse.core.runtime.CoreException;

/**
 * This Action process the users request to delete the selected
 * attributes.
 */
public class DeleteAttributeAction extends AbstractDeleteAction {

    /**
     * @see com.galvaro.ontostudio.gui.navigator.actions.AbstractDeleteAction#doDelete(java.lang.Object[], java.lang.Object[])
     */
    public boolean doDelete(Object[] items, Object[] parentItems) {
        // The items are copied into a typed array because the refactoring receives an
        // AttributeTreeElement array; a non-attribute item fails the assert or the cast.
        AttributeTreeElement[] attributes = new AttributeTreeElement[items.length];
        int result = 0;
        for (int i = 0; i < items.length; i++) {
            assert items[i] instanceof AttributeTreeElement;
            attributes[i] = (AttributeTreeElement) items[i];
        }

        try {
            // The attributes and the parent items travel together in one Object array, and every
            // result other than 1 counts as success.
            result = GenericRefactoringExecutionStarter.startRefactoring(getShell(),
                "com.galvaro.ontostudio.gui.refactor.deleteProperty", new Object[] {attributes, parentItems});
            // 1 means the refactoring was cancelled
            return (result != 1);
        } catch (CoreException ce) {
            // If the refactoring cannot be started, the error is shown and false is returned.
            new OntoStudioExceptionHandler().handleException(ce);
        }

        return false;
    }
}
