/*
 * Lets the user add ontologies that the project's container holds but the project does not yet
 * list. selectionChanged records the first selected project element and disables the action for
 * projects whose storage property is RAM_CHOOSE. run needs that element and the part stored by
 * setActivePart. It offers the remaining modules in a selection dialog and passes the chosen names
 * to the AddOntology command, reporting a missing imported ontology separately from other errors.
 */
package com.galvaro.ontostudio.gui.navigator.actions;

import com.galvaro.config.IConfig;
import com.galvaro.exception.OntologyResolveException;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.commands.project.AddOntology;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.swt.dialogs.DefaultListSelectionDialogModel;
import com.galvaro.swt.dialogs.EditableListSelectionDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.semanticweb.kaon2.api.logic.Term;

public class AddOntologyAction implements IObjectActionDelegate {

    private IWorkbenchPart  _part;
    private IProjectElement _element;

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        _part = targetPart;
    }

    public void run(IAction action) {
        EditableListSelectionDialog dialog =
            new EditableListSelectionDialog(_part.getSite().getShell());
        dialog.setImage(OntoStudioImages.get(OntoStudioImages.ONTOLOGY));
        // The container is looked up by the project name of the element stored by
        // selectionChanged.
        IOntologyContainer ontoCont =
            DatamodelPlugin.getDefault().getContainer(_element.getProjectName());
        try {
            Statement[] moduleStatements = ontoCont.getModules();
            List<Term> modList = new ArrayList<Term>();
            for (int i = 0; i < moduleStatements.length; i++) {
                // The first argument of each module statement is taken as that module's term.
                modList.add(moduleStatements[i].getArguments()[0]);
            }
            String[] projOntos =
                DatamodelPlugin.getDefault().getProjectOntologies(_element
                        .getProjectName());
            for (int i = 0; i < projOntos.length; i++) {
                // Removal relies on the created term being equal to the stored one; e.g. modules
                // A, B, C with project ontology A leave B and C to offer.
                modList.remove(ontoCont.createTerm(projOntos[i]));
            }
            // An empty list means every module is already in the project, so an information
            // message is shown instead of the dialog.
            if (modList.size() > 0) {
                dialog.setModel(new DefaultListSelectionDialogModel(modList
                        .toArray(), true));
                dialog.setTitle(Messages.getString("NewOntologyProjectWizardPage.14")); //$NON-NLS-1$
                dialog.open();

                Object[] selectedItems = dialog.getSelectedItems();

                // With no selection array nothing is added; otherwise each chosen term is passed
                // on in its toString form.
                if (selectedItems != null) {
                    String[] ontologies = new String[selectedItems.length];
                    for (int i = 0; i < selectedItems.length; i++) {
                        ontologies[i] = selectedItems[i].toString();
                    }
                    new AddOntology(_element.getProjectName(), ontologies).run();
                }
            } else {
                MessageDialog
                        .openInformation(_part.getSite().getShell(),
                                "All ontologies open",
                                "All ontologies are already open in this project.");
            }
        } catch (Exception de) {
            if (de instanceof InternalOntoStudioException) {
                InternalOntoStudioException exception =
                    (InternalOntoStudioException) de;
                // This cause is reported with the unresolved ontology URI in a dedicated error
                // dialog, and the generic handling below is skipped.
                if (exception.getCause() instanceof OntologyResolveException) {
                    OntologyResolveException ore =
                        (OntologyResolveException) exception.getCause();

                    StringBuffer message =
                        new StringBuffer(
                            "Ontology couldn't be opened because of missing imported ontology with\nthe following id:  ");
                    message.append(ore.getOntologyURI());
                    message
                            .append("\nPlease recreate an ontology with the according ontology id.");
                    MessageDialog.openError(_part.getSite().getShell(),
                            "Could not open ontology", message.toString());
                    return;
                }

            }
            // Every other failure, including InternalOntoStudioException with any other cause,
            // goes to the generic exception handler.
            new OntoStudioExceptionHandler()
                    .handleException(
                            "Error occured while adding ontology to project.",
                            de, _part.getSite().getShell());
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
        // The action is enabled first on every selection change, so a disable from an earlier
        // selection does not carry over.
        action.setEnabled(true);
        IStructuredSelection sel = (IStructuredSelection) selection;
        // Non-project selections keep the previously stored element.
        if (sel.getFirstElement() instanceof IProjectElement) {
            _element = (IProjectElement) sel.getFirstElement();

            String projectName =
                ((IProjectElement) sel.getFirstElement()).getProjectName();

            IOntologyContainer container =
                DatamodelPlugin.getDefault().getContainer(projectName);
            // The storage check applies only to projects that have a container and a connection.
            if (container != null && container.getConnection() != null) {
                String storage =
                    DatamodelPlugin.getDefault().getConnectionProperties(projectName)
                            .getProperty("Storage");
                if (storage.equals(IConfig.Storage.RAM_CHOOSE.toString())) {
                    action.setEnabled(false);
                }
            }
        }
    }
}
