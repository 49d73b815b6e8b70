/*
 * Builds the single input page of the instance-removal wizard: two check boxes whose initial
 * states come from the processor and whose toggles are written straight back to it. The processor
 * holds the options and the page only mirrors and edits them. Whatever the processor reports when
 * the refactoring later builds its change therefore reflects the last click.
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

/**
 *
 * Wizard page for specifying some options for the 'Remove instance(s)' refactoring.
 * 
 *
 */
public class DeleteInstanceWizardPage extends UserInputWizardPage {

    private Button _removeReferringInstances;
    private Button _removeFromAllConcepts;
    private DeleteInstanceProcessor _processor;

    public DeleteInstanceWizardPage(DeleteInstanceProcessor processor) {
        super(Messages.getString("DeleteInstanceWizardPage.0")); //$NON-NLS-1$

        _processor = processor;
    }

    public void createControl(Composite parent) {
        initializeDialogUnits(parent);

        Composite result = new Composite(parent, SWT.NONE);
        setControl(result);

        result.setLayout(new GridLayout());

        // One listener serves both boxes. It copies both states on every event, so toggling either
        // box also resyncs the other option.
        SelectionListener listener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                selectionChanged();
            }
        };

        _removeReferringInstances = new Button(result, SWT.CHECK);
        _removeReferringInstances
        .setText(Messages.getString("DeleteInstanceWizardPage.1")); //$NON-NLS-1$
        // Seeded from the processor rather than a fixed default, so the box starts with whatever
        // value the processor currently holds.
        _removeReferringInstances.setSelection(_processor
                .getRemoveReferringInstanceProperties());
        _removeReferringInstances.addSelectionListener(listener);

        _removeFromAllConcepts = new Button(result, SWT.CHECK);
        _removeFromAllConcepts
        .setText(Messages.getString("DeleteInstanceWizardPage.2")); //$NON-NLS-1$
        _removeFromAllConcepts.setSelection(_processor.getRemoveFromAllConcepts());
        _removeFromAllConcepts.addSelectionListener(listener);
    }

    private void selectionChanged() {
        _processor.setRemoveReferringInstanceProperties(_removeReferringInstances
                .getSelection());
        _processor.setRemoveFromAllConcepts(_removeFromAllConcepts.getSelection());
    }
}
