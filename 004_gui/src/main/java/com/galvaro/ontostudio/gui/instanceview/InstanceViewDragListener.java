/*
 * Supplies drag data for the viewer's current selection. dragStart cancels the drag when nothing
 * is selected and stores the selection in the shared SelectionTransfer. dragSetData then answers
 * with either the selection itself or a text of identifiers, depending on the requested type.
 * dragFinished clears the stored selection again.
 */
package com.galvaro.ontostudio.gui.instanceview;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.neontoolkit.gui.navigator.SelectionTransfer;

/**
 * Drags the instances selected in the instance view: within the program as the selection, to
 * other programs as their identifiers, one a line.
 */
public class InstanceViewDragListener implements DragSourceListener {

    private TreeViewer _viewer;

    public InstanceViewDragListener(TreeViewer viewer) {
        _viewer = viewer;
    }

    public void dragStart(DragSourceEvent event) {
        IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
        // An empty selection sets doit to false, which cancels the drag before any data is
        // requested.
        event.doit = !selection.isEmpty();
        SelectionTransfer.getInstance().setSelection(selection);
    }

    public void dragSetData(DragSourceEvent event) {
        IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
        if (SelectionTransfer.getInstance().isSupportedType(event.dataType)) {
            event.data = selection;
        } else if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
            // Items that are not InstanceViewItems are skipped, and every identifier ends with a
            // newline; two instances a and b give "a\nb\n".
            StringBuffer ids = new StringBuffer();
            for (Object item : selection.toArray()) {
                if (item instanceof InstanceViewItem)
                    ids.append(((InstanceViewItem) item).getId()).append('\n');
            }
            event.data = ids.toString();
        }
    }

    public void dragFinished(DragSourceEvent event) {
        // Clears the selection stored in dragStart, whether or not the drop took place, so the
        // shared transfer does not keep it.
        SelectionTransfer.getInstance().setSelection(null);
    }
}
