package com.galvaro.ontostudio.gui.navigator.concept;

import com.galvaro.ontostudio.gui.navigator.ProjectModuleEntity;

import org.neontoolkit.gui.navigator.ITreeDataProvider;

/**
 * This class is used to represent a concept in the TreeViewer.
 */
public class ConceptTreeElement extends ProjectModuleEntity {

    /**
     * @param local the local name of the concept
     * @param namespace the namespace of the concept
     * @param moduleId the name of the module in which the concept is used.
     * @param provider
     */
    public ConceptTreeElement(String local, String namespace, String moduleId, ITreeDataProvider provider) {
        super(local, namespace, provider);
        // The project name is not set here; callers set it separately, as the move pages do.
        setModuleId(moduleId);
    }
}
