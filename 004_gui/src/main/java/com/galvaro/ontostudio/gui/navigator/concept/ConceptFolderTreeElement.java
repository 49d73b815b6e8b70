/*
 * Navigator folder element that groups a module's concepts under one localized name.
 */
package com.galvaro.ontostudio.gui.navigator.concept;

import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.navigator.ProjectModuleFolder;

import org.neontoolkit.gui.navigator.ITreeDataProvider;

/**
 * This class define a logical folder of concepts.
 */
public class ConceptFolderTreeElement extends ProjectModuleFolder {

    /**
     * Read once when the class loads, so every concept folder shows the same label.
     */
    private static final String FOLDER_NAME = Messages.getString("ConceptFolderTreeElement.0"); //$NON-NLS-1$

    public ConceptFolderTreeElement(String moduleId, ITreeDataProvider provider) {
        super(FOLDER_NAME, moduleId, provider);
    }
}
