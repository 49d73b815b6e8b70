/*
 * Shows, in an Eclipse view, the instances of the concept selected in the navigator, in a lazily
 * filled tree whose InstanceViewContentProvider reloads as the user scrolls. selectionChanged
 * stores the concept, module and project shared with getInstanceCount. A StackLayout swaps the
 * tree for a fixed message pane when that count exceeds a preference limit. Instances are renamed
 * in place: prepareItemForEdit opens a Text over a row, and stopEditing writes it back.
 * createPartControl must run before any selection callback, because the callbacks use the viewer,
 * content provider and actions it builds.
 */
package com.galvaro.ontostudio.gui.instanceview;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;
import com.galvaro.ontostudio.gui.instanceview.actions.DeleteInstanceAction;
import com.galvaro.ontostudio.gui.instanceview.actions.MoveInstanceAction;
import com.galvaro.ontostudio.gui.instanceview.actions.NewInstanceAction;
import com.galvaro.ontostudio.gui.instanceview.actions.ShowAllInstancesAction;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import org.neontoolkit.gui.navigator.SelectionTransfer;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Shows the instances of the concept selected in the navigator.
 */
public class InstanceView extends ViewPart implements ISelectionListener {

    /**
     * Workbench view id of this part; the navigator view it listens to is named by its own id
     * string.
     */
    public static final String ID = "com.galvaro.ontostudio.views.instanceview";
    /**
     * Style values passed to setStyle; getInstanceCount compares the content provider's style with
     * SHOW_ALL_INSTANCES to choose between all and direct instance counts.
     */
    public final static int SHOW_DIRECT_INSTANCES = 0;
    public final static int SHOW_ALL_INSTANCES = 1;

    protected TreeViewer _viewer;

    /**
     * Stacks the tree and the error pane on one parent; only topControl is visible, and
     * selectionChanged switches it.
     */
    protected StackLayout _layout;

    /**
     * Updated only when the selected element is an IProjectElement, so otherwise the previous
     * project name stays in use.
     */
    protected String _projectName = null;
    protected ConceptTreeElement _conceptTreeElement;
    protected String _concept;
    protected String _module;
    protected Text _errorPane;

    /**
     * Preference key for the instance limit; a stored value of zero or below turns the limit off.
     */
    public static final String MAX_INSTANCES = "maxInstanceAmount";
    protected TreeEditor _treeEditor;
    /**
     * The Text of the current inline edit; null until the first edit, then possibly disposed.
     */
    protected Text _text;
    
    private InstanceViewContentProvider _contentProvider;

    /**
     * Set while Enter commits an edit, so the focusLost fired as the editor goes away does not
     * commit a second time.
     */
    private boolean _dontProcessFocusLost = false;
    /**
     * Kept in a field so dispose can remove the same listener from the preference store.
     */
    private IPropertyChangeListener _changeListener;

    protected Action _newAction;
    protected Action _deleteAction;
    private Action _undoAction;
    private Action _redoAction;
    private Action _moveAction;

    private Action _styleAction;

    /**
     * This is a callback that will allow us to create the viewer and initialize
     * it.
     */
    public void createPartControl(Composite parent) {
        
        // The layout is set before the children are created, so both the tree and the error pane
        // join the stack.
        _layout = new StackLayout();
        parent.setLayout(_layout);
        _viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL
                | SWT.V_SCROLL);
        new DrillDownAdapter(_viewer);
        // Must follow the viewer's creation, because createContentProvider hands _viewer to the
        // provider.
        _contentProvider = createContentProvider();
        _viewer.setContentProvider(_contentProvider);
        _viewer.setLabelProvider(createLabelProvider());
        _treeEditor = new TreeEditor(_viewer.getTree());

        _errorPane = new Text(parent, SWT.MULTI);
        _errorPane.setEditable(false);
        _errorPane.setText("Too many items to be displayed...");
        // The tree is shown first; the error pane appears only after a selection exceeds the
        // limit.
        _layout.topControl = _viewer.getTree();

        // Placeholder input until selectionChanged supplies a concept and project.
        _viewer.setInput(getViewSite());
        getViewSite().setSelectionProvider(_viewer);
        // The scroll position and thumb size go to the content provider; if it reports loaded data
        // changed, the tree refreshes and the old top item is restored so the visible rows do not
        // jump.
        _viewer.getTree().getVerticalBar().addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                ScrollBar bar = (ScrollBar) e.getSource();
                if (_contentProvider.update(bar.getSelection(), bar.getThumb())) {
                    TreeItem elem = _viewer.getTree().getTopItem();
                    _viewer.refresh();
                    _viewer.getTree().setTopItem(elem);
                }
            }
        });
        _viewer.getTree().addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // Repeats the scrollbar update after a key release whose key code shares any bit
                // with this mask.
                if ((e.keyCode & 0x1000007) != 0) {
                    ScrollBar bar = _viewer.getTree().getVerticalBar();
                    if (_contentProvider.update(bar.getSelection(), bar.getThumb())) {
                        TreeItem elem = _viewer.getTree().getTopItem();
                        _viewer.refresh();
                        _viewer.getTree().setTopItem(elem);
                    }
                }
            }
        });
        
        // Actions are created first because the menu, toolbar and global-handler hooks add these
        // action fields.
        makeActions();
        hookContextMenu();
        hookGlobalActions();
        contributeToActionBars();

        // Only a change to the namespace preference forces the provider to reload; syncExec runs
        // the refresh on the widget's display thread.
        _changeListener = new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getProperty().equals(
                        GuiPlugin.NAMESPACE_PREFERENCE)) {
                    _viewer.getTree().getDisplay().syncExec(new Runnable() {
                        public void run() {
                            _contentProvider.forceUpdate();
                            _viewer.refresh();
                        }
                    });
                }
            }
        };
        GuiPlugin.getDefault().getPreferenceStore()
                .addPropertyChangeListener(_changeListener);
        // add listener after creation of _viewer as it is used in selectionChanged
        IWorkbenchWindow window = getViewSite().getWorkbenchWindow();
        window.getSelectionService().addSelectionListener(
                "com.galvaro.ontostudio.views.navigator", this);
        
        // HACK: trigger selectionChanged(), set concept and module
        if(window.getActivePage() != null) {
            // The current navigator selection is read only when an active page and the navigator
            // view exist; otherwise the view waits for the next navigator selection.
            IViewPart part = window.getActivePage().findView("com.galvaro.ontostudio.views.navigator");
            if(part != null)
                selectionChanged(part,
                        getViewSite().getWorkbenchWindow().getSelectionService()
                                .getSelection("com.galvaro.ontostudio.views.navigator"));
        }
        
        initDragAndDrop();
    }

    /**
     * Overridable factories for subclasses; the content provider factory depends on _viewer
     * already being set.
     */
    protected InstanceViewLabelProvider createLabelProvider() {
        return new InstanceViewLabelProvider();
    }
    protected InstanceViewContentProvider createContentProvider() {
        return new InstanceViewContentProvider(_viewer);
    }
    /**
     * Drags from the tree offer copy or move and carry data as a selection transfer or as text,
     * built by InstanceViewDragListener.
     */
    private void initDragAndDrop() {
        int operations = DND.DROP_COPY | DND.DROP_MOVE;
        Transfer[] transferTypes = new Transfer[] { SelectionTransfer.getInstance() }; 
        
        final DragSource source = new DragSource(_viewer.getControl(), operations);
        source.setTransfer(new Transfer[] { SelectionTransfer.getInstance(), TextTransfer.getInstance()});
        
        DragSourceListener dragSourceListener = new InstanceViewDragListener(_viewer);
        source.addDragListener(dragSourceListener);
    }

    /**
     * Removes both listeners added in createPartControl, using the same navigator id, before the
     * part is disposed.
     */
    public void dispose() {
        GuiPlugin.getDefault().getPreferenceStore()
                .removePropertyChangeListener(_changeListener);
        getViewSite()
                .getWorkbenchWindow()
                .getSelectionService()
                .removeSelectionListener("com.galvaro.ontostudio.views.navigator",
                        this);
        super.dispose();
    }

    /**
     * Routes the workbench Delete, Undo and Redo commands to this view's actions while it is the
     * active part.
     */
    private void hookGlobalActions() {
        IActionBars bars = getViewSite().getActionBars();
        bars.setGlobalActionHandler(ActionFactory.DELETE.getId(),
                _deleteAction);
        bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), _undoAction);
        bars.setGlobalActionHandler(ActionFactory.REDO.getId(), _redoAction);
    }

    private void hookContextMenu() {
        // With setRemoveAllWhenShown, fillContextMenu rebuilds the menu on each opening;
        // registerContextMenu lets other plug-ins contribute at the "additions" separator.
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                fillContextMenu(manager);
            }
        });
        Menu menu = menuMgr.createContextMenu(_viewer.getControl());
        _viewer.getControl().setMenu(menu);
        getSite().registerContextMenu(menuMgr, _viewer);
    }

    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalPullDown(bars.getMenuManager());
        fillLocalToolBar(bars.getToolBarManager());
    }

    /**
     * View pull-down menu: new and delete, then the action that switches to showing all instances.
     */
    private void fillLocalPullDown(IMenuManager manager) {
        manager.add(_newAction);
        manager.add(_deleteAction);
        manager.add(new Separator());
        manager.add(_styleAction);
    }

    private void fillContextMenu(IMenuManager manager) {
        manager.add(_newAction);
        manager.add(_deleteAction);
        manager.add(new Separator());
        manager.add(_moveAction);
        manager.add(new Separator("additions"));
    }

    private void fillLocalToolBar(IToolBarManager manager) {
        manager.add(_newAction);
        manager.add(_deleteAction);
        manager.add(new Separator());
    }

    /**
     * Each action receives this view, through which it reaches the viewer, the selected concept
     * and the edit methods.
     */
    protected void makeActions() {
        _newAction = new NewInstanceAction(this);

        _deleteAction = new DeleteInstanceAction(this);

        _moveAction = new MoveInstanceAction(this);

        _styleAction = new ShowAllInstancesAction(this);
    }

    /**
     * Selects the row, replaces any earlier editor control with a fresh Text holding the item's
     * text fully selected, and attaches it to the row. Only top-level rows are searched, so a
     * nested item yields a null row.
     */
    public void prepareItemForEdit(InstanceViewItem item) {
        TreeItem treeItem = getTreeItem(item);
        _viewer.getTree().setFocus();
        _viewer.getTree().setSelection(new TreeItem[] { treeItem });

        _treeEditor.horizontalAlignment = SWT.LEFT;
        _treeEditor.grabHorizontal = true;
        _treeEditor.minimumWidth = 50;
        Control oldEditor = _treeEditor.getEditor();
        if (oldEditor != null)
            oldEditor.dispose();
        _text = getNewTextEditor();
        _text.setText(item.toString());

        _text.selectAll();
        _text.setFocus();
        _treeEditor.setEditor(_text, treeItem);
    }

    /**
     * Passing the focus request to the viewer's control.
     */
    public void setFocus() {
        _viewer.getControl().setFocus();
    }

    /**
     * Switches between direct and all instances; the refresh makes the provider load with the new
     * style.
     */
    public void setStyle(int style) {
        _contentProvider.setStyle(style);
        _viewer.refresh();
    }

    /**
     * Ignores non-structured selections. If the first element is a concept, the instance count
     * decides the pane: with a limit of 500 and 800 instances the error pane shows and new/delete
     * are disabled, while with 300 the tree gets the concept and project as input. Any other
     * element clears the input and the stored concept.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        if (selection instanceof StructuredSelection) {
            StructuredSelection s = (StructuredSelection) selection;
            Object o = s.getFirstElement();
            if (o instanceof ConceptTreeElement) {
                if (o instanceof IProjectElement) {
                    _projectName = ((IProjectElement) o).getProjectName();
                }
                _conceptTreeElement = (ConceptTreeElement) o;
                _concept = _conceptTreeElement.getId();
                _module = _conceptTreeElement.getModuleId();

                int maxInstances = GuiPlugin.getDefault().getPreferenceStore()
                        .getInt(MAX_INSTANCES);
                // getInstanceCount returns -1 on error, which never passes the limit, so a failed
                // count still shows the tree.
                if (maxInstances > 0 && getInstanceCount() > maxInstances) {
                    _layout.topControl = _errorPane;
                    _newAction.setEnabled(false);
                    _deleteAction.setEnabled(false);
                } else {
                    _layout.topControl = _viewer.getTree();
                    _viewer.setInput(new Object[] { _conceptTreeElement,
                            _projectName });
                    _newAction.setEnabled(true);
                    _deleteAction.setEnabled(true);
                }
                // A StackLayout only shows the new topControl after the parent is laid out again.
                _errorPane.getParent().layout();
            } else {
                _viewer.setInput(null);
                _newAction.setEnabled(false);
                _deleteAction.setEnabled(false);
                _conceptTreeElement = null;
            }
        }
    }

    /**
     * Matches by identity against the data of top-level rows only; returns null when no row holds
     * the item.
     */
    private TreeItem getTreeItem(InstanceViewItem instance) {
        TreeItem[] items = _viewer.getTree().getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getData() == instance)
                return items[i];
        }
        return null;
    }

    /**
     * Uses the concept, module and project stored by selectionChanged; a ControlException is
     * logged and reported as -1.
     */
    protected int getInstanceCount() {
        try {
            InstanceViewControl control = InstanceViewControl.getDefault();
            if (_contentProvider.getStyle() == SHOW_ALL_INSTANCES)
                return control.getInstanceCount(_concept, _module, _projectName,
                        "");
            else
                return control.getDirectInstanceCount(_concept, _module,
                        _projectName, "");
        } catch (ControlException ce) {
            GuiPlugin.logError(ce);
            return -1;
        }
    }

    /**
     * Enter commits with the focus-loss flag set, Escape cancels, and losing focus any other way
     * commits.
     */
    private Text getNewTextEditor() {
        final Text text = new Text(_viewer.getTree(), SWT.NONE);
        text.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR) {
                    try {
                        _dontProcessFocusLost = true;
                        stopEditing(true);
                        _dontProcessFocusLost = false;
                    } catch (ControlException e1) {
                        GuiPlugin.logError("", e1); //$NON-NLS-1$
                    }
                }
                if (e.character == SWT.ESC) {
                    try {
                        stopEditing(false);
                    } catch (ControlException e1) {
                        GuiPlugin.logError("", e1); //$NON-NLS-1$
                    }
                }
            }
        });
        text.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                try {
                    if (!_dontProcessFocusLost) {
                        stopEditing(true);
                    }
                } catch (ControlException e1) {
                    GuiPlugin.logError("", e1); //$NON-NLS-1$
                }
            }
        });
        return text;
    }
    
    /**
     * Does nothing when no editor is open or its Text is already disposed, so repeated calls are
     * harmless. The typed text is written to the item's id in either case; success only decides
     * whether the provider is told the edit finished or was cancelled.
     */
    public void stopEditing(boolean success) throws ControlException {
        if (_treeEditor != null && _text != null && !_text.isDisposed()) {
            try {
                ((InstanceViewItem) _treeEditor.getItem().getData()).setInstanceId(_text.getText());
            } catch (KAON2Exception e) {

            }
            if (success)
                _contentProvider.editingFinished();
            else
                _contentProvider.editingCancelled();
            // The editor is detached before the Text is disposed, then the tree is refreshed and
            // the selection re-applied and revealed.
            _treeEditor.setEditor(null, null);
            _text.dispose();
            _viewer.refresh();
            ISelection sel = _viewer.getSelection();
            _viewer.setSelection(sel, true);
        }
    }

    /**
     * Forces the provider to reload and resets the same input to rebuild the tree, keeping the
     * selection. It then activates this view and gives activation back to the part that was
     * active, assuming an active page exists.
     */
    public void refreshView() {
        ISelection sel = _viewer.getSelection();
        _contentProvider.forceUpdate();
        _viewer.setInput(_viewer.getInput());
        _viewer.setSelection(sel, true);
        

        
        IWorkbenchWindow window = getViewSite().getWorkbenchWindow();
        IWorkbenchPart part = window.getActivePage().getActivePart();
        window.getActivePage().activate(this);
        window.getActivePage().activate(part);
    }

    /**
     * Gives the actions access to the viewer and its selection.
     */
    public TreeViewer getTreeViewer() {
        return _viewer;
    }
    
    
    
    public InstanceViewContentProvider getContentProvider(){
        return _contentProvider;
    }

    /**
     * The concept from the last navigator selection, or null after a non-concept selection.
     */
    public ConceptTreeElement getSelectedConcept() {
        return _conceptTreeElement;
    }
}
