/*
 * Wizard page for moving concepts: a text field names the new parent and a check box sets the
 * clean-up option, and both write straight into the shared MoveConceptProcessor. Each edit of the
 * field re-resolves the name and then sets the processor's destination, the error message and page
 * completion together. The first concept held by the processor supplies the module, project and
 * tree provider used to resolve the name, so the processor needs at least one concept.
 */
package com.galvaro.ontostudio.gui.refactor.move;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.navigator.concept.ConceptTreeElement;
import com.galvaro.util.TermUtilities;

import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Asks for the new parent of the concepts (an existing concept of the module, the module's default
 * namespace is added to a name without one; none for the root level) and the clean-up option.
 */
public class MoveConceptPage extends UserInputWizardPage {

    private MoveConceptProcessor _processor;
    private Text _destination;

    public MoveConceptPage(MoveConceptProcessor processor) {
        super(Messages.getString("MoveConceptWizard.0")); //$NON-NLS-1$
        _processor = processor;
    }

    public void createControl(Composite parent) {
        Composite result = new Composite(parent, SWT.NONE);
        setControl(result);
        result.setLayout(new GridLayout(2, false));
        new Label(result, SWT.NONE).setText(Messages.getString("MoveConceptPage.0")); //$NON-NLS-1$
        _destination = new Text(result, SWT.BORDER);
        _destination.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _destination.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                destinationChanged();
            }
        });
        // Final so that the listener below can read its state when it is clicked.
        final Button clean = new Button(result, SWT.CHECK);
        clean.setText(Messages.getString("MoveInstancePage.2")); //$NON-NLS-1$
        clean.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        clean.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The processor's option starts as false, which matches the box's initial
                // unchecked state.
                _processor.setCleanInstanceProperties(clean.getSelection());
            }
        });
    }

    /**
     * Takes the typed concept as new parent if the module has it and it is not moved itself; an
     * empty field moves to the root level.
     */
    private void destinationChanged() {
        // Module, project and provider are taken from the first concept only.
        ConceptTreeElement concept = _processor.getConcepts()[0];
        String text = _destination.getText().trim();
        ConceptTreeElement destination = null;
        // An empty field is valid from the start and leaves destination null, which the processor
        // takes as the root level; a later exception leaves it valid.
        boolean valid = text.length() == 0;
        try {
            Control control = Control.getDefault();
            // A name without a namespace gets the module's default namespace; a name that cannot
            // be resolved throws, which leaves a non-empty field invalid.
            String id = control.getQualifiedIdentifier(text,
                    control.getDefaultNamespace(concept.getModuleId(), concept.getProjectName()));
            IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(concept.getProjectName());
            Term term = container.createTerm(id);
            // A non-empty name is accepted only if the container reports the term in the concept's
            // module.
            if (!valid && container.existsTerm(term, container.createTerm(concept.getModuleId()))) {
                destination = new ConceptTreeElement(TermUtilities.getLocalName(term).toString(),
                        TermUtilities.getNamespace(term), concept.getModuleId(), concept.getProvider());
                destination.setProjectName(concept.getProjectName());
                valid = true;
                // Rejects a destination that is itself being moved: moving A and B below B leaves
                // valid false.
                for (ConceptTreeElement moved : _processor.getConcepts())
                    valid &= !moved.getId().equals(id);
            }
        } catch (Exception e) {
            // not a valid identifier yet
        }
        // Processor, error text and completion always change together; an invalid name also stores
        // null, but the incomplete page keeps it from being used.
        _processor.setDestination(valid ? destination : null);
        setErrorMessage(valid ? null : Messages.getString("MoveInstancePage.4")); //$NON-NLS-1$
        setPageComplete(valid);
    }
}
