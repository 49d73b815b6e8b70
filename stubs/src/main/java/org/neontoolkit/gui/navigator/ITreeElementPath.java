package org.neontoolkit.gui.navigator;

/**
 * Stand-in for the host's (NeOn toolkit) tree element path: the elements leading to an element
 * of the navigator tree, outermost first.
 */
public interface ITreeElementPath {

    public ITreeElement get(int index);
}
