/*
 * Supplies the attribute nodes shown under each attributes folder of the navigator and keeps them
 * in step with the data model. Listing and counting go through PropertyControl, whose
 * per-attribute rows of string arrays newTreeElement(List) turns into nodes. Two listeners,
 * registered in the constructor and removed in dispose, react to model changes. The statement
 * listener adds or removes nodes under the matching folder when direct property type statements
 * are added or removed. The term listener swaps the data of displayed nodes when a property is
 * renamed. Nodes rebuilt from model terms are what the viewer operations use to find the displayed
 * ones.
 */
package com.galvaro.ontostudio.gui.navigator.attribute;

import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.event.ChangeEvent;
import com.galvaro.ontostudio.datamodel.event.EventStackElement;
import com.galvaro.ontostudio.datamodel.event.StatementListener;
import com.galvaro.ontostudio.datamodel.event.TermListener;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.statements.DirectPropertyType;
import com.galvaro.ontostudio.exception.OntoStudioExceptionHandler;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import org.neontoolkit.gui.navigator.DefaultTreeDataProvider;
import com.galvaro.ontostudio.gui.navigator.IEntityModuleElement;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import com.galvaro.ontostudio.gui.navigator.ProjectModuleFolder;
import com.galvaro.ontostudio.gui.navigator.RenameHandler;
import com.galvaro.ontostudio.gui.navigator.RenameInfo;
import org.neontoolkit.gui.navigator.TreeElementPath;
import com.galvaro.ontostudio.gui.navigator.relation.PropertyControl;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.util.TermUtilities;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.neontoolkit.gui.navigator.ITreeElement;
import org.neontoolkit.gui.navigator.ITreeElementPath;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This class is the extended data provider for the attributes
 * in the navigator view.
 */
public class AttributesProvider extends DefaultTreeDataProvider {

    /* Handles changes to statements */
    private StatementListener _sListener = new StatementListener() {
        // Handles each batch of statement changes; the project name comes from the event's
        // container and is resolved before the null check below.
        public void modelChanged(ChangeEvent event) {
            EventStackElement[] elements = event.getChanges();
            String project = DatamodelPlugin.getDefault().getProject(event.getContainer()).getName();
            if (elements == null)
                return;
            for (int i = 0; i < elements.length; i++) {
                // type 0: statement added, type 1: statement removed
                if (elements[i]._type == 0) {
                    if (elements[i]._statement instanceof DirectPropertyType) {
                        // Argument 1 of the statement is the property term; the node is built from
                        // it and the statement's module.
                        AttributeTreeElement child = newTreeElement(elements[i]._statement.getArguments()[1],
                            elements[i]._statement.getModuleName());
                        child.setProjectName(project);
                        // TODO currently, in case of additions, properties have to
                        // include the range type in their property definition,
                        // hence we should be able to decide whether they represent
                        // attributes or relations. this should be changed.
                        if (DatamodelControl.isDatatype(elements[i]._statement.getArguments()[2]))
                            addChild(getFolder(child.getModuleId(), project), child);
                    }
                } else if (elements[i]._type == 1
                        && elements[i]._statement instanceof DirectPropertyType) {
                    Term property = elements[i]._statement.getArguments()[1];
                    Term module = elements[i]._statement.getModuleName();
                    AttributeTreeElement child = newTreeElement((property), module);
                    child.setProjectName(project);
                    try {
                        // A removed statement removes the node only when the control reports that
                        // the property no longer exists in that module and project; if the check
                        // fails, the error is logged and the tree is left as it is.
                        if (!_control.existsProperty(property.toString(), module.toString(), project))
                            removeChild(getFolder(child.getModuleId(), project), child);
                    } catch (ControlException e) {
                        GuiPlugin.logError(e);
                    }
                }
            }
        }
    };

    /**
     * Set in the constructor and shared by both listeners and by every count and listing query.
     */
    private PropertyControl _control;

    private TermListener _tListener = new TermListener() {

        /**
         * This handler is used to get the renaming information from the actual statements.
         */
        private RenameHandler _handler = new RenameHandler(new Class[] {DirectPropertyType.class},
            new int[][] {{1}});

        public void modelChanged(final ChangeEvent event) {
            EventStackElement[] elements = event.getChanges();
            if (elements == null)
                return;
            RenameInfo[] renamings = _handler.getRenamings(elements);
            for (int i = 0; i < renamings.length; i++) {

                final Term oldId = renamings[i].getOldTerm();
                final Term newId = renamings[i].getNewTerm();
                final Term moduleName = renamings[i].getModuleTerm();
                // Tree updates are posted to the display thread with asyncExec, since SWT widgets
                // may only be touched on that thread; the update runs later, not inside
                // modelChanged.
                getViewer().getTree().getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        // The old node is built with the event's project so that it matches the
                        // nodes already shown for the old name.
                        AttributeTreeElement element = newTreeElement((oldId), moduleName);
                        element.setProjectName(DatamodelPlugin.getDefault()
                            .getProject(event.getContainer())
                            .getName());

                        // refresh entry in the navigator
                        Widget[] items = getViewer().findTreeItems(element);
                        // Every tree item that shows the old node is updated; each new node keeps
                        // the project name of the item it replaces.
                        if (items != null) {
                            for (int i = 0; i < items.length; i++) {

                                AttributeTreeElement newElement = newTreeElement(newId, moduleName);
                                newElement.setProjectName(((AttributeTreeElement) items[i].getData())
                                    .getProjectName());

                                // change data associated with treeitem
                                items[i].setData(newElement);
                                // refresh item
                                getViewer().updateItem((TreeItem) items[i], newElement);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * One image is shared by every attribute node and is loaded once when the class loads.
     */
    protected static final Image ATTRIBUTE_IMAGE = OntoStudioImages.get(OntoStudioImages.ATTRIBUTE);

    /**
     * Constructor.
     * 
     * @throws CoreException
     */
    public AttributesProvider() throws CoreException {
        // If listener registration fails, the error is logged and the provider is still created,
        // but it will not follow model changes.
        _control = PropertyControl.getDefault();
        try {
            _control.addDirectPropertyTypeListener(_sListener);
            _control.addTermListener(_tListener);
        } catch (ControlException e) {
            GuiPlugin.logError(e);
        }
    }

    /**
     * @see org.neontoolkit.gui.navigator.DefaultTreeDataProvider#dispose()
     */
    public void dispose() {
        // Unregisters both listeners from the shared control; until then the control holds
        // references to them and to this provider.
        _control.removeDirectPropertyTypeListener(_sListener);
        _control.removeTermListener(_tListener);
    }

    /**
     * @see org.neontoolkit.gui.navigator.ITreeDataProvider#getChildCount(org.neontoolkit.gui.navigator.ITreeElement)
     */
    public int getChildCount(ITreeElement parentElement) {
        // Attribute nodes are leaves.
        if (parentElement instanceof AttributeTreeElement)
            return 0;

        assert parentElement instanceof ProjectModuleFolder;

        ProjectModuleFolder moduleElem = (ProjectModuleFolder) parentElement;
        try {
            // The count comes from the data model for the folder's module and project; on failure
            // an error dialog is shown and 0 is returned, so the folder appears empty.
            return this._control.getAttributeCount(moduleElem.getModuleId(), moduleElem.getProjectName());
        } catch (ControlException e) {
            new OntoStudioExceptionHandler().handleException(Messages.getString("AttributesProvider.0"), e, //$NON-NLS-1$
                getViewer().getTree().getShell());
            return 0;
        }
    }

    public ITreeElement[] getChildren(ITreeElement parentElement, int topIndex, int amount) {
        // Nodes come only through getElements; this method returns null.
        return null;
    }

    public ITreeElement[] getElements(ITreeElement parentElement, int topIndex, int amount) {
        assert parentElement instanceof IEntityModuleElement;
        assert parentElement instanceof IProjectElement;

        IEntityModuleElement modElem = (IEntityModuleElement) parentElement;
        String projectName = ((IProjectElement) parentElement).getProjectName();
        try {
            // Each row is a list of string arrays: 0 local name, 1 namespace, 2 parameter local
            // names or null, 3 parameter namespaces, 4 module ID, 5 import marker.
            List<List<String[]>> atts = this._control.getAllAttributes(modElem.getModuleId(), projectName);
            AttributeTreeElement[] otes = new AttributeTreeElement[atts.size()];
            for (int i = 0; i < atts.size(); i++) {
                otes[i] = newTreeElement(atts.get(i));
                // The parent folder's module ID overwrites the one read from row index 4.
                otes[i].setModuleId(modElem.getModuleId());
                otes[i].setProjectName(projectName);
                // A row counts as imported only when the first string at index 5 is exactly
                // "imported".
                otes[i].setIsImported(atts.get(i).get(5)[0].equals("imported")); //$NON-NLS-1$
            }
            return otes;
        } catch (Exception e) {
            new OntoStudioExceptionHandler().handleException(Messages.getString("AttributesProvider.1"), e, //$NON-NLS-1$
                getViewer().getTree().getShell());
            return new ITreeElement[0];
        }
    }

    /**
     * @see org.neontoolkit.gui.navigator.DefaultTreeDataProvider#getImage(org.neontoolkit.gui.navigator.ITreeElement)
     */
    public Image getImage(ITreeElement element) {
        return ATTRIBUTE_IMAGE;
    }

    /**
     * @see org.neontoolkit.gui.navigator.DefaultTreeDataProvider#getText(org.neontoolkit.gui.navigator.ITreeElement)
     */
    public String getText(ITreeElement element) {
        return element.toString();
    }

    public boolean isDragSupported() {
        return false;
    }

    public boolean isDropSupported() {
        return false;
    }

    /**
     * Returns a new attribute item for this view from the given parameters,
     * which are probably retrieved from the data model
     * 
     * @param attributes
     *            the list of parameters
     * @return a new attribute item
     */
    private AttributeTreeElement newTreeElement(List<String[]> attributes) {
        String local = attributes.get(0)[0];
        String namespace = attributes.get(1)[0];
        String moduleId = attributes.get(4)[0];
        // Parameters are used only when index 2 is non-null, and index 3 is then taken as its
        // parallel namespace array.
        if (attributes.get(2) != null) {
            String[] parametersLocal = attributes.get(2);
            String[] parametersNs = attributes.get(3);
            return new AttributeTreeElement(local, namespace, parametersLocal, parametersNs, moduleId, this);
        } else {
            return new AttributeTreeElement(local, namespace, moduleId, this);
        }
    }

    private AttributeTreeElement newTreeElement(Term id, Term moduleId) {
        Term local = TermUtilities.getLocalName(id);
        // A local name that is a functional term with arguments marks a parameterized attribute.
        if (local instanceof FunctionalTerm && local.getArity() > 0) {
            Term[] args = ((FunctionalTerm) local).getArguments();
            String[] parameterNs = new String[args.length];
            String[] parameterLocal = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                parameterNs[i] = TermUtilities.getNamespace(args[i]);
                parameterLocal[i] = TermUtilities.getLocalName(args[i]).toString();
            }
            // Example: a local term f(a,b) gives local name "f", the namespace of the whole id,
            // and two-element parameter arrays split from a and b.
            return new AttributeTreeElement(((FunctionalTerm) local).getFunctionSymbol().toString(), TermUtilities
                .getNamespace(id), parameterLocal, parameterNs, moduleId.toString(), this);
        } else {
            // A plain term gives an attribute without parameters.
            return new AttributeTreeElement(local.toString(), TermUtilities.getNamespace(id), moduleId.toString(),
                this);
        }
    }

    private AttributeFolderTreeElement getFolder(String moduleId, String projectName) {
        // Rebuilds the parent folder with the default name, the registered folder provider, and
        // the given module and project, so that add and remove can address it.
        AttributeFolderProvider prov = (AttributeFolderProvider) getExtensionHandler().getProvider(
            AttributeFolderProvider.class);
        AttributeFolderTreeElement el = new AttributeFolderTreeElement(moduleId, prov);
        el.setProjectName(projectName);
        return el;
    }

    /**
     * @see org.neontoolkit.gui.navigator.ITreeDataProvider#getPathElements(org.neontoolkit.gui.navigator.ITreeElement)
     */
    public ITreeElementPath[] getPathElements(ITreeElement element) {
        // The path holds only the attribute itself; AttributeFolderProvider supplies the path to
        // the enclosing folder.
        if (element instanceof AttributeTreeElement) {
            TreeElementPath path = new TreeElementPath();
            path.append(element);
            return new TreeElementPath[] {path};
        }
        return new TreeElementPath[] {};
    }
}
