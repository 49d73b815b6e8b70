package com.galvaro.ontostudio.gui.navigator;

/**
 * Entity structure (TreeElement) that is used in the structure views (Concept Navigator etc.).
 * 
 * 
 */
public interface IEntityModuleElement extends IEntityElement, IModuleElement {
    
    /**
     * Adds the imported flag to the combined entity and module data.
     */
    public boolean isImported();
}
