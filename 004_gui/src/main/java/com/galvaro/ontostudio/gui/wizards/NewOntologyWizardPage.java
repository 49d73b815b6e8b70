/*
 * Collects the three inputs for a new ontology: its identifier, its default namespace and the
 * ontology project, chosen in a read-only combo. initialize fills the combo from DatamodelPlugin's
 * ontology projects, preselects a project from a single entry or from the navigator selection, and
 * proposes a unique identifier with a guessed namespace. Every edit or project choice reruns
 * updateStatus, which shows the first failed check as the page error and otherwise marks the page
 * complete. When no project exists a button opens NewOntologyProjectWizard, and initialize runs
 * again after it closes; NewOntologyWizard reads the results through the public getters on finish.
 */
package com.galvaro.ontostudio.gui.wizards;

import com.galvaro.exception.DataModelException;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.WrongIDException;
import com.galvaro.ontostudio.datamodel.util.NamespaceUtil;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import com.galvaro.ontostudio.gui.navigator.NavigatorControl;
import com.galvaro.ontostudio.gui.util.IDUtils;

import java.net.URISyntaxException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page to enter the ontology id, its default namespace and the project the new ontology is created in.
 */

public class NewOntologyWizardPage extends WizardPage {

    /**
     * Selection the wizard was opened with; may be null, in which case no project is preselected
     * from it.
     */
    private IStructuredSelection _selection;

    /**
     * Read-only, so the project name can only be one of the items set by initialize.
     */
    private Combo _projectCombo;

    /**
     * Hidden unless initialize finds no ontology projects.
     */
    private Button _createButton;

    private Text _moduleText;

    private Text _namespaceText;

    /**
     * Produces unique ontology identifiers and checks whether a module already exists in a
     * project.
     */
    private NavigatorControl _control;

    /**
     * Constructor for NewOntologyWizardPage.
     * 
     * @param selection
     */
    public NewOntologyWizardPage(IStructuredSelection selection) {
        super("NewOntologyWizardPage");
        setTitle(Messages.getString("NewOntologyWizardPage.1"));
        setDescription(Messages.getString("NewOntologyWizardPage.2"));
        _selection = selection;
        _control = new NavigatorControl();
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */

    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        // Three columns: label, input, and a third cell holding either the create button or an
        // invisible placeholder.
        GridLayout layout = new GridLayout(3, false);
        container.setLayout(layout);
        layout.verticalSpacing = 9;
        Label label;
        GridData gd;

        label = new Label(container, SWT.NULL);
        label.setText(Messages.getString("NewOntologyWizardPage.3"));

        this._moduleText = new Text(container, SWT.BORDER | SWT.SINGLE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        this._moduleText.setLayoutData(gd);
        this._moduleText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updateStatus();
            }
        });
        // dummy label
        gd = new GridData(GridData.FILL_HORIZONTAL);
        // Invisible placeholder filling the third column so the namespace label starts a new row.
        Label dummy1 = new Label(container, SWT.NULL);
        dummy1.setVisible(false);
        dummy1.setLayoutData(gd);

        label = new Label(container, SWT.NULL);
        label.setText(Messages.getString("NewOntologyWizardPage.4"));
        this._namespaceText = new Text(container, SWT.BORDER | SWT.SINGLE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        this._namespaceText.setLayoutData(gd);
        this._namespaceText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updateStatus();
            }
        });
        // dummy label
        gd = new GridData(GridData.FILL_HORIZONTAL);
        // Invisible placeholder filling the third column so the project label starts a new row.
        Label dummy2 = new Label(container, SWT.NULL);
        dummy2.setVisible(false);
        dummy2.setLayoutData(gd);

        label = new Label(container, SWT.NULL);
        label.setText(Messages.getString("NewOntologyWizardPage.5"));

        this._projectCombo = new Combo(container, SWT.BORDER | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        this._projectCombo.setLayoutData(gd);
        // Choosing a project reruns validation, since the module existence check depends on the
        // project.
        this._projectCombo.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                updateStatus();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        this._createButton = new Button(container, SWT.PUSH);
        this._createButton.setText(Messages.getString("NewOntologyWizardPage.11"));
        this._createButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // Opens the project wizard modally; WizardDialog.open blocks until it closes, so
                // initialize then reloads the project list and proposes a new identifier, picking
                // up a project just created.
                final NewOntologyProjectWizard wizard = new NewOntologyProjectWizard();
                wizard.init(PlatformUI.getWorkbench(), null);
                Shell parent = NewOntologyWizardPage.this.getShell();
                final WizardDialog dialog = new WizardDialog(parent, wizard);
                dialog.create();
                dialog.open();
                NewOntologyWizardPage.this.initialize();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        // The hidden button still takes its grid cell, so the row keeps its shape when initialize
        // shows it.
        this._createButton.setVisible(false);
        gd = new GridData(GridData.GRAB_HORIZONTAL);
        this._createButton.setLayoutData(gd);

        // dummy label
        GridData gd3 = new GridData(GridData.FILL_HORIZONTAL);
        Label dummy3 = new Label(container, SWT.NULL);
        dummy3.setVisible(false);
        dummy3.setLayoutData(gd3);

        // initialize must come first, because updateStatus reads the combo items and texts it
        // sets.
        initialize();
        updateStatus();
        setControl(container);
    }

    /**
     * Fills the project list, selects the project of the current selection and proposes a new ontology id and namespace.
     */
    private void initialize() {
        try {
            String[] projects = DatamodelPlugin.getDefault().getOntologyProjects();
            // setItems replaces earlier entries, so running this again after creating a project
            // does not duplicate them.
            this._projectCombo.setItems(projects);
            // No project: only the create button is offered. One project: it is selected
            // automatically. With several, none is selected unless the navigator selection below
            // names one.
            if (projects.length == 0) {
                this._createButton.setVisible(true);
            } else if (projects.length == 1) {
                this._projectCombo.select(this._projectCombo.indexOf(projects[0]));
            }

            if (_selection != null) {
                final Object selection = _selection.getFirstElement();
                if (selection instanceof IProjectElement) {
                    // The project of a selected navigator element wins; SWT ignores select with
                    // the -1 that indexOf returns for a name not in the combo, so the earlier
                    // choice then stays.
                    this._projectCombo.select(this._projectCombo.indexOf(((IProjectElement) selection).getProjectName()));
                }
            }
            // Asks for an identifier unique within the selected project; with no selection the
            // project name passed is empty.
            String newId = this.getNewOntologyId(this.getProjectName());
            this._moduleText.setText(newId);
            // No namespace is guessed from an empty identifier; otherwise IDUtils derives one from
            // it.
            if (newId.equals("")) {
                this._namespaceText.setText("");
            } else {
                this._namespaceText.setText(IDUtils.guessNamespace(newId));
            }
        } catch (Exception e) {
            // Any failure is logged and leaves the fields as they were set up to that point.
            e.printStackTrace();
            GuiPlugin.logError("", e);
        }
    }

    /**
     * Validates the input and updates the page status.
     */

    private void updateStatus() {
        // Checks run in a fixed order and the first failing one sets the message: no projects,
        // invalid identifier, identifier already used in the chosen project, no project selected,
        // empty identifier, empty namespace, namespace not in normalized form.
        if (this._projectCombo.getItemCount() <= 0) {
            this.updateStatus(Messages.getString("NewOntologyWizardPage.6"));
            return;
        }
        try {
            String projectName = this.getProjectName();
            // Identifier checks need a selected project; with none, getOntologyContainer returns
            // null and they are skipped, leaving the no-selection check below to report it.
            if (this.getOntologyContainer(projectName) != null) {
                String text = this._moduleText.getText();
                try {
                    // The same conversion NewOntologyWizard applies on finish, so an identifier it
                    // would reject is caught here.
                    Control.getValidModuleIdentifier(text);
                } catch (Exception e) {
                    // A URI syntax error adds its own message to the generic invalid-identifier
                    // text.
                    if (e.getCause() != null && e.getCause() instanceof URISyntaxException) {
                        this.updateStatus(Messages.getString("NewOntologyWizardPage.12") + " " + e.getCause().getMessage());
                        return;
                    }
                    this.updateStatus(Messages.getString("NewOntologyWizardPage.12"));
                    return;
                }
                if (this._control.existsModule(text, projectName)) {
                    this.updateStatus(Messages.getString("NewOntologyWizardPage.15"));
                    return;
                }
            }
        } catch (ControlException e) {
            // Errors from the existence check or from loading the container are only logged;
            // validation goes on with the remaining checks.
            GuiPlugin.logError("", e);
        } catch (CoreException e) {
            GuiPlugin.logError(Messages.getString("NewOntologyWizardPage.0"), e);
        }
        if (this._projectCombo.getSelectionIndex() == -1) {
            this.updateStatus(Messages.getString("NewOntologyWizardPage.7"));
            return;
        }
        final String module = this._moduleText.getText();
        final String namespace = this._namespaceText.getText();
        if ("".equals(module)) {
            this.updateStatus(Messages.getString("NewOntologyWizardPage.8"));
            return;
        }
        if ("".equals(namespace)) {
            this.updateStatus(Messages.getString("NewOntologyWizardPage.9"));
            return;
        }
        // The namespace must come back unchanged from validateNamespace; any adjustment it would
        // make counts as invalid.
        if (!namespace.equals(NamespaceUtil.validateNamespace(namespace))) {
            this.updateStatus(Messages.getString("NewOntologyWizardPage.10"));
            return;
        }

        this.updateStatus(null);
    }

    /**
     * Shows the message as error; the page is complete when there is none.
     * 
     * @param message
     */
    protected void updateStatus(String message) {
        // A null message clears the error and completes the page; any text marks the page
        // incomplete.
        setErrorMessage(message);
        setPageComplete(message == null);
        return;
    }

    private String getNewOntologyId(String string) throws DataModelException {
        return this._control.newUniqueOntologyID(string);
    }

    private IOntologyContainer getOntologyContainer(String projectName) throws CoreException {
        // The index only decides whether a project is selected; the container is looked up by the
        // name passed in.
        final int index = this._projectCombo.getSelectionIndex();
        if (index >= 0) {
            return DatamodelPlugin.getDefault().getContainer(projectName);
        }
        return null;
    }

    public String getProjectName() {
        final int index = this._projectCombo.getSelectionIndex();
        // Empty string when no project is selected, which is also what initialize passes to
        // getNewOntologyId in that case.
        if (index != -1) {
            return this._projectCombo.getItem(index);
        }
        return "";
    }

    public String getModuleId() throws ControlException {
        // Raw text; NewOntologyWizard converts it with Control.getValidModuleIdentifier.
        return this._moduleText.getText();
    }

    public String getDefaultNamespace() throws WrongIDException {
        // Raw text as typed, or as guessed by initialize.
        return this._namespaceText.getText();
    }
}
