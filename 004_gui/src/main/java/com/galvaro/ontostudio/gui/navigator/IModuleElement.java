package com.galvaro.ontostudio.gui.navigator;

/**
 * Module structure (TreeElement) that is used in the structure views (Concept Navigator etc.).
 * 
 * 
 */
public interface IModuleElement {
    
    /**
     * Module id and ontology URI both have setters, so implementations can change them.
     */
    public String getModuleId();
    public void setModuleId(String id);
    
    public String getOntologyUri();
    public void setOntologyUri(String name);

}
