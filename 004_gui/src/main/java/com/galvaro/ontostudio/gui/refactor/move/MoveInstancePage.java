/*
 * Wizard page for moving instances: a text field names the destination concept and two check boxes
 * set the clean-up options, all written straight into the shared MoveInstanceProcessor. The page
 * starts incomplete and is complete only while the field resolves to a concept of the current
 * module other than the instances' current concept. That current concept, held by the processor,
 * supplies the module, project and provider used to resolve the name.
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
 * Asks for the concept the instances move to (an existing concept of the module, the module's
 * default namespace is added to a name without one) and the clean-up options.
 */
public class MoveInstancePage extends UserInputWizardPage {

    private MoveInstanceProcessor _processor;
    private Text _destination;
    /**
     * Kept as fields because one listener reads both boxes.
     */
    private Button _cleanInstanceProperties;
    private Button _cleanReferences;

    public MoveInstancePage(MoveInstanceProcessor processor) {
        super(Messages.getString("MoveInstancePage.0")); //$NON-NLS-1$
        _processor = processor;
    }

    public void createControl(Composite parent) {
        Composite result = new Composite(parent, SWT.NONE);
        setControl(result);
        result.setLayout(new GridLayout(2, false));
        new Label(result, SWT.NONE).setText(Messages.getString("MoveInstancePage.1")); //$NON-NLS-1$
        _destination = new Text(result, SWT.BORDER);
        _destination.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _destination.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                destinationChanged();
            }
        });
        // A click on either box copies the state of both, so the processor always matches the two
        // boxes.
        SelectionAdapter listener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                _processor.setCleanInstanceProperties(_cleanInstanceProperties.getSelection());
                _processor.setCleanReferences(_cleanReferences.getSelection());
            }
        };
        _cleanInstanceProperties = new Button(result, SWT.CHECK);
        _cleanInstanceProperties.setText(Messages.getString("MoveInstancePage.2")); //$NON-NLS-1$
        _cleanInstanceProperties.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        _cleanInstanceProperties.addSelectionListener(listener);
        _cleanReferences = new Button(result, SWT.CHECK);
        _cleanReferences.setText(Messages.getString("MoveInstancePage.3")); //$NON-NLS-1$
        _cleanReferences.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        _cleanReferences.addSelectionListener(listener);
        // A page is complete by default, but no destination is set yet, so it starts incomplete;
        // no error text shows until the first edit.
        setPageComplete(false);
    }

    /**
     * Takes the typed concept as destination if the module has it.
     */
    private void destinationChanged() {
        // The instances' current concept supplies the module, project and provider.
        ConceptTreeElement parent = _processor.getParent();
        ConceptTreeElement destination = null;
        // Any exception while resolving, for example from a name that is not yet an identifier,
        // leaves destination null.
        try {
            Control control = Control.getDefault();
            // A name without a namespace gets the module's default namespace; trimming lets
            // surrounding spaces through.
            String id = control.getQualifiedIdentifier(_destination.getText().trim(),
                    control.getDefaultNamespace(parent.getModuleId(), parent.getProjectName()));
            IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(parent.getProjectName());
            Term term = container.createTerm(id);
            // Rejects the current concept (typing its own name yields its id and leaves the page
            // incomplete) and any term the container does not report in the module.
            if (!id.equals(parent.getId()) && container.existsTerm(term, container.createTerm(parent.getModuleId()))) {
                destination = new ConceptTreeElement(TermUtilities.getLocalName(term).toString(),
                        TermUtilities.getNamespace(term), parent.getModuleId(), parent.getProvider());
                destination.setProjectName(parent.getProjectName());
            }
        } catch (Exception e) {
            // not a valid identifier yet
        }
        // Processor, error text and completion follow this one value: null shows the error and
        // blocks finishing, and otherwise the error is cleared.
        _processor.setDestination(destination);
        setErrorMessage(destination == null ? Messages.getString("MoveInstancePage.4") : null); //$NON-NLS-1$
        setPageComplete(destination != null);
    }
}
