package com.galvaro.ontostudio.gui.wizards;

import com.galvaro.config.IConfig;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.commands.ontology.CreateOntology;
import com.galvaro.ontostudio.gui.control.Control;
import org.neontoolkit.gui.navigator.MTreeView;
import com.galvaro.ontostudio.images.OntoStudioImages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard that creates a new ontology in an ontology project.
 */

public class NewOntologyWizard extends Wizard implements INewWizard {
    public static final String ID = "com.galvaro.ontostudio.gui.wizards.NewOntologyWizard";

    private IStructuredSelection _selectedElement;

    /**
     * Created in addPages; the other methods assume it exists.
     */
    protected NewOntologyWizardPage _page;

    /**
     * Constructor for NewOntologyWizard.
     */
    public NewOntologyWizard() {
        super();
        setDefaultPageImageDescriptor(OntoStudioImages.ONTOLOGY);
        setWindowTitle(Messages.getString("NewOntologyWizard.0"));
        setNeedsProgressMonitor(true);
    }

    /**
     * Adding the page to the wizard.
     */

    public void addPages() {
        // The page receives the selection at construction, so init or setSelection must run before
        // addPages for it to take effect.
        _page = new NewOntologyWizardPage(_selectedElement);
        addPage(_page);

    }

    /**
     * This method is called when 'Finish' button is pressed in the wizard. It creates the ontology from the values of the page.
     */
    public boolean performFinish() {
        try {
            String projectName = _page.getProjectName();
            // Normalises the entered id. If it is invalid, the exception reaches the catch below
            // and finish fails.
            String moduleId = Control.getValidModuleIdentifier(_page.getModuleId()).toString();
            String defaultNs = _page.getDefaultNamespace();
            new CreateOntology(projectName, moduleId, defaultNs, "").run();

            // disclaimer
            IOntologyContainer container = DatamodelPlugin.getDefault().getContainer(projectName);
            // The OWL notice appears only after creation succeeded and only when the project's
            // language parameter equals OWL.
            if (container.getConnection().getParameter("OntologyLanguage")
                    .equals(IConfig.OntologyLanguage.OWL)) {
                MessageDialog.openInformation(_page.getShell(), Messages.getString("NewOntologyWizard.OWLDisclaimer.Title"),
                        Messages.getString("NewOntologyWizard.OWLDisclaimer"));
            }

            return true;
        } catch (Exception e) {
            // Any failure is logged and false is returned, so the dialog stays open.
            GuiPlugin.logError("", e);
            return false;
        }
    }

    /**
     * Takes the initial selection from the navigator tree view of the active page, if it is open.
     * 
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // The selection passed in is ignored. The navigator tree's selection is used instead, and
        // if several such views are open, the last one found wins.
        IViewReference views[] = workbench.getActiveWorkbenchWindow().getActivePage().getViewReferences();

        for (int i = 0; i < views.length; i++) {
            // With false, views that have not been created yet give null and are skipped by the
            // instanceof check.
            IViewPart view = views[i].getView(false);
            if (view instanceof MTreeView) {
                MTreeView fView = (MTreeView) view;
                _selectedElement = (IStructuredSelection) fView.getTreeViewer().getSelection();
            }
        }
    }

    /**
     * Set the current selected element
     * 
     * @param selection
     */
    public void setSelection(IStructuredSelection selection) {
        this._selectedElement = selection;

    }
}
