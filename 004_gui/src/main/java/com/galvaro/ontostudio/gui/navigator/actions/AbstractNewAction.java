package com.galvaro.ontostudio.gui.navigator.actions;

import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.navigator.EditorEvent;
import com.galvaro.ontostudio.gui.navigator.IEditorListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.neontoolkit.gui.navigator.AbstractComplexTreeViewer;
import org.neontoolkit.gui.navigator.MTreeView;

/**
 * Base action for creating a new element in the navigator: a placeholder element from
 * createNewItem is put below the selected element and its name is edited in place; Enter (or
 * leaving the field) hands the typed name to finishEditing, Escape removes the placeholder.
 */
public abstract class AbstractNewAction implements IObjectActionDelegate, IEditorListener {

    protected MTreeView _view;

    /**
     * Only an MTreeView part is remembered; other parts keep the previous view.
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        if (targetPart instanceof MTreeView)
            _view = (MTreeView) targetPart;
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void run(IAction action) {
        if (_view == null)
            return;
        AbstractComplexTreeViewer viewer = _view.getTreeViewer();
        TreeItem[] selection = viewer.getTree().getSelection();
        // Nothing happens without a selection. Only the first selected item becomes the parent.
        if (selection.length == 0)
            return;
        Object parent = selection[0].getData();
        Object newElement = createNewItem(parent);
        // null means the parent takes no new element, and nothing is added.
        if (newElement == null)
            return;
        // the parent's children are shown first, so the placeholder is not lost by their creation
        viewer.expandToLevel(parent, 1);
        viewer.add(parent, newElement);
        // The element may be shown in several places. Only the item directly below the selected
        // parent is edited.
        for (Widget widget : viewer.findTreeItems(newElement)) {
            final TreeItem item = (TreeItem) widget;
            if (item.getParentItem() == null || item.getParentItem().getData() != parent)
                continue;
            item.setImage(getImage());
            viewer.getTree().setSelection(item);
            // editItem gives the field in which the name is typed.
            final Text text = _view.editItem(item);
            Listener listener = new Listener() {
                // Makes sure the edit is ended only once, whichever event comes first.
                private boolean _done = false;

                public void handleEvent(Event e) {
                    // disposing the field may send it one more focus event
                    if (_done || (e.type == SWT.Traverse && e.detail != SWT.TRAVERSE_ESCAPE))
                        return;
                    _done = true;
                    // Read before dispose, because a disposed field can no longer be read.
                    String name = text.getText();
                    text.dispose();
                    // Only Escape reaches here as a traversal, and it cancels. Enter and losing
                    // focus both finish.
                    if (e.type == SWT.Traverse)
                        editingCancelled(new EditorEvent(item, name, false));
                    else
                        editingFinished(new EditorEvent(item, name, true));
                }
            };
            text.addListener(SWT.DefaultSelection, listener);
            text.addListener(SWT.FocusOut, listener);
            text.addListener(SWT.Traverse, listener);
            // Only the first matching item gets a field.
            return;
        }
    }

    /**
     * Creates the element with the typed name; the placeholder is removed when this fails.
     */
    public void editingFinished(EditorEvent event) {
        TreeItem item = event.getItem();
        try {
            // true keeps the placeholder as the new element. false or an exception removes it.
            if (finishEditing(item, event.getText()))
                return;
        } catch (Exception e) {
            new OntoStudioExceptionHandler().handleException(e.getMessage(), e, _view.getSite().getShell());
        }
        editingCancelled(event);
    }

    public void editingCancelled(EditorEvent event) {
        // The item may already be disposed, for example after the tree was rebuilt, and then
        // nothing is removed.
        if (!event.getItem().isDisposed())
            _view.getTreeViewer().remove(event.getItem().getData());
    }

    /**
     * @return the placeholder element to edit below the given parent, or null if the parent
     *         takes no new element
     */
    public abstract Object createNewItem(Object parentElement);

    public abstract Image getImage();

    /**
     * Creates the element named by the user.
     * @return false if the name is not used and the placeholder is to be removed
     */
    public abstract boolean finishEditing(TreeItem item, String newName) throws Exception;
}
