/*
 * Builds an SWT property page for an ontology entity. It lays out a scrollable three-column grid
 * with an identifier area (local name text and namespace combo), a main area supplied by a
 * subclass, and an optional per-language documentation area. setSelection reads the project,
 * module, id and editability from the first selected navigator element, then refresh reloads the
 * id area, the documentation and the subclass components in that order. Id edits are flagged by
 * key and modify listeners and committed on focus loss or Enter through internFocusLost, which
 * hands the new identifier to the subclass's idChanged. Pages can be chained so that a child takes
 * its id from its parent.
 */
package com.galvaro.ontostudio.gui.properties;

import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.GalvaroExceptionHandler;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.navigator.IEntityElement;
import com.galvaro.ontostudio.gui.navigator.IEntityModuleElement;
import com.galvaro.ontostudio.gui.navigator.IModuleElement;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.table.model.impl.AbstractTableContentModel;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.neontoolkit.gui.properties.IEntityPropertyPage;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * createContents must run before setSelection or refresh, because it creates _control, _children
 * and every widget those methods touch.
 */
public abstract class BasicEntityPropertyPage implements IEntityPropertyPage {

    /**
     * Holds the parent passed to createContents, not the scrolled composite that method returns.
     */
    protected Composite _comnposite;
    protected Text _idText;
    protected Combo _nsCombo;
    protected Combo _languageCombo;
    protected Text _descriptionText;

    protected AbstractTableContentModel _representationModel;

    protected String _id;
    protected String _module;
    protected String _defaultNamespace;
    protected String _project;
    /**
     * Maps a language to its description text; refreshDocumentationArea replaces it from the
     * model, and a description commit updates one entry.
     */
    protected Map<String, String> _docu;
    /**
     * Loaded from the plugin preferences at creation and again when a language preference changes;
     * the first entry is the language shown after each refresh.
     */
    protected String[] _languages;
    protected boolean _isEnabled = true;
    /**
     * Set by key and modify events on the id widgets; internFocusLost does nothing while it is
     * false.
     */
    protected boolean _idChanged = false;
    /**
     * Set by every edit of the description text and cleared only after that text has been written
     * to the model.
     */
    protected boolean _docChanged = false;

    
    /**
     * Set only by createDocumentationArea; refreshDocumentationArea is skipped while it is false,
     * because the language combo and description text are then never created.
     */
    protected boolean _useDocumentation = false;
    protected boolean _useRepresentation = false;

    /**
     * Created in createContents; all model reads and writes of this page go through it.
     */
    protected Control _control;
    
    
    /**
     * Null until createContents runs, so addChild before that call fails.
     */
    protected ArrayList<IEntityPropertyPage> _children;
    protected IEntityPropertyPage _parent;

    /**
     * 
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#createContents(org.eclipse.swt.widgets.Composite)
     */
    public Composite createContents(Composite parent) {
        _comnposite = parent;

        // init fields
        _control = new Control();
        _children = new ArrayList<IEntityPropertyPage>();
        _languages = GuiPlugin.getDefault().getLanguages();

        // The content goes inside a scrolled composite so the page can scroll when the view is
        // smaller than the content.
        final ScrolledComposite scomposite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
        scomposite.setExpandHorizontal(true);
        scomposite.setExpandVertical(true);

        Composite composite = new Composite(scomposite, SWT.NONE);
        scomposite.setContent(composite);

        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        composite.setLayout(layout);

        // general id area
        createIdArea(composite);
        
        // An invisible label spanning all three columns acts as a spacer row between the id area
        // and the main area.
        Label l= new Label(composite, SWT.NONE);
        l.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 3, 1));
        l.setVisible(false);

        // create main area
        createMainArea(composite);

        // add prefernce listener for property changes
        final IPropertyChangeListener languageListener = new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // Uses a prefix match, so any preference key that starts with the language
                // preference name reloads the languages.
                if (event.getProperty().startsWith(GuiPlugin.LANGUAGE_PREFERENCE)) {
                    //refresh languages
                    _languages = GuiPlugin.getDefault().getLanguages();
                    resetRepresentationTableAndDescriptions();
                }
                
            }
        };
        // The listener lives on the shared preference store, so it is removed when the scrolled
        // composite is disposed; otherwise the store would keep calling into disposed widgets.
        GuiPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(languageListener);
        scomposite.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                GuiPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(languageListener);
            }
        });

        // Computed after every area is built, so the scroll range covers the full content.
        scomposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        return scomposite;
    }
    
    /**
     * Resets the representation table and the description, if the language set has been modified 
     */
    protected void resetRepresentationTableAndDescriptions() {
        // could be implemented by subclasses
    }

    /**
     * Creates the general Id area.
     * @param composite
     */
    protected void createIdArea(Composite composite) {
        GridData gridData = new GridData();

        // print name
        Label name = new Label(composite, SWT.H_SCROLL);
        name.setText(Messages.getString("BasicEntityPropertyPage.Name")); //$NON-NLS-1$

        // create idText widget
        _idText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        gridData = new GridData();
        // Each row puts a label in the first column and lets the widget span the other two columns
        // of the three-column grid.
        gridData.horizontalSpan = 2;
        gridData.widthHint = 200;
        _idText.setLayoutData(gridData);
        // Every released key, including arrow keys, marks the id as changed. Enter commits at once
        // and then moves focus on. If the commit cleared _idChanged, the focusLost fired by that
        // move returns early.
        _idText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                _idChanged = true;                
                if (e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR) {
                    internFocusLost();
                    _idText.traverse(SWT.TRAVERSE_TAB_NEXT);
                }
            }
        });
        _idText.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                internFocusLost();
            }
            
            public void focusGained(FocusEvent e) {
                internFocusGained();
            }
        });

        // print namespace
        Label namespace = new Label(composite, SWT.NONE);
        namespace.setText(Messages.getString("BasicEntityPropertyPage.Namespace")); //$NON-NLS-1$

        // create namespace-combo
        _nsCombo = new Combo(composite, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        gridData.widthHint = 200;
        _nsCombo.setLayoutData(gridData);
        // Catches picks from the drop-down list, which fire no key events.
        _nsCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                _idChanged = true;
            }
        });
        _nsCombo.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                _idChanged = true;
                if (e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR) {
                    internFocusLost();
                    _nsCombo.traverse(SWT.TRAVERSE_TAB_NEXT);
                }
            }
        });
        _nsCombo.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                internFocusLost();
            }
            
            public void focusGained(FocusEvent e) {
                internFocusGained();
            }
        });
    }


    /**
     * Creates the main area of the this property page. This method has to
     * be implemented by the specific property page.
     * @param composite
     */
    protected abstract void createMainArea(Composite composite);

    
    /**
     * Creates the documentation area
     * @param composite
     */
    protected void createDocumentationArea(Composite composite) {
        _useDocumentation = true;
        
        _docu = new HashMap<String, String>();
        Label descLabel = new Label(composite, SWT.NONE);
        descLabel.setText(Messages.getString("BasicEntityPropertyPage.Description")); //$NON-NLS-1$
        // The label spans two rows, so the language combo and the description text stack beside it
        // in columns two and three.
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 2;
        descLabel.setLayoutData(gridData);

        _languageCombo = new Combo(composite, SWT.READ_ONLY);
        gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        gridData.widthHint = 200;
        _languageCombo.setLayoutData(gridData);
        _languageCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // A language with no stored description shows an empty text instead of the
                // previous language's text.
                String language = _languageCombo.getItem(_languageCombo.getSelectionIndex());
                String desc = _docu.get(language);
                if (desc != null) {
                    _descriptionText.setText(desc);
                }
                else {
                    _descriptionText.setText(""); //$NON-NLS-1$
                }
            }
        });
        _languageCombo.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                _idChanged = true;
                if (e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR) {
                    internFocusLost();
                    _languageCombo.traverse(SWT.TRAVERSE_TAB_NEXT);
                }
            }
        });
        // create _descriptionText
        _descriptionText = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        gridData.verticalSpan = 1;
        gridData.heightHint = 100;
        _descriptionText.setLayoutData(gridData);
        _descriptionText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                _docChanged = true;
            }
        });
        // On focus loss, the description for the current language is replaced in the model: the
        // cached old value is removed and the new one is set. On a ControlException, _docChanged
        // stays true and _docu is left as it was, so the next focus loss tries again.
        _descriptionText.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if (_docChanged) {
                    try {
                        // Because the combo is read-only, its text is the selected language.
                        String language = _languageCombo.getText();
                        String desc = _descriptionText.getText();
                        // replace the stored documentation of the current language
                        _control.removeDocumentation(_id, language, _docu.get(language), _module, _project);
                        _control.setDocumentation(_id, language, desc, _module, _project);
                        _docu.put(language, desc);
                        _docChanged = false;
                    }
                    catch (ControlException e1) {
                        GalvaroExceptionHandler oeh = new GalvaroExceptionHandler();
                        oeh.handleException(e1);
                    }
                }                
            }
        });
        // Stops a tab character from being typed into the description unless Ctrl is held.
        _descriptionText.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {                  
                if ((e.stateMask & SWT.CTRL) == 0) {
                    e.doit = (e.character == '\t' ? false : true);
                }
            }
        });
    }

    
    /**
     * This method is called each time the focus is lost.
     */
    protected void internFocusLost() {
        String idtext = ""; //$NON-NLS-1$
        try { 
            if(! _idChanged)
                return;
                
            String ns = _nsCombo.getText().trim();
            String local;
            idtext = _idText.getText().trim();
            // A non-empty local name is parsed as a term. Text that the parser rejects is instead
            // single-quoted where needed.
            if (idtext.length() != 0) {
                 try { 
                    local = DatamodelPlugin.createTerm(_idText.getText().trim()).toString();
                } catch (KAON2Exception ke) {
                    local = StringUtil.quoteSingleIfNecessary(_idText.getText().trim()).toString();
                }

                String newId = IDUtils.constructIdentifier(ns, local);
                // The flag is cleared before the subclass is called. If idChanged throws, the
                // catch block refreshes the id area from the model.
                _idChanged = false;
                // The subclass may return an id other than the one requested, and that returned id
                // is what the page stores.
                newId = idChanged(_id, newId);
                _id = newId;
            } else {
                try {
                    Term t = DatamodelPlugin.getDefault().getContainer(_project).createTerm(_id);
                    _idText.setText(StringUtil.unSingleQuote(TermUtilities.getLocalName(t).toString()).toString());
                    _nsCombo.select(_nsCombo.indexOf(TermUtilities.getNamespace(t)));
                } catch (ParseException pe) {
                    _idText.setText(_id);
                }
            }
        }

        catch (Throwable ce) {
            refreshIdArea();
            new OntoStudioExceptionHandler().handleException(Messages.getString("BasicEntityPropertyPage.0"), ce, _idText.getShell()); //$NON-NLS-1$
        }
    }
    
    /**
     * This method is called each time the focus is gained.
     */
    protected void internFocusGained() {
        // please ovewrite this method
    }

    /**
     * Called to handle rename actions.
     * 
     * @param oldId
     * @param newId
     */
    public abstract String idChanged(String oldId, String newId) throws Exception;

    /**
     * Returns the table cursor which belongs to the table
     * @param table
     * @return TableCursor
     */
    protected TableCursor getTableCursor(Table table) {
        // Returns the first TableCursor child of the table, or null when it has none.
        org.eclipse.swt.widgets.Control[] children = table.getChildren();
        TableCursor tb = null;
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof TableCursor) {
                tb = (TableCursor) children[i];
                break;
            }
        }
        return tb;
    }

    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#isDisposed()
     */
    public boolean isDisposed() {
        // The page counts as disposed both before its widgets exist and after they are disposed.
        return _idText == null || _idText.isDisposed();
    }
    
    /**
     * This implementation does nothing.
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#deSelect()
     */
    public void deSelect() {}
    
    /**
     * This implementation does nothing.
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#dispose()
     */
    public void dispose() {}
    
    /**
     * Updates the general id area areas
     */
    protected void refreshIdArea() {
        try {

            // The namespace list is rebuilt from the project's namespaces on every refresh.
            _nsCombo.removeAll();
            String[] namespaces = _control.getNamespaces(_project);
            for (int i = 0; i < namespaces.length; i++) {
                _nsCombo.add(namespaces[i]);
            }

            // The parent is cast to this class. A child page takes the parent's id, so both pages
            // show the same entity.
            BasicEntityPropertyPage parent = (BasicEntityPropertyPage) getParent();
            if (parent != null) {
                _id = parent.getId();
            }

            Term t = DatamodelPlugin.getDefault().getContainer(_project).createTerm(_id);
            _idText.setText(StringUtil.unSingleQuote(TermUtilities.getLocalName(t).toString()).toString());
            String ns = TermUtilities.getNamespace(t);
            // A namespace missing from the project list is inserted at the top so the combo can
            // still show it. A null namespace leaves the combo with no selection.
            if (ns != null) {
                int index = _nsCombo.indexOf(TermUtilities.getNamespace(t));
                if (index == -1) {
                    _nsCombo.add(TermUtilities.getNamespace(t),0);
                    index = 0;
                }
                _nsCombo.select(index);
            }
            _nsCombo.setEnabled(getEnabled());
            _idText.setEnabled(getEnabled());
            // Cleared last, so the next focus loss does not treat the values just reloaded as a
            // rename.
            _idChanged = false;
        }
        catch (Exception pe) {
            GalvaroExceptionHandler oeh = new GalvaroExceptionHandler();
            oeh.handleException(pe);
        }
    }

    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#setSelection
     */
    public void setSelection(IWorkbenchPart part, IStructuredSelection selection) {
        // The checks below are independent, so one element can supply the editability, the id, the
        // project and the module together.
        Object first = selection.getFirstElement();

        if (first instanceof IEntityModuleElement) {
            // Imported entities are read-only. An element that is not a module element leaves
            // _isEnabled as the previous selection set it.
            _isEnabled = !((IEntityModuleElement) first).isImported();
        }

        if (first instanceof IEntityElement) {
            IEntityElement element = (IEntityElement) first;
            _id = element.getId();
            IEntityPropertyPage parent = getParent();
            // Pushes the new id to the parent page, which its refreshIdArea later reads back.
            if (parent != null) {
                ((BasicEntityPropertyPage) parent).setId(_id);
            }
        }

        if (first instanceof IProjectElement) {
            _project = ((IProjectElement) first).getProjectName();
        }

        if (first instanceof IModuleElement) {
            IModuleElement element = (IModuleElement) first;
            _module = element.getModuleId();
            try {
                // On failure the error is only logged, and _defaultNamespace keeps its previous
                // value.
                _defaultNamespace = _control.getDefaultNamespace(_module, _project);
            }
            catch (KAON2Exception e) {
                GuiPlugin.logError(e);
            }
        }

        refresh();
    }

    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#refresh
     */
    public void refresh() {
        // The id area goes first because it may take _id from the parent, and the documentation
        // and components read _id.
        refreshIdArea();
        refreshDocumentationArea();
        refreshComponents();
        // Runs after all content is loaded, so subclasses can enable or disable widgets that now
        // hold the current values.
        setEnabled(_isEnabled);
    }

    /**
     * The subclasses may overwrite this method in order to enable or disable
     * the use of components.
     * 
     * This implementation does nothing.
     * 
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        // do nothing (please ovewrite if necessary)
    }

    /**
     * Returns true, if the properties may be edited.
     * 
     * @return boolean
     */
    public boolean getEnabled() {
        return _isEnabled;
    }

    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#refreshComponents
     */
    public abstract void refreshComponents();

    /**
     * Updates the documentation area
     */
    private void refreshDocumentationArea() {
        if (_useDocumentation && !isDisposed()) {
            try {
                // Reads _id, _module and _project, so setSelection must have set them first.
                _docu = _control.getDocumentation(_id, _module, _project);
                _languageCombo.removeAll();
                for (int i = 0; i < _languages.length; i++) {
                    _languageCombo.add(_languages[i]);
                }
                // With an empty language list nothing is selected, and the description keeps its
                // old text.
                _languageCombo.select(0);
                if (_languages.length > 0) {
                    String documentation = _docu.get(_languages[0]);
                    _descriptionText.setText(documentation == null ? "" : documentation); //$NON-NLS-1$
                }
                // Imported entities get a disabled combo and description, so their documentation
                // cannot be edited.
                _languageCombo.setEnabled(getEnabled());
                _descriptionText.setEnabled(getEnabled());
            }
            catch (ControlException ce) {
                GalvaroExceptionHandler oeh = new GalvaroExceptionHandler();
                oeh.handleException(ce);
            }
        }
    }

    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#update
     */
    public void update() {
        // syncExec runs updateComponents on the display thread and blocks the caller until it
        // finishes, so update may be called from a non-UI thread.
        _idText.getDisplay().syncExec(new Runnable() {
            public void run() {
                updateComponents();
            }
        });
    }

    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#updateComponents
     */
    public abstract void updateComponents();

    // /////////////////////////////////
    //
    // Getter/Setter
    //
    // /////////////////////////////////
    

    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#getId()
     */
    public String getId() {
        return _id;
    }

    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#setId(java.lang.String)
     */
    public void setId(String id) {
        // Only stores the id; the widgets show it after the next refresh.
        _id = id;
    }


    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#isEnabled()
     */
    public boolean isEnabled() {
        return _isEnabled;
    }


    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#addChild(org.neontoolkit.gui.properties.IEntityPropertyPage)
     */
    public void addChild(IEntityPropertyPage child) {
        // Fails with a null list if createContents has not run yet.
        _children.add(child);
    }


    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#getChildren()
     */
    public ArrayList<IEntityPropertyPage> getChildren() {
        // Returns the live list, so changes made by callers change this page's children.
        return _children;
    }


    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#setParent(org.neontoolkit.gui.properties.IEntityPropertyPage)
     */
    public void setParent(IEntityPropertyPage parent) {
        // A parent set here must be a BasicEntityPropertyPage, because refreshIdArea and
        // setSelection cast it to that class.
        _parent = parent;
    }


    /**
     * @see org.neontoolkit.gui.properties.IEntityPropertyPage#getParent()
     */
    public IEntityPropertyPage getParent() {
        return _parent;
    }

}
