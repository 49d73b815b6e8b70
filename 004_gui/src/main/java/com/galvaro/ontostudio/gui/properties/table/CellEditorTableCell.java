/*
 * A table cell whose stored value is reshaped to suit the JFace cell editor it was built with. Its
 * text form drops namespaces unless the plugin is set to show them. getValue converts the raw
 * value into what the editor expects: a single string for text editors, and a selected item or a
 * one-row matrix for combo boxes. toString renders that reshaped value, joining entries with
 * semicolons when the cell is multi-valued.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.instanceview.TableDialogEditor;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.table.celleditors.ObjectComboBoxCellEditor;
import com.galvaro.table.model.impl.TableCell;
import com.galvaro.table.model.impl.TableRow;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;

public class CellEditorTableCell extends TableCell {

    /**
     * Fixed at construction; its type picks the branch getValue takes.
     */
    private CellEditor _cellEditor;

    /**
     * When true, toString writes every array entry followed by ";" instead of only the first
     * entry.
     */
    private boolean _isMultiple = false;
    
    /**
     * When true, multi-valued string-array entries keep their stored form even when namespaces are
     * hidden.
     */
    private boolean _isAttribute = false;
    
    public String getString() {
        return super.getString();
    }
    
    public Object getValue() {
        CellEditor editor = getCellEditor();
        
        if(editor instanceof TextCellEditor) {
            Object o = super.getValue();
            if(o instanceof String) {
                return (String) o;
            } else if(o instanceof String[]) {
                // Array entries are concatenated with no separator, so {"a","b"} becomes "ab".
                StringBuffer buffer = new StringBuffer();
                String[] array = (String[]) o;
                for(int i=0; i<array.length; i++)
                    buffer.append(array[i]);
                return buffer.toString();
            }
            
            return o != null ? o.toString() : null;
        } else if(editor instanceof ObjectComboBoxCellEditor) {
            Object o = super.getValue();
            // An Integer is read as an index into the combo's object items, so 2 returns the third
            // item; the index must lie inside that array.
            if (o instanceof Integer) {
                Object[] objects = ((ObjectComboBoxCellEditor) editor).getObjectItems();
                return objects[((Integer) o).intValue()];
            } else if(o instanceof String[]) {
                String[] source = (String[])o;
                // A string array becomes a matrix with one row; arrays of one or two entries are
                // copied into row 0, e.g. {"x","y"} becomes {{"x","y"}}.
                String[][] result = new String[1][source.length];
                
                if (source.length == 1) {
                    result[0][0] = source[0];
                } else if (source.length == 2) {
                    result[0][0] = source[0];
                    result[0][1] = source[1];
                }                
                
                return result;
                
            } else if(o instanceof String) {
                return (String) o;
            }
            return o;
        } else if(editor instanceof TableDialogEditor) {
            return super.getValue();
        }
        
        return super.getValue();
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.table.model.impl.TableCell#toString()
     */
    public String toString() {
        Object o = getValue();
        
        // getValue is the overridden one, so toString renders the reshaped value, such as the
        // matrix built for combo editors.
        if(o==null)
            return "";
        
        if(o instanceof String) {
            String local = IDUtils.guessLocalName((String) o);
            if(GuiPlugin.getDefault().isNamespaceShowing()) {
                return (String)o;
            } else {
                return local;
            }
        } else if(o instanceof String[]) {
            StringBuffer value = new StringBuffer();
            String[] array = (String[]) o;
            // Null entries are skipped and every kept entry gets a trailing ";", so three entries
            // with one null yield two names, each ending in a semicolon.
            if(_isMultiple) {
                for(int i=0; i<array.length; i++) {
                    if(array[i]!= null) {
                        String local = _isAttribute ? array[i] : IDUtils.guessLocalName(array[i]);
                        if(GuiPlugin.getDefault().isNamespaceShowing()) {                
                            value.append(array[i]);
                        } else {
                            value.append(local);
                        }
                        value.append(array[i] != null?";":"");
                    }
                }
            } else {
                // A single-valued cell shows only the first entry; an empty array gives "".
                if(array.length > 0) {
                    String local = IDUtils.guessLocalName(array[0]);
                    if(GuiPlugin.getDefault().isNamespaceShowing()) {                
                        value.append(array[0]);
                    } else {
                        value.append(local);
                    }                    
                }
            }
            return value.toString();            
        } else if(o instanceof String[][]) {
            StringBuffer value = new StringBuffer();
            String[][] array = (String[][]) o;
            // With namespaces shown, a row's first and second columns are written back to back.
            // When hidden, the second column serves as the label, or the guessed local name of the
            // first when there is no second. Null rows add nothing, not even a separator.
            if(_isMultiple) {
                for(int i=0; i<array.length; i++) {
                    if(GuiPlugin.getDefault().isNamespaceShowing()) {    
                        value.append(array[i]==null?"":array[i][0]); 
                        value.append(array[i]==null||array[i].length<2?"":array[i][1]); 
                        value.append(array[i]!=null?";":"");
                    } else {
                        value.append(array[i]==null?"":array[i].length<2?IDUtils.guessLocalName(array[i][0]):array[i][1]);
                        value.append(array[i]!=null?";":"");
                    }
                }
            } else {
                // A single-valued cell shows only row 0, column 0; a null or empty first row gives
                // "", which still passes through guessLocalName when namespaces are hidden.
                String val = (array[0]==null||array[0].length==0)? "":array[0][0];
                if(GuiPlugin.getDefault().isNamespaceShowing()) {                    
                    value.append(val);
                } else {
                    value.append(IDUtils.guessLocalName(val));    
                }                
            }
            return value.toString();
        } else {
            // Values of any other type fall back to TableCell's own text.
            return super.toString();
        }
    }
    
    public CellEditorTableCell(TableRow row, Object value, CellEditor cellEditor, boolean isMultiple, boolean isAttribute) {
        super(row, value);
        _cellEditor = cellEditor;
        _isMultiple = isMultiple;
        _isAttribute = isAttribute;
    }
    
    /**
     * @return the cellEditor
     */
    public CellEditor getCellEditor() {
        return _cellEditor;
    }


}
