/*
 * Value object passed to IEditorListener when editing a tree item ends: it holds the item, the
 * entered text and whether editing finished regularly.
 */
package com.galvaro.ontostudio.gui.navigator;

import org.eclipse.swt.widgets.TreeItem;

public class EditorEvent {
    
    private TreeItem _item;
    private String _text = null;
    private boolean _regularFinish = true;
    
    /**
     * Text stays null and the finish counts as regular.
     */
    public EditorEvent(TreeItem item) {
        _item = item;
    }
    
    public EditorEvent(TreeItem item, String text, boolean regularFinish) {
        this(item);
        _text = text;
        _regularFinish = regularFinish;
    }
    
    public TreeItem getItem() {
        return _item;
    }
    
    public String getText() {
        return _text;
    }
    public boolean isFinishedRegularly() {
        return _regularFinish;
    }
    

}
