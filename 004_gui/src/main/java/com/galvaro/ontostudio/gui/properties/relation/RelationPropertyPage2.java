/*
 * Extends the inherited domain table with two checkbox columns for a relation's symmetric and
 * transitive flags. Headers, cell editors and row cells each get two extra entries appended at the
 * end, in the same order. Rows built from stored values take their flags and editability from
 * relational properties fetched from the control and cached until refreshComponents drops the
 * cache. adjustTable packs the columns and then applies minimum or fixed widths.
 */
package com.galvaro.ontostudio.gui.properties.relation;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.properties.table.BooleanTableCell;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.impl.AbstractTableContentModel;
import com.galvaro.table.model.impl.TableRow;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

public class RelationPropertyPage2 extends AttributePropertyPage2 {

  /**
   * Entries are [relation, property, locality]; null means not yet fetched.
   */
  protected String[][] _relationalProperties;
  
  public RelationPropertyPage2() {
    super();
  }

  public Image getImage() {
    return OntoStudioImages.get(OntoStudioImages.RELATION);
  }


  protected void createMainArea(Composite parent) {
    super.createMainArea(parent);
  }


  protected String[] getDomainTableHeaders() {
    String[] strings = super.getDomainTableHeaders();
    // The two new headers follow the inherited ones, matching the two checkbox editors and two
    // BooleanTableCells.
    String[] headers = new String[strings.length + 2];
    System.arraycopy(strings, 0, headers, 0, strings.length);
    headers[headers.length-2] = Messages.getString("RelationPropertyPage.4"); //$NON-NLS-1$
    headers[headers.length-1] = Messages.getString("RelationPropertyPage.5"); //$NON-NLS-1$
    return headers;
  }

  protected CellEditor[] getDomainTableCellEditors() {
    CellEditor[] editors = super.getDomainTableCellEditors();
    // Replaces the inherited editor of column 1 with concept completion before the array is
    // extended.
    editors[1] = getCompletionEditor(_domainViewer.getTable(), getConceptProposalProvider());

    CellEditor[] newEditors = new CellEditor[editors.length + 2];
    System.arraycopy(editors, 0, newEditors, 0, editors.length);
    newEditors[newEditors.length-2] = new CheckboxCellEditor(_domainViewer.getTable());
    newEditors[newEditors.length-1] = new CheckboxCellEditor(_domainViewer.getTable());
    return newEditors;
  }

  protected ITableRow newRow(AbstractTableContentModel model){
    TableRow row = (TableRow) super.newRow(model);

    // A blank row starts with both flags null and editable.
    new BooleanTableCell(row, null, true);
    new BooleanTableCell(row, null, true);

    return row;
  }
  
  protected ITableRow newRow(AbstractTableContentModel model, String[] values){
    TableRow row = (TableRow) super.newRow(model,values);
    // If the control failed, this is an empty array and no row is matched.
    String[][] relProps = getRelationalProperties();

    Boolean symmetric = null; Boolean transitive = null;
    boolean changeable = true;
    // Entries are matched on the row's first cell; [R, symmetric, local] and [R, transitive, any
    // other value] make both flags true and the row not editable.
    for (int i = 0; i < relProps.length; i++){
      if(relProps[i][0].equals(row.getCellAt(0).getValue())){
        if("symmetric".equals(relProps[i][1])) //$NON-NLS-1$
          symmetric = new Boolean(true);
        else if("transitive".equals(relProps[i][1]))  //$NON-NLS-1$
          transitive = new Boolean(true);
        // Each matching entry overwrites changeable, so the last match decides.
        changeable = "local".equals(relProps[i][2]); //$NON-NLS-1$
      }
    }

    // With no matching entry both flags stay null and the cells remain editable.
    new BooleanTableCell(row, symmetric, changeable);
    new BooleanTableCell(row, transitive, changeable);

    return row;
  }

  /**
   * This method retrieves the relational properties for the current term from the control
   * and caches them until the next refresh.
   * Each entry holds the relation, the relational property and whether it is local.
   * 
   * @return a array containing the relational properties for the current term. 
   */
  private String[][] getRelationalProperties(){
    if(_relationalProperties == null){
      try {
        this._relationalProperties = _control.getRelationalProperties(_id, _module, _project);
      } catch (ControlException e) {
        GuiPlugin.logError(e);
        // The empty result is not cached, so the next call asks the control again.
        return new String[0][];
      }
    }
    return this._relationalProperties;
  }

  public void refreshComponents() {
    super.refreshComponents();
    // Dropping the cache makes the next row build fetch the relational properties again.
    this._relationalProperties = null;
  }

  public void updateComponents() {
    super.updateComponents();
  }


  /**
   * Adjusts the table
   */
  protected void adjustTable() {
    _domainViewer.getTable().setVisible(false);
    TableColumn[] cols = _domainViewer.getTable().getColumns();
    // Every column is packed first so the minimums below compare against the packed widths.
    for(int i = 0; i < cols.length; i++){
      cols[i].pack();
    }
    for(int i = 0; i < cols.length; i++){
      // Columns 0 and 1 get at least 100 pixels, 2 and 3 at least 40, and the rest keep their
      // packed width.
      switch(i){
        case 0: case 1:
          cols[i].setWidth(Math.max(cols[i].getWidth(), 100));
          break;
        case 2: case 3:
          cols[i].setWidth(Math.max(cols[i].getWidth(), 40));
          break;
        default:
          break;
      }
    }
    // Column 6 is fixed at 20 pixels, so the table must have at least seven columns.
    cols[6].pack();
    cols[6].setWidth(20);
    _domainViewer.getTable().setVisible(true);
  }

  public String idChanged(String oldId, String newId) throws Exception {
    return super.idChanged(oldId, newId);
  }
}
