package org.neontoolkit.gui.navigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the host's (NeOn toolkit) tree element path: a list of tree elements, outermost
 * first.
 */
public class TreeElementPath implements ITreeElementPath, Cloneable {

    private List<ITreeElement> _elements;

    public TreeElementPath() {
        _elements = new ArrayList<ITreeElement>();
    }

    public TreeElementPath(ITreeElement[] elements) {
        _elements = new ArrayList<ITreeElement>(Arrays.asList(elements));
    }

    public void append(ITreeElement element) {
        _elements.add(element);
    }

    public void insert(int index, ITreeElement element) {
        _elements.add(index, element);
    }

    public ITreeElement get(int index) {
        return _elements.get(index);
    }

    @Override
    public Object clone() {
        return new TreeElementPath(_elements.toArray(new ITreeElement[_elements.size()]));
    }
}
