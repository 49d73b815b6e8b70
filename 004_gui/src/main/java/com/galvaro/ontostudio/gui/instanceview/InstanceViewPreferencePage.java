/*
 * Preference page that edits the "maxInstanceAmount" integer in GuiPlugin's preference store. init
 * reads the stored value before createContents builds the page, so the field can be prefilled with
 * it. A focus listener writes an edit to the store as soon as the field loses focus. A blank field
 * stores 0, a positive number is stored as typed, and zero, negative or non-numeric text leaves
 * the stored value unchanged.
 */
package com.galvaro.ontostudio.gui.instanceview;

import com.galvaro.ontostudio.gui.GuiPlugin;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class InstanceViewPreferencePage extends PreferencePage implements
        IWorkbenchPreferencePage {

    private Text _text;

    /**
     * Value read in init; 0 leaves the field blank.
     */
    private int _maxInstances;

    public InstanceViewPreferencePage() {
        super();
    }

    public InstanceViewPreferencePage(String title) {
        super(title);
    }

    public InstanceViewPreferencePage(String title, ImageDescriptor image) {
        super(title, image);
    }

    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(3, false));

        Label label = new Label(composite, SWT.NONE);
        label.setText("Maximum amount of instances shown: ");
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, GridData.VERTICAL_ALIGN_BEGINNING, false, false));
        _text = new Text(composite, SWT.BORDER);
        _text.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_FILL, true, false));
        // Saving happens on focus loss rather than through the page's OK handling.
        _text.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                String text = _text.getText().trim();
                // E.g. "25" stores 25, "-3" or "abc" keeps the old value, and "" stores 0.
                if (text.length() > 0) {
                    int amount;
                    try {
                        amount = Integer.parseInt(text);
                    } catch (NumberFormatException ex) {
                        // not a number, keep the stored value
                        return;
                    }
                    if (amount > 0) {
                        GuiPlugin.getDefault().getPreferenceStore().setValue(
                                "maxInstanceAmount", amount);
                    }
                } else {
                    GuiPlugin.getDefault().getPreferenceStore().setValue(
                            "maxInstanceAmount", 0);
                }
            }
        });
        // A stored 0 shows as an empty field, which saves 0 again on focus loss.
        if (_maxInstances != 0)
            _text.setText(Integer.toString(_maxInstances));

        return composite;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
        // Must run before createContents so the field can show the stored amount.
        _maxInstances = GuiPlugin.getDefault().getPreferenceStore().getInt(
                "maxInstanceAmount");
    }

}
