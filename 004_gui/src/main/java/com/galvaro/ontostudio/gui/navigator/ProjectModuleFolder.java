/*
 * Represents a folder node in the navigator tree, tied to a module id and, once set, a project
 * name. The folder name serves as id, local name, namespace and label. The ontology URI is
 * converted to and from the module id in the same way as for module entities, and folders are
 * never reported as imported.
 */
package com.galvaro.ontostudio.gui.navigator;

import com.galvaro.api.StringRepresentation;
import com.galvaro.ontostudio.datamodel.util.IDTermUtil;
import com.galvaro.util.URIUtilities;
import com.galvaro.utils.StringUtil;

import org.neontoolkit.gui.navigator.ITreeDataProvider;
import org.neontoolkit.gui.navigator.TreeElement;
import org.semanticweb.kaon2.api.KAON2Exception;

public class ProjectModuleFolder extends TreeElement implements IProjectElement, IEntityModuleElement {

	private String _folderName;
	private String _projectName;
	private String _moduleId;
	
	/**
	 * The project name is not taken here and stays null until setProjectName is called.
	 */
	public ProjectModuleFolder(String folderName, String moduleId, ITreeDataProvider provider) {
		super(provider);
		_folderName = folderName;
		setModuleId(moduleId);
	}

	/**
	 * @see com.galvaro.ontostudio.gui.navigator.IProjectElement#getProjectName()
	 */
	public String getProjectName() {
		return _projectName;
	}
	
    public void setProjectName(String projectName) {
        _projectName = projectName;
    }
	
	/**
	 * @return Returns the _moduleId.
	 */
	public String getModuleId() {
		return _moduleId;
	}

	/**
	 * @param moduleId The _moduleId to set.
	 */
	public void setModuleId(String moduleId) {
		_moduleId = moduleId;
	}


	public String getId() {
		return _folderName;
	}

	public String getLocalName() {
		return _folderName;
	}

	public String getNamespace() {
		return _folderName;
	}

	@Override
	public boolean equals(Object o) {
	   if (o == null) return false;
	   
	   // Requires the exact same runtime class, so an instance of a subclass never equals a plain
	   // folder.
	   if (o.getClass() == this.getClass()) {
	   		ProjectModuleFolder that = (ProjectModuleFolder)o;
	   		
	   		return equal(this._folderName, that._folderName)
	   		    && equal(this._moduleId, that._moduleId)
				&& equal(this._projectName, that._projectName);	
	   }
	   return false;
	}

	@Override
	public int hashCode() {
	   	// Starts from the inherited hash and adds the hashes of the three compared fields, with
	   	// null counting as 0.
	   	int hashcode = super.hashCode();
	   	
	   	hashcode += _folderName != null ? _folderName.hashCode() : 0;
	   	hashcode += _moduleId != null ? _moduleId.hashCode() : 0;
	   	hashcode += _projectName != null ? _projectName.hashCode() : 0;
	   	
	   	return hashcode;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return _folderName;
	}

	public String getOntologyUri() {
		try {
			return URIUtilities.moduleToOntologyURI(_moduleId);
		} catch (KAON2Exception e) {
			// A failed conversion yields null rather than an exception.
			return null;
		}
	}
	
	public void setOntologyUri(String ontologyUri) {
		try {
			_moduleId = StringRepresentation.toString(IDTermUtil.createIdentifier(ontologyUri));
		} catch (KAON2Exception e) {
			// Falls back to the single-quoted URI when no identifier can be made from it.
			_moduleId = StringUtil.singleQuote(ontologyUri);
		}
	}

	public boolean isImported() {
		return false;
	}

}
