package org.neontoolkit.gui.navigator;

import org.eclipse.swt.graphics.Image;

/**
 * Stand-in for the host's (NeOn toolkit) navigator data provider. A provider gives the children
 * of its own elements (getChildren) and the elements it hangs below the elements of the provider
 * it extends (getElements); getChildCount counts either kind for the given parent.
 */
public interface ITreeDataProvider {

    public ITreeElement[] getChildren(ITreeElement parentElement, int topIndex, int amount);

    public int getChildCount(ITreeElement parentElement);

    public ITreeElement[] getElements(ITreeElement parentElement, int topIndex, int amount);

    public Image getImage(ITreeElement element);

    public String getText(ITreeElement element);

    public boolean isDragSupported();

    public boolean isDropSupported();

    public ITreeElementPath[] getPathElements(ITreeElement element);

    public void dispose();
}
