package org.eclipse.ui.internal;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * Stand-in for the workbench's internal OverlayIcon, which the workbench version in use no
 * longer has: an image of the base image's size with the overlay drawn at the given position.
 */
public class OverlayIcon extends CompositeImageDescriptor {

    private ImageDescriptor _base;
    private ImageDescriptor _overlay;
    private Point _position;

    public OverlayIcon(ImageDescriptor base, ImageDescriptor overlay, Point position) {
        _base = base;
        _overlay = overlay;
        _position = position;
    }

    protected void drawCompositeImage(int width, int height) {
        drawImage(_base.getImageData(), 0, 0);
        drawImage(_overlay.getImageData(), _position.x, _position.y);
    }

    protected Point getSize() {
        ImageData data = _base.getImageData();
        return new Point(data.width, data.height);
    }
}
