/*
 * Holds one ontology entity as a navigator tree node: its local name, namespace, owning module id,
 * project name and an imported flag. Identity and display strings are built from the namespace and
 * local name. The ontology URI is not stored; it is converted to and from the module id on each
 * call. equals and hashCode use the four name fields, so changing any of them alters an instance's
 * identity.
 */
package com.galvaro.ontostudio.gui.navigator;

import com.galvaro.api.StringRepresentation;
import com.galvaro.ontostudio.datamodel.util.IDTermUtil;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.util.URIUtilities;
import com.galvaro.utils.StringUtil;

import org.neontoolkit.gui.navigator.ITreeDataProvider;
import org.neontoolkit.gui.navigator.TreeElement;
import org.semanticweb.kaon2.api.KAON2Exception;

public class ProjectModuleEntity extends TreeElement implements IProjectElement, IEntityModuleElement {

	private String _projectName;
	private String _moduleId;
	private String _local;
	private String _namespace;
	/**
	 * Not part of equals or hashCode, so entities that differ only in this flag compare equal.
	 */
	private boolean _isImported = false;
	
	public ProjectModuleEntity(String local, String namespace, ITreeDataProvider provider) {
		super(provider);
		_local = local;
		_namespace = namespace;
	}

	public ProjectModuleEntity(String local, String namespace, String moduleId, String projectName, ITreeDataProvider provider) {
		this(local, namespace, provider);
		_projectName = projectName;
		setModuleId(moduleId);
	}
	
	
	/**
	 * @see com.galvaro.ontostudio.gui.navigator.IProjectElement#getProjectName()
	 */
	public String getProjectName() {
		return _projectName;
	}

	public String getModuleId() {
		return _moduleId;
	}

	public String getOntologyUri() {
		// Derived from the module id on every call and null if the conversion throws, so callers
		// must handle a missing URI.
		try {
			return URIUtilities.moduleToOntologyURI(_moduleId);
		} catch (KAON2Exception e) {
			return null;
		}
	}
	
	public void setOntologyUri(String ontologyUri) {
		// Keeps the URI in identifier form, and falls back to the single-quoted URI if no
		// identifier can be made from it.
		try {
			_moduleId = StringRepresentation.toString(IDTermUtil.createIdentifier(ontologyUri));
		} catch (KAON2Exception e) {
			_moduleId = StringUtil.singleQuote(ontologyUri);
		}
	}

	public void setModuleId(String moduleId) {
		_moduleId = moduleId;
	}

	public void setProjectName(String projectName) {
		_projectName = projectName;
	}

	public String getId() {
		// Null and empty namespaces both fall back to the bare local name, e.g. namespace "" with
		// local "Person" returns "Person".
		if (_namespace != null && _namespace.length() != 0)
			return IDUtils.constructIdentifier(_namespace, _local).toString();
		return _local;
	}

	public String getLocalName() {
		return _local;
	}

	public String getNamespace() {
		return _namespace;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ProjectModuleEntity))
			return false;
		
		ProjectModuleEntity that = (ProjectModuleEntity)o;
		
   		return equal(this._local, that._local)
	   		&& equal(this._namespace, that._namespace)
			&& equal(this._moduleId, that._moduleId)
			&& equal(this._projectName, that._projectName);	
	}

	@Override
	public int hashCode() {
	   	// Sums the hashes of the same four fields equals compares, with null counting as 0, so
	   	// equal entities hash alike.
	   	int hashcode = 0;
	   	hashcode += _local != null ? _local.hashCode() : 0;
	   	hashcode += _namespace != null ? _namespace.hashCode() : 0;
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
		return toString(GuiPlugin.getDefault().isNamespaceShowing());
	}

	/*
	 * (non-Javadoc)
	 * @see com.galvaro.ontostudio.gui.ITreeElement#toString(boolean)
	 */
	protected String toString(boolean showNs) {
		if (showNs) {
			// Quotes are stripped from the local name before it is joined with the namespace,
			// which is passed here without the emptiness check getId applies.
			return IDUtils.constructIdentifier(_namespace, StringUtil.unSingleQuote(_local).toString()).toString();
		} else {
			return StringUtil.unSingleQuote(_local).toString();
		}
	}

	public boolean isImported() {
		return _isImported;
	}
	
	public void setIsImported(boolean isImported){
		_isImported = isImported;
	}
}
