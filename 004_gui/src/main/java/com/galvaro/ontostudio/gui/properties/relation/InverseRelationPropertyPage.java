/*
 * Builds one editable table of inverse-property rows, each made of three URI cells, for the
 * property in _id within the current module and project. When the model is initialized with a
 * non-null input it clears its rows, loads the stored entries from the control and appends one
 * blank row. Cell edits and row removals reach a single lazily created content listener, which
 * sends the whole row, prefixed by _id, to the control. refreshComponents hands _id to the viewer
 * as input and points the three completion providers at the current project, module and property;
 * the providers are created once and reused.
 */
package com.galvaro.ontostudio.gui.properties.relation;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.impl.ModuleContainer;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.properties.BasicEntityPropertyPage;
import com.galvaro.ontostudio.gui.properties.table.DomainProposalProvider;
import com.galvaro.ontostudio.gui.properties.table.InverseRelationProposalProvider;
import com.galvaro.ontostudio.gui.properties.table.URITableCell;
import com.galvaro.table.StandardTableViewer;
import com.galvaro.table.model.ITableCell;
import com.galvaro.table.model.ITableContentListener;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.TableChangeEvent;
import com.galvaro.table.model.TableContentAdapter;
import com.galvaro.table.model.impl.AbstractTableContentModel;
import com.galvaro.table.model.impl.TableRow;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * This is the Properties GUI for inverse relations
 */
public class InverseRelationPropertyPage extends RelationPropertyPage2 {

  private StandardTableViewer _inverseViewer;
  private AbstractTableContentModel _inverseTableContentModel;
  private ITableContentListener _inverseTableContentListener;
  private InverseRelationProposalProvider _inversePropertyProposalProvider;
  private DomainProposalProvider _inverseDomainProposalProvider;
  private DomainProposalProvider _domainProposalProvider;
  

  @Override
  protected void createMainArea(Composite parent) {
    // super.createMainArea is not called here, so only the inverse table is built on this page.
    createInversePropertyTable(parent);
  }

  private void createInversePropertyTable(Composite parent){
    // Style bits are OR-ed into one int for the viewer constructor.
    int tableStyle = StandardTableViewer.CURSOR | StandardTableViewer.MULTI_ROWED | StandardTableViewer.REMOVEABLE_ROWS;
    Label lb = new Label(parent, SWT.NONE);
    lb.setText(Messages.getString("RelationPropertyPage.0")); //$NON-NLS-1$
    GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
    lb.setLayoutData(gd);    

    // Three columns whose order must match the cell editors below and the three cells built in
    // newInverseRow.
    String[] header = new String[]{Messages.getString("RelationPropertyPage.1"), Messages.getString("RelationPropertyPage.2"), Messages.getString("RelationPropertyPage.3")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    _inverseViewer = new StandardTableViewer(parent, header, tableStyle);
    _inverseViewer.getTable().setData("custom.id", "CustomID");//$NON-NLS-1$ //$NON-NLS-2$
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    // A fixed height hint of 120 pixels; the width fills the row across two grid columns.
    gd.heightHint = 120;
    _inverseViewer.getTable().setLayoutData(gd);

    _inverseTableContentModel = new AbstractTableContentModel(){

      @Override
      public ITableRow addRow() {
        // Rows requested through addRow come from the inherited newRow of RelationPropertyPage2,
        // not from newInverseRow.
        return newRow(this);
      }

      @Override
      public void initializeModel(Object input) {
        // Clearing first means a repeated initialization replaces the rows rather than appending
        // to them; a null input leaves the table empty.
        _rows.clear();
        if(input == null) return;
        try {
          // Each returned line is read by index 0 to 2 in newInverseRow, so it must hold at least
          // three values.
          String[][] values = _control.getInverseProperties(_id, _module, _project);
          for(String[] line: values){
            newInverseRow(this, line);
          }
          // A trailing blank row is the slot for a new entry; two stored entries give three rows.
          newInverseRow(this);
        } catch (ControlException e) {
          // The exception can only come from the control call, which runs before any row is added,
          // so on failure the table stays empty with no blank row.
          new OntoStudioExceptionHandler().handleException(e);
        }
      }     
    };
    // The listener is attached before the model is handed to the viewer.
    _inverseTableContentModel.addContentListener(getContentListener());
    _inverseViewer.setContentModel(_inverseTableContentModel);

    // Editor order is domain, inverse property, inverse domain, one per column.
    CellEditor[] editors = new CellEditor[]{
        getCompletionEditor(_inverseViewer.getTable(), getDomainProposalProvider()),
        getCompletionEditor(_inverseViewer.getTable(), getInversePropertyProposalProvider()), 
        getCompletionEditor(_inverseViewer.getTable(), getInverseDomainProposalProvider())
    };        
    _inverseViewer.setCellEditors(editors);

  }

  private ITableRow newInverseRow(AbstractTableContentModel model){
    // The current module's namespaces are passed to every URI cell; if they cannot be read,
    // Namespaces.INSTANCE is used instead.
    ModuleContainer container = (ModuleContainer) DatamodelPlugin.getDefault().getContainer(_project);
    Namespaces namespaces;
    try {
      namespaces = container.getNamespaces(container.createTerm(_module));
    } catch (KAON2Exception e) {
      namespaces = Namespaces.INSTANCE;
    }    
    TableRow row = new TableRow(model, true); 

    // Cells are created in column order, and the listener and proposal provider later read them by
    // index.
    new URITableCell(row, null, namespaces, true);
    new URITableCell(row, null, namespaces, true);
    new URITableCell(row, null, namespaces, true);

    return row;
  }

  private ITableRow newInverseRow(AbstractTableContentModel model, String[] values){
    ModuleContainer container = (ModuleContainer) DatamodelPlugin.getDefault().getContainer(_project);
    Namespaces namespaces;
    try {
      namespaces = container.getNamespaces(container.createTerm(_module));
    } catch (KAON2Exception e) {
      namespaces = Namespaces.INSTANCE;
    }    
    TableRow row = new TableRow(model, true);    

    // A values array shorter than three throws ArrayIndexOutOfBoundsException here.
    new URITableCell(row, values[0], namespaces, true);
    new URITableCell(row, values[1], namespaces, true);
    new URITableCell(row, values[2], namespaces, true);

    return row;
  }





  @Override
  public void refreshComponents() {
    _inverseViewer.getTableViewer().setInput(_id); // sets the input and synchronizes the table viewer

    // The providers are reconfigured on every refresh because _id, _module and _project can change
    // between refreshes.
    final DomainProposalProvider dpp = getDomainProposalProvider();
    dpp.setProject(_project);
    dpp.setOntology(_module);
    dpp.setProperty(_id);

    final DomainProposalProvider idpp = getInverseDomainProposalProvider();
    idpp.setProject(_project);
    idpp.setOntology(_module);
    idpp.setProperty(_id);

    final InverseRelationProposalProvider ippp = getInversePropertyProposalProvider();
    ippp.setProject(_project);
    ippp.setOntology(_module);
    // This calls this class's adjustTable, which sizes the inverse table's columns.
    adjustTable();
  }

  @Override
  public void updateComponents() {
    // Redraws the existing rows without asking the control again.
    _inverseViewer.getTableViewer().update(_inverseTableContentModel.getTableRows(), null);
    adjustTable();
  }

  private ITableContentListener getContentListener(){
    if (_inverseTableContentListener == null) {
      _inverseTableContentListener = new TableContentAdapter() {

        @Override
        public void cellChanged(TableChangeEvent tce) {
          // For property P and a row D, Q, R where Q replaced Q0, oldValues becomes [P, D, Q0, R]
          // and newValues becomes [P, D, Q, R].
          ITableCell cell = (ITableCell) tce.getSource();
          ITableRow row = cell.getRow();
          // first entry is the current property, followed by the cell values of the row
          String[] oldValues = new String[row.getCellCount()+1];
          String[] newValues = new String[row.getCellCount()+1];
          oldValues[0] = _id;
          newValues[0] = _id;
          int preChangeCellIndex = -1;
          for(int i = 0; i < row.getCellCount(); ++i){
            
            ITableCell currentCell = row.getCellAt(i);
            newValues[i+1] = currentCell.getValue()!=null? currentCell.getValue().toString() : null;
            // Identity comparison picks the edited cell, whose prior value comes from the event
            // instead of the cell.
            if(cell == row.getCellAt(i)){
              oldValues[i+1] = tce.getOldValue()!=null? tce.getOldValue().toString() : null;
              preChangeCellIndex = i;
            } else {
              oldValues[i+1] = currentCell.getValue()!=null? currentCell.getValue().toString() : null;
            }
          }
          try {
            _control.modifyInverseProperty(oldValues, newValues, _module, _project);
          } catch (ControlException e) {
            // A failing store is reported in a dialog on the table's shell.
            new OntoStudioExceptionHandler().handleException("Error storing the inverse property!", e, _inverseViewer.getTable().getShell()); //$NON-NLS-1$
          }
        }

        @Override
        public void rowRemoved(TableChangeEvent tce) {
          ITableRow row = (ITableRow) tce.getSource();
          // The removed row is sent as [_id, cell0, cell1, cell2], with null for empty cells.
          String[] oldValues = new String[row.getCellCount()+1];
          oldValues[0] = _id;
          for(int i = 0; i < row.getCellCount(); ++i){
            ITableCell currentCell = row.getCellAt(i);
            oldValues[i+1] = currentCell.getValue()!=null? currentCell.getValue().toString() : null;
          }
          try {
            _control.removeInverseProperty(oldValues, _module, _project);
          } catch (ControlException e) {
            new OntoStudioExceptionHandler().handleException("Error removing the inverse property!", e, _inverseViewer.getTable().getShell()); //$NON-NLS-1$
          }
        }

      };          
    }
    return _inverseTableContentListener;
  }

  /**
   * The table is hidden while its columns are packed and shown again afterwards.
   */
  protected void adjustTable() {
    _inverseViewer.getTable().setVisible(false);
    TableColumn[] cols = _inverseViewer.getTable().getColumns();
    // The three data columns get at least 100 pixels each, keeping any wider packed width.
    for(int i = 0; i < 3; i++){
      cols[i].pack();
      cols[i].setWidth(Math.max(cols[i].getWidth(), 100));
    }
    // A fourth column, not among the three headers, is fixed at 20 pixels; fewer than four columns
    // would throw here.
    cols[3].pack();
    cols[3].setWidth(20);
    _inverseViewer.getTable().setVisible(true);
  }

  /**
   * Defers to the enclosing BasicEntityPropertyPage when there is one; otherwise newId is returned
   * unchanged.
   */
  public String idChanged(String oldId, String newId) throws Exception {
    BasicEntityPropertyPage parent = (BasicEntityPropertyPage)getParent();
    if(parent != null){
      return parent.idChanged(oldId, newId);
    }
    return newId;
  }

  protected DomainProposalProvider getInverseDomainProposalProvider(){
    if (_inverseDomainProposalProvider == null) {
      _inverseDomainProposalProvider = new DomainProposalProvider(){


        @Override
        public IContentProposal[] getProposals(String contents, int position) {
          Table table = _inverseViewer.getTableViewer().getTable();
          // Indexes the model rows by the table's selection, so it needs a selected row and the
          // same row order in table and model.
          ITableRow currentRow = _inverseTableContentModel.getTableRows()[table.getSelectionIndex()];
          // Cell 1 holds that row's inverse property, so inverse-domain proposals follow whatever
          // inverse property the row names.
          _inverseDomainProposalProvider.setProperty(currentRow.getCellAt(1).getString());
          return super.getProposals(contents, position);
        }

      };
      // Starts with _id until refreshComponents or a proposal request replaces it.
      _inverseDomainProposalProvider.setProperty(_id);
    }
    return _inverseDomainProposalProvider;
  }

  protected DomainProposalProvider getDomainProposalProvider(){
    if (_domainProposalProvider == null) {
      _domainProposalProvider = new DomainProposalProvider();
      // The property is set once on creation and reset to _id on each refreshComponents.
      _domainProposalProvider.setProperty(_id);
    }
    return _domainProposalProvider;
  }

  protected InverseRelationProposalProvider getInversePropertyProposalProvider(){
    if (_inversePropertyProposalProvider == null) {
      _inversePropertyProposalProvider = new InverseRelationProposalProvider();
    }
    return _inversePropertyProposalProvider;
  }
}
