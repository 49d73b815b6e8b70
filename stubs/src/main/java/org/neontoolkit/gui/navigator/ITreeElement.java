package org.neontoolkit.gui.navigator;

/**
 * Stand-in for the host's (NeOn toolkit) navigator tree element: a node of the navigator tree,
 * tied to the data provider that made it.
 */
public interface ITreeElement {

    public ITreeDataProvider getProvider();
}
