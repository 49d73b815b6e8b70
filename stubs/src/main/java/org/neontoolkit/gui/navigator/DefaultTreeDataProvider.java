package org.neontoolkit.gui.navigator;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the host's (NeOn toolkit) base class of navigator data providers. The navigator
 * view hands each provider its viewer and extension handler; the change methods update the viewer
 * on the display thread.
 */
public abstract class DefaultTreeDataProvider implements ITreeDataProvider {

    private AbstractComplexTreeViewer _viewer;
    private ExtensionHandler _extensionHandler;

    public AbstractComplexTreeViewer getViewer() {
        return _viewer;
    }

    void setViewer(AbstractComplexTreeViewer viewer) {
        _viewer = viewer;
    }

    public ExtensionHandler getExtensionHandler() {
        return _extensionHandler;
    }

    void setExtensionHandler(ExtensionHandler handler) {
        _extensionHandler = handler;
    }

    public void addChild(final ITreeElement parent, final ITreeElement child) {
        inViewer(new Runnable() {
            public void run() {
                _viewer.addChild(parent, child);
            }
        });
    }

    public void removeChild(final ITreeElement parent, final ITreeElement child) {
        inViewer(new Runnable() {
            public void run() {
                _viewer.remove(parent, new Object[] {child});
            }
        });
    }

    public void remove(final ITreeElement element) {
        inViewer(new Runnable() {
            public void run() {
                _viewer.remove(element);
            }
        });
    }

    public void refresh(final ITreeElement element) {
        inViewer(new Runnable() {
            public void run() {
                _viewer.refresh(element);
            }
        });
    }

    public String getText(ITreeElement element) {
        return element.toString();
    }

    public Image getImage(ITreeElement element) {
        return null;
    }

    public void dispose() {
    }

    /**
     * Runs the change at once on the display thread, else queues it there; without a viewer
     * (no navigator open) there is nothing to change.
     */
    private void inViewer(Runnable change) {
        if (_viewer == null || _viewer.getControl().isDisposed())
            return;
        Display display = _viewer.getControl().getDisplay();
        if (Display.getCurrent() == display)
            change.run();
        else
            display.asyncExec(change);
    }
}
