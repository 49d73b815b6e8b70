package com.galvaro.ontostudio.gui.navigator.concept;

import com.galvaro.ontostudio.gui.navigator.IModuleElement;
import com.galvaro.ontostudio.gui.navigator.IProjectElement;
import com.galvaro.ontostudio.images.OntoStudioImages;

import org.eclipse.swt.graphics.Image;
import org.neontoolkit.gui.navigator.DefaultTreeDataProvider;
import org.neontoolkit.gui.navigator.ITreeElement;
import org.neontoolkit.gui.navigator.ITreeElementPath;
import org.neontoolkit.gui.navigator.TreeElementPath;

/**
 * This class provides the concept folder of a module.
 */
public class ConceptFolderProvider extends DefaultTreeDataProvider {

    public int getChildCount(ITreeElement parentElement) {
        // Every module has one concept folder; the folder's concepts come from the
        // ConceptHierarchyProvider.
        if (parentElement instanceof ConceptFolderTreeElement)
            return 0;
        return 1;
    }

    public ITreeElement[] getChildren(ITreeElement parentElement, int topIndex, int amount) {
        return null;
    }

    public ITreeElement[] getElements(ITreeElement parentElement, int topIndex, int amount) {
        // Only module elements may be passed. When assertions are off, the cast below fails for
        // anything else.
        assert parentElement instanceof IModuleElement;

        IModuleElement el = (IModuleElement) parentElement;
        ConceptFolderTreeElement folder = new ConceptFolderTreeElement(el.getModuleId(), this);
        // The project name is set only when the module element also carries a project; otherwise
        // the folder has none.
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

    /**
     * For a concept, the path is a newly built folder for its module and project; for a folder,
     * the folder alone. Any other element has no path.
     */
    public ITreeElementPath[] getPathElements(ITreeElement element) {
        // Each call builds a fresh folder rather than looking up the one shown in the tree.
        TreeElementPath path = new TreeElementPath();
        if (element instanceof ConceptTreeElement) {
            ConceptFolderTreeElement folder = new ConceptFolderTreeElement(((ConceptTreeElement) element).getModuleId(), this);
            folder.setProjectName(((ConceptTreeElement) element).getProjectName());
            path.append(folder);
        } else if (element instanceof ConceptFolderTreeElement) {
            path.append(element);
        } else {
            // An empty array, not null, means there is no path for this element.
            return new TreeElementPath[0];
        }
        return new TreeElementPath[] {path};
    }
}
