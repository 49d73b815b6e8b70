package org.neontoolkit.gui.navigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * Stand-in for the host's (NeOn toolkit) navigator view: a JFace tree viewer over the elements of
 * the contributed data providers (see {@link ExtensionHandler}), below an invisible root. The
 * children of an element are those its own provider gives plus the elements of the providers
 * extending that provider. The view is the selection provider of its site and offers its context
 * menu to object contributions.
 */
public class MTreeView extends ViewPart {

    private AbstractComplexTreeViewer _viewer;
    private ExtensionHandler _extensionHandler;
    private Text _editText;

    @Override
    public void createPartControl(Composite parent) {
        _viewer = new AbstractComplexTreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        _extensionHandler = new ExtensionHandler(_viewer);
        _viewer.setContentProvider(new ITreeContentProvider() {
            public Object[] getElements(Object input) {
                return getChildren(input);
            }

            public Object[] getChildren(Object parentElement) {
                ITreeElement parent = (ITreeElement) parentElement;
                List<ITreeElement> children = new ArrayList<ITreeElement>();
                ITreeDataProvider own = parent.getProvider();
                if (own != null && own != MainTreeDataProvider.getDefault())
                    addAll(children, own.getChildren(parent, 0, Integer.MAX_VALUE));
                for (ITreeDataProvider sub : _extensionHandler.getSubProviders(own))
                    addAll(children, sub.getElements(parent, 0, Integer.MAX_VALUE));
                return children.toArray();
            }

            public Object getParent(Object element) {
                return null;
            }

            public boolean hasChildren(Object element) {
                ITreeElement parent = (ITreeElement) element;
                ITreeDataProvider own = parent.getProvider();
                if (own.getChildCount(parent) > 0)
                    return true;
                for (ITreeDataProvider sub : _extensionHandler.getSubProviders(own)) {
                    if (sub.getChildCount(parent) > 0)
                        return true;
                }
                return false;
            }

            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            }

            public void dispose() {
            }
        });
        _viewer.setLabelProvider(new LabelProvider() {
            public String getText(Object element) {
                return ((ITreeElement) element).getProvider().getText((ITreeElement) element);
            }

            public Image getImage(Object element) {
                return ((ITreeElement) element).getProvider().getImage((ITreeElement) element);
            }
        });
        _viewer.setInput(MainTreeDataProvider.getDefault().getRoot());
        getSite().setSelectionProvider(_viewer);

        MenuManager menuManager = new MenuManager();
        menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        _viewer.getControl().setMenu(menuManager.createContextMenu(_viewer.getControl()));
        getSite().registerContextMenu(menuManager, _viewer);
    }

    private static void addAll(List<ITreeElement> list, ITreeElement[] elements) {
        if (elements != null)
            list.addAll(Arrays.asList(elements));
    }

    public AbstractComplexTreeViewer getTreeViewer() {
        return _viewer;
    }

    public ExtensionHandler getExtensionHandler() {
        return _extensionHandler;
    }

    /**
     * Opens a text field over the item for editing its label in place. The editing party listens
     * to the field: SWT.DefaultSelection ends the edit regularly, SWT.Traverse with
     * SWT.TRAVERSE_ESCAPE cancels it; it disposes the field when done.
     */
    public Text editItem(TreeItem item) {
        finishEditing(false);
        final TreeEditor editor = new TreeEditor(_viewer.getTree());
        editor.grabHorizontal = true;
        editor.minimumWidth = 50;
        _editText = new Text(_viewer.getTree(), SWT.BORDER);
        _editText.setText(item.getText());
        _editText.selectAll();
        editor.setEditor(_editText, item);
        _editText.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                editor.dispose();
            }
        });
        _editText.setFocus();
        return _editText;
    }

    public boolean isEditing() {
        return _editText != null && !_editText.isDisposed();
    }

    /**
     * Ends an open edit regularly or cancels it, as if Enter or Escape had been pressed.
     */
    public void finishEditing(boolean regularly) {
        if (!isEditing())
            return;
        Event event = new Event();
        if (regularly) {
            _editText.notifyListeners(SWT.DefaultSelection, event);
        } else {
            event.detail = SWT.TRAVERSE_ESCAPE;
            _editText.notifyListeners(SWT.Traverse, event);
        }
    }

    @Override
    public void setFocus() {
        _viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        if (_extensionHandler != null)
            _extensionHandler.dispose();
        super.dispose();
    }
}
