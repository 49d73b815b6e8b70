package org.neontoolkit.gui.navigator;

/**
 * Stand-in for the host's (NeOn toolkit) provider of the navigator's invisible root element;
 * the providers registered without a parent provider hang their elements below it.
 */
public class MainTreeDataProvider extends DefaultTreeDataProvider {

    private static MainTreeDataProvider _default;

    private final ITreeElement _root = new TreeElement(this);

    public static MainTreeDataProvider getDefault() {
        if (_default == null)
            _default = new MainTreeDataProvider();
        return _default;
    }

    public ITreeElement getRoot() {
        return _root;
    }

    public ITreeElement[] getChildren(ITreeElement parentElement, int topIndex, int amount) {
        return new ITreeElement[0];
    }

    public int getChildCount(ITreeElement parentElement) {
        return 0;
    }

    public ITreeElement[] getElements(ITreeElement parentElement, int topIndex, int amount) {
        return new ITreeElement[0];
    }

    public boolean isDragSupported() {
        return false;
    }

    public boolean isDropSupported() {
        return false;
    }

    public ITreeElementPath[] getPathElements(ITreeElement element) {
        return new ITreeElementPath[0];
    }
}
