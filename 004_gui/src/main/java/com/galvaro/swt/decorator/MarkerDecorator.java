package com.galvaro.swt.decorator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Decorates the image of a resource with an error or warning sign when it or a resource below
 * it has a problem marker of that severity. Decorated images are kept per image and flags.
 */
public class MarkerDecorator extends LabelProvider implements ILabelDecorator {

    /** Flag of a resource with an error marker. */
    protected static final int ERROR = 1;
    /** Flag of a resource with a warning marker. */
    protected static final int WARNING = 2;

    private Map<String, Image> _images = new HashMap<String, Image>();

    /**
     * @return the flags of the element; subclasses may add their own bits
     */
    protected int getDecorationFlags(Object element) throws CoreException {
        // Closed or missing resources get no flag.
        if (element instanceof IResource && ((IResource) element).isAccessible()) {
            // Searches the resource and everything below it, so a folder shows the worst problem
            // of its contents. An error outranks a warning.
            int severity = ((IResource) element).findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
            if (severity == IMarker.SEVERITY_ERROR) {
                return ERROR;
            }
            if (severity == IMarker.SEVERITY_WARNING) {
                return WARNING;
            }
        }
        return 0;
    }

    public Image decorateImage(Image image, Object element) {
        int flags;
        try {
            flags = getDecorationFlags(element);
        } catch (CoreException e) {
            // If the markers cannot be read, returning null leaves the image undecorated.
            return null;
        }
        // Bits other than ERROR and WARNING do not decorate anything here.
        if (image == null || (flags & (ERROR | WARNING)) == 0) {
            return null;
        }
        // A base image with hash code 12345 and an error gives the key "12345:1", so each base
        // image gets one decorated image per flag value.
        String key = image.hashCode() + ":" + flags; //$NON-NLS-1$
        Image decorated = _images.get(key);
        if (decorated == null) {
            // ERROR wins when both bits are set.
            String decoration = (flags & ERROR) != 0 ? FieldDecorationRegistry.DEC_ERROR : FieldDecorationRegistry.DEC_WARNING;
            ImageDescriptor overlay = ImageDescriptor.createFromImage(FieldDecorationRegistry.getDefault().getFieldDecoration(decoration).getImage());
            // createImage allocates an OS resource. The cache owns it until dispose.
            decorated = new DecorationOverlayIcon(image, overlay, IDecoration.BOTTOM_LEFT).createImage();
            _images.put(key, decorated);
        }
        return decorated;
    }

    public String decorateText(String text, Object element) {
        return text;
    }

    public void dispose() {
        // Images returned earlier must not be used after this point.
        for (Image image : _images.values()) {
            image.dispose();
        }
        _images.clear();
        super.dispose();
    }
}
