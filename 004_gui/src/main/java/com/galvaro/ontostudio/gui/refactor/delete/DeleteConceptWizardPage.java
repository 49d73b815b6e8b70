/*
 * Input page that lets the user choose whether a concept delete also removes sub concepts and
 * referring instance properties. Each check box starts from the processor's current flag, which
 * the processor read from the preference store. Every toggle copies both box states back into the
 * processor, so createChange later passes the chosen values to ConceptDeleteChange.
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

public class DeleteConceptWizardPage extends UserInputWizardPage {

	private Button _removeSubConcepts;

	private Button _removeReferringInstances;

	private Button _removeRules;

	private Button _removeQueries;

	/**
	 * Shared with the wizard's refactoring; this page writes only its two flags here.
	 */
	private DeleteConceptProcessor _processor;

	public DeleteConceptWizardPage(DeleteConceptProcessor processor) {
		super("DeleteConceptWizardPage"); //$NON-NLS-1$
		_processor = processor;
	}

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite result = new Composite(parent, SWT.NONE);
		setControl(result);

		result.setLayout(new GridLayout());

		// One listener serves both boxes, since selectionChanged rewrites both flags regardless of
		// which box fired.
		SelectionListener listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectionChanged();
			}
		};

		_removeSubConcepts = new Button(result, SWT.CHECK);
		_removeSubConcepts.setText(Messages.getString("DeleteConceptWizardPage.1")); //$NON-NLS-1$
		_removeSubConcepts.setSelection(_processor.getRemoveSubConcepts());
		_removeSubConcepts.addSelectionListener(listener);

		_removeReferringInstances = new Button(result, SWT.CHECK);
		_removeReferringInstances.setText(Messages.getString("DeleteConceptWizardPage.2")); //$NON-NLS-1$
		_removeReferringInstances.setSelection(_processor
				.getRemoveReferringInstanceProperties());
		_removeReferringInstances.addSelectionListener(listener);
	}

	/**
	 * Needs createControl to have run first, as it reads the buttons created there.
	 */
	private void selectionChanged() {
		_processor.setRemoveSubConcepts(_removeSubConcepts.getSelection());
		_processor.setRemoveReferringInstanceProperties(_removeReferringInstances
				.getSelection());
	}
}
