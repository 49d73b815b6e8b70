package org.neontoolkit.gui.properties;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Stand-in for the host's (NeOn toolkit) property page of the entity selected in the navigator.
 * The entity properties view shows the pages registered for the selected element's class; a page
 * registered as sub page of another gets it as parent (pages that have no use for this keep the
 * defaults, which ignore it).
 */
public interface IEntityPropertyPage {

    public Composite createContents(Composite parent);

    public void setSelection(IWorkbenchPart part, IStructuredSelection selection);

    public void refresh();

    public void update();

    public boolean isDisposed();

    public void deSelect();

    public void dispose();

    public Image getImage();

    public default void setParent(IEntityPropertyPage parent) {
    }

    public default void addChild(IEntityPropertyPage child) {
    }
}
