/*
 * Input page with one check box that mirrors and edits the processor's remove-instance-properties
 * option. The box starts from the processor's current value, and each toggle writes back at once,
 * so no separate commit step is needed when the wizard finishes.
 */
package com.galvaro.ontostudio.gui.refactor.delete;

import com.galvaro.ontostudio.gui.Messages;

import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class DeletePropertyWizardPage extends UserInputWizardPage {

    private DeletePropertyProcessor _processor;
    private Button _removeInstancesProperties;

    public DeletePropertyWizardPage(DeletePropertyProcessor processor) {
        super(Messages.getString("DeletePropertyWizardPage.0")); //$NON-NLS-1$
        _processor = processor;
    }

    public void createControl(Composite parent) {
        initializeDialogUnits(parent);

        Composite result = new Composite(parent, SWT.NONE);
        // setControl registers the composite as this page's control, which the wizard needs in
        // order to display the page.
        setControl(result);

        GridLayout layout = new GridLayout();
        result.setLayout(layout);

        SelectionListener listener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                selectionChanged();
            }
        };

        _removeInstancesProperties = new Button(result, SWT.CHECK);
        _removeInstancesProperties
        .setText(Messages.getString("DeletePropertyWizardPage.1")); //$NON-NLS-1$
        _removeInstancesProperties.setSelection(_processor
                .getRemoveInstanceProperties());
        _removeInstancesProperties.addSelectionListener(listener);

    }

    /**
     * Runs on every selection event, so the processor always holds the box's latest state.
     */
    private void selectionChanged() {
        _processor.setRemoveInstanceProperties(_removeInstancesProperties
                .getSelection());
    }
}
