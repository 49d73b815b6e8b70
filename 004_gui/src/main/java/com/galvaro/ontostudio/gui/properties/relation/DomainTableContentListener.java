/*
 * Validates and stores edits made in the attribute page's domain table by turning table events
 * into SchemaControl and refactoring calls. setSelection sets the project, ontology and property
 * identifier the handlers rely on, so it has to be called before events arrive. The accept methods
 * decide whether a removal or a domain edit may go ahead, and rowRemoved and cellChanged then
 * write the change. Cell 0 always holds the domain, and cells 1 to 3 hold the range and the two
 * cardinalities.
 */
package com.galvaro.ontostudio.gui.properties.relation;

import com.galvaro.exception.GalvaroExceptionHandler;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.IDExistsHandler;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.control.SchemaControl;
import com.galvaro.ontostudio.gui.navigator.attribute.AttributeTreeElement;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;
import com.galvaro.ontostudio.refactor.GenericRefactoringExecutionStarter;
import com.galvaro.table.model.ITableCell;
import com.galvaro.table.model.ITableRow;
import com.galvaro.table.model.TableChangeEvent;
import com.galvaro.table.model.TableContentAdapter;
import com.galvaro.table.model.impl.TableCell;
import com.galvaro.util.TermUtilities;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.semanticweb.kaon2.api.logic.Term;

public class DomainTableContentListener extends TableContentAdapter {
    private Shell _shell;

    private String _id;
    
    private String _ontologyId;
    
    private String _project;
    
    private SchemaControl _control = SchemaControl.getDefault();
    
    public DomainTableContentListener(Shell shell) {
        _shell = shell;
    }

    public boolean acceptRowRemoval(TableChangeEvent event) {
        try {
            ITableRow row = (ITableRow)event.getSource();
            // A row with no domain, such as the blank entry row, is removed without touching the
            // model.
            if (row.getCellAt(0).getValue() == null)
                return true;
            Term domain   = DatamodelPlugin.createTerm(row.getCellAt(0).getValue().toString());
            Term property = DatamodelPlugin.createTerm(_id);
            // Deletes the property from this domain through the delete-property refactoring. A
            // result of 1 keeps the row, and any other result lets the table drop it.
            int res = GenericRefactoringExecutionStarter.startRefactoring(
                    _shell, "com.galvaro.ontostudio.gui.refactor.deleteProperty", //$NON-NLS-1$
                    new Object[] {
                            new AttributeTreeElement[] { 
                                    new AttributeTreeElement(TermUtilities.getLocalName(property).toString(), TermUtilities.getNamespace(property),_ontologyId, null)
                            },
                            new ConceptTreeElement[] {
                                    new ConceptTreeElement(TermUtilities.getLocalName(domain).toString(), TermUtilities.getNamespace(domain),_ontologyId, null)
                            }
                   });
            if (res != 1) {
                return true;
            }

            return false;
        } catch (Exception e) {
            // On any failure the row stays in the table.
            GuiPlugin.logError(e);
            return false;
        }
    }

    @Override
    public boolean acceptCellChange(TableChangeEvent event) {
        ITableCell cell      = (ITableCell)event.getSource();
        ITableRow  row       = cell.getRow();
        
        // Only the domain cell is checked. Edits to range and cardinality cells, and a domain
        // cleared to empty, are always accepted.
        if (cell == row.getCellAt(0)) {
            String domainId = (event.getNewValue() != null) ? event.getNewValue().toString() : null;
            if (domainId != null && domainId.trim().length() > 0) {
                // Rejects a domain that already carries this property locally, so the same domain
                // cannot appear twice.
                if (_control.existsLocalProperty(domainId, _id, _ontologyId, _project)) {
                    MessageDialog.openError(_shell, 
                            Messages.getString("ConceptPropertyPage.3"), Messages.getString("ConceptPropertyPage.4")); //$NON-NLS-1$ //$NON-NLS-2$
                    return false;
                }
                
                // check if identifier is ok to use
                IDExistsHandler handler = new IDExistsHandler(_shell);
                try {
                    // Otherwise IDExistsHandler decides, against the ontology's default namespace,
                    // whether the identifier may be used; an exception rejects the edit.
                    return handler.okToUseIdentifier(domainId, _control.getDefaultNamespace(_ontologyId, _project),
                            _ontologyId, _project);
                } catch (Exception e) {
                    GuiPlugin.logError(e);
                }

                return false;
            }
        }
        
        return true;
        
    }
    
    public void rowRemoved(TableChangeEvent event) {
        ITableRow row = (ITableRow)event.getSource();
        // Empty cells are passed on as null.
        String domainId   = (row.getCellAt(0).getValue() != null) ? row.getCellAt(0).getValue().toString() : null;
        String rangeId    = (row.getCellAt(1).getValue() != null) ? row.getCellAt(1).getValue().toString() : null;
        String minCard    = (row.getCellAt(2).getValue() != null) ? row.getCellAt(2).getValue().toString() : null;
        String maxCard    = (row.getCellAt(3).getValue() != null) ? row.getCellAt(3).getValue().toString() : null;
        
        try {            
            _control.removeLocalProperty(domainId, _id, rangeId, minCard, maxCard, _ontologyId, _project);
        } catch (Exception ce) {
            // Failures are reported through the exception handler and are not rethrown to the
            // table.
            GalvaroExceptionHandler oeh = new GalvaroExceptionHandler();
            oeh.handleException(ce);
        }
    }
    
    @Override
    public void cellChanged(TableChangeEvent event) {

        ITableCell cell = (ITableCell)event.getSource();
        ITableRow row = cell.getRow();
        String domainId = (row.getCellAt(0).getValue() != null) ? row.getCellAt(0).getValue().toString() : null;
        
        // Rows without a domain are not stored, so a range or cardinality typed into the blank row
        // is written only once a domain is entered.
        if (domainId == null || domainId.trim().length() == 0) {
            return;
        }
        
        // The control takes one more slot than the row has cells: index 0 is the domain, index 1
        // the property identifier, and each index i from 2 up holds cell i - 1. Cells [A,
        // xsd:string, 0, 1] give [A, _id, xsd:string, 0, 1].
        String[] newValues = new String[row.getCellCount() + 1];
        String[] oldValues = new String[row.getCellCount() + 1];

        for (int i = 0; i < newValues.length; i++) {
            ITableCell current = (i == 0) ? row.getCellAt(i) : row.getCellAt(i - 1);
            
            if (i == 1) {
                newValues[i] = _id;
                oldValues[i] = _id;
                continue;
            }
            
            newValues[i] = (current.getValue() != null) ? current.getValue().toString() : null;
            if (cell == current) {
                // if the actual cell changed we send the old value
                oldValues[i] = (event.getOldValue() != null) ? event.getOldValue().toString() : null;
            } else {
                // otherwise the new value is also the old value
                oldValues[i] = newValues[i];
            }
        }
                
        try {
            String[] usedValues = _control.modifyLocalProperty(
                    oldValues, newValues, _ontologyId, _project);
            
            // set the values actually used without firing change events
            for (int i = 0; i < row.getCellCount(); i++) {
                // Maps back the same way, skipping index 1: cell 0 gets usedValues[0] and cell i
                // gets usedValues[i + 1].
                String value = (i == 0) ? usedValues[i] : usedValues[i + 1];
                ((TableCell) row.getCellAt(i)).setValueNoEvent(value);
            }
            
        } catch (ControlException e) {
            // On failure the cells keep the user's new values.
            new OntoStudioExceptionHandler().handleException("Could not apply changes.", e,_shell); //$NON-NLS-1$
        }
    }
    
    /**
     * The page calls this on refresh and after a rename; until the first call the context fields
     * are null.
     */
    public void setSelection(String project, String ontologyId, String id) {
        _project = project;
        _ontologyId = ontologyId;
        _id = id;
    }
}
