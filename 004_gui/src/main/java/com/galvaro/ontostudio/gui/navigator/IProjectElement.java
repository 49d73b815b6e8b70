package com.galvaro.ontostudio.gui.navigator;

/**
 * Project structure that is used in the structure views (Concept Navigator etc.).
 * 
 * 
 */
public interface IProjectElement {
    
    public String getProjectName();
    /**
     * The parameter is named id, but it sets the value that getProjectName returns.
     */
    public void setProjectName(String id);
    

}
