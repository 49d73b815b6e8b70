/*
 * Builds a property page that shows the current entity's representations in several languages in a
 * table, next to a documentation text area. The table has one column for each entry of the
 * inherited `_languages` array. Its content model loads a single row of representations from the
 * schema control. Each column's cell editor writes an edit back by removing the old value and
 * setting the new one. Columns and editors are rebuilt whenever the page is refreshed or the
 * languages are reset. Traverse listeners chain keyboard focus: Tab from the namespace combo
 * enters the table cursor, and Tab from the cursor goes to the language combo.
 */
package com.galvaro.ontostudio.gui.properties.concept;

import com.galvaro.exception.GalvaroExceptionHandler;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.control.SchemaControl;
import com.galvaro.ontostudio.gui.properties.BasicEntityPropertyPage;
import com.galvaro.table.StandardTableViewer;
import com.galvaro.table.celleditors.ControlAwareTextCellEditor;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.impl.AbstractTableContentModel;
import com.galvaro.table.model.impl.TableRow;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Property page with a documentation text field and a table of variant
 * representations for the entity's uri in different languages.
 */
public class DescriptionRepresentationPropertyPage extends BasicEntityPropertyPage {
    /**
     * Created in createRepresentationArea, so the refresh, update and reset methods rely on
     * createMainArea having run first.
     */
    private StandardTableViewer _representationViewer;

    public DescriptionRepresentationPropertyPage() {
        // The content model and every cell editor use this control, both for loading
        // representations and for writing edits back.
        _control = SchemaControl.getDefault();
    }

    @Override
    protected void createMainArea(Composite composite) {
        // The representation area is created before the documentation area, so its label and table
        // take the earlier grid cells.
        createRepresentationArea(composite);
        createDocumentationArea(composite);

        _descriptionText.addTraverseListener(new TraverseListener(){
            public void keyTraversed(TraverseEvent e) {
                // Ctrl+Tab in the description text cancels focus traversal, so that key
                // combination no longer moves focus out of the text.
                if (e.character == SWT.TAB && ((e.stateMask & SWT.CONTROL) != 0)) {
                    e.doit = false;
                    return;
                }
            }
        });

        _nsCombo.addTraverseListener(new TraverseListener() {
            public void keyTraversed(TraverseEvent e) {
                // Tab-next from the namespace combo is redirected into the representation table's
                // cursor instead of the default focus order.
                if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
                    e.doit = false;
                    TableCursor tb = getTableCursor(_representationViewer.getTable());
                    if (tb != null) {
                        TableItem row = tb.getRow();
                        int column = tb.getColumn();
                        // A cursor that has never been placed can report column -1, so it is
                        // clamped to the first column.
                        if (column < 0) {
                            column = 0;
                        }
                        // The remembered row may no longer belong to the table after its input was
                        // reset (indexOf gives -1), so the cursor falls back to cell (0, 0).
                        if (row != null && _representationViewer.getTable().indexOf(row) != -1) {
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

    @Override
    public String idChanged(String oldId, String newId) throws Exception {
        // When the page is nested in another entity page, identifier changes are delegated to that
        // parent; otherwise the new id is accepted as is.
        BasicEntityPropertyPage parent = (BasicEntityPropertyPage) getParent();
        if (parent != null) {
            return parent.idChanged(oldId, newId);
        }
        return newId;
    }

    @Override
    public void refreshComponents() {
        // Points the viewer at the current entity id, then rebuilds the columns and editors in
        // case the languages have changed.
        _representationViewer.getTableViewer().setInput(_id);
        refreshRepresentationArea();
    }

    @Override
    public void updateComponents() {
        // Passing null as the property list asks the viewer to refresh the labels of the existing
        // rows without changing the input.
        _representationViewer.getTableViewer().update(_representationModel.getTableRows(), null);
    }
    
    public Image getImage() {
        return null;
    }

    /**
     * Refresh the table for the variant representations.
     */
    private void refreshRepresentationArea() {
        // Runs only after createRepresentationArea has set _useRepresentation, and never on a
        // disposed page.
        if(_useRepresentation && !isDisposed()){
            // Existing columns are disposed first, so the final column count always equals
            // _languages.length.
            for(TableColumn col: _representationViewer.getTable().getColumns()){
                col.dispose();
            }
            for(int i = 0; i<_languages.length; i++){
                TableColumn col = new TableColumn(_representationViewer.getTable(), SWT.LEFT);
                col.setText(_languages[i]);
                // The 775-pixel width is split evenly using integer division; for example, three
                // languages give columns of 258 pixels.
                col.setWidth(775/_languages.length);
            }
            // The old editors are disposed before new ones replace them. The new editors must be
            // created after the columns, because createExtRepEditors sizes the array from the
            // column count.
            for(CellEditor oldEditor : _representationViewer.getCellEditors()){
                oldEditor.dispose();
            }
            _representationViewer.setCellEditors(createExtRepEditors());
            // Column properties are the language strings, in the same order as the columns, so
            // column i corresponds to _languages[i].
            _representationViewer.getTableViewer().setColumnProperties(_languages);
            _representationViewer.getTableViewer().setInput(_id);
        }
    }

    /**
     * Create table cell editors for each columns in the representation table. 
     */
    private CellEditor[] createExtRepEditors(){
    	// Creates one editor per existing table column, so this must run only after the columns
    	// are in place.
    	CellEditor[] extReprEditors = new CellEditor[_representationViewer.getTable().getColumnCount()];
    	for(int i = 0; i<extReprEditors.length; i++){
    		extReprEditors[i] = new ControlAwareTextCellEditor(_representationViewer.getTable());
    		final CellEditor editor = extReprEditors[i];
    		// Captures the column index as a final copy, so each listener knows which language it
    		// edits.
    		final int index = i;
    		extReprEditors[i].addListener(new ICellEditorListener(){
    			public void applyEditorValue(){
    				try {
    					// The old value is read from the model's last row at this column;
    					// initializeModel builds exactly one row.
    					String oldValue = _representationModel.getLastRow().getCellAt(index).getString();
    					String newValue = editor.getValue().toString();
    					// Replaces the value for this language by removing the old representation
    					// and then setting the new one. If the removal throws, the set is skipped
    					// and the error is reported.
    					_control.removeRepresentation(_id, _languages[index], oldValue, _module, _project);
    					_control.setRepresentation(_id, _languages[index], newValue, _module, _project);
    				} catch (ControlException ce) {
    					GalvaroExceptionHandler oeh = new GalvaroExceptionHandler();
    					oeh.handleException(ce);
    				}
    			}

    			// Cancelling an edit or a change in validity needs no action here.
    			public void cancelEditor(){}

    			public void editorValueChanged(boolean oldValidState, boolean newValidState){}

    		});
    	}
    	return extReprEditors;
    }

    /**
     * Create the mainpage's part for external representations.
     * 
     * @param composite
     *            The parent composite
     */
    private void createRepresentationArea(Composite composite) {
        // Marks the representation area as present, which enables refreshRepresentationArea and
        // resetRepresentationTableAndDescriptions.
        _useRepresentation = true;

        Label extReprLabel = new Label(composite, SWT.HORIZONTAL);
        extReprLabel.setText(Messages.getString("BasicEntityPropertyPage.Representations")); //$NON-NLS-1$

        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        // The label spans two rows; the table spans two columns and two rows, with a 50-pixel
        // height hint.
        gridData.verticalSpan = 2;
        extReprLabel.setLayoutData(gridData);

        _representationViewer = new StandardTableViewer(composite, _languages, StandardTableViewer.CURSOR);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.verticalSpan = 2;
        gridData.horizontalSpan = 2;
        gridData.heightHint = 50;
        _representationViewer.getTable().setLayoutData(gridData);

        for(TableColumn col : _representationViewer.getTable().getColumns()){
            // Uses the same even split of 775 pixels as the rebuild methods.
            col.setWidth(775/_languages.length);
        }

        // Editors are created after the viewer and its columns exist, because their count comes
        // from the table.
        CellEditor[] extReprEditors = createExtRepEditors();

        _representationModel = new AbstractTableContentModel() {
            // Rows cannot be added from the table; the model's only row comes from
            // initializeModel.
            public ITableRow addRow() {
            	return null;
            }

            public void initializeModel(Object selection) {
                // The model loads only when the id, module and project are all set. It clears the
                // rows first, so repeated loads do not pile up rows.
                if ((_id != null) && (_module != null)&&(_project != null)) {
                    _rows.clear();
                    try {
                        // Fetches one string per language, in _languages order, and builds a row
                        // with this model as its owner. If the fetch fails, the error is only
                        // logged and the table stays empty.
                        String[] reps = _control.getExternalRepresentations(_id, _module, _project, _languages);
                        new TableRow(this, reps);
                    } catch (ControlException ce) {
                        GuiPlugin.logError(ce);
                    }
                }
            }
        };
        
        _representationViewer.setContentModel(_representationModel);
        _representationViewer.setCellEditors(extReprEditors);
        // The cursor may be absent. When it exists, Tab-next from it moves focus to the language
        // combo.
        TableCursor tb = getTableCursor(_representationViewer.getTable());
        if(tb !=null){
            tb.addTraverseListener(new TraverseListener() {
                public void keyTraversed(TraverseEvent e) {
                    if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
                        e.doit = false;
                        _languageCombo.setFocus();
                    }
                }
            });
        }
    }

    /**
     *  Select the last row of the representation table.
     */
    @Override
    public void deSelect() {
        if(_representationViewer != null && _representationViewer.getTable() != null){
            TableCursor tc = getTableCursor(_representationViewer.getTable());
            if(tc != null){
                // Places the cursor on the first cell of the last row.
                tc.setSelection(_representationViewer.getTable().getItemCount()-1, 0);
            }
        }
    }

    /**
     * Set table column and description properties for new languages.
     */
    @Override
    protected void resetRepresentationTableAndDescriptions() {
        // Rebuilds the columns and editors the same way as refreshRepresentationArea, then also
        // refills the language combo and the description text.
        if (_useRepresentation && !isDisposed()) {
            Table representationTable = _representationViewer.getTable();
            for (TableColumn col : representationTable.getColumns()) {
                col.dispose();
            }
            for (int i = 0; i < _languages.length; i++) {
                TableColumn col = new TableColumn(representationTable, SWT.LEFT);
                col.setText(_languages[i]);
                col.setWidth(775 / _languages.length);
            }
            for (CellEditor oldEditor : _representationViewer.getCellEditors()) {
                oldEditor.dispose();
            }
            _representationViewer.setCellEditors(createExtRepEditors());

            // The combo is refilled in _languages order and its first entry is selected.
            _languageCombo.removeAll();
            for (int i = 0; i < _languages.length; i++)
                _languageCombo.add(_languages[i]);
            _languageCombo.select(0);

            if (_languages.length > 0) {
                // Documentation is looked up by the selected language; a missing entry, or an
                // empty language list, shows empty text.
                String desc = _docu.get(_languageCombo.getItem(_languageCombo.getSelectionIndex()));
                if (desc != null)
                    _descriptionText.setText(desc);
                else
                    _descriptionText.setText(""); //$NON-NLS-1$
            } else
                _descriptionText.setText(""); //$NON-NLS-1$

            _representationViewer.setCellEditors(createExtRepEditors());
            _representationViewer.getTableViewer().setColumnProperties(_languages);
            _representationViewer.getTableViewer().setInput(_id);

        }
    }

}
