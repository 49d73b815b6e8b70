package org.neontoolkit.gui.navigator;

import java.util.Objects;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;

/**
 * Stand-in for the host's (NeOn toolkit) navigator tree element base class. Two elements are
 * equal when they come from the same provider; subclasses add their own fields.
 */
public class TreeElement implements ITreeElement, IAdaptable {

    protected ITreeDataProvider _dataProvider;

    public TreeElement(ITreeDataProvider provider) {
        _dataProvider = provider;
    }

    public ITreeDataProvider getProvider() {
        return _dataProvider;
    }

    public <T> T getAdapter(Class<T> adapterType) {
        return Platform.getAdapterManager().getAdapter(this, adapterType);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TreeElement && ((TreeElement) o)._dataProvider == _dataProvider;
    }

    @Override
    public int hashCode() {
        return _dataProvider == null ? 0 : _dataProvider.hashCode();
    }

    /**
     * Null-safe comparison; arrays are compared by their contents.
     */
    protected static boolean equal(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }
}
