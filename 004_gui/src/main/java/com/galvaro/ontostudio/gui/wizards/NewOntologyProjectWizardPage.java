/*
 * Builds the first page of the new ontology project wizard: a project name field, a radio choice
 * of ontology language and a radio choice of storage (data model) type. Choices are written into
 * one Properties object under "Storage" and "OntologyLanguage", which the constructor seeds with
 * RAM and F-Logic and getProjectProperties hands out with "Indexer" set to "on". Every edit of the
 * name runs dialogChanged, which reports an empty or already used name as the page error. Only the
 * RAM and H2 storage types let the owning NewOntologyProjectWizard be completed. createControl
 * must run before getProjectName or setProjectName, since both use the text widget it creates.
 */
package com.galvaro.ontostudio.gui.wizards;

import com.galvaro.config.IConfig;
import com.galvaro.ontostudio.datamodel.DatamodelTypes;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.util.DatamodelTypesDescriptionMapping;
import com.galvaro.swt.widgets.RadioButtonComposite;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;

/**
 * 
 * Ontology Project wizard page
 * 
 */
public class NewOntologyProjectWizardPage extends WizardPage {
    /**
     * Base name for proposed projects; initProjectName appends a number to it when the name is
     * already taken.
     */
    private static final String DEFAULT_PROJECT_NAME = "NewOntologyProject";
    /**
     * Stays false while createControl is still setting defaults, so any dialogChanged call made
     * during setup cannot clear the error; it is set to true just before the final validation.
     */
    private boolean _configurationDone;

    /**
     * Entries shown as language radio buttons, filled by initOntologyLanguages during
     * createControl.
     */
    private List<String> _ontologyLanguageList;
    /**
     * The tooltip at index i describes the storage type at index i of _dmTypeList; initTypeLists
     * fills both in one pass so they stay aligned.
     */
    private List<String> _dmTypeToolTipList;
    private List<String> _dmTypeList;
    private Text _projectText;
    private RadioButtonComposite _dmTypesChooser;
    private RadioButtonComposite _ontologyLanguageChooser;
    /**
     * Settings for project creation: "Storage" holds the internal name of the chosen type,
     * "OntologyLanguage" the chosen language text, and getProjectProperties adds "Indexer".
     */
    private Properties _projectProperties;

    /**
     * Constructor
     * 
     * @param selection
     */
    public NewOntologyProjectWizardPage(ISelection selection) {
        super("wizardPage");
        setTitle(Messages.getString("NewOntologyProjectWizardPage.1"));
        setDescription(Messages.getString("NewOntologyProjectWizardPage.2"));
        // Seeded with RAM storage and F-Logic so both keys are present before any radio button is
        // clicked.
        _projectProperties = new Properties();
        // set default properties
        _projectProperties.put("Storage",
                DatamodelTypes.getInternalName("RAM"));
        _projectProperties.put("OntologyLanguage",
                IConfig.OntologyLanguage.F_LOGIC.toString());

    }

    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        // Two columns: each row is a caption label on the left and its control on the right.
        layout.numColumns = 2;
        layout.verticalSpacing = 9;
        GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        Label label = new Label(container, SWT.NULL);
        label.setText(Messages.getString("NewOntologyProjectWizardPage.3"));
        label.setLayoutData(gd);

        _projectText = new Text(container, SWT.BORDER | SWT.SINGLE);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        _projectText.setLayoutData(data);
        // Each keystroke revalidates the name, so the error message and page state follow the text
        // as it is typed.
        _projectText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {

                dialogChanged();

            }
        });

        // Created here but only applied to the storage-type label further down, where it gets a
        // 15-pixel top indent.
        GridData labelData = new GridData(GridData.VERTICAL_ALIGN_FILL);

        _ontologyLanguageList = new ArrayList<String>();
        _dmTypeToolTipList = new ArrayList<String>();
        _dmTypeList = new ArrayList<String>();

        label = new Label(container, SWT.NULL);
        label.setText(Messages.getString("NewOntologyProjectWizardPage.18"));

        Group languageGroup = new Group(container, SWT.NULL);
        GridData gData = new GridData(GridData.FILL_HORIZONTAL);
        languageGroup.setLayoutData(gData);
        // This same FillLayout instance is also given to the storage group below, so changing its
        // margins affects both groups.
        FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
        fillLayout.marginWidth = 10;
        fillLayout.marginHeight = 5;
        languageGroup.setLayout(fillLayout);

        // Both lists must be filled before the arrays below are taken from them.
        initOntologyLanguages();
        initTypeLists();

        String[] languages = _ontologyLanguageList.toArray(new String[0]);
        String[] dmTypeToolTips = _dmTypeToolTipList.toArray(new String[0]);
        String[] dmTypes = _dmTypeList.toArray(new String[0]);

        _ontologyLanguageChooser = new RadioButtonComposite(languageGroup, SWT.HORIZONTAL, languages);
        _ontologyLanguageChooser.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The button text is the language name itself, as taken from
                // _ontologyLanguageList.
                String lang = ((Button) e.getSource()).getText();
                if (lang != null) {
                    _projectProperties.put("OntologyLanguage", lang);
                }
            }
        });
        _ontologyLanguageChooser.setSelection(IConfig.OntologyLanguage.F_LOGIC.toString());
        // The property is read back from the chooser rather than left to the listener, so it
        // matches whatever selection the chooser actually holds.
        _projectProperties.put("OntologyLanguage", _ontologyLanguageChooser.getSelection());

        label = new Label(container, SWT.NULL);
        label.setText(Messages.getString("NewOntologyProjectWizardPage.15"));
        labelData.verticalIndent = 15;
        label.setLayoutData(labelData);

        Group dmTypeGroup = new Group(container, SWT.NULL);
        dmTypeGroup.setLayout(fillLayout);
        gData = new GridData(GridData.FILL_HORIZONTAL);
        dmTypeGroup.setLayoutData(gData);

        _dmTypesChooser = new RadioButtonComposite(dmTypeGroup, SWT.VERTICAL, dmTypes, dmTypeToolTips);
        _dmTypesChooser.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                String dmType = ((Button) e.getSource()).getText();
                // Any storage type other than RAM and H2 keeps the wizard from finishing: choosing
                // H2 enables it, any other entry disables it.
                if (!dmType.equals("RAM") && !dmType.equals("H2")) {
                    ((NewOntologyProjectWizard) getWizard()).setComplete(false);
                } else {
                    ((NewOntologyProjectWizard) getWizard()).setComplete(true);
                }
                // An empty button text leaves the previous Storage value in place.
                if (_projectProperties != null && !dmType.equals("")) {
                    _projectProperties.put("Storage",
                            DatamodelTypes.getInternalName(dmType));
                }
                // Refreshes the Finish and Next buttons after the wizard's completion state
                // changed.
                getContainer().updateButtons();

            }
        });
        _dmTypesChooser.setSelection("RAM");
        // Setting the name text fires the modify listener; with _configurationDone still false,
        // that validation cannot clear the error yet.
        initProjectName();

        _configurationDone = true;

        // Revalidates now that the flag is set, so a free name clears the error.
        dialogChanged();
        setControl(container);

        // Applies the storage listener's RAM/H2 rule to the preselected type, so the wizard's
        // completion state is right without waiting for a click.
        String dmType = _dmTypesChooser.getSelection();
        if (!dmType.equals("RAM") && !dmType.equals("H2")) {
            ((NewOntologyProjectWizard) getWizard()).setComplete(false);
        } else {
            ((NewOntologyProjectWizard) getWizard()).setComplete(true);
        }
        getContainer().updateButtons();
    }

    /**
     * Initialize ontology languages on wizard page
     * 
     */
    private void initOntologyLanguages() {

        boolean showOWL = false;
        // OWL is offered only when the bundle with this id is installed; getBundle returns null
        // otherwise.
        Bundle b = Platform.getBundle("com.galvaro.ontostudio.owl.gui");
        if (b != null) {
            showOWL = true;
        }
        boolean showRDF = false;
        // RDF is offered only when the bundle with this id is installed.
        b = Platform.getBundle("com.galvaro.ontostudio.rdf");
        if (b != null) {
            showRDF = true;
        }
        // Languages keep their enum declaration order; OWL and RDF are skipped when their bundle
        // is absent, every other value is always added.
        for (IConfig.OntologyLanguage ontoLang : IConfig.OntologyLanguage.values()) {
            if (ontoLang.toString().equals(IConfig.OntologyLanguage.OWL.toString())) {
                if (showOWL) {
                    _ontologyLanguageList.add(ontoLang.toString());
                }
            } else if (ontoLang.toString().equals(IConfig.OntologyLanguage.RDF.toString())) {
                if (showRDF) {
                    _ontologyLanguageList.add(ontoLang.toString());
                }
            } else {
                _ontologyLanguageList.add(ontoLang.toString());
            }
        }
    }

    /**
     * Initialize type lists.
     */
    private void initTypeLists() {
        // Types appear in the order DatamodelTypes.getAll returns them, each paired with its
        // description as tooltip.
        String[] datamodelTypes = DatamodelTypes.getAll();
        for (int i = 0; i < datamodelTypes.length; i++) {
            _dmTypeList.add(datamodelTypes[i]);
            _dmTypeToolTipList.add(DatamodelTypesDescriptionMapping.getDescription(datamodelTypes[i]));
        }
    }

    /**
     * Searches for a project name starting with "NewOntologyProject".
     */
    protected void initProjectName() {
        // Starts from the current text, or from the base name when the field is empty.
        String projectName = getProjectName().equals("") ? DEFAULT_PROJECT_NAME : getProjectName();
        IResource resource;
        boolean increment = true;
        int counter;
        // Tries names until one is not a workspace member. Example: with NewOntologyProject and
        // NewOntologyProject1 present, the name goes from NewOntologyProject to
        // NewOntologyProject1, then its suffix 1 is parsed and raised, and the loop stops at the
        // free NewOntologyProject2.
        while (increment) {
            IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
            resource = root.findMember(new Path(projectName));
            if (resource != null && resource.exists()) {
                if (projectName.startsWith(DEFAULT_PROJECT_NAME) && !projectName.equals(DEFAULT_PROJECT_NAME)) {
                    String counterStr = projectName.substring(DEFAULT_PROJECT_NAME.length());
                    try {
                        counter = Integer.parseInt(counterStr);
                        counter++;
                        projectName = DEFAULT_PROJECT_NAME + String.valueOf(counter);
                    } catch (Exception e) {
                        System.out.println(e.getClass());
                    }
                } else {
                    if (projectName.equals(DEFAULT_PROJECT_NAME)) {
                        projectName = DEFAULT_PROJECT_NAME + "1";
                    }
                }
            } else {
                increment = false;
            }
        }
        // Writing the text fires the modify listener and thus dialogChanged.
        setProjectName(projectName);

    }

    /**
     * Checks the name in order: empty, clashing with an existing workspace member, then whether
     * setup is finished; the first failure is shown and the remaining checks are skipped.
     */
    protected void dialogChanged() {
        String projectName = getProjectName();

        if (projectName.length() == 0) {
            updateStatus(Messages.getString("NewOntologyProjectWizardPage.10"));
            return;
        }

        IResource resource = null;
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

        try {
            // Compares against all root members ignoring case, so "myproject" counts as taken when
            // "MyProject" exists.
            IResource resources[] = root.members();
            String projectNameL = projectName.toLowerCase();
            for (int i = 0; i < resources.length; i++) {
                if (resources[i].getName().toLowerCase().equals(projectNameL)) {
                    resource = resources[i];
                }
            }
            if (resource != null && resource.exists()) {
                // Only the opening of this message is built here; the rest of the sentence comes
                // from the message bundle.
                updateStatus("Project \"" + projectName + Messages.getString("NewOntologyProjectWizardPage.12"));
                return;
            }
        } catch (CoreException ce) {
            // A failure to list the workspace members is shown as the page error.
            updateStatus(ce.getLocalizedMessage());
            return;
        }

        if (!_configurationDone) {
            updateStatus("Datamodel is not yet configured. Please press \"Configure\" Button and configure.");
            return;
        }

        updateStatus(null);
    }

    /**
     * @param message
     */
    protected void updateStatus(String message) {
        // A null message clears the error text and marks the page complete; any text shows it and
        // marks the page incomplete.
        setErrorMessage(message);
        setPageComplete(message == null);
    }

    /**
     * Sets project name.
     * 
     * @param name
     */
    public void setProjectName(String name) {
        this._projectText.setText(name);
    }

    /**
     * Returns the project name.
     * 
     * @return project nmae
     */
    public String getProjectName() {
        return this._projectText.getText();
    }

    public Properties getProjectProperties() {
        // Sets the indexer flag on every call and returns the same Properties object the listeners
        // keep writing to, not a copy.
        this._projectProperties.put("Indexer", "on");
        return _projectProperties;
    }

    public String getDatamodelType() {
        // Returns an empty string until createControl has built the chooser.
        if (this._dmTypesChooser == null) {
            return "";
        }
        return _dmTypesChooser.getSelection();
    }

    /**
     * Allows finishing when no ontology is yet added.
     */
    public boolean canFlipToNextPage() {
        // Does not depend on validation, so this page never blocks moving on.
        return true;
    }

    /**
     * 
     * This page needs never to be completed.
     */
    public boolean isPageComplete() {
        // Returns false whatever flag updateStatus has set; the storage-type choice is passed to
        // the wizard separately through setComplete.
        return false;
    }

}
