/*
 * Action that moves the instances selected in the instance view by starting the move-instance
 * refactoring. It does not reload or refresh the view afterwards.
 */
package com.galvaro.ontostudio.gui.instanceview.actions;

import java.util.List;

import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.instanceview.InstanceView;
import com.galvaro.ontostudio.gui.instanceview.InstanceViewItem;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;
import com.galvaro.ontostudio.refactor.GenericRefactoringExecutionStarter;

import org.eclipse.jface.viewers.IStructuredSelection;

public class MoveInstanceAction extends InstanceAction {

    public MoveInstanceAction(InstanceView view) {
        super(view);
        setText(Messages.getString("MoveInstanceAction.0")); //$NON-NLS-1$
        setToolTipText(Messages.getString("MoveInstanceAction.1")); //$NON-NLS-1$
    }

    private IStructuredSelection getSelection() {
        return (IStructuredSelection) getInstanceView().getTreeViewer().getSelection();
    }

    public void run() {
        try {
            IStructuredSelection sel = getSelection();
            if (sel != null) {
                // The unchecked cast assumes the tree holds only InstanceViewItem elements.
                InstanceViewItem[] items = ((List<InstanceViewItem>)sel.toList()).toArray(new InstanceViewItem[0]);
                GenericRefactoringExecutionStarter
                        .startRefactoring(getInstanceView().getSite().getShell(),
                                          "com.galvaro.ontostudio.gui.refactor.moveInstance", //$NON-NLS-1$
                                          new Object[] {
                                                  items,
                                                  new ConceptTreeElement[] {getInstanceView().getSelectedConcept()}} );
            }
        } catch (Exception e) {
            // Any failure, including a failed cast, goes to the shared exception handler and the
            // action simply ends.
            new OntoStudioExceptionHandler().handleException(e);
        }
    }
}
