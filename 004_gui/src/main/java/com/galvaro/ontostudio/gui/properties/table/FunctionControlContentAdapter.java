package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.fieldassist.ContentAssistTextCellEditor;

import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * This content adapter for functions is used to avoid autocompletion
 * within brackets. The usecase is a function that contains a comma
 * within brackets.
 * 
 *
 *
 */
public class FunctionControlContentAdapter extends TextContentAdapter {

    private ContentAssistTextCellEditor _editor = null;
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.fieldassist.TextContentAdapter#insertControlContents(org.eclipse.swt.widgets.Control, java.lang.String, int)
     */
    public void insertControlContents(Control control, String insertedText,
            int cursorPosition) {
        
        // Null or empty proposals leave the text untouched.
        if(insertedText==null||insertedText.length() == 0)
            return;
         
        // Only works with Text controls. Other controls throw ClassCastException.
        Text tControl = (Text) control;
        String text = tControl.getText();
        
        // Inside a function's brackets, a proposal without ')' replaces the cursorPosition
        // characters before the caret, and editing continues. With the caret at 6 and
        // cursorPosition 2, characters 4 to 6 are replaced.
        if(text.indexOf('(')>0 && insertedText.indexOf(')')<0) {
            tControl.setSelection(tControl.getCaretPosition()-cursorPosition,
                    tControl.getCaretPosition());
            tControl.insert(insertedText);
            // close the popup when we are inside brackets
            _editor.closePopup(false);                
        } else {
            // Otherwise the proposal replaces the whole text and editing ends.
            _editor.setText(insertedText);
            _editor.finishEditing();
        }
    }
    
    /**
     * Must be set before any insertion, since both branches use the editor.
     */
    public void setContentAssistEditor(ContentAssistTextCellEditor editor) {
        _editor = editor;
    }
}
