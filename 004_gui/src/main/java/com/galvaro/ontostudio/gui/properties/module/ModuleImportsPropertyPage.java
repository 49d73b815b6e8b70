/*
 * A property page for a module that shows the module's name and file location, a one-column table
 * of the ontologies it imports, and a checkbox for whether imports are shown. The table's content
 * model reads the imports from the project's ontology container. Removing a row deletes that
 * import, and committing a value in the cell editor adds one, so edits go straight to the
 * container. refreshComponents sets the table input, binds the shared proposal provider to the
 * current project and module, and syncs the checkbox. updateComponents only redraws the rows
 * already loaded. The inherited _project and _module fields are the shared state that every
 * container call uses.
 */
package com.galvaro.ontostudio.gui.properties.module;

import com.galvaro.api.StringRepresentation;
import com.galvaro.exception.GalvaroExceptionHandler;
import com.galvaro.fieldassist.ContentAssistTextCellEditor;
import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.control.SchemaControl;
import com.galvaro.ontostudio.gui.navigator.module.ModuleControl;
import com.galvaro.ontostudio.gui.properties.BasicEntityPropertyPage;
import com.galvaro.ontostudio.gui.properties.concept.PropertyTableContentListener;
import com.galvaro.ontostudio.gui.properties.table.DefaultProposalLabelProvider;
import com.galvaro.ontostudio.gui.properties.table.OntologyProposalProvider;
import com.galvaro.ontostudio.gui.properties.table.URITableCell;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.table.StandardTableViewer;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.impl.AbstractTableContentModel;
import com.galvaro.table.model.impl.TableRow;

import java.io.File;
import java.net.URI;

import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The "Imports" property page for Modules
 */
public class ModuleImportsPropertyPage extends BasicEntityPropertyPage {

    private Text _fileNameText;
    private String _fileName;
    protected AbstractTableContentModel _importsModel;
    private OntologyProposalProvider _ontologyProposalProvider;
    /**
     * Read once, when the class loads, from the plugin's current setting, and shared by all
     * instances of the page.
     */
    public static boolean _showNamespaces = GuiPlugin.getDefault().isNamespaceShowing();
    
    private SchemaControl _control;

    private StandardTableViewer _importsViewer;

    private AbstractTableContentModel _importsContentProvider;

    private ComboBoxCellEditor _datatypeCellEditor;

	private Button _showImportedOntologies;

    @Override
    protected void createMainArea(Composite composite) {
        createImportsArea(composite);
    }
    
    protected PropertyTableContentListener createPropertyTableContentListener(Shell shell) {
        return new PropertyTableContentListener(shell);
    }
    
    /**
     * Returns null and does nothing else. The module name field is created disabled in
     * createIdArea, so the page offers no way to change the id.
     */
    @Override
    public String idChanged(String oldId, String newId) throws Exception {
       return null;
    }
    
    private void createImportsArea(Composite composite) {
        // Style flags combined with a bitwise OR: cursor navigation, several rows, and rows the
        // user can remove.
        int tableStyle = StandardTableViewer.CURSOR | StandardTableViewer.MULTI_ROWED | StandardTableViewer.REMOVEABLE_ROWS;
        String[] relationTableHeaders = new String[] { Messages.getString("ModuleImportsPropertyPage.OntologyURI")  };

        // add an imports label and a table
        Label importLabel = new Label(composite, 256);
        importLabel.setText(Messages.getString("ModuleImportsPropertyPage.Imports")); //$NON-NLS-1$
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        importLabel.setLayoutData(gridData);

       
        
        _importsViewer = new StandardTableViewer(composite, relationTableHeaders, tableStyle);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        gridData.heightHint = 250;
        _importsViewer.getTable().setLayoutData(gridData);
        _importsViewer.setColumnWidth(0, 370);

        // The model keeps its rows in sync with the container. initializeModel fills the rows,
        // addRow supplies a blank row, and removeRow deletes the import before it drops the row.
        _importsContentProvider = new AbstractTableContentModel() {

            public ITableRow addRow() {
                return newOntologyRow(this);
            }
            public void initializeModel(Object selection) {
                // Clearing first means that setting the input again rebuilds the rows and does not
                // add to them.
                _rows.clear();

                // A null input leaves the table fully empty, without even the trailing entry row.
                if (selection == null)
                    return;

                try {
                    // Each imported ontology term becomes one row showing its string form. If the
                    // container throws, the stack trace is printed, the rows read so far stay, and
                    // the trailing empty row is still added.
                    IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(_project); 
                    Term[] importedOntos = container.getAllImportedOntologies(DatamodelControl.createTerm(_module));
                    for(Term importedOnto : importedOntos){
                        String[] imports = new String[]{StringRepresentation.toString(importedOnto)};
                        newOntologyRow(this, imports);
                    }
                }
                catch (KAON2Exception e) {
                    e.printStackTrace();
                }
                
                // trailing empty row for entering a new import
                newOntologyRow(this);
            }
            @Override
            public ITableRow removeRow(ITableRow row) {
                try {
                    // The import is taken out of the container first. If anything there throws,
                    // the exception is only printed, and super.removeRow still takes the row out
                    // of the table.
                    String mod = ((URITableCell) row.getCellAt(0)).getId();
                    Term importedOntology = DatamodelControl.createTerm(mod);
                    Term ontology = DatamodelControl.createTerm(_module);
                    IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(_project);
                    container.removeOntologyFromImports(ontology, importedOntology);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.removeRow(row);
            }
        };

        _importsViewer.setContentModel(_importsContentProvider);

        CellEditor[] editors = new CellEditor[] { getCompletionEditor(_importsViewer.getTable(), getOntologyProposalProvider()),
        };
        // A final local copy so that the anonymous listener can read the editor's value.
        final CellEditor editor = editors[0];
        editors[0].addListener(new ICellEditorListener(){
            public void applyEditorValue() {
                // An empty value is ignored, so committing the blank trailing row adds nothing.
                // Any other value is turned into a term and added to the module's imports. KAON2
                // failures go to the exception handler, and the table rows are not reloaded here.
                String newValue = editor.getValue().toString();
                if(newValue.equals("")) return; //$NON-NLS-1$
                try{
                    Term newImport = DatamodelControl.createTerm(newValue);
                    Term ontologyTerm = DatamodelControl.createTerm(_module);
                    IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(_project);
                    container.addOntologyToImports(ontologyTerm, newImport);
                }catch (KAON2Exception e){
                    GalvaroExceptionHandler oeh = new GalvaroExceptionHandler();
                    oeh.handleException(e);
                }
            }
            public void cancelEditor() {
                //nothing to do
            }
            public void editorValueChanged(boolean oldValidState, boolean newValidState) {
                //nothing to do
            }
        });
        
        
        // show checkbox
        Label dummyLabel = new Label(composite, SWT.NONE);
        // The invisible label fills the cell before the checkbox, the way the Imports label sits
        // before the table.
        dummyLabel.setVisible(false);
        _showImportedOntologies = new Button(composite, SWT.CHECK);
        _showImportedOntologies.setText(Messages.getString("ModuleImportsPropertyPage.ShowImports")); //$NON-NLS-1$
        GridData gridData11 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gridData11.horizontalSpan = 2;
        _showImportedOntologies.setLayoutData(gridData11);
        _showImportedOntologies.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
                //do nothing
            }
            public void widgetSelected(SelectionEvent e) {
                boolean selected = _showImportedOntologies.getSelection();
                // Stores the choice per project and module. refreshComponents reads it back
                // through isImportsShowing.
                GuiPlugin.getDefault().showImports(_project, _module, selected);
            }
        });

        // set editors to cell
        _importsViewer.setCellEditors(editors);
    }
    
    private String[] getDatatypeItems() {
        // With namespaces shown, the full datatype identifiers are returned. Otherwise each one is
        // cut to the second part from splitIdentifier, and an identifier that fails to split keeps
        // its full form. The result therefore always has the same length and order as
        // Control.getDataTypes.
        String[] datatypes = Control.getDataTypes();
        if (_control.isNamespaceShowing())
            return datatypes;
        String[] datatypeLocals = new String[datatypes.length];
        for (int i = 0; i < datatypes.length; i++) {
            try {
                datatypeLocals[i] = _control.splitIdentifier(datatypes[i])[1];
            }
            catch (ControlException e) {
                datatypeLocals[i] = datatypes[i];
            }
        }
        return datatypeLocals;
    }   

    @Override
    public void refreshComponents() {
        // The page id becomes the model's selection. refreshIdArea sets it to the module name, and
        // a null id gives an empty table.
        this._importsViewer.getTableViewer().setInput(_id);
        OntologyProposalProvider cpp = this.getOntologyProposalProvider();
        // This is the same provider instance the cell editor was built with, so completions follow
        // the module currently shown.
        cpp.setProject(_project);
        cpp.setOntology(_module);
        this._showImportedOntologies.setSelection(GuiPlugin.getDefault().isImportsShowing(_project, _module));
        adjustTables();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.gui.properties.BasicPropertyPage#
     * updateComponents()
     */
    @Override
    public void updateComponents() {
        // Redraws the loaded rows without reading the container again. Imports added or removed
        // elsewhere show up only after refreshComponents.
        this._importsViewer.getTableViewer().update(_importsContentProvider.getTableRows(), null);
        // _datatypeCellEditor is never assigned in this class, so this call is skipped while it
        // is unset.
        if (this._datatypeCellEditor != null)
            this._datatypeCellEditor.setItems(getDatatypeItems());
        adjustTables();
    }

    public Image getImage() {
        return OntoStudioImages.get(OntoStudioImages.CONCEPT);
    }
    
    private void adjustTables() {
        // The table is hidden while column 1 is packed and then fixed at 20 pixels, and shown
        // again afterwards.
        _importsViewer.getTable().setVisible(false);
        TableColumn[] relationColumns = _importsViewer.getTable().getColumns();
        relationColumns[1].pack();
        relationColumns[1].setWidth(20);
        _importsViewer.getTable().setVisible(true);
    }
 
    /**
     * Creates a completion editor for the table
     * 
     * @param composite the composite the table belongs to
     * @return an auto completion cell editor
     */
    private ContentAssistTextCellEditor getCompletionEditor(Composite composite, IContentProposalProvider proposalProvider) {
        // The command id ties the editor's proposal popup to the standard content-assist key
        // binding. Proposals are labelled by DefaultProposalLabelProvider.
        ContentAssistTextCellEditor editor = new ContentAssistTextCellEditor(composite, SWT.NONE, proposalProvider,
                "org.eclipse.ui.edit.text.contentAssist.proposals", null);
        editor.setLabelProvider(new DefaultProposalLabelProvider());
        return editor;
    }
    
    @Override
    protected void createIdArea(Composite composite) {
        Label label;
        GridData gridData;
        
        // the name of the module
        label = new Label(composite, 256);
        label.setText(Messages.getString("ModulePropertyPage.Name")); //$NON-NLS-1$
        
        // The name field is read-only, as it is created disabled.
        _idText = new Text(composite, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        gridData.widthHint = 400;
        _idText.setLayoutData(gridData);
        _idText.setEnabled(false);
        
        // the file name of the module
        label = new Label(composite, SWT.NONE);
        label.setText(Messages.getString("ModulePropertyPage.Filename")); //$NON-NLS-1$
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));

        _fileNameText = new Text(composite, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        gridData.widthHint = 400;
        _fileNameText.setLayoutData(gridData);
        _fileNameText.setEnabled(false);
    }
    
    @Override
    protected void refreshIdArea() {
        // Copying the module into _id gives refreshComponents its table input.
        _id = _module;
        _idText.setText(_module);
        try {
            ModuleControl moduleControl = ModuleControl.getDefault();
            // For a project that is not persistent, only the file name of the physical ontology
            // URI is shown. For a persistent one, the whole URI string is shown. In both cases the
            // field stays disabled. A missing URI falls back to a message text, and any exception
            // is logged and leaves the field unchanged.
            if (!moduleControl.isPersistent(_project)) {
                _fileNameText.setEnabled(false);
                URI physicalURI = DatamodelPlugin.getDefault().getPhysicalOntologyUri(
                        _project, _module);
                _fileName = physicalURI != null ? new File(physicalURI).getName() : Messages
                        .getString("ModulePropertyPage.4"); //$NON-NLS-1$
                _fileNameText.setText(_fileName != null ? _fileName : Messages
                        .getString("ModulePropertyPage.5"));
            } else {
                _fileNameText.setEnabled(false);
                URI physicalURI = DatamodelPlugin.getDefault().getPhysicalOntologyUri(
                        _project, _module);
                _fileName = physicalURI != null ? physicalURI.toString() : Messages
                        .getString("ModulePropertyPage.4"); //$NON-NLS-1$
                _fileNameText.setText(_fileName != null ? _fileName : Messages
                        .getString("ModulePropertyPage.5"));
            }
        } catch (Exception e) {
            GuiPlugin.logError(e);
        }
    }
    
    private OntologyProposalProvider getOntologyProposalProvider() {
        // Created on first use and then reused. createImportsArea gives it to the cell editor, and
        // refreshComponents later sets its project and module, so both must get the same instance.
        if (_ontologyProposalProvider == null) {
            _ontologyProposalProvider = new OntologyProposalProvider();
        }
        return _ontologyProposalProvider;
    }


    /**
     * Builds the blank row used to enter a new import. Its URI cell has no value and uses the
     * module's namespaces. If those cannot be read, the cell falls back to Namespaces.INSTANCE.
     */
    private TableRow newOntologyRow(AbstractTableContentModel model) {
        ModuleContainer container = (ModuleContainer) DatamodelPlugin.getDefault().getContainer(_project);
        Namespaces namespaces;
        try {
            namespaces = container.getNamespaces(DatamodelControl.createTerm(_module));
        } catch (KAON2Exception e) {
            namespaces = Namespaces.INSTANCE;
        }
        TableRow row = new TableRow(model, true);
        new URITableCell(row, null, namespaces, true);
        return row;
    }
    
    /**
     * Builds a filled row for an existing import. Only values[0] is used, as the value of the
     * single URI cell. Namespaces fall back the same way as for the blank row.
     */
    private void newOntologyRow(AbstractTableContentModel model, String[] values) {
        TableRow row = new TableRow(model, true);
        ModuleContainer container = (ModuleContainer) DatamodelPlugin.getDefault().getContainer(_project);
        Namespaces namespaces;
        try {
            namespaces = container.getNamespaces(container.createTerm(_module));
        } catch (KAON2Exception e) {
            namespaces = Namespaces.INSTANCE;
        }
        new URITableCell(row, values[0], namespaces, true);
    }
}
