/*
 * When the active part is an MTreeView, the action keeps that view's tree viewer and, on run,
 * reads the selected tree items. It builds two parallel arrays: the selected concept elements, and
 * for each one its parent concept element. It then starts the move-concept refactoring with both
 * arrays and the tree's shell. A part that is not an MTreeView leaves the previously captured
 * viewer in place. Until a viewer has been captured, run does nothing. Any exception raised during
 * run goes to OntoStudioExceptionHandler.
 */
package com.galvaro.ontostudio.gui.actions.refactor;

import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import org.neontoolkit.gui.navigator.MTreeView;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;
import com.galvaro.ontostudio.refactor.GenericRefactoringExecutionStarter;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.neontoolkit.gui.navigator.AbstractComplexTreeViewer;

/**
 * Action to start the MoveConcept Wizard
 *
 */
public class MoveConceptAction implements IObjectActionDelegate {

    /**
     * Set only by setActivePart; both selection getters return null while it is unset.
     */
    private AbstractComplexTreeViewer _treeViewer;

    /**
     * Constructor
     */
    public MoveConceptAction() {
        // Action must be instantiable without any parameters
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
     *      org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        if (targetPart instanceof MTreeView)
            _treeViewer = ((MTreeView)targetPart).getTreeViewer();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        try {
            IStructuredSelection sel = getSelection();
            // The structured selection only guards that a viewer is attached. The elements are
            // read from the SWT tree items instead, which give access to each item's parent item.
            if (sel != null) {
                // delegate to GenericRefactoringExecutionStarter
                
                TreeItem[] items = getSelectionAsTreeItems();
                // Index i of parents always belongs to objects[i]; parents[i] is null for root
                // items and for parents whose data is not a ConceptTreeElement.
                ConceptTreeElement[] objects = new ConceptTreeElement[items.length];
                ConceptTreeElement[] parents = new ConceptTreeElement[items.length];
                
                for(int i = 0; i < items.length; i++) {
                    // A selected item whose data is not a ConceptTreeElement throws
                    // ClassCastException, which reaches the handler below.
                    objects[i] = (ConceptTreeElement) items[i].getData();
                    // root items have no parent item
                    TreeItem parentItem = items[i].getParentItem();
                    Object parentData = parentItem != null ? parentItem.getData() : null; 
                    parents[i] = (parentData instanceof ConceptTreeElement ? (ConceptTreeElement) parentData : null);
                }
                // The refactoring receives a two-element array: the moved concepts first, their
                // original parents second.
                GenericRefactoringExecutionStarter.startRefactoring(_treeViewer
                        .getTree().getShell(),
                        "com.galvaro.ontostudio.gui.refactor.moveConcept",
                        new Object[] { objects, parents });
            }
        } catch (Exception e) {
            new OntoStudioExceptionHandler().handleException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {

    }

    /**
     * Get the selection of the treeViewer
     * @return the selection, or <code>null</code> if there is no treeViewer
     */
    protected IStructuredSelection getSelection() {
        if (_treeViewer != null) {
            return (IStructuredSelection) _treeViewer.getSelection();
        } 
        return null;
    }
    
    /**
     * Run reaches this only after getSelection returned non-null, so the viewer is present there.
     */
    protected TreeItem[] getSelectionAsTreeItems() {
        if (_treeViewer != null) {
            return _treeViewer.getTree().getSelection();
        }
        return null;
    }

}
