/*
 * Represents a navigator folder node that groups the attributes of one module. It is labelled by
 * default with a localized name from the message bundle, or with a name the caller supplies.
 */
package com.galvaro.ontostudio.gui.navigator.attribute;

import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.navigator.ProjectModuleFolder;

import org.neontoolkit.gui.navigator.ITreeDataProvider;

/**
 * This class define a logical folder of attributes.
 */
public class AttributeFolderTreeElement extends ProjectModuleFolder {

    /**
     * The label is looked up once, when the class loads, and is shared by every default-named
     * folder.
     */
    private static final String FOLDER_NAME = Messages.getString("AttributeFolderTreeElement.0");

    public AttributeFolderTreeElement(String moduleId, ITreeDataProvider provider) {
        super(FOLDER_NAME, moduleId, provider);
    }

    public AttributeFolderTreeElement(String foldername, String moduleId, ITreeDataProvider provider) {
        super(foldername, moduleId, provider);
    }
}
