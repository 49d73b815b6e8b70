package org.neontoolkit.gui.navigator;

import org.eclipse.jface.util.LocalSelectionTransfer;

/**
 * Stand-in for the host's (NeOn toolkit) transfer type for dragging navigator and instance view
 * selections within the program.
 */
public class SelectionTransfer extends LocalSelectionTransfer {

    private static final String TYPE_NAME = "org.neontoolkit.gui.navigator.SelectionTransfer"; //$NON-NLS-1$
    private static final int TYPE_ID = registerType(TYPE_NAME);
    private static final SelectionTransfer INSTANCE = new SelectionTransfer();

    public static SelectionTransfer getInstance() {
        return INSTANCE;
    }

    @Override
    protected int[] getTypeIds() {
        return new int[] {TYPE_ID};
    }

    @Override
    protected String[] getTypeNames() {
        return new String[] {TYPE_NAME};
    }
}
