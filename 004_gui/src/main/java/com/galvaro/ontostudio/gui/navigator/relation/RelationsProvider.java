/*
 * Supplies the navigator tree content for the relations of an ontology module: it counts and lists
 * relations through the shared PropertyControl and turns each one into a RelationTreeElement,
 * built either from a positional attribute list or from KAON2 terms. Two listeners, registered in
 * the constructor and removed in dispose, keep the tree current afterwards. The statement listener
 * adds or removes relation nodes under a freshly built folder element when DirectPropertyType
 * statements are added or removed. The term listener asks a RenameHandler for renamings and, on
 * the SWT display thread, swaps the data of matching tree items for elements carrying the new id.
 */
package com.galvaro.ontostudio.gui.navigator.relation;

import com.galvaro.ontostudio.datamodel.DatamodelControl;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.event.ChangeEvent;
import com.galvaro.ontostudio.datamodel.event.EventStackElement;
import com.galvaro.ontostudio.datamodel.event.StatementListener;
import com.galvaro.ontostudio.datamodel.event.TermListener;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.statements.DirectPropertyType;
import com.galvaro.ontostudio.gui.GuiPlugin;
import org.neontoolkit.gui.navigator.DefaultTreeDataProvider;
import com.galvaro.ontostudio.gui.navigator.IEntityModuleElement;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import com.galvaro.ontostudio.gui.navigator.ProjectModuleFolder;
import com.galvaro.ontostudio.gui.navigator.RenameHandler;
import com.galvaro.ontostudio.gui.navigator.RenameInfo;
import org.neontoolkit.gui.navigator.TreeElementPath;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.util.TermUtilities;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.neontoolkit.gui.navigator.ITreeElement;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

public class RelationsProvider extends DefaultTreeDataProvider{

    /**
     * Used by getImage for every element whose text is not the folder name.
     */
    protected static final Image RELATION_IMAGE = OntoStudioImages.get(OntoStudioImages.RELATION);
    private static final Image FOLDER_IMAGE = OntoStudioImages.get(OntoStudioImages.FOLDER);

    /**
     * getImage compares this with the element's toString, so any element whose text is exactly
     * "Relations" gets the folder image.
     */
    private static final String FOLDER_NAME = "Relations";
    
    /**
     * One control instance serves queries and listener registration; dispose must unregister from
     * this same instance.
     */
    private PropertyControl _control;
    
    public RelationsProvider() throws CoreException {
        super();
        _control = PropertyControl.getDefault();

        try{
            // Field initializers run after super() returns and before the rest of this body, so
            // both listener fields are already set here.
            _control.addDirectPropertyTypeListener(_sListener);
            _control.addTermListener(_tListener);
        } catch(ControlException e) {
            // A failed registration is only logged, so the provider is still created but may not
            // react to model changes.
            GuiPlugin.logError(e);
        }
    }

    /**
     * Removes the same listener objects that were registered in the constructor.
     */
    public void dispose() {
        super.dispose();
        _control.removeDirectPropertyTypeListener(_sListener);
        _control.removeTermListener(_tListener);
    }

    public ITreeElement[] getChildren(ITreeElement parentElement, int topIndex,
            int amount) {
        return null;
    }

    /**
     * Relation nodes are leaves; any other parent is expected to be a ProjectModuleFolder, and a
     * ControlException yields a count of 0.
     */
    public int getChildCount(ITreeElement parentElement) {
        if (parentElement instanceof RelationTreeElement) {
            return 0;
        } else {
            assert (parentElement instanceof ProjectModuleFolder);
            ProjectModuleFolder moduleElem = (ProjectModuleFolder) parentElement;
            try {
                return _control.getRelationCount(moduleElem.getModuleId(), moduleElem.getProjectName());
            } catch (ControlException e) {
                GuiPlugin.logError(e);
                return 0;
            }
        }
    }

    /**
     * Builds one node per relation returned for the parent's module and project; any exception,
     * including a short attribute list, is logged and gives an empty array.
     */
    public ITreeElement[] getElements(ITreeElement parentElement, int topIndex,
            int amount) {
        assert(parentElement instanceof IEntityModuleElement);
        assert(parentElement instanceof IProjectElement);
        IEntityModuleElement treeElem = (IEntityModuleElement)parentElement;
        String projectName = ((IProjectElement)parentElement).getProjectName();
        try{
            // Each inner list is read by position: 0 local name, 1 namespace, 2 parameter local
            // names or null, 3 parameter namespaces, 4 module id, 5 whose first string marks an
            // import.
            List<List<String[]>> rels = _control.getAllRelations(treeElem.getModuleId(), projectName);
            RelationTreeElement[] otes = new RelationTreeElement[rels.size()];
            for (int i=0; i<rels.size(); i++){
                otes[i] = newTreeElement(rels.get(i));
                otes[i].setProjectName(projectName);
                // Only the exact string "imported" marks the node as imported; any other value
                // leaves it local.
                otes[i].setIsImported(rels.get(i).get(5)[0].equals("imported"));
            }
            return otes;

        } catch(Exception e) {
            GuiPlugin.logError(e);
            return new ITreeElement[0];
        }
    }
    
    /**
     * Builds a new folder element on each call, wired to the RelationFolderProvider from the
     * extension handler; the listeners use it as the parent for addChild and removeChild.
     */
    public RelationFolderTreeElement getFolder(String moduleId, String projectName){
        RelationFolderProvider prov = (RelationFolderProvider) getExtensionHandler().getProvider(RelationFolderProvider.class);
        RelationFolderTreeElement el = new RelationFolderTreeElement(moduleId, prov);
        el.setProjectName(projectName);
        return el;
    }
    
    public Image getImage(ITreeElement element) {
        if (FOLDER_NAME.equals(element.toString())){
            return FOLDER_IMAGE;
        }
        return RELATION_IMAGE;
    }

    public String getText(ITreeElement element) {
        return element.toString();
    }

    public boolean isDropSupported() {
        return false;
    }

    public boolean isDragSupported() {
        return false;
    }

    /**
     * Slot 2 alone decides the form: when it is null the unparameterized constructor is used and
     * slot 3 is never read.
     */
    private RelationTreeElement newTreeElement(List<String[]> attributes){
        String local = attributes.get(0)[0];
        String namespace = attributes.get(1)[0];
        String moduleId = attributes.get(4)[0];
        if (attributes.get(2)!=null){
            String[] parametersLocal = attributes.get(2);
            String[] parametersNs = attributes.get(3);
            return new RelationTreeElement(local, namespace, parametersLocal , parametersNs , moduleId, this);
        } else {
            return new RelationTreeElement(local, namespace, moduleId, this);
        }
    }

    /**
     * For a parameterized name the function symbol becomes the relation name and each argument is
     * split into namespace and local name; e.g. a local name f(a, b) gives name f with parameter
     * locals [a, b], while the namespace always comes from the whole id.
     */
    private RelationTreeElement newTreeElement(Term id, Term moduleId){
        Term local = TermUtilities.getLocalName(id);
        if (local instanceof FunctionalTerm && local.getArity()>0){
            Term[] args = ((FunctionalTerm) local).getArguments();
            String[] parameterNs = new String[args.length];
            String[] parameterLocal = new String[args.length];
            for (int i=0; i<args.length; i++){
                parameterNs[i] = TermUtilities.getNamespace(args[i]);
                parameterLocal[i] = TermUtilities.getLocalName(args[i]).toString();
            }
            return new RelationTreeElement(((FunctionalTerm) local).getFunctionSymbol().toString(), 
                    TermUtilities.getNamespace(id), 
                    parameterLocal , parameterNs , moduleId.toString(), this);
        } else {
            return new RelationTreeElement(local.toString(), TermUtilities.getNamespace(id), moduleId.toString(), this);
        }
    }

    /**
     * A relation node's path holds only the node itself; every other element gets no path.
     */
    public TreeElementPath[] getPathElements(ITreeElement element) {
        if (element instanceof RelationTreeElement){
            TreeElementPath path = new TreeElementPath();
            path.append(element);
            return new TreeElementPath[] { path };
        }
        return new TreeElementPath[0];
    }
    
    /**
     * Keeps the folders in step with added and removed DirectPropertyType statements; argument 1
     * of such a statement is taken as the property id.
     */
    private StatementListener _sListener = new StatementListener() {

        public void modelChanged(ChangeEvent event) {
            EventStackElement[] elements = event.getChanges();
            // The project name is resolved from the event container before the null check on the
            // changes.
            String project = DatamodelPlugin.getDefault().getProject(event.getContainer()).getName();
            if (elements == null) return;
            for (int i=0; i<elements.length; i++){
                // type 0: statement added, type 1: statement removed
                if (elements[i]._type == 0) {
                    if (elements[i]._statement instanceof DirectPropertyType) {
                        RelationTreeElement child = newTreeElement(elements[i]._statement.getArguments()[1], elements[i]._statement.getModuleName());
                        child.setProjectName(project);
                        // Statements whose argument 2 is a datatype are skipped, so only those
                        // with a non-datatype argument 2 produce a relation node.
                        if (!DatamodelControl.isDatatype(elements[i]._statement.getArguments()[2])){
                            addChild(getFolder(child.getModuleId(), project),
                                    child);
                        }
                    }
                } else if (elements[i]._type == 1 && elements[i]._statement instanceof DirectPropertyType){
                    Term property = elements[i]._statement.getArguments()[1];
                    Term module = elements[i]._statement.getModuleName();
                    RelationTreeElement child = newTreeElement(property,module);
                    child.setProjectName(project);
                    try {
                        // The node is removed only once the control reports the property no longer
                        // exists, so dropping one of several statements for the same property
                        // keeps it in the tree.
                        if (!_control.existsProperty(property.toString(), module.toString(), project)){
                            removeChild(getFolder(child.getModuleId(), project),
                                    child);
                        }
                    } catch (ControlException e) {
                        GuiPlugin.logError(e);
                    }
                }
            }
        }
    };
 
    
    private TermListener _tListener = new TermListener() {
        // Configured for DirectPropertyType statements at argument position 1, the same position
        // the statement listener reads as the property id.
        private RenameHandler _handler = new RenameHandler(new Class[] {DirectPropertyType.class}, new int[][]{{1}});
        public void modelChanged(final ChangeEvent event) {
            EventStackElement[] elements = event.getChanges();
            if (elements == null) return;
            final RenameInfo[] renamings = _handler.getRenamings(elements);
            for (int i=0; i<renamings.length; i++) {
                final Term oldId = renamings[i].getOldTerm();
                final Term newId = renamings[i].getNewTerm();
                final Term moduleName = renamings[i].getModuleTerm();
                // Tree items may only be touched on the SWT display thread, so each renaming is
                // applied asynchronously there; the captured terms are final for that reason.
                getViewer().getTree().getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        // element for the old id, used to find the matching tree items
                        RelationTreeElement element = new RelationTreeElement(
                                TermUtilities.getLocalName(oldId).toString(), 
                                TermUtilities.getNamespace(oldId), 
                                moduleName.toString(), 
                                RelationsProvider.this);
                        element.setProjectName(DatamodelPlugin.getDefault().getProject(event.getContainer()).getName());
                        Widget[] items = getViewer().findTreeItems(element);
                        if (items != null) {
                            for (int i=0; i<items.length; i++) {
                                // change data
                                RelationTreeElement newElement = new RelationTreeElement(
                                        TermUtilities.getLocalName(newId).toString(), 
                                        TermUtilities.getNamespace(newId), 
                                        moduleName.toString(), 
                                        RelationsProvider.this);
                                // The project name is carried over from the item's existing data
                                // rather than taken from the event.
                                newElement.setProjectName(((RelationTreeElement)items[i].getData()).getProjectName());
                                items[i].setData(newElement);
                                // update image and text
                                getViewer().updateItem((TreeItem)items[i], newElement);
                            }
                        }
                    }
                });
            }
        }
    };


}
