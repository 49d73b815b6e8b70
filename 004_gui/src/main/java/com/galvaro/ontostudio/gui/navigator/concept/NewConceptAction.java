/*
 * Creates a concept from the navigator tree in two phases driven by the AbstractNewAction base.
 * First, createNewItem builds a placeholder element with a time-stamped temporary id under the
 * chosen parent and records that parent. Then finishEditing, called with the typed name, qualifies
 * the name, checks it against existing identifiers, relabels the tree item and runs the
 * create-sub-concept or create-root-concept command. The _parentConcept field carries the choice
 * between the two phases, so finishEditing relies on createNewItem having run for the same item.
 * When started from a workbench window, run first switches to the schema perspective and binds the
 * action to the navigator view.
 */
package com.galvaro.ontostudio.gui.navigator.concept;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.IDExistsHandler;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.commands.concept.CreateRootConcept;
import com.galvaro.ontostudio.gui.commands.concept.CreateSubConcept;
import com.galvaro.ontostudio.gui.navigator.actions.AbstractNewAction;
import com.galvaro.ontostudio.images.OntoStudioImages;
import com.galvaro.ontostudio.perspectives.PerspectiveChangeHandler;
import com.galvaro.util.TermUtilities;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.semanticweb.kaon2.api.logic.Term;

/**
 *
 * Action which will add a new concept to the tree.
 * 
 */
public class NewConceptAction extends AbstractNewAction implements IWorkbenchWindowActionDelegate {

	/**
	 * the parent concepts (or null for root)
	 */
	protected ConceptTreeElement _parentConcept = null;
	
	/**
	 * the concept control
	 */
	protected ConceptControl _control = ConceptControl.getDefault();

	// the window this action is bound to
    protected IWorkbenchWindow _window = null;

    /* (non-Javadoc)
	 * @see com.galvaro.ontostudio.gui.navigator.actions.AbstractNewAction#createNewItem(java.lang.Object)
	 */
	@Override
    public Object createNewItem(Object parentElement) {
		// A concept parent yields a sub concept that takes the parent's module, provider and
		// project.
		if(parentElement instanceof ConceptTreeElement) {
		    this._parentConcept = (ConceptTreeElement)parentElement;
			// The current time in milliseconds keeps the temporary id distinct between
			// invocations; finishEditing replaces it with the qualified name.
			String id = Messages.getString("NewConceptAction.0") + System.currentTimeMillis(); //$NON-NLS-1$ 
			ConceptTreeElement el = new ConceptTreeElement(id, null,
					_parentConcept.getModuleId(), _parentConcept.getProvider());
			el.setProjectName(_parentConcept.getProjectName());
			return el;
		} else if(parentElement instanceof ConceptFolderTreeElement){
		    ConceptFolderTreeElement el = (ConceptFolderTreeElement)parentElement;
		    // Under a concept folder the new concept becomes a root concept, so the parent is
		    // cleared and the provider is looked up by its id from the view's extension handler.
		    this._parentConcept = null;
		    String id = Messages.getString("NewConceptAction.0") + System.currentTimeMillis(); //$NON-NLS-1$
		    ConceptTreeElement e = new ConceptTreeElement(id, null,
		            el.getModuleId(), this._view.getExtensionHandler().getProvider(
		                    "com.galvaro.ontostudio.gui.navigator.concept.ConceptHierarchyProvider"));
		    e.setProjectName(el.getProjectName());
		    return e;
		    
		}else {
			// Any other parent clears the recorded parent and creates no item.
			this._parentConcept = null;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.galvaro.ontostudio.gui.navigator.actions.AbstractNewAction#getImage()
	 */
	@Override
    public Image getImage() {
		return OntoStudioImages.get(OntoStudioImages.CONCEPT);
	}

	/* (non-Javadoc)
	 * @see com.galvaro.ontostudio.gui.navigator.actions.AbstractNewAction#finishEditing(org.eclipse.swt.widgets.TreeItem, java.lang.String)
	 */
	@Override
    public boolean finishEditing(TreeItem item, String newName) throws Exception {
		ConceptTreeElement el = (ConceptTreeElement)item.getData();
		// The typed name and the module's default namespace together give the full identifier used
		// for the term, the duplicate check and the create command.
		String defaultNamespace = this._control.getDefaultNamespace(el.getModuleId(), el.getProjectName());
		
		String id = this._control.getQualifiedIdentifier(newName, defaultNamespace);
        // A result of 0 makes finishEditing return false and leaves the ontology untouched.
        // _window must already be set, by init or by run, because the duplicate-check dialog uses
        // its shell.
        int res = new IDExistsHandler(this._window.getShell()).okToUseIdentifier(newName, defaultNamespace, 
                el.getModuleId(), el.getProjectName(), true);
        // 0 means the identifier must not be used
        if(res == 0)
            return false;
        
		Term term = DatamodelPlugin.createTerm(id);
		// The placeholder data is replaced by an element split from the parsed term into local
		// name and namespace, so later label and id lookups use the real identifier instead of the
		// temporary one.
		ConceptTreeElement data = new ConceptTreeElement(TermUtilities.getLocalName(term).toString(),
                TermUtilities.getNamespace(term), el.getModuleId(), el.getProvider());
		data.setProjectName(el.getProjectName());
		item.setData(data);
		// show the label of the new element
		item.setText((el.getProvider()).getText(data));
		// create the new concept in the ontology
		if(this._parentConcept != null) {
			// The parent recorded by createNewItem decides the command: a sub concept under that
			// parent's id, otherwise a root concept.
			new CreateSubConcept(el.getProjectName(), el.getModuleId(), id, this._parentConcept.getId()).run();
		} else {
			new CreateRootConcept(el.getProjectName(), el.getModuleId(), id ).run();
		}
		return true;
	}

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        this._window = window;
        
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    @Override
    public void run(IAction action) {
        // When the action was not initialised through init, the active workbench window is used.
        if(this._window == null)
            this._window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // show the schema perspective
        PerspectiveChangeHandler.switchPerspective(
              "com.galvaro.ontostudio.perspectives.Schema", GuiPlugin.getDefault(), //$NON-NLS-1$
                "com.galvaro.ontostudio.perspectiveSwitch"); //$NON-NLS-1$

        // bind the action to the navigator view
        this.setActivePart(null, this._window.getActivePage().findView("com.galvaro.ontostudio.views.navigator")); //$NON-NLS-1$

        // The base run is called only after the perspective switch and after the navigator view
        // has been passed to setActivePart.
        super.run(action);
    }
}
