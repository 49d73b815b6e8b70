/*
 * Supplies the ontology entries shown under a project in the navigator tree and keeps them current
 * from datamodel events. The constructor registers three listeners with the datamodel plugin, and
 * dispose removes them. One listener drops nodes when a Module statement change of type 1 arrives,
 * one refreshes a module node when its imports change and are showing, and one redraws nodes on
 * the display thread when an ontology's dirty state changes. The tree content comes from
 * ModuleControl.getProjectOntologies, and labels of modules with unsaved changes get a leading
 * '>'. Nodes are built as new ModuleTreeElement objects carrying a module id and a project name.
 */
package com.galvaro.ontostudio.gui.navigator.module;

import com.galvaro.api.StringRepresentation;
import com.galvaro.exception.DataModelException;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.event.ChangeEvent;
import com.galvaro.ontostudio.datamodel.event.EventStackElement;
import com.galvaro.ontostudio.datamodel.event.OntologyImportUpdatedListener;
import com.galvaro.ontostudio.datamodel.event.OntologyModifiedListener;
import com.galvaro.ontostudio.datamodel.event.StatementListener;
import com.galvaro.ontostudio.datamodel.statements.Module;
import com.galvaro.ontostudio.gui.GuiPlugin;
import org.neontoolkit.gui.navigator.DefaultTreeDataProvider;
import com.galvaro.ontostudio.gui.navigator.IModuleElement;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import org.neontoolkit.gui.navigator.TreeElementPath;
import com.galvaro.ontostudio.gui.navigator.project.ProjectTreeElement;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.util.URIUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.neontoolkit.gui.navigator.ITreeElement;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Provides the module structur in the treeview.
 */
public class ModuleProvider extends DefaultTreeDataProvider {

    /**
     * Loaded once per class and returned for every element by getImage.
     */
    private static final Image ONTOLOGY_IMAGE = OntoStudioImages.get(OntoStudioImages.ONTOLOGY);

    /**
     * The shared ModuleControl instance, set in the constructor.
     */
    protected ModuleControl _control;
    private ModificationListener _listener;
    private StatementListener _stmtListener = new StatementListener() {

        /**
         * Removes deleted modules from the tree.
         */
        public void modelChanged(ChangeEvent event) {
            // The project name comes from the container that fired the event.
            String project = DatamodelPlugin.getDefault().getProject(event.getContainer())
                    .getName();
            EventStackElement[] changes = event.getChanges();
            if (changes != null) {
                for (EventStackElement change : changes) {
                    // Only Module statements with change type 1 are handled. The statement's first
                    // argument is used as the module id, and a new element with that id and the
                    // event's project is passed to remove.
                    if (change._statement instanceof Module && change._type == 1) {                        
                        ModuleTreeElement module = newModuleTreeElement(change._statement.getArguments()[0].toString(), project);
                        remove(module);
                    }
                }
            }
        }
    };

    /**
     * Listen to import changes
     */
    private OntologyImportUpdatedListener _ontologyImportUpdateListener = new OntologyImportUpdatedListener() {

        // Added and removed imports are handled the same way: the changed ontology's node is
        // refreshed.
        public void ontologyImportAdded(IOntologyContainer container, String changedOntologyURI,
                String sourceOntologyURI, String importedOntologyURI) {
            updateOntology(container, changedOntologyURI);
        }

        public void ontologyImportRemoved(IOntologyContainer container, String changedOntologyURI,
                String sourceOntologyURI, String importedOntologyURI) {
            updateOntology(container, changedOntologyURI);
        }

        private void updateOntology(IOntologyContainer container, String changedOntologyURI) {
            String project = DatamodelPlugin.getDefault().getProject(container).getName();
            try {
                // Converts the changed ontology URI to its module term and then to a string. That
                // string is the id the refreshed element is built with.
                String moduleName = StringRepresentation.toString(URIUtilities.ontologyURIToModule(changedOntologyURI));
                // The node is refreshed only when imports are shown for that module in that
                // project.
                if (GuiPlugin.getDefault().isImportsShowing(project, moduleName)) {
                    ModuleTreeElement module = newModuleTreeElement(moduleName, project);
                    refresh(module);
                }
            } catch (KAON2Exception e) {
                e.printStackTrace();
            }
            
        }
    };

    /**
     * Update dirty modules that are already loaded
     *
     */
    private class ModificationListener implements OntologyModifiedListener {

        public void dirtyChanged(final IOntologyContainer container, final String ontology,
                boolean dirty) {

            // The project name and element are captured here because the runnable reads them later
            // on the display thread.
            final String projectName = DatamodelPlugin.getDefault().getProject(container).getName();
            final AbstractOntologyTreeElement elem = getOntologyTreeElement(ontology, ModuleProvider.this, projectName);
            // No UI update is posted while the workbench is closing.
            if (!PlatformUI.getWorkbench().isClosing()) {
                // the tree items are updated asynchronously in the display thread
                getViewer().getControl().getDisplay().asyncExec(new Runnable() {

                    public void run() {
                        // A null result means nothing is shown for the element, so nothing is
                        // done.
                        Widget[] treeItems = getViewer().findTreeItems(elem);
                        if (treeItems == null)
                            return;

                        // Collects only the items whose data is a project element of the same
                        // project. Nodes of the same ontology in other projects are left alone.
                        List<TreeItem> items = new ArrayList<TreeItem>();
                        // search for matching tree items
                        for (int i = 0; i < treeItems.length; i++) {
                            Object treeData = treeItems[i].getData();

                            // get all items that refer to the ontology id
                            if (treeData instanceof IProjectElement) {
                                // item must be from the same project
                                if (((IProjectElement) treeData).getProjectName().equals(
                                        projectName)) {
                                    items.add((TreeItem) treeItems[i]);
                                }
                            }
                        }

                        for (TreeItem item : items) {
                            // Each collected item's element is updated, so its label, including
                            // the '>' marker from getText, is recomputed.
                            getViewer().update(item.getData(), null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the element the dirty listener looks up. The mp argument is not used, and the element
     * is always tied to this provider. Because the method is protected, subclasses can return
     * another element type.
     */
    protected AbstractOntologyTreeElement getOntologyTreeElement(String ontology, ModuleProvider mp, String projectName) {
        ModuleTreeElement elem =  new ModuleTreeElement(ontology, this);
        elem.setProjectName(projectName);
        return elem;
        
    }

    /**
     * Creates a new provider.
     */
    public ModuleProvider() {
        _control = ModuleControl.getDefault();
        _listener = new ModificationListener();
        try {
            // A registration failure is logged and construction continues, so the provider can end
            // up with only some listeners in place.
            DatamodelPlugin.getDefault().addModuleModifiedListener(_listener);
            // The statement listener is registered with a Module pattern whose argument is the
            // variable V1.
            DatamodelPlugin.getDefault().addStatementListener(_stmtListener, new Module(DatamodelPlugin.createVariable("V1")));
            DatamodelPlugin.getDefault().addOntologyImportUpdatedListener(_ontologyImportUpdateListener);
        } catch (DataModelException e) {
            GuiPlugin.logError(e);
        }

    }

    @Override
    public void dispose() {
        // Removes the same three listeners the constructor added. Otherwise the plugin would keep
        // calling this provider after disposal.
        DatamodelPlugin.getDefault().removeModuleModifiedListener(_listener);
        DatamodelPlugin.getDefault().removeStatementListener(_stmtListener);
        DatamodelPlugin.getDefault().removeOntologyImportUpdatedListener(_ontologyImportUpdateListener);
    }

    /**
     * Returns the module children.
     */
    public ITreeElement[] getChildren(final ITreeElement parentElement, final int topIndex, final int amount) {
        // Always empty, so this provider gives module nodes no children.
        return new ITreeElement[0];
    }


    /**
     * Returns the child count.
     */
    public int getChildCount(ITreeElement parentElement) {
        // Only project nodes have ontologies beneath them. The count is the length of the
        // project's ontology list, and 0 on error or for any other parent.
        if (parentElement instanceof ProjectTreeElement) {
            ProjectTreeElement el = (ProjectTreeElement) parentElement;
            try {
                return _control.getProjectOntologies(el.getProjectName()).length;

            } catch (Exception e) {
                GuiPlugin.logError(e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns the modules of the project.
     */
    public ITreeElement[] getElements(ITreeElement parentElement, final int topIndex, final int amount) {
        assert (parentElement instanceof ProjectTreeElement);
        ProjectTreeElement el = (ProjectTreeElement) parentElement;
        try {
            // Builds one element per ontology id of the project, in the order returned. topIndex
            // and amount are not used, so the whole list is always returned.
            String[] ontos = _control.getProjectOntologies(el.getProjectName());
            ModuleTreeElement[] result = new ModuleTreeElement[ontos.length];
            for (int i = 0; i < ontos.length; i++) {
                result[i] = newModuleTreeElement(ontos[i], el.getProjectName());
            }
            return result;
        } catch (Exception e) {
            // On failure the error is logged and the project shows no modules.
            GuiPlugin.logError(e);
            return new ITreeElement[0];
        }
    }

    /**
     * @param ontologyId
     * @param projectName
     * @return
     */
    private ModuleTreeElement newModuleTreeElement(String ontologyId, String projectName) {
        ModuleTreeElement result = new ModuleTreeElement(ontologyId, this);
        result.setProjectName(projectName);
        return result;
    }

    @Override
    public Image getImage(ITreeElement element) {
        return ONTOLOGY_IMAGE;
    }

    @Override
    public String getText(ITreeElement element) {
        assert (element instanceof ModuleTreeElement);
        ModuleTreeElement module = (ModuleTreeElement) element;
        // The element's text gets a leading '>' when the module has unsaved changes.
        if (_control.isOntologyModified(module.getProjectName(), module.getModuleId())) {
            return ">" + element.toString();
        }
        return element.toString();
    }

    public boolean isDragSupported() {
        return true;
    }

    public boolean isDropSupported() {
        return true;
    }

    public TreeElementPath[] getPathElements(ITreeElement element) {
        // A module element is a one-step path to itself. Any other module-scoped element maps to a
        // path holding a new ModuleTreeElement for its module id, carrying the project name when
        // the element has one. Everything else has no path.
        if (element instanceof ModuleTreeElement) {
            TreeElementPath path = new TreeElementPath();
            path.append(element);
            return new TreeElementPath[] { path };
        }
        if (element instanceof IModuleElement) {
            TreeElementPath path = new TreeElementPath();
            ITreeElement module = new ModuleTreeElement(((IModuleElement) element).getModuleId(), this);
            if (element instanceof IProjectElement) {
                ((ModuleTreeElement) module).setProjectName(((IProjectElement) element).getProjectName());
            }
            path.append(module);
            return new TreeElementPath[] { path };
        }
        return new TreeElementPath[0];
    }
}
