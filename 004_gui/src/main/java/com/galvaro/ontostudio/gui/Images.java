package com.galvaro.ontostudio.gui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Image descriptors of the UI plug-in's own icons (under icons/ in the plug-in).
 */
public class Images {

    public static final ImageDescriptor NEW_INSTANCE = create("new_instance.gif"); //$NON-NLS-1$
    public static final ImageDescriptor DELETE_INSTANCE = create("delete_instance.gif"); //$NON-NLS-1$

    private static ImageDescriptor create(String name) {
        // For example "new_instance.gif" is looked up as "icons/actions/new_instance.gif".
        ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(GuiPlugin.ID, "icons/actions/" + name); //$NON-NLS-1$
        // A missing file gives the missing-image descriptor, never null.
        return descriptor != null ? descriptor : ImageDescriptor.getMissingImageDescriptor();
    }
}
