package com.galvaro.ontostudio.gui.navigator.relation;

import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.navigator.ProjectModuleFolder;

import org.neontoolkit.gui.navigator.ITreeDataProvider;

/**
 * The tree element which represents a folder which containing all properties which 
 * the current ontology inherits or defines.
 *
 */
public class RelationFolderTreeElement extends ProjectModuleFolder {
	
    /**
     * the name of the folder
     */
    private static final String FOLDER_NAME = Messages.getString("RelationFolderTreeElement.0"); //$NON-NLS-1$
 
    /**
     * Constructor.
     * 
     * @param ontologyId The ontology identifier.
     * @param provider The tree data provider.
     */
    public RelationFolderTreeElement(String ontologyId, ITreeDataProvider provider) {
        // Uses the shared localised FOLDER_NAME as the folder name.
        super(FOLDER_NAME, ontologyId, provider);
    }
 
    /**
     * Constructor.
     * 
     * @param foldername The folder name.
     * @param ontologyName The ontology identifier
     * @param provider The tree data provider.
     */
    public RelationFolderTreeElement(String foldername, String ontologyName, ITreeDataProvider provider) {
        // Lets callers choose the folder name instead of the default label.
        super(foldername, ontologyName, provider);
    }
}
