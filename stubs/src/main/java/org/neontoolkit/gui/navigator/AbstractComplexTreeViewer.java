package org.neontoolkit.gui.navigator;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Stand-in for the host's (NeOn toolkit) navigator tree viewer: a JFace tree viewer that lets the
 * data providers find and update the items of an element.
 */
public class AbstractComplexTreeViewer extends TreeViewer {

    public AbstractComplexTreeViewer(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * All tree items showing the element (the element may appear below several parents).
     */
    public Widget[] findTreeItems(Object element) {
        return findItems(element);
    }

    /**
     * Shows the element in the given item again (text and image from its provider).
     */
    public void updateItem(TreeItem item, Object element) {
        super.updateItem(item, element);
    }

    /**
     * Adds the child below the parent unless an item of the parent already shows it.
     */
    public void addChild(Object parent, Object child) {
        for (Widget item : findItems(child)) {
            TreeItem parentItem = ((TreeItem) item).getParentItem();
            Object parentData = parentItem == null ? getInput() : parentItem.getData();
            if (parent.equals(parentData))
                return;
        }
        add(parent, child);
    }
}
