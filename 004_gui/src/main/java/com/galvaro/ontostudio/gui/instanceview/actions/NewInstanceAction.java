/*
 * Action that adds a blank instance to the instance view and opens it for inline editing. Any edit
 * already in progress is ended first.
 */
package com.galvaro.ontostudio.gui.instanceview.actions;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Images;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.instanceview.InstanceView;
import com.galvaro.ontostudio.gui.instanceview.InstanceViewContentProvider;
import com.galvaro.ontostudio.gui.instanceview.InstanceViewItem;

import org.eclipse.jface.viewers.TreeViewer;

public class NewInstanceAction extends InstanceAction {

    public NewInstanceAction(InstanceView view) {
        super(view);
        setText(Messages.getString("NewInstanceAction.0")); //$NON-NLS-1$
        setToolTipText(Messages.getString("NewInstanceAction.1")); //$NON-NLS-1$
        setImageDescriptor(Images.NEW_INSTANCE);
    }

    @Override
    public void run() {
        InstanceView instanceView = getInstanceView();
        InstanceViewContentProvider contentProvider = instanceView.getContentProvider();
        TreeViewer treeViewer = instanceView.getTreeViewer();
        try {
            // Ends the current edit first, so only one item is being edited at a time. A
            // ControlException is only logged.
            instanceView.stopEditing(true);
        } catch (ControlException e) {
            GuiPlugin.logError("", e); //$NON-NLS-1$
        }

        InstanceViewItem newInstance = contentProvider.createNewEditableItem();

        // The refresh makes the viewer show the new item before prepareItemForEdit opens it for
        // editing.
        treeViewer.refresh();
        
        instanceView.prepareItemForEdit(newInstance);

    }
}
