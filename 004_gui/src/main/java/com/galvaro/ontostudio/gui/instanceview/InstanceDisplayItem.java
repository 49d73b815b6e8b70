/*
 * Wraps an instance id as a namespace and a local name for display. The shown text depends on the
 * plugin's namespace setting, and equality compares both parts.
 */
package com.galvaro.ontostudio.gui.instanceview;

import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.utils.StringUtil;

public class InstanceDisplayItem {

	private static GuiPlugin _plugin = GuiPlugin.getDefault();
	
	public String _namespace;

	public String _local;

	/**
	 * True only for the no-argument placeholder, which list models use to spot slots not yet
	 * loaded.
	 */
	public boolean _empty = false;

	public InstanceDisplayItem() {
		this("", "");
		// Set after the delegating call because this(...) must be the constructor's first
		// statement.
		_empty = true;
	}

	public InstanceDisplayItem(String newNamespace, String newLocal) {
		_namespace = newNamespace;
		_local = newLocal;
		// Null parts become "", so equals and hashCode can dereference both fields without a null
		// check.
		if (_namespace == null) {
			_namespace = "";
		}
		if (_local == null) {
			_local = "";
		}
	}

	public String toString() {
		return getRepresentation();
	}

	public String getRepresentation() {
		// The plugin setting is read on every call, so the text changes as soon as the setting is
		// toggled.
		if (_plugin.isNamespaceShowing()) {
			return IDUtils.constructIdentifier(_namespace, StringUtil.unSingleQuote(_local).toString());
		}
		return StringUtil.unSingleQuote(_local).toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof InstanceDisplayItem) {
			InstanceDisplayItem that = (InstanceDisplayItem) obj;
			return _namespace.equals(that._namespace) && _local.equals(that._local);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return _namespace.hashCode() + _local.hashCode();
	}
}
