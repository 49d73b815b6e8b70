/*
 * Builds an attribute property page around an editable table of domain rows, each holding a domain
 * concept, a range, and minimum and maximum cardinality. The table's content model loads rows from
 * SchemaControl's local properties for the current identifier and appends one blank row for new
 * entries. A lazily created DomainTableContentListener writes user edits back, and it is given the
 * project, module and identifier again on refresh and after a rename. Cells, cell editors and
 * column widths are all matched by column index, so newRow, getDomainTableCellEditors and
 * adjustTable must stay in step.
 */
package com.galvaro.ontostudio.gui.properties.relation;

import com.galvaro.fieldassist.ContentAssistTextCellEditor;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.actions.refactor.RenameProgressMonitorDialog;
import com.galvaro.ontostudio.gui.actions.refactor.RenameRunnableWithProgress;
import com.galvaro.ontostudio.gui.control.SchemaControl;
import com.galvaro.ontostudio.gui.properties.BasicEntityPropertyPage;
import com.galvaro.ontostudio.gui.properties.table.AttributeRangeProposalProvider;
import com.galvaro.ontostudio.gui.properties.table.ConceptProposalProvider;
import com.galvaro.ontostudio.gui.properties.table.DefaultProposalLabelProvider;
import com.galvaro.ontostudio.gui.properties.table.URITableCell;
import com.galvaro.ontostudio.gui.properties.table.XSDTableCell;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.table.StandardTableViewer;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.impl.AbstractTableContentModel;
import com.galvaro.table.model.impl.TableCell;
import com.galvaro.table.model.impl.TableRow;
import com.galvaro.utils.StringUtil;

import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;

public class AttributePropertyPage2 extends BasicEntityPropertyPage {

    
    protected SchemaControl _control = SchemaControl.getDefault();
    protected StandardTableViewer _domainViewer;
    private AbstractTableContentModel _domainTableContentModel;
    /**
     * Created lazily by getContentListener and kept so that idChanged and refreshComponents update
     * the same instance the content model notifies.
     */
    private DomainTableContentListener _domainTableContentListener;
    /**
     * A single instance shared by the domain column's completion editor and refreshComponents, so
     * the project and ontology set there reach the editor.
     */
    private ConceptProposalProvider _conceptProposalProvider;
    private AttributeRangeProposalProvider _attributeRangeProposalProvider;

    @Override
    protected void createMainArea(Composite composite) {

        // Built first because the Tab handler below reaches into _domainViewer.
        createDomainArea(composite);

        // Intercepts Tab from the namespace combo and moves focus into the table cursor, with doit
        // = false cancelling the normal traversal to the next control.
        _nsCombo.addTraverseListener(new TraverseListener() {
            public void keyTraversed(TraverseEvent e) {
                if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
                    e.doit = false;
                    TableCursor tb = getTableCursor(_domainViewer.getTable());
                    if (tb != null) {
                        TableItem row = tb.getRow();
                        int column = tb.getColumn();
                        // A cursor that has never been placed reports a negative column, so it is
                        // clamped to the first column.
                        if (column < 0) {
                            column = 0;
                        }
                        // If the cursor has no row, or its row is no longer in the table, focus
                        // starts at the top-left cell; otherwise the previous position is
                        // restored.
                        if (row == null || _domainViewer.getTable().indexOf(row) == -1) {
                            tb.setSelection(0, 0);
                        } else {
                            tb.setSelection(row, column);
                        }
                        tb.setVisible(true);
                        tb.setFocus();
                    }
                }
            }
        });

    }
    
    private void createDomainArea(Composite composite) {
        int tableStyle = StandardTableViewer.CURSOR | StandardTableViewer.MULTI_ROWED | 
            StandardTableViewer.REMOVEABLE_ROWS;
        Label label = new Label(composite, SWT.NONE);
        label.setText(Messages.getString("AttributePropertyPage.5")); //$NON-NLS-1$
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        label.setLayoutData(gridData);

        _domainViewer = new StandardTableViewer(composite, getDomainTableHeaders(), 
                tableStyle);
        _domainViewer.getTable().setData("custom.id", "CustomID"); //$NON-NLS-1$ //$NON-NLS-2$
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        // The table spans two grid columns next to the label and has a preferred height of 120
        // pixels.
        gridData.horizontalSpan = 2;
        gridData.heightHint = 120;
        gridData.grabExcessHorizontalSpace = true;
        _domainViewer.getTable().setLayoutData(gridData);
        
        _domainTableContentModel = new AbstractTableContentModel() {

            // Rows added by the user start empty and enabled.
            public ITableRow addRow() {
                return newRow(this);
            }

            public void initializeModel(Object selection) {
                // Clearing first means a null selection leaves the table empty instead of keeping
                // the previous entity's rows.
                _rows.clear();
                if (selection == null) {
                    return;
                }

                try {
                    // Each entry is a value array for one local property of the current identifier
                    // in the current module, and newRow(model, values) maps it to cells.
                    String[][] properties = _control.getLocalProperties(
                                    null, _id, _module, _project);
                    for (String[] propertyRow : properties) {
                        newRow(this, propertyRow);
                    }
                    
                    // empty row for new entries
                    newRow(this);

                } catch (ControlException ce) {
                    // Rows built before the failure remain, and no blank row is appended.
                    new OntoStudioExceptionHandler().handleException(ce);
                }
            }
            
        };
        
        _domainTableContentModel.addContentListener(getContentListener());

        _domainViewer.setContentModel(_domainTableContentModel);
        _domainViewer.setCellEditors(getDomainTableCellEditors());


    }
    
    /**
     * Renames the entity behind a progress dialog and returns the identifier the rename actually
     * produced, which may differ from newId. The text fields and the listener context are set from
     * that result.
     */
    @Override
    public String idChanged(final String oldId, final String newId) throws Exception {
        // was the id changed?
        if (oldId.equals(newId)) {
            // The identifier is unchanged, so nothing is renamed and no field is touched.
            return oldId;
        }
        
        RenameProgressMonitorDialog dialog = new RenameProgressMonitorDialog(_domainViewer.getTable().getShell());
        RenameRunnableWithProgress runnable = new RenameRunnableWithProgress(oldId, newId, _module, _project);  
        dialog.runWithException(true, false, runnable);

        // Element 0 is the namespace and element 1 the local name, which is unquoted before
        // display.
        String[] splitId = _control.splitIdentifier(runnable.getFinalIdentifier());
        _idText.setText(StringUtil.unSingleQuote(splitId[1]).toString());
        _nsCombo.setText(splitId[0]);
        // Points the listener at the renamed identifier so that later edits are stored against it.
        _domainTableContentListener.setSelection(_project, _module, runnable.getFinalIdentifier());

        return runnable.getFinalIdentifier();
    }

    @Override
    public void refreshComponents() {
        _domainViewer.getTableViewer().setInput(_id);
        // The listener and the proposal provider get the same project, module and identifier as
        // the table, so edits and completions refer to the current entity.
        _domainTableContentListener.setSelection(_project, _module, _id);
        
        // set context for content assist
        ConceptProposalProvider cpp = getConceptProposalProvider();
        cpp.setProject(_project);
        cpp.setOntology(_module);

        adjustTable();    
    }
    
    @Override
    public void updateComponents() {
        // Refreshes the existing row objects in place without rebuilding the model, then fits the
        // columns to the new contents.
        _domainViewer.getTableViewer().update(_domainTableContentModel.getTableRows(), null);
        adjustTable();
    }
    
    public Image getImage() {
        return OntoStudioImages.get(OntoStudioImages.ATTRIBUTE);
    }
    
    // used columns for the domain table
    protected String[] getDomainTableHeaders() {
        // Four headers, in the order domain, range, minimum and maximum that adjustTable and the
        // cell editors follow.
        return new String[] {
                    Messages.getString("AttributePropertyPage.9"), Messages.getString("AttributePropertyPage.10"),
                Messages.getString("AttributePropertyPage.11"),
                Messages.getString("AttributePropertyPage.12") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
    
    /**
     * Creates an empty row for the table: a URI cell, an XSD cell and two
     * plain cells. This method is used for direct user interaction in the table.
     * 
     * @param model
     *            The TableContentModel instance where the row belongs to.
     * @return The new row.
     */
    protected ITableRow newRow(AbstractTableContentModel model) {

        Namespaces namespaces = null;
        // The module's namespaces go to the URI cell; if looking them up throws KAON2Exception,
        // Namespaces.INSTANCE is used instead.
        ModuleContainer container = (ModuleContainer) DatamodelPlugin.getDefault().getContainer(_project);
        try {
            namespaces = container.getNamespaces(container.createTerm(_module));
        } catch (KAON2Exception e) {
            namespaces = Namespaces.INSTANCE;
        }

        // The order in which cells are created gives the column order: domain URI, range XSD, then
        // minimum and maximum.
        TableRow row = new TableRow(model, true);
        new URITableCell(row, null, namespaces, true);
        new XSDTableCell(row, null, true);
        new TableCell(row, null);
        new TableCell(row, null);
                
        return row;
    }
    
    
    /**
     * Creates a row for the table filled with the given values. The row is
     * disabled if the property is imported.
     * 
     * @param model
     *            The TableContentModel instance where the row belongs to.
     * @param values
     *            The property data as returned by the control.
     * @return The new row.
     */
    protected ITableRow newRow(AbstractTableContentModel model, String[] values) {
        
        // Imported properties are shown but disabled, and the flag is passed on to each cell.
        boolean enabled = !"imported".equals(values[1]); //$NON-NLS-1$
        TableRow row = new TableRow(model, enabled);
        
        Namespaces namespaces = null;
        ModuleContainer container = (ModuleContainer) DatamodelPlugin.getDefault().getContainer(_project);
        try {
            namespaces = container.getNamespaces(container.createTerm(_module));
        } catch (KAON2Exception e) {
            namespaces = Namespaces.INSTANCE;
        }
        
        // Only indices 3, 5, 6 and 7 yield cells, in that order. For an eight-element array the
        // row gets values[3] as a URI cell, values[5] as an XSD cell, and values[6] and values[7]
        // as plain cells, matching the four columns. Any index past 7 would add further URI cells.
        for (int j = 0; j < values.length; j++) {
            switch (j) {
                case 0:
                case 1:
                case 2:
                case 4:
                    // no cell for these values
                    continue;
                case 5:
                    new XSDTableCell(row, values[j], enabled, true);
                    break;
                case 6:
                case 7:
                    new TableCell(row, values[j], enabled, true);
                    break;
                default:
                    new URITableCell(row, values[j], namespaces, enabled, false);
            }
        }

        return row;
    }
    
    
    /**
     * Adjusts the columns of the table: packs all columns and adjusts their
     * widths.
     * 
     */
    protected void adjustTable() {
        // The table is hidden during resizing so that intermediate column widths are not painted.
        _domainViewer.getTable().setVisible(false);
        TableColumn[] columns = _domainViewer.getTable().getColumns();
        int i;
        for (i = 0; i < columns.length; i++) {
            columns[i].pack();
        }
        // Packed widths are raised to minimums: a range column packed to 70 pixels becomes 100,
        // while a minimum column packed to 55 keeps 55.
        for (i = 0; i < columns.length; i++) {
            switch (i) {
                case 0: // domain
                case 1: // range
                    columns[i].setWidth(Math.max(columns[i].getWidth(), 100));
                break;
                case 2: // min
                case 3: // max
                    columns[i].setWidth(Math.max(columns[i].getWidth(), 40));
                break;
            }
        }
        // Index 4 lies past the four headers, so this relies on the viewer supplying a fifth
        // column, which is fixed at 20 pixels.
        columns[4].pack();
        columns[4].setWidth(20);
        _domainViewer.getTable().setVisible(true);
    }
    
    protected ContentAssistTextCellEditor getCompletionEditor(Composite parent, 
            IContentProposalProvider proposalProvider) {

        // A text editor with content assist driven by the given provider, bound to the standard
        // content-assist command identifier, with proposals labelled by
        // DefaultProposalLabelProvider.
        ContentAssistTextCellEditor editor = new ContentAssistTextCellEditor(parent, SWT.NONE,
                proposalProvider, 
                "org.eclipse.ui.edit.text.contentAssist.proposals", null); //$NON-NLS-1$
        editor.setLabelProvider(new DefaultProposalLabelProvider());
        editor.showProposalsOnly(true);

        return editor;
    }
    
    protected ConceptProposalProvider getConceptProposalProvider() {
        if (_conceptProposalProvider == null) {
            _conceptProposalProvider = new ConceptProposalProvider();
        }
        
        return _conceptProposalProvider;
    }
        
    private AttributeRangeProposalProvider getAttributeRangeProposalProvider() {
        if (_attributeRangeProposalProvider == null) {
            _attributeRangeProposalProvider = new AttributeRangeProposalProvider();
        }
        
        return _attributeRangeProposalProvider;
    }
    
    /**
     * Must not run before _domainViewer exists, because a new listener takes the table's shell for
     * its dialogs.
     */
    private DomainTableContentListener getContentListener() {
        if (_domainTableContentListener == null) {
            _domainTableContentListener = new DomainTableContentListener(_domainViewer.getTable().getShell());
        }
        return _domainTableContentListener;
    }

    protected CellEditor[] getDomainTableCellEditors() {
        
        // One editor per column in cell order: concept completion for the domain, range completion
        // for the range, and plain text for the two cardinalities.
        CellEditor[] editors = new CellEditor[] {
                getCompletionEditor(_domainViewer.getTable(), getConceptProposalProvider()),
                getCompletionEditor(_domainViewer.getTable(), getAttributeRangeProposalProvider()),
                new TextCellEditor(_domainViewer.getTable()),
                new TextCellEditor(_domainViewer.getTable()),
        };
        
        return editors;
    }
}
