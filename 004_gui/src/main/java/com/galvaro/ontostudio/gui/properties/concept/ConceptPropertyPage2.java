/*
 * Property page for a concept that lists its attributes and relations in two editable tables below
 * the identifier fields of the base page. refreshComponents clears the cached property array and
 * gives the concept id to both viewers as input. Each table model's initializeModel then reads the
 * one shared array, keeps the rows of its own type and adds an empty row for new entries when the
 * page is enabled. Both tables report edits to a single PropertyTableContentListener, whose target
 * must follow every id change, including renames done through a progress dialog. The Tab key moves
 * from the namespace combo to the attribute table and then to the relation table.
 */
package com.galvaro.ontostudio.gui.properties.concept;

import com.galvaro.exception.GalvaroExceptionHandler;
import com.galvaro.fieldassist.ContentAssistTextCellEditor;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.actions.refactor.RenameProgressMonitorDialog;
import com.galvaro.ontostudio.gui.actions.refactor.RenameRunnableWithProgress;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.control.SchemaControl;
import com.galvaro.ontostudio.gui.properties.BasicEntityPropertyPage;
import com.galvaro.ontostudio.gui.properties.table.AttributeProposalProvider;
import com.galvaro.ontostudio.gui.properties.table.AttributeRangeProposalProvider;
import com.galvaro.ontostudio.gui.properties.table.ConceptProposalProvider;
import com.galvaro.ontostudio.gui.properties.table.DefaultProposalLabelProvider;
import com.galvaro.ontostudio.gui.properties.table.FunctionControlContentAdapter;
import com.galvaro.ontostudio.gui.properties.table.FunctionOrURITableCell;
import com.galvaro.ontostudio.gui.properties.table.RelationProposalProvider;
import com.galvaro.ontostudio.gui.properties.table.URITableCell;
import com.galvaro.ontostudio.gui.properties.table.XSDTableCell;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.table.StandardTableViewer;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.impl.AbstractTableContentModel;
import com.galvaro.table.model.impl.TableCell;
import com.galvaro.table.model.impl.TableRow;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.StringUtil;

import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

public class ConceptPropertyPage2 extends BasicEntityPropertyPage {

    /**
     * Schema control used here to split identifiers, list namespaces and fetch the concept's local
     * properties.
     */
    private SchemaControl _control;

    /**
     * Read once when the class is loaded, so later changes to the plugin setting do not change
     * this value.
     */
    public static boolean _showNamespaces = GuiPlugin.getDefault()
            .isNamespaceShowing();

    private StandardTableViewer _relViewer;

    private StandardTableViewer _attrViewer;

    private AbstractTableContentModel _relContentProvider;

    private AbstractTableContentModel _attrContentProvider;

    /**
     * Shared by both tables. It is created in createAttributeArea, so that method must run before
     * createRelationArea attaches the same listener.
     */
    private PropertyTableContentListener _propertyContentListener;

    /**
     * Its items are rebuilt in updateComponents from getDatatypeItems, so they follow the
     * namespace display setting.
     */
    private ComboBoxCellEditor _datatypeCellEditor;

    /**
     * The proposal providers are created lazily by their getters. The cell editors keep the same
     * instances that refreshComponents later points at the current project and module.
     */
    private ConceptProposalProvider _conceptProposalProvider;

    private AttributeProposalProvider _attributeProposalProvider;

    private AttributeRangeProposalProvider _attributeRangeProposalProvider;

    private RelationProposalProvider _relationProposalProvider;

    /**
     * Cache of the concept's local property rows; null means not yet fetched. It is reset in
     * refreshComponents and shared by both table models.
     */
    private String[][] _allProperties;

    /**
     * Create a new ConceptPropertyPage2.
     */
    public ConceptPropertyPage2() {
        super();
        // Goes through the public getter, so a subclass overriding getSchemaControl supplies the
        // control for the whole page.
        _control = getSchemaControl();

    }

    public SchemaControl getSchemaControl() {
        return SchemaControl.getDefault();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.gui.properties.BasicEntityPropertyPage#createMainArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createMainArea(Composite parent) {
        // The attribute area must be built first because it creates the content listener the
        // relation area reuses.
        createAttributeArea(parent);
        createRelationArea(parent);

        // add focus traversal over namespace combo
        // to select the row in the attribute table

        _nsCombo.addTraverseListener(new TraverseListener() {
            // Tab from the namespace combo cancels normal traversal and moves the table cursor
            // into the attribute table instead.
            public void keyTraversed(TraverseEvent e) {
                if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
                    e.doit = false;
                    Table t = _attrViewer.getTable();
                    TableCursor tb = getTableCursor(t);
                    if (tb != null) {
                        TableItem row = tb.getRow();
                        int column = tb.getColumn();
                        // The cursor reports a negative column when it has never been placed, so
                        // the column is clamped to the first one.
                        if (column < 0) {
                            column = 0;
                        }
                        // The remembered row may no longer belong to the table after it was
                        // refilled (indexOf gives -1). In that case the cursor falls back to the
                        // first cell.
                        if (row != null
                                && _attrViewer.getTable().indexOf(row) != -1) {
                            tb.setSelection(row, column);
                        } else {
                            tb.setSelection(0, 0);
                        }
                        tb.setVisible(true);
                        tb.setFocus();
                    }
                }
            }
        });

        // add focus traversal over attribute table
        // to select the row in the relation table

        TableCursor tb = getTableCursor(_attrViewer.getTable());
        // Without a cursor on the attribute table there is nothing to chain the relation table to.
        if (tb == null) {
            return;
        }
        // Same logic as for the combo: Tab from the attribute table's cursor moves into the
        // relation table, keeping its last valid cell or else the first one.
        tb.addTraverseListener(new TraverseListener() {
            public void keyTraversed(TraverseEvent e) {
                if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
                    e.doit = false;
                    Table t = _relViewer.getTable();
                    TableCursor tb = getTableCursor(t);
                    if (tb != null) {
                        TableItem row = tb.getRow();
                        int column = tb.getColumn();
                        if (column < 0) {
                            column = 0;
                        }
                        if (row != null
                                && _relViewer.getTable().indexOf(row) != -1) {
                            tb.setSelection(row, column);
                        } else {
                            tb.setSelection(0, 0);
                        }
                        tb.setVisible(true);
                        tb.setFocus();
                    }
                }
            }
        });
    }

    private void createAttributeArea(Composite parent) {
        int tableStyle = StandardTableViewer.CURSOR
                | StandardTableViewer.MULTI_ROWED
                | StandardTableViewer.REMOVEABLE_ROWS;

        final String[] attrTableHeaders = {
                Messages.getString("ConceptPropertyPage.Attribute"), //$NON-NLS-1$
                Messages.getString("ConceptPropertyPage.Range"), //$NON-NLS-1$
                Messages.getString("ConceptPropertyPage.Min"), //$NON-NLS-1$
                Messages.getString("ConceptPropertyPage.Max") }; //$NON-NLS-1$

        Label attrLabel = new Label(parent, 256);
        attrLabel.setText(Messages.getString("ConceptPropertyPage.Attributes")); //$NON-NLS-1$
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        attrLabel.setLayoutData(gridData);

        _attrViewer = new StandardTableViewer(parent, attrTableHeaders,
                tableStyle);
        _attrViewer.getTable().setData("custom.id", "CustomID");
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        gridData.heightHint = 250;
        _attrViewer.getTable().setLayoutData(gridData);
        // Starting widths only; adjustTables repacks and aligns the columns on every refresh and
        // update.
        _attrViewer.setColumnWidth(0, 370);
        _attrViewer.setColumnWidth(1, 370);
        _attrViewer.setColumnWidth(2, 55);
        _attrViewer.setColumnWidth(3, 55);
        _attrContentProvider = new AbstractTableContentModel() {

            /*
             * (non-Javadoc)
             * 
             * @see com.galvaro.table.model.impl.AbstractTableContentModel#addRow()
             */
            public ITableRow addRow() {
                // A row added through the model is a blank, editable entry row.
                return newPropertyRow(this);
            }

            /*
             * (non-Javadoc)
             * 
             * @see com.galvaro.ontostudio.gui.properties.BasicTableContentModel#initializeModel(java.lang.Object)
             */
            public void initializeModel(Object selection) {
                try {
                    // Rows are cleared first so a reload never duplicates entries; a null
                    // selection leaves the table empty.
                    _rows.clear();
                    if (selection == null) {
                        return;
                    }
                    // Comes from the shared cache, so the attribute and relation models cause one
                    // property fetch per refresh.
                    String[][] properties = getLocalRelationsAndAttributes();

                    for (String[] propertyRow : properties) {
                        // Index 2 of a property row holds its type; this table keeps only
                        // attribute rows.
                        if ("attribute".equals(propertyRow[2])) {
                            newPropertyRow(this, propertyRow);
                        }
                    }
                    // The trailing blank row for entering a new attribute exists only while the
                    // page is editable.
                    if (ConceptPropertyPage2.this.getEnabled()) {
                        newPropertyRow(this);
                    }
                } catch (ControlException ce) {
                    // A fetch failure is reported through the handler, and the table keeps
                    // whatever rows were added before it.
                    OntoStudioExceptionHandler handler = new OntoStudioExceptionHandler();
                    handler.handleException(ce);
                }
            }
        };
        // The listener receives the table's shell so it can open dialogs over it.
        _propertyContentListener = createPropertyTableContentListener(_attrViewer
                .getTable().getShell());
        _attrContentProvider.addContentListener(_propertyContentListener);
        _attrViewer.setContentModel(_attrContentProvider);
        _datatypeCellEditor = new ComboBoxCellEditor(_attrViewer.getTable(),
                getDatatypeItems(), SWT.READ_ONLY);
        // Editors in column order: the attribute name uses function completion with free text
        // allowed; the range accepts only proposals from the attribute range provider; min and max
        // are plain text.
        CellEditor[] editors = {
                getFunctionCompletionEditor(_attrViewer.getTable(),
                        getAttributeProposalProvider(), false),
                getCompletionEditor(_attrViewer.getTable(),
                        getAttributeRangeProposalProvider(), true),
                new TextCellEditor(_attrViewer.getTable()),
                new TextCellEditor(_attrViewer.getTable()) };
        _attrViewer.setCellEditors(editors);
    }

    /** 
     * Creates a new PropertyTableContentListener.
     * @param shell the shell where dialogs are opened.
     * @return a new PropertyTableContentListener.
     */
    protected PropertyTableContentListener createPropertyTableContentListener(
            Shell shell) {
        return new PropertyTableContentListener(shell);
    }

    private void createRelationArea(Composite parent) {
        int tableStyle = StandardTableViewer.CURSOR
                | StandardTableViewer.MULTI_ROWED
                | StandardTableViewer.REMOVEABLE_ROWS;

        final String[] relationTableHeaders = {
                Messages.getString("ConceptPropertyPage.Relation"), //$NON-NLS-1$
                Messages.getString("ConceptPropertyPage.Range"), //$NON-NLS-1$
                Messages.getString("ConceptPropertyPage.Min"), //$NON-NLS-1$
                Messages.getString("ConceptPropertyPage.Max") }; //$NON-NLS-1$

        Label relLabel = new Label(parent, 256);
        relLabel.setText(Messages.getString("ConceptPropertyPage.Relations")); //$NON-NLS-1$
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        relLabel.setLayoutData(gridData);

        _relViewer = new StandardTableViewer(parent, relationTableHeaders,
                tableStyle);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        gridData.heightHint = 250;
        _relViewer.getTable().setLayoutData(gridData);
        _relViewer.setColumnWidth(0, 370);
        _relViewer.setColumnWidth(1, 370);
        _relViewer.setColumnWidth(2, 55);
        _relViewer.setColumnWidth(3, 55);

        // define the content provider which fills the table with the content
        _relContentProvider = new AbstractTableContentModel() {

            /*
             * (non-Javadoc)
             * 
             * @see com.galvaro.table.model.impl.AbstractTableContentModel#addRow()
             */
            public ITableRow addRow() {
                return newPropertyRow(this);
            }

            /*
             * (non-Javadoc)
             * 
             * @see com.galvaro.ontostudio.gui.properties.BasicTableContentModel#initializeModel(java.lang.Object)
             */
            public void initializeModel(Object selection) {
                try {
                    // As in the attribute model, clearing first keeps a reload from duplicating
                    // rows; a null selection leaves the table empty.
                    _rows.clear();
                    if (selection == null) {
                        return;
                    }

                    String[][] properties = getLocalRelationsAndAttributes();

                    for (String[] propertyRow : properties) {
                        // This table keeps only rows whose type is "relation".
                        if ("relation".equals(propertyRow[2])) {
                            newPropertyRow(this, propertyRow);
                        }
                    }
                    if (ConceptPropertyPage2.this.isEnabled()) {
                        newPropertyRow(this);
                    }
                } catch (ControlException ce) {
                    OntoStudioExceptionHandler handler = new OntoStudioExceptionHandler();
                    handler.handleException(ce);
                }
            }
        };
        // The same listener instance that the attribute table uses.
        _relContentProvider.addContentListener(_propertyContentListener);
        _relViewer.setContentModel(_relContentProvider);
        // Relation ranges are concepts, offered by the concept provider with free text allowed,
        // unlike attribute ranges.
        CellEditor[] editors = {
                getFunctionCompletionEditor(_relViewer.getTable(),
                        getRelationProposalProvider(), false),
                getCompletionEditor(_relViewer.getTable(),
                        getConceptProposalProvider(), false),
                new TextCellEditor(_relViewer.getTable()),
                new TextCellEditor(_relViewer.getTable()) };
        _relViewer.setCellEditors(editors);
    }

    @Override
    public String idChanged(String oldId, String newId) throws Exception {
        // An unchanged identifier needs no rename and is returned as is.
        if (oldId.equals(newId)) {
            return oldId;
        }
        RenameProgressMonitorDialog dialog = new RenameProgressMonitorDialog(
                _relViewer.getTable().getShell());
        RenameRunnableWithProgress runnable = new RenameRunnableWithProgress(
                oldId, newId, _module, _project);
        // The rename runs inside the dialog. The identifier it ends up with may differ from newId,
        // so every later step reads getFinalIdentifier.
        dialog.runWithException(true, false, runnable);
        _id = runnable.getFinalIdentifier();
        // splitIdentifier gives the namespace at index 0 and the local name at index 1; the local
        // name is shown without its single quotes.
        String[] splitId = _control.splitIdentifier(_id);
        _idText.setText(StringUtil.unSingleQuote(splitId[1]).toString());
        _nsCombo.setText(splitId[0]);
        // The listener must learn the new identifier, or later table edits would target the old
        // concept.
        _propertyContentListener.setSelection(_project, _module, runnable
                .getFinalIdentifier());
        return runnable.getFinalIdentifier();
    }

    private TableRow newPropertyRow(AbstractTableContentModel model) {
        // The current module's namespaces drive how URIs appear in the cells. If they cannot be
        // read, the code falls back to Namespaces.INSTANCE.
        ModuleContainer container = (ModuleContainer) DatamodelPlugin
                .getDefault().getContainer(_project);
        Namespaces namespaces;
        try {
            namespaces = container.getNamespaces(container.createTerm(_module));
        } catch (KAON2Exception e) {
            namespaces = Namespaces.INSTANCE;
        }

        // A blank enabled row holds a property cell, a range cell and then two cells for min and
        // max. The range cell is a URI cell for the relation model and an XSD datatype cell
        // otherwise.
        TableRow row = new TableRow(model, true);
        new FunctionOrURITableCell(row, null, namespaces, true);
        if (model == _relContentProvider) {
            new FunctionOrURITableCell(row, null, namespaces, true);
        } else {
            new XSDTableCell(row, null, true);
        }

        new TableCell(row, null);
        new TableCell(row, null);
        return row;
    }

    /**
     * Creates a new PropertyRow in the model.
     * Expects values in the right order.
     * @param model the model.
     * @param values the values: index 0 is "direct" or "inherited", index 2 the type
     *            ("attribute" or "relation"), index 4 the property, index 5 the range,
     *            indexes 6 and 7 min and max.
     */
    private void newPropertyRow(AbstractTableContentModel model, String[] values) {
        // Inherited rows are read-only. Direct rows are editable only while the page is enabled.
        boolean enabled = "direct".equals(values[0]) && getEnabled();
        TableRow row = new TableRow(model, enabled);
        ModuleContainer container = (ModuleContainer) DatamodelPlugin
                .getDefault().getContainer(_project);
        Namespaces namespaces;
        try {
            namespaces = container.getNamespaces(container.createTerm(_module));
        } catch (KAON2Exception e) {
            namespaces = Namespaces.INSTANCE;
        }

        // The loop starts at index 1, and indexes up to 3 create no cell, so the cells begin at
        // the property value. For an 8-element row, indexes 4 to 7 give exactly four cells for the
        // four columns. Any index above 7 adds another function/URI cell.
        for (int j = 1; j < values.length; j++) {
            switch (j) {
            case 0: // direction
            case 1:
            case 2: // type
            case 3:
                // these values get no cell of their own
                break;
            case 4: // function and/or property
                new FunctionOrURITableCell(row, values[j], namespaces, enabled,
                        false);
                break;
            case 5: // datatype / range
                // Attribute ranges are datatypes shown in an XSD cell; relation ranges are concept
                // URIs shown with the module namespaces.
                if ("attribute".equals(values[2])) {
                    new XSDTableCell(row, values[j], enabled, false);
                }
                else {
                    new URITableCell(row, values[j], namespaces, enabled, false);
                }
                break;
            case 6:
            case 7:
                new TableCell(row, values[j], enabled, true);
                break;
            default:
                new FunctionOrURITableCell(row, values[j], namespaces, enabled,
                        false);
                break;
            }
        }
    }

    private String[] getDatatypeItems() {
        // Datatypes come as full identifiers and are shown whole when namespaces are visible.
        // Otherwise only the local part is shown. A datatype that cannot be split keeps its full
        // form at the same index, so the result always has as many items as the input.
        String[] datatypes = Control.getDataTypes();
        if (_control.isNamespaceShowing()) {
            return datatypes;
        }
        // split the items
        String[] datatypeLocals = new String[datatypes.length];
        for (int i = 0; i < datatypes.length; i++) {
            try {
                datatypeLocals[i] = _control.splitIdentifier(datatypes[i])[1];
            } catch (ControlException e) {
                datatypeLocals[i] = datatypes[i];
            }
        }
        return datatypeLocals;
    }

    @Override
    public void refreshComponents() {
        // Dropping the cache makes the next initializeModel call fetch the properties from the
        // control again.
        _allProperties = null;

        // Both viewers get the concept id as input, and their content models rebuild their rows
        // from it.
        _attrViewer.getTableViewer().setInput(_id);
        _relViewer.getTableViewer().setInput(_id);

        // Proposals are scoped to the current project and module, so they must be reset on every
        // refresh.
        ConceptProposalProvider cpp = getConceptProposalProvider();
        cpp.setProject(_project);
        cpp.setOntology(_module);

        AttributeProposalProvider app = getAttributeProposalProvider();
        app.setProject(_project);
        app.setOntology(_module);

        RelationProposalProvider rpp = getRelationProposalProvider();
        rpp.setProject(_project);
        rpp.setOntology(_module);

        // Keeps table edits aimed at the concept currently shown.
        _propertyContentListener.setSelection(_project, _module, _id);
        adjustTables();
    }

    @Override
    public void updateComponents() {
        // Refreshes the labels of the existing rows without clearing the property cache, then
        // rebuilds the datatype items in case the namespace display changed.
        _attrViewer.getTableViewer().update(_attrContentProvider.getTableRows(),
                null);
        _relViewer.getTableViewer().update(_relContentProvider.getTableRows(),
                null);
        _datatypeCellEditor.setItems(getDatatypeItems());
        adjustTables();

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.gui.properties.BasicEntityPropertyPage#getImage()
     */
    public Image getImage() {
        return OntoStudioImages.get(OntoStudioImages.CONCEPT);
    }

    /**
     * Returns the local properties of the current concept. The result is
     * cached until the next refresh.
     * 
     * @return an array of property rows
     * @throws ControlException
     *             in case of an Error
     */
    private String[][] getLocalRelationsAndAttributes()
            throws ControlException {

        // Fetched once per refresh. It takes the concept id, module and project current at the
        // time of the first call after the cache was cleared.
        if (_allProperties == null) {
            _allProperties = _control.getLocalProperties(_id, null/*
                                                         * language(no
                                                         * translation)
                                                         */, _module, _project);
        }
        return _allProperties;
    }

    private void adjustTables() {
        // Both tables are hidden while their columns are resized, so each width change is not
        // painted on its own.
        _attrViewer.getTable().setVisible(false);
        _relViewer.getTable().setVisible(false);

        TableColumn[] attributeColumns = _attrViewer.getTable().getColumns();
        TableColumn[] relationColumns = _relViewer.getTable().getColumns();
        // Each column is packed in both tables, and both tables then get the larger of the two
        // widths so the columns line up. Name and range columns are at least 100 pixels wide, min
        // and max at least 40. For example, a range column packed at 80 in one table and 120 in
        // the other becomes 120 in both; min columns packed at 30 become 40.
        for (int i = 0; i < attributeColumns.length; i++) {
            attributeColumns[i].pack();
            relationColumns[i].pack();
        }
        for (int i = 0; i < attributeColumns.length; i++) {
            int width = Math.max(attributeColumns[i].getWidth(),
                    relationColumns[i].getWidth());
            switch (i) {
            case 0:
            case 1:
                width = Math.max(width, 100);
                break;
            case 2:
            case 3:
                width = Math.max(width, 40);
                break;
            default:
                break;
            }
            attributeColumns[i].setWidth(width);
            relationColumns[i].setWidth(width);
        }
        // After the loop, column 4 is set to a fixed 20 pixels in both tables, whatever width the
        // loop gave it.
        attributeColumns[4].pack();
        attributeColumns[4].setWidth(20);
        relationColumns[4].pack();
        relationColumns[4].setWidth(20);

        _attrViewer.getTable().setVisible(true);

        _relViewer.getTable().setVisible(true);
    }

    private ContentAssistTextCellEditor getFunctionCompletionEditor(
            Composite parent, IContentProposalProvider proposalProvider,
            boolean showProposalsOnly) {
        // The adapter and the editor refer to each other, so the editor is created with the
        // adapter and the adapter is then linked back to it.
        FunctionControlContentAdapter contentControl = new FunctionControlContentAdapter();
        ContentAssistTextCellEditor editor = new ContentAssistTextCellEditor(
                parent, SWT.NONE, proposalProvider, contentControl,
                "org.eclipse.ui.edit.text.contentAssist.proposals", null); //$NON-NLS-1$
        contentControl.setContentAssistEditor(editor);
        editor.setLabelProvider(new DefaultProposalLabelProvider());
        editor.showProposalsOnly(showProposalsOnly);
        return editor;
    }

    private ContentAssistTextCellEditor getCompletionEditor(Composite parent,
            IContentProposalProvider proposalProvider, boolean showProposalsOnly) {
        // Same as the function editor but without the function content adapter, so plain proposal
        // text is inserted.
        ContentAssistTextCellEditor editor = new ContentAssistTextCellEditor(
                parent, SWT.NONE, proposalProvider,
                "org.eclipse.ui.edit.text.contentAssist.proposals", null); //$NON-NLS-1$
        editor.setLabelProvider(new DefaultProposalLabelProvider());
        editor.showProposalsOnly(showProposalsOnly);
        return editor;
    }

    private ConceptProposalProvider getConceptProposalProvider() {
        // The instance is created once per page. The editors built at page creation and the
        // project/module settings in refreshComponents then share it.
        if (_conceptProposalProvider == null) {
            _conceptProposalProvider = new ConceptProposalProvider();
        }
        return _conceptProposalProvider;
    }

    private AttributeProposalProvider getAttributeProposalProvider() {
        if (_attributeProposalProvider == null) {
            _attributeProposalProvider = new AttributeProposalProvider();
        }
        return _attributeProposalProvider;
    }

    private AttributeRangeProposalProvider getAttributeRangeProposalProvider() {
        if (_attributeRangeProposalProvider == null) {
            _attributeRangeProposalProvider = new AttributeRangeProposalProvider();
        }
        return _attributeRangeProposalProvider;
    }

    private RelationProposalProvider getRelationProposalProvider() {
        if (_relationProposalProvider == null) {
            _relationProposalProvider = new RelationProposalProvider();
        }
        return _relationProposalProvider;
    }

    @Override
    protected void refreshIdArea() {
        try {
            // split identifier
            String[] namespaces = _control.getNamespaces(_project);
            _nsCombo.removeAll();
            for (int i = 0; i < namespaces.length; i++) {
                // The combo is cleared first, so each refresh lists every namespace once.
                _nsCombo.add(namespaces[i]);
            }
            // The identifier is parsed into a term, and its local name is shown without
            // surrounding single quotes.
            Term t = DatamodelPlugin.createTerm(_id);
            // be sure to get a nicely quoted term
            _idText.setText(StringUtil.unSingleQuote(TermUtilities.getLocalName(t).toString()).toString());

            String ns = TermUtilities.getNamespace(t);
            // If the id's namespace is not among the project namespaces, it is put first in the
            // combo and selected. An id without a namespace leaves the combo with no new
            // selection.
            if (ns != null) {
                int index = _nsCombo.indexOf(TermUtilities
                        .getNamespace(t));
                if (index == -1) {
                    _nsCombo.add(TermUtilities.getNamespace(t), 0);
                    index = 0;
                }
                _nsCombo.select(index);
            }
            // The identifier fields can be edited only while the page is enabled.
            _nsCombo.setEnabled(getEnabled());
            _idText.setEnabled(getEnabled());
            // The fields were just set by code rather than by the user, so the change flag is
            // cleared.
            _idChanged = false;
        } catch (Exception pe) {
            // Any failure while filling the fields is reported through the handler, and the fields
            // may be left partly filled.
            GalvaroExceptionHandler oeh = new GalvaroExceptionHandler();
            oeh.handleException(pe);
        }
    }
}
