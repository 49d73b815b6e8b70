package com.galvaro.ontostudio.gui.navigator.module;

import com.galvaro.api.StringRepresentation;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.util.IDTermUtil;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.navigator.IModuleElement;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import org.neontoolkit.gui.navigator.TreeElement;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.util.TermUtilities;
import com.galvaro.util.URIUtilities;
import com.galvaro.utils.StringUtil;

import org.neontoolkit.gui.navigator.ITreeDataProvider;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 *
 * BranchTreeElement for an Ontology
 * 
 */
public abstract class AbstractOntologyTreeElement extends TreeElement implements IProjectElement, IModuleElement {

	
	/**
	 * The id of the ontology
	 */
	private String _moduleId;
	
	/**
	 * The project this ontology belongs to
	 */
	private String _project;
	
	/**
	 * Create a new treeElement for the given module and data provider
	 * @param moduleId
	 * @param provider
	 */
	public AbstractOntologyTreeElement(String moduleId, ITreeDataProvider provider) {
		super(provider);
		this.setModuleId(moduleId);
	}
	
	/**
	 * Sets the module id
	 * @param moduleId
	 */
	public void setModuleId(String moduleId) {
		this._moduleId = moduleId;
	}

	/**
	 * Get the module id
	 * @return
	 */
	public String getModuleId() {
		return this._moduleId;
	}
	
	/* (non-Javadoc)
	 * @see com.galvaro.ontostudio.gui.navigator.TreeElement#toString()
	 */
	public String toString() {
		// The label follows the plugin-wide namespace display preference.
		return toString( GuiPlugin.getDefault().isNamespaceShowing() );
	}
	
	/**
	 * Get the string representation of this object
	 * @param showNamespace whether the namespace is shown
	 * @return the local name, with namespace if requested or if the local name is empty; the module id if it cannot be split
	 */
	protected String toString(boolean showNamespace) {
        
        Term id;
        try { 
            // If the module id cannot be parsed into a term by its project's container, the raw
            // module id is shown.
            id = DatamodelPlugin.getDefault().getContainer(this.getProjectName()).createTerm(this._moduleId);
        } catch (KAON2Exception e) {
            return this._moduleId;
        }
        
        String identifier, namespace;
        Term t = TermUtilities.getLocalName(id);
        identifier = t == null ? null : t.toString();
        namespace = TermUtilities.getNamespace(id);
        // An id that cannot be split into a local name and a namespace is shown unchanged.
        if (identifier == null || namespace == null) return this._moduleId;
        
        // An empty local name, either plain or as a quoted empty literal, is always shown with its
        // namespace so the label is not blank.
        if(showNamespace && identifier != null || identifier.equals("") || identifier.equals("\"\"")) //$NON-NLS-1$//$NON-NLS-2$
            return IDUtils.constructIdentifier(namespace, StringUtil.unSingleQuote(identifier).toString()).toString();
        else
            return StringUtil.unSingleQuote(identifier).toString();
	}
	
	public boolean equals(Object arg0) {
		boolean res = super.equals(arg0);
		// Two elements are equal only if they have exactly the same class and the same data
		// provider instance. Their module ids and projects must also be equal.
		if(res && arg0.getClass() == this.getClass()) {
			AbstractOntologyTreeElement other = (AbstractOntologyTreeElement)arg0;
			res = (this._dataProvider == other._dataProvider) 
				&& equal(this._moduleId, other._moduleId)
				&& equal(this._project, other._project);
		} else {
			res = false;
		}
		return res;
	}
	
	public int hashCode() {
		// This stays consistent with equals, because equal elements must already be equal under
		// super.equals.
		return super.hashCode();
	}

	/**
	 * Get the name of the project
	 * @return
	 */
	public String getProjectName() {
		return this._project;
	}
	
	/**
	 * Set the name of the project
	 * @param name
	 */
	public void setProjectName(String name) {
		this._project = name;
	}
	
	/**
	 * Returns the URI of this ontology
	 * @return the ontology URI or null if it cannot be created
	 */
	public String getOntologyUri() {
		try {
            // On failure this retries with single quotes stripped. If both attempts fail, it logs
            // the error and returns null.
            return URIUtilities.moduleToOntologyURI(this._moduleId);
        } catch (KAON2Exception e) {
            // might still be single-quoted
            try {
                return URIUtilities.moduleToOntologyURI(StringUtil.unSingleQuote(this._moduleId));
            } catch (KAON2Exception e2) {
                // cannot handle it
                GuiPlugin.logError("Cannot create URI from term " + this._moduleId + ".", e); //$NON-NLS-1$ //$NON-NLS-2$
                return null;
            }
        }
	}	
	
	/**
	 * Sets the module id from the given ontology URI
	 * @param ontologyFile the ontology URI
	 */
	public void setOntologyUri(String ontologyFile) {
	    // translate the URI to a module id, falling back to the single-quoted URI
	    try {
            // If the URI cannot be turned into an identifier, the single-quoted URI is stored
            // instead. getOntologyUri can strip those quotes again.
            this._moduleId = StringRepresentation.toString(IDTermUtil.createIdentifier(ontologyFile));
        } catch (KAON2Exception e) {
            this._moduleId = StringUtil.singleQuote(ontologyFile);
        }
	}
}
