/*
 * Navigator tree node for a project: it holds a project name alongside the data provider kept by
 * TreeElement, and it shows that name as its label. Two nodes are equal only when both are exactly
 * this class, share the same provider instance and have equal names.
 */
package com.galvaro.ontostudio.gui.navigator.project;

import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import org.neontoolkit.gui.navigator.TreeElement;

import org.neontoolkit.gui.navigator.ITreeDataProvider;

public class ProjectTreeElement extends TreeElement implements IProjectElement {

    //the name of the project.
    private String _projectName;

    public ProjectTreeElement(String projectName, ITreeDataProvider provider) {
        super(provider);
        this._projectName = projectName;
    }

    @Override
    public String getProjectName() {
        return _projectName;
    }

    @Override
    public boolean equals(Object arg0) {
        // The exact class test means a subclass instance never matches, even with the same name
        // and provider.
        if(arg0 != null && arg0.getClass() == ProjectTreeElement.class){
            ProjectTreeElement that = (ProjectTreeElement) arg0;
            return _dataProvider == that._dataProvider && equal(_projectName, that._projectName);
        }
        return false;
    }
    
    @Override
    public int hashCode() {
    return super.hashCode();
    }
    
    @Override
    public String toString() {
        return _projectName;
    }

    public void setProjectName(String name) {
        _projectName = name;
    }
}
