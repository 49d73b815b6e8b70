/*
 * Turns edits to a concept's property table into schema operations. Cells 0 to 3 of each row hold
 * the property id, the range, and the minimum and maximum cardinality. setSelection must be called
 * first, because every handler reads the project, ontology and concept id it stores. Removing a
 * row is approved through a delete-property refactoring, and rowRemoved then deletes the local
 * property. A changed cell is validated before cellChanged sends the old and new row values to
 * modifyLocalProperty and writes the returned values back without firing events.
 */
package com.galvaro.ontostudio.gui.properties.concept;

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

/**
 * Table content listener for properties. 
 */
public class PropertyTableContentListener extends TableContentAdapter {
    /**
     * Obtained once in the constructor through getSchemaControl, which subclasses may override.
     */
    private SchemaControl _control;
    protected Shell _shell;
    protected String _project;
    protected String _ontologyId;
    protected String _id;

    public PropertyTableContentListener(Shell shell) {
        super();
        _shell = shell;
        _control = getSchemaControl();
    }

    /**
     * @return the default schema control.
     */
    public SchemaControl getSchemaControl() {
        return SchemaControl.getDefault();
    }

    /**
     * Starts a delete refactoring for the selected property relation of a concept.
     */
    public boolean acceptRowRemoval(TableChangeEvent event) {
       try{
           // The event source is the row, and cell 0 holds the property id. A row with no id was
           // never stored, so it is accepted without starting a refactoring.
           ITableRow row = (ITableRow) event.getSource();
           Object relValue = row.getCellAt(0).getValue();
           if (relValue == null) {
               return true;
           }
           String relId = relValue.toString();
           // Both ids are parsed into terms, so that each can be split into a local name and a
           // namespace for the tree elements.
           Term domain = DatamodelPlugin.createTerm(_id);
           Term property = DatamodelPlugin.createTerm(relId);
           AttributeTreeElement att = new AttributeTreeElement(TermUtilities.getLocalName(property).toString(), 
                   TermUtilities.getNamespace(property), _ontologyId, null);
           att.setProjectName(_project);
           ConceptTreeElement con = new ConceptTreeElement(TermUtilities.getLocalName(domain).toString(), 
                   TermUtilities.getNamespace(domain), _ontologyId, null);
           con.setProjectName(_project);
   
           // The refactoring receives an attribute-element array and a concept-element array. A
           // result of 1 refuses the row removal and any other result accepts it. Any exception is
           // logged and the removal is refused.
           int res = GenericRefactoringExecutionStarter.startRefactoring(_shell,
                                                                         "com.galvaro.ontostudio.gui.refactor.deleteProperty", //$NON-NLS-1$
                                                                         new Object[] { new AttributeTreeElement[] { att },
                                                                                 new ConceptTreeElement[] { con }});
           if (res != 1) {
               return true;
           }else{
               return false;
           }
       } catch (Exception e) {
           GuiPlugin.logError(e);
           return false;
       }   
    }

    /**
     * @see com.galvaro.table.model.TableContentAdapter#acceptCellChange(com.galvaro.table.model.TableChangeEvent)
     */
    @Override
    public boolean acceptCellChange(TableChangeEvent event) {
        ITableCell cell = (ITableCell) event.getSource();
        ITableRow row =  cell.getRow();

        // Only the property-id cell is validated; changes to the other cells are always accepted.
        if (cell == row.getCellAt(0)) {
            // A null or blank id skips both checks and is accepted.
            String relationId = event.getNewValue() != null ? event.getNewValue().toString(): null;
            
            if (relationId != null && relationId.trim().length() > 0) {
            	// An id already used as a local property of this concept is rejected with an error
            	// dialog.
            	if (_control.existsLocalProperty(_id, relationId, _ontologyId, _project)) {
            		 MessageDialog.openError(_shell, Messages.getString("ConceptPropertyPage.3"), 
                             Messages.getString("ConceptPropertyPage.4")); //$NON-NLS-1$
            		 return false;
            	}

            	IDExistsHandler handler = new IDExistsHandler(_shell);
            	try {
            		// IDExistsHandler decides whether the id may be used in the ontology's default
            		// namespace. If it throws, the error is logged and the change is rejected.
            		return handler.okToUseIdentifier(relationId, _control.getDefaultNamespace(_ontologyId,_project), _ontologyId, _project);
            	} catch (Exception e) {
            		GuiPlugin.logError(e);
            		return false;
            	}
            }
        }
        return true;
    }

    /**
     * Remove the selected property relation from a concept.
     */
    public void rowRemoved(TableChangeEvent event) {
        ITableRow row = (ITableRow) event.getSource();
        
        // Each of the four cells is read as a string, or as null when the cell is empty.
        String relationId = row.getCellAt(0).getValue() != null ?  row.getCellAt(0).getValue().toString(): null;
        String rangeId = row.getCellAt(1).getValue() != null ? row.getCellAt(1).getValue().toString(): null;
        String minCard = row.getCellAt(2).getValue() != null ? row.getCellAt(2).getValue().toString(): null;
        String maxCard = row.getCellAt(3).getValue() != null ? row.getCellAt(3).getValue().toString(): null;

        try {
            _control.removeLocalProperty(_id, relationId, rangeId, minCard, maxCard, _ontologyId, _project);
        } catch (Exception ce) {
            GalvaroExceptionHandler oeh = new GalvaroExceptionHandler();
            oeh.handleException(ce);
        }
    }

    public void cellChanged(TableChangeEvent event) {
        ITableCell cell = (ITableCell) event.getSource();
        ITableRow row =  cell.getRow();

        String relationId = row.getCellAt(0).getValue() != null ?  row.getCellAt(0).getValue().toString(): null;
        
        // A row without a property id is not yet a property, so there is nothing to modify.
        if (relationId == null || relationId.trim().length() == 0) {
            // no local property identifier. => invalid row.
            return;
        }

        // Both arrays are one longer than the row: slot 0 holds the concept id and slot i holds
        // cell i-1. For four cells that gives [concept, property, range, min, max].
        String[] newValues = new String[row.getCellCount() + 1];
        String[] oldValues = new String[row.getCellCount() + 1];
        oldValues[0] = _id;
        newValues[0] = _id;

        for (int i = 1; i < newValues.length; i++) {
            ITableCell current = row.getCellAt(i - 1);

            newValues[i] = current.getValue() != null ? current.getString() : null;
            // Only the edited cell takes its previous value from the event. Every other slot holds
            // the same old and new value, so the control sees exactly one difference.
            if (cell == current) {
                oldValues[i] = event.getOldValue() != null ? event.getOldValue().toString(): null;
            } else {
                oldValues[i] = newValues[i];
            }
        }

        try {
            // The values the control actually used are written back with an index shift of one.
            // setValueNoEvent is used so that writing them does not trigger cellChanged again.
            String[] usedValues = _control.modifyLocalProperty(oldValues, newValues, _ontologyId, _project);
            for (int i = 0; i < row.getCellCount(); i++) {
                ((TableCell) row.getCellAt(i)).setValueNoEvent(usedValues[i + 1]);
            }
        } catch (ControlException e) {
            new OntoStudioExceptionHandler().handleException("Could not apply changes.", e, _shell); //$NON-NLS-1$
        }            
    }

    /**
     * Must be called before any table event is handled, because every handler reads these three
     * fields.
     */
    public void setSelection(String project, String ontologyId, String conceptId) {
        _id = conceptId;
        _ontologyId = ontologyId;
        _project = project;
    }

}
