/*
 * Supplies the single attributes folder node placed under each module or project node of the
 * navigator tree. getElements builds that folder from the parent's module ID and, for a project
 * element, its project name. getChildCount reports one folder for any parent except a folder,
 * which is a leaf for this provider. getPathElements builds a one-step path to a folder, either
 * the folder itself or the folder that holds a given attribute. Drag and drop are disabled.
 */
package com.galvaro.ontostudio.gui.navigator.attribute;

import org.neontoolkit.gui.navigator.DefaultTreeDataProvider;
import com.galvaro.ontostudio.gui.navigator.IModuleElement;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import org.neontoolkit.gui.navigator.TreeElementPath;
import com.galvaro.ontostudio.images.OntoStudioImages;

import org.eclipse.swt.graphics.Image;
import org.neontoolkit.gui.navigator.ITreeElement;
import org.neontoolkit.gui.navigator.ITreeElementPath;

/**
 * This class provides the folders of the attribute module.
 */
public class AttributeFolderProvider extends DefaultTreeDataProvider {

    /**
     * @see org.neontoolkit.gui.navigator.ITreeDataProvider#getChildCount(org.neontoolkit.gui.navigator.ITreeElement)
     */
    public int getChildCount(ITreeElement parentElement) {
        // Project Elements have always 1 Attribute Folder
        // Attribute Folders have no children
        if (parentElement instanceof AttributeFolderTreeElement)
            return 0;

        // Any parent that is not a folder yields exactly one folder, matching the single element
        // that getElements returns.
        return 1;
    }

    public ITreeElement[] getChildren(ITreeElement parentElement, int topIndex, int amount) {
        // Nodes come only through getElements; this method returns null.
        return null;
    }

    public ITreeElement[] getElements(ITreeElement parentElement, int topIndex, int amount) {
        // Checked only when assertions are enabled; otherwise the cast below throws
        // ClassCastException for any other parent type.
        assert parentElement instanceof IModuleElement;

        IModuleElement el = (IModuleElement) parentElement;
        AttributeFolderTreeElement folder = new AttributeFolderTreeElement(el.getModuleId(), this);
        // The project name is set only for project-aware parents; otherwise the folder carries
        // only a module ID.
        if (parentElement instanceof IProjectElement) {
            folder.setProjectName(((IProjectElement) el).getProjectName());
        }

        return new ITreeElement[] {folder};
    }

    public boolean isDragSupported() {
        return false;
    }

    public boolean isDropSupported() {
        return false;
    }

    public Image getImage(ITreeElement element) {
        return OntoStudioImages.get(OntoStudioImages.FOLDER);
    }

    public ITreeElementPath[] getPathElements(ITreeElement element) {
        if (element instanceof AttributeTreeElement) {
            TreeElementPath path = new TreeElementPath();
            // The path to an attribute ends at its parent folder, rebuilt from the attribute's
            // module ID and project name.
            AttributeFolderTreeElement folder = new AttributeFolderTreeElement(((AttributeTreeElement) element)
                .getModuleId(), this);
            folder.setProjectName(((AttributeTreeElement) element).getProjectName());
            path.append(folder);
            return new TreeElementPath[] {path};
        } else if (element instanceof AttributeFolderTreeElement) {
            TreeElementPath path = new TreeElementPath();
            path.append(element);
            return new TreeElementPath[] {path};
        }
        // Any other element type yields an empty path array.
        return new TreeElementPath[] {};
    }
}
