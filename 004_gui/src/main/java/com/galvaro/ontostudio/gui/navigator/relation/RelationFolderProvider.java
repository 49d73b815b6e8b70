/*
 * Tree data provider for the single relation folder shown under each module node. getElements
 * builds that folder for a module element and copies the project name when the element also
 * carries one. getChildCount reports one child for any node except the folder itself, which
 * reports none. getPathElements rebuilds the path to a folder, either from a relation node or from
 * the folder itself, so the tree can locate it.
 */
package com.galvaro.ontostudio.gui.navigator.relation;

import org.neontoolkit.gui.navigator.DefaultTreeDataProvider;
import com.galvaro.ontostudio.gui.navigator.IModuleElement;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import org.neontoolkit.gui.navigator.TreeElementPath;
import com.galvaro.ontostudio.images.OntoStudioImages;

import org.eclipse.swt.graphics.Image;
import org.neontoolkit.gui.navigator.ITreeElement;

/**
 * Provides the folder containing the relations of a module.
 * 
 *
 */
public class RelationFolderProvider extends DefaultTreeDataProvider {

    /**
     * Holds only the folder from the latest getElements call; each call replaces it.
     */
    private RelationFolderTreeElement _folder;

    public int getChildCount(ITreeElement te) {
        if(te instanceof RelationFolderTreeElement)
            return 0;
        else 
            return 1;
    }

    public ITreeElement[] getChildren(ITreeElement te, int startIndex, int length) {
        return null;
    }

    public ITreeElement[] getElements(ITreeElement te, int startIndex, int length) {
    	// Only a module element is valid here; with assertions off, any other type fails at the
    	// cast.
    	assert te instanceof IModuleElement;
    	IModuleElement el = (IModuleElement) te;
        
        _folder = new RelationFolderTreeElement(el.getModuleId(), this);
        if(te instanceof IProjectElement)
        	_folder.setProjectName(((IProjectElement) el).getProjectName());
        return new ITreeElement[] { _folder };
    }

    public boolean isDragSupported() {
        return false;
    }

    public boolean isDropSupported() {
        return false;
    }

    @Override
    public Image getImage(ITreeElement te) {
        return OntoStudioImages.get(OntoStudioImages.FOLDER);
    }

    public TreeElementPath[] getPathElements(ITreeElement te) {
        if(te instanceof RelationTreeElement) {
            TreeElementPath path = new TreeElementPath();
            // The path holds a newly built folder made from the relation's module and project
            // names rather than a stored instance.
            RelationFolderTreeElement folder = new RelationFolderTreeElement(((RelationTreeElement)te).getModuleId(), this);
            folder.setProjectName(((RelationTreeElement)te).getProjectName());
            path.append(folder);
            return new TreeElementPath[] { path };
        }
        else 
            if(te instanceof RelationFolderTreeElement) {
                TreeElementPath path = new TreeElementPath();
                path.append(te);
                return new TreeElementPath[] { path };
            }
            else
                return new TreeElementPath[0];
    }

}
