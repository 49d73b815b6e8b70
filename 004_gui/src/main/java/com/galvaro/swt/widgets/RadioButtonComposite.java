package com.galvaro.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A row or column of radio buttons, one for each label; the selection is the label of the
 * selected button.
 */
public class RadioButtonComposite extends Composite {

    private Button[] _buttons;

    /**
     * @param style SWT.HORIZONTAL or SWT.VERTICAL
     */
    public RadioButtonComposite(Composite parent, int style, String[] labels) {
        this(parent, style, labels, null);
    }

    /**
     * @param toolTips one tool tip for each label, or <code>null</code>
     */
    public RadioButtonComposite(Composite parent, int style, String[] labels, String[] toolTips) {
        // The composite itself gets no style. The given style only sets the direction of the row
        // layout.
        super(parent, SWT.NONE);
        setLayout(new RowLayout(style));
        // One button per label, in label order. An empty array gives an empty composite.
        _buttons = new Button[labels.length];
        for (int i = 0; i < labels.length; i++) {
            _buttons[i] = new Button(this, SWT.RADIO);
            _buttons[i].setText(labels[i]);
            // A shorter tool tip array leaves the later buttons without a tool tip. Extra entries
            // are ignored.
            if (toolTips != null && i < toolTips.length) {
                _buttons[i].setToolTipText(toolTips[i]);
            }
        }
    }

    /**
     * Selects the button with the label; no button if none has it.
     */
    public void setSelection(String label) {
        for (Button button : _buttons) {
            // Each button is set explicitly, because setting a radio button does not clear its
            // siblings. Duplicate labels would all be selected.
            button.setSelection(button.getText().equals(label));
        }
    }

    /**
     * @return the label of the selected button, or "" if none is selected
     */
    public String getSelection() {
        // Returns the first selected button. Labels must be unique to tell buttons apart.
        for (Button button : _buttons) {
            if (button.getSelection()) {
                return button.getText();
            }
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * The listener is told when a button becomes selected; the event's source is that button.
     */
    public void addSelectionListener(final SelectionListener listener) {
        for (Button button : _buttons) {
            button.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent e) {
                    // SWT sends selection events both to the radio button losing the selection and
                    // to the one gaining it. Only the gaining button is passed on.
                    if (((Button) e.widget).getSelection()) {
                        listener.widgetSelected(e);
                    }
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                    listener.widgetDefaultSelected(e);
                }
            });
        }
    }
}
