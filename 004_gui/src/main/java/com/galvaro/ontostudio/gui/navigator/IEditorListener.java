package com.galvaro.ontostudio.gui.navigator;

/**
 * Callbacks for when inline editing of a tree item finishes or is cancelled.
 */
public interface IEditorListener {
    public void editingFinished(EditorEvent event);
    public void editingCancelled(EditorEvent event);
}
