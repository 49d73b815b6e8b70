package org.neontoolkit.gui.properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * Stand-in for the host's (NeOn toolkit) entity properties view: it shows, one tab each, the
 * property pages contributed to the extension point {@link #EXTENSION_POINT} for the class of
 * the element selected in the workbench (element <code>page</code>: <code>id</code>,
 * <code>name</code>, <code>class</code> implementing {@link IEntityPropertyPage},
 * <code>elementClass</code>, and <code>subPageOf</code>, the id of the page it belongs to).
 * Selections of elements without pages leave the view as it is.
 */
public class EntityPropertiesView extends ViewPart implements ISelectionListener {

    public static final String EXTENSION_POINT = "org.neontoolkit.gui.entityPropertyPages"; //$NON-NLS-1$

    private CTabFolder _folder;
    private Class<?> _shownClass;
    private List<IEntityPropertyPage> _pages = new ArrayList<IEntityPropertyPage>();

    @Override
    public void createPartControl(Composite parent) {
        _folder = new CTabFolder(parent, SWT.BOTTOM);
        getSite().getPage().addSelectionListener(this);
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        if (part == this || !(selection instanceof IStructuredSelection) || selection.isEmpty())
            return;
        Object element = ((IStructuredSelection) selection).getFirstElement();
        if (element.getClass() != _shownClass) {
            List<IConfigurationElement> pages = getPageElements(element.getClass());
            if (pages.isEmpty())
                return;
            showPages(pages);
            _shownClass = element.getClass();
        }
        for (IEntityPropertyPage page : _pages)
            page.setSelection(part, (IStructuredSelection) selection);
    }

    /**
     * The pages registered for the class or its nearest superclass that has pages.
     */
    private List<IConfigurationElement> getPageElements(Class<?> elementClass) {
        List<IConfigurationElement> pages = new ArrayList<IConfigurationElement>();
        for (Class<?> c = elementClass; c != null && pages.isEmpty(); c = c.getSuperclass()) {
            for (IConfigurationElement page : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
                if (c.getName().equals(page.getAttribute("elementClass"))) //$NON-NLS-1$
                    pages.add(page);
            }
        }
        return pages;
    }

    private void showPages(List<IConfigurationElement> pageElements) {
        disposePages();
        Map<String, IEntityPropertyPage> byId = new HashMap<String, IEntityPropertyPage>();
        for (IConfigurationElement pageElement : pageElements) {
            try {
                IEntityPropertyPage page = (IEntityPropertyPage) pageElement.createExecutableExtension("class"); //$NON-NLS-1$
                byId.put(pageElement.getAttribute("id"), page); //$NON-NLS-1$
                CTabItem item = new CTabItem(_folder, SWT.NONE);
                item.setText(pageElement.getAttribute("name")); //$NON-NLS-1$
                Composite composite = new Composite(_folder, SWT.NONE);
                composite.setLayout(new FillLayout());
                page.createContents(composite);
                item.setControl(composite);
                item.setImage(page.getImage());
                _pages.add(page);
            } catch (CoreException e) {
                Platform.getLog(EntityPropertiesView.class).log(e.getStatus());
            }
        }
        for (IConfigurationElement pageElement : pageElements) {
            IEntityPropertyPage page = byId.get(pageElement.getAttribute("id")); //$NON-NLS-1$
            IEntityPropertyPage parent = byId.get(pageElement.getAttribute("subPageOf")); //$NON-NLS-1$
            if (page != null && parent != null) {
                page.setParent(parent);
                parent.addChild(page);
            }
        }
        _folder.setSelection(0);
    }

    private void disposePages() {
        for (IEntityPropertyPage page : _pages)
            page.dispose();
        _pages.clear();
        for (CTabItem item : _folder.getItems()) {
            item.getControl().dispose();
            item.dispose();
        }
    }

    @Override
    public void setFocus() {
        _folder.setFocus();
    }

    @Override
    public void dispose() {
        getSite().getPage().removeSelectionListener(this);
        disposePages();
        super.dispose();
    }
}
