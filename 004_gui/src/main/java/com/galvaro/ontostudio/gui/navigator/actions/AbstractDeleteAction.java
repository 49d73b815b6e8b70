/*
 * Base for navigator delete actions on an MTreeView. setActivePart captures the view's tree
 * viewer. run collects the selected items with their parent elements and hands both to the
 * subclass's doDelete under a wait cursor. On success it refreshes the parents, keeps the expanded
 * nodes and selects the first parent.
 */
package com.galvaro.ontostudio.gui.navigator.actions;

import org.neontoolkit.gui.navigator.MTreeView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.neontoolkit.gui.navigator.AbstractComplexTreeViewer;

public abstract class AbstractDeleteAction implements IObjectActionDelegate{

    private AbstractComplexTreeViewer _treeViewer;
    private IStructuredSelection _selection;

    public AbstractDeleteAction() {
        super();
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // For other parts, the viewer and selection from the previous call, or null, stay in
        // place.
        if (targetPart instanceof MTreeView) {
            _treeViewer = ((MTreeView) targetPart).getTreeViewer();
            _selection = (IStructuredSelection)_treeViewer.getSelection();
        }        
    }

    public void run(IAction action) {
        // Nothing happens until setActivePart has seen an MTreeView.
        if (_treeViewer != null) {
            final TreeItem[] selectedItems = _treeViewer.getTree().getSelection();
            Object[] items = new Object[selectedItems.length];
            final Object[] parentItems = new Object[selectedItems.length];
            for (int i = 0; i < selectedItems.length; i++) {
                items[i] = selectedItems[i].getData();
                // Top-level items have no parent item, so their entry is null.
                parentItems[i] = selectedItems[i].getParentItem() == null ? null : selectedItems[i].getParentItem().getData();
            }   
            _treeViewer.getTree().getShell().setCursor(new Cursor(null, SWT.CURSOR_WAIT));
            boolean deleted = doDelete(items, parentItems);
            _treeViewer.getTree().getShell().setCursor(new Cursor(null, SWT.CURSOR_ARROW));
            if (deleted) {
                // Refreshes only when the first selected item had a parent, and that parent
                // becomes the new selection.
                if (parentItems != null && parentItems.length > 0 && parentItems[0] != null) {
                    final StructuredSelection newSelection = new StructuredSelection(parentItems[0]);
                    _treeViewer.getTree().getDisplay().syncExec(new Runnable() {
                        public void run() {
                            // Expanded elements are saved before the refreshes and restored
                            // afterwards, so the refreshes leave the expansion state unchanged.
                            Object[] elems = _treeViewer.getVisibleExpandedElements();
                            for (Object o : parentItems) {
                                _treeViewer.refresh(o);
                            }
                            _treeViewer.setExpandedElements(elems);
                            _treeViewer.setSelection(newSelection);
                        }
                    });
                }
           }
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
        if (selection instanceof IStructuredSelection)
            _selection = (IStructuredSelection) selection;
    }
    
    /**
     * Receives parallel arrays in which parents[i] is the parent of toDelete[i], or null. Return
     * true only if something was deleted, because that triggers the refresh.
     */
    public abstract boolean doDelete(Object[] toDelete, Object[] parents);
    
    public Shell getShell() {
        if (_treeViewer != null)
            return _treeViewer.getTree().getShell();
        // Without a viewer, a new top-level Shell is returned.
        return new Shell();
    }
    
    protected TreeViewer getTreeViewer() {
        return _treeViewer;
    }
    
    public IStructuredSelection getSelection() {
        return _selection;
    }
 }
