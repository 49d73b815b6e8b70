/*
 * Deletes the relation nodes chosen in the navigator by starting the refactoring registered for
 * property deletion on them. Their parents are passed along with the typed target array.
 */
package com.galvaro.ontostudio.gui.navigator.relation;

import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.navigator.actions.AbstractDeleteAction;
import com.galvaro.ontostudio.refactor.GenericRefactoringExecutionStarter;

import org.eclipse.core.runtime.CoreException;

/**
 * An action to delete properties.
 *
 */
public class DeleteRelationAction extends AbstractDeleteAction {

  /**
   * Constructor.
   */
  public DeleteRelationAction() {
    super();
  }

  @Override
  public boolean doDelete(Object[] targets, Object[] parents) {
    RelationTreeElement[] trgs = new RelationTreeElement[targets.length];
    int state = 0;
    
    for(int i = 0 ; i < targets.length; ++i) {
      // The assert only runs when assertions are enabled; otherwise a non-relation target fails at
      // the cast with a ClassCastException.
      assert targets[i] instanceof RelationTreeElement;
      trgs[i] = (RelationTreeElement) targets[i];
    }

    try {
      state = GenericRefactoringExecutionStarter.startRefactoring(getShell(), 
              "com.galvaro.ontostudio.gui.refactor.deleteProperty", new Object[] { trgs, parents});

      // A state of 1 makes doDelete return false; any other value returns true.
      if(state == 1) {
        return false;
      } else {
        return true;
      }
    }
    catch (CoreException ce) {
      // A refactoring that fails to start is passed to the exception handler and reported as not
      // deleted.
      new OntoStudioExceptionHandler().handleException(ce);
      return false;
    }
  }
}
