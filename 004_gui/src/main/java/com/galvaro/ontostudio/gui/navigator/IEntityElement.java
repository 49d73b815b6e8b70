package com.galvaro.ontostudio.gui.navigator;

/**
 * Entity structure (TreeElement) that is used in the structure views (Concept Navigator etc.).
 * 
 * 
 */
public interface IEntityElement {
    
    /**
     * The entity is given by its id and also by separate namespace and local name.
     */
    public String getId();
    public String getNamespace();
    public String getLocalName();
    

}
