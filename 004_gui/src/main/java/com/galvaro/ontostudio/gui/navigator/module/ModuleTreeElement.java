package com.galvaro.ontostudio.gui.navigator.module;

import org.neontoolkit.gui.navigator.ITreeDataProvider;

/**
 * The tree element for the module view.
 * 
 */
public class ModuleTreeElement extends AbstractOntologyTreeElement {

	/**
	 * The project name is not set here; callers set it with setProjectName.
	 */
	public ModuleTreeElement(String moduleId, ITreeDataProvider provider) {
		super(moduleId, provider);
	}

}
