/*
 * Wraps another table cell in a row of its own and delegates text, flags and storage to it, adding
 * identifier handling when the wrapped cell is a URITableCell. For such cells, getValue parses the
 * stored text as a term and returns its local name, prefixed with its namespace when namespaces
 * are shown. getQualifiedValue instead expands the text against the cell's default namespace.
 * setValue qualifies input the same way and stores it in the wrapped cell. It then writes the
 * parsed local name and namespace into that cell's private fields by reflection, and finally fires
 * row events. Other cells pass values through unchanged.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.TableChangeEvent;
import com.galvaro.table.model.impl.TableCell;
import com.galvaro.table.model.impl.TableRow;
import com.galvaro.util.TermUtilities;

import java.lang.reflect.Field;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class CellWrapperTableCell extends TableCell{

    /**
     * The superclass value is copied from this cell only at construction; later writes reach it
     * through the overridden setValueNoEvent.
     */
    private TableCell _theCell;
    
    public CellWrapperTableCell(TableRow row, TableCell theCell) {
        super(row, theCell.getValue());
        this._theCell = theCell;
    }
    
    public TableCell getTableCell() {
        return _theCell;
    }
    
    /**
     * Replacing the cell changes what every delegating method reads; the superclass value is left
     * as it was.
     */
    public void setTableCell(TableCell newCell) {
        _theCell = newCell;
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.table.model.impl.TableCell#getRow()
     */
    public ITableRow getRow() {
        return super.getRow();
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.table.model.impl.TableCell#getString()
     */
    public String getString() {
        return _theCell.getString();
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.table.model.impl.TableCell#getValue()
     */
    public Object getValue() {
        // Cells that are not URI cells, and null values, come back untouched.
        Object value = _theCell.getValue();
        // URI Table cell
        if(_theCell instanceof URITableCell) {
            try {
                if(value==null){
                    return null;
                }
                String valueStr = value.toString();
                Term t;
                // The text is first parsed as a term; if KAON2 rejects it or an Error is thrown,
                // it is parsed again wrapped in double quotes as a literal.
                try {
                    t = DatamodelPlugin.createTerm(valueStr);
                } catch (KAON2Exception e) {
                    t = DatamodelPlugin.createTerm("\"" + valueStr + "\""); //$NON-NLS-N$
                } catch(Error e) {
                    t = DatamodelPlugin.createTerm("\"" + valueStr + "\""); //$NON-NLS-N$
                }
                
                String localStr = TermUtilities.getLocalName(t).toString();
                String nsStr = TermUtilities.getNamespace(t);
                
                String id = localStr;
                // The local name is returned unless namespaces are shown, in which case the
                // identifier is rebuilt from namespace and local name.
                if(GuiPlugin.getDefault().isNamespaceShowing()){
                    id = IDUtils.constructIdentifier(nsStr, localStr);
                }
                return id;
            } catch(Exception e) {
                // Any failure, including one in the quoted retry, is logged and the raw value is
                // returned.
                GuiPlugin.logError(e);
            }
        }
        return value;
    }
    
    /**
     * @return the qualified value
     */
    public Object getQualifiedValue() {
        Object value = _theCell.getValue();
        // URI Table cell
        if(_theCell instanceof URITableCell) {
            try {
                if(value==null){
                    return null;
                }                
                String defaultNamespace = ((URITableCell)_theCell).getNamespaces().getDefaultNamespace();
                
                try {
                    // On ControlException the unqualified text is kept; a non-string value throws
                    // ClassCastException, which the outer catch logs.
                    value = Control.getDefault().getQualifiedIdentifier((String) value, defaultNamespace);
                } catch (ControlException e) {
                   
                }
                
                return value;
            } catch(Exception e) {
                GuiPlugin.logError(e);
            }
        }
        return value;
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.table.model.impl.TableCell#isChangeable()
     */
    public boolean isChangeable() {
        return _theCell.isChangeable();
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.table.model.impl.TableCell#isEmpty()
     */
    public boolean isEmpty() {
        return _theCell.isEmpty();
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.table.model.impl.TableCell#isEnabled()
     */
    public boolean isEnabled() {
        return _theCell.isEnabled();
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.table.model.impl.TableCell#setString(java.lang.String)
     */
    public void setString(String value) {
        // Text edits go through setValue so they get the same qualification and events as
        // programmatic writes.
        setValue(value);
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.table.model.impl.TableCell#setValue(java.lang.Object)
     */
    public void setValue(Object value) {
        if(_theCell instanceof URITableCell) {
            String defaultNamespace = ((URITableCell)_theCell).getNamespaces().getDefaultNamespace();
            
            try {
                // As in getQualifiedValue, a ControlException leaves the value unqualified.
                value = Control.getDefault().getQualifiedIdentifier((String) value, defaultNamespace);
            } catch (ControlException e) {
               
            }
        }
        
        // The value is stored and the wrapped cell's local name and namespace are refreshed before
        // any listener hears of the change.
        setValueNoEvent(value);
        initId(value.toString());
        
        // The event pairs this object's _value field with the new value.
        TableChangeEvent event = new TableChangeEvent(this, _value, value);
        // fireCellChangeEvent runs only when firePreCellChangeEvent returns true; the value is
        // already stored either way.
        if (((TableRow)getRow()).firePreCellChangeEvent(event)) {
            ((TableRow)getRow()).fireCellChangeEvent(event);
        }
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.table.model.impl.TableCell#setValueNoEvent(java.lang.Object)
     */
    public void setValueNoEvent(Object value) {
        // Writes skip the superclass field and go straight to the wrapped cell.
        _theCell.setValueNoEvent(value);
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.table.model.impl.TableCell#toString()
     */
    public String toString() {
        return _theCell.toString();
    }
    
    /**
     * Parses the identifier with the same quoted-literal fallback as getValue. It then sets the
     * fields _local and _namespace declared on the wrapped cell's own class by reflection. A class
     * that does not declare them throws NoSuchFieldException, which is logged.
     */
    protected void initId(String identifier) {
        if(_theCell instanceof URITableCell) {
            try {
                Term t;
                try {
                    t = DatamodelPlugin.createTerm(identifier);
                } catch (KAON2Exception e) {
                    t = DatamodelPlugin.createTerm("\"" + identifier + "\""); //$NON-NLS-N$
                } catch(Error e) {
                    t = DatamodelPlugin.createTerm("\"" + identifier + "\""); //$NON-NLS-N$
                }
                
                String localStr = TermUtilities.getLocalName(t).toString();
                String nsStr = TermUtilities.getNamespace(t);
                
                Class<?> cell = _theCell.getClass();
                        
                // A null part leaves the matching field with its previous value.
                if(localStr != null) {
                    Field local = cell.getDeclaredField("_local");
                    local.setAccessible(true);
                    local.set(_theCell, localStr);
                }
                if(nsStr != null) {
                    Field namespace = cell.getDeclaredField("_namespace");
                    namespace.setAccessible(true);
                    namespace.set(_theCell, nsStr);
                }
            }
            catch(Exception e) {
                GuiPlugin.logError(e);
            }
        }    
    }
}
