/*
 * Builds JFace image descriptors for the plugin's icons by resolving "folder/file" against the
 * bundle's icons/ entry, and hands out SWT images made from them. The static block fills the base
 * URL before the descriptor constants below call create, so those constants depend on staying
 * declared after it. Images are cached in two ways: get(String) reads a lazily built
 * ImageRegistry, which takes over any descriptors createManaged left in a pending map, while
 * get(ImageDescriptor) keeps its own Hashtable keyed by descriptor. The action helpers load
 * disabled, hover and enabled icons from folders prefixed d, c and e.
 */
package com.galvaro.ontostudio.images;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.internal.OverlayIcon;

/**
 * This class provides the filename, ImageDescriptors and images of the icons
 * of this plugin.
 */
public class OntoStudioImages {

    /**
     * Only createManaged uses this prefix: it drops the first PREFIX_LENGTH (26) characters of a
     * key to get the file path, so "com.galvaro.ontostudio.ui.x.gif" loads "x.gif" and any other
     * key is simply cut at that length.
     */
    private static final String PREFIX = "com.galvaro.ontostudio.ui."; //$NON-NLS-1$
    private static final int PREFIX_LENGTH = PREFIX.length();

    /**
     * URLS
     */
    private static URL _fgIconBaseURL = null;
    private static final String PATH_SUFFIX = "icons/"; //$NON-NLS-1$

    /**
     * ImageRegistry, keeps track of all images and ImageDescriptors
     */
    private static ImageRegistry _fgImageRegistry = null;

    /**
     * Cache for get(ImageDescriptor): the first request for a descriptor creates the Image and
     * later requests get that same instance back.
     */
    private static Hashtable _imageRegistry = new Hashtable();

    /**
     * Descriptors collected by createManaged under their full key before the ImageRegistry exists;
     * getImageRegistry copies them in and clears this map, so the registry, which JFace ties to
     * the current SWT display, is only built on first use.
     */
    private static HashMap _fgAvoidSWTErrorMap = null;

    // Initialize icon base URL
    static {
        // If the bundle has no icons/ entry this stays null, and every create then returns the
        // missing-image descriptor instead of failing.
        _fgIconBaseURL = DatamodelPlugin.getDefault().getBundle().getEntry(PATH_SUFFIX);
    }

    /**
     * These constants are built during class initialization, after the static block above, so
     * their URLs already have a base to resolve against.
     */
    public final static ImageDescriptor NEW_ONTOLOGY_PROJECT_WIZ = create(
            "wizard", "newonto_wiz.gif");

    public final static ImageDescriptor CONCEPT = create("onto", "concept.gif");
    public final static ImageDescriptor ABSTRACT_CONCEPT = create("onto",
            "abstractconcept.gif");
    public final static ImageDescriptor ONTOLOGY = create("onto",
            "ontology.gif");
    public final static ImageDescriptor ATTRIBUTE = create("onto",
            "attribute.gif");
    public final static ImageDescriptor RELATION = create("onto",
            "relation.gif");
    public final static ImageDescriptor INSTANCE = create("onto",
            "instance.gif");
    public final static ImageDescriptor QUERY = create("onto", "query.gif");
    public final static ImageDescriptor RULE = create("onto", "rule.gif");
    public final static ImageDescriptor SYNONYM = create("onto", "synonym.gif");
    public final static ImageDescriptor PROJECT = create("onto",
            "ontoprj_obj.gif");
    public final static ImageDescriptor PROJECT_ERROR = create("onto",
            "ontoprj_obj_error.gif");
    public final static ImageDescriptor FOLDER = create("onto", "folder.gif");
    public final static ImageDescriptor ARROW_LEFT = create("onto",
            "arrow_left.gif");
    public final static ImageDescriptor GROUNDED = create("onto",
            "grounded.gif");
    public final static ImageDescriptor FILTER = create("onto", "filter.gif");
    public final static ImageDescriptor SPACER = create("onto", "spacer.gif");
    public final static ImageDescriptor INPUT = create("onto", "input.gif");
    public final static ImageDescriptor INPUT_GROUNDED = create("onto",
            "input_grounded.gif");
    public final static ImageDescriptor MAPPING = create("onto",
            "mapping.gif");
    public final static ImageDescriptor MAPPINGITEM = create("onto",
            "mappingitem.gif");
    public final static ImageDescriptor CHECKBOX_CHECKED = create("table",
            "checked.gif");

    public final static ImageDescriptor CHECKBOX_UNCHECKED = create(
            "table", "unchecked.gif");
     public final static ImageDescriptor REMOVE_ROW = create("table", "remove3.gif");
     public final static ImageDescriptor NEWLINE = create("table", "newline.gif");
     public final static ImageDescriptor EMPTY = create("table", "empty.gif");

    public final static ImageDescriptor WEBDAV_SITE = create("wizard",
            "site_view.gif");
    public final static ImageDescriptor WEBDAV_SITE_ERROR = create("wizard",
            "site_view_error.gif");

    public final static ImageDescriptor PIN_ACTION = create("actions",
    "pin.gif");

    public final static ImageDescriptor OK_CHECK = create("other",
            "ok_check.gif");

    public OntoStudioImages() {
        super();
    }

    /**
     * Returns the image defined by the key
     * 
     * @param key
     *            to identify the image
     */
    public static Image get(String key) {
        // Reads the lazily created registry; a key that was never registered yields null rather
        // than an image.
        return getImageRegistry().get(key);
    }

    /**
     * Returns the image defined by the descr
     * 
     * @param descr
     *            to request the image from
     */
    public static Image get(ImageDescriptor descr) {
        // Check then create: the image is made only when the descriptor has no cached entry, then
        // stored so repeated calls reuse it.
        Image im = (Image) _imageRegistry.get(descr);
        if (im == null) {
            im = descr.createImage();
            _imageRegistry.put(descr, im);
        }
        return im;
    }

    /**
     * Set ToolImageDescriptors
     * 
     * @param action
     * @param iconName
     */
    public static void setToolImageDescriptors(IAction action, String iconName) {
        // With "tool", icons come from dtool/, ctool/ and etool/, e.g. dtool/save.gif,
        // ctool/save.gif and etool/save.gif for "save.gif".
        setImageDescriptors(action, "tool", iconName);
    }

    /**
     * Set LocalImageDescriptors
     * 
     * @param action
     * @param iconName
     */
    public static void setLocalImageDescriptors(IAction action, String iconName) {
        // Same scheme as the tool variant, using the folders dlocal/, clocal/ and elocal/.
        setImageDescriptors(action, "local", iconName);
    }
    
    public static Image decorateImage( ImageDescriptor baseImageDesc, ImageDescriptor overlayImageDesc, int x, int y) {
    // Each call builds a fresh composed image, unlike get, which caches; the result is not put in
    // either cache.
    OverlayIcon overlayIcon = new OverlayIcon(baseImageDesc, overlayImageDesc,
            new Point(x,y));
    
    // The caller is responsible for disposing of this Image
    Image image = overlayIcon.createImage();

    return image;
    }

    static ImageRegistry getImageRegistry() {
        // Built on the first call only; later calls return the same registry.
        if (_fgImageRegistry == null) {
            _fgImageRegistry = new ImageRegistry();
            if (_fgAvoidSWTErrorMap != null) {
                Iterator iter = _fgAvoidSWTErrorMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    _fgImageRegistry.put(key,
                            (ImageDescriptor) _fgAvoidSWTErrorMap.get(key));
                }
            }
            // Dropping the pending map after the copy keeps its descriptors from being copied
            // again on later calls.
            _fgAvoidSWTErrorMap = null;
        }
        return _fgImageRegistry;
    }

    /**
     * Sets the disabled, hover and enabled image descriptors of an action
     * 
     * @param action
     * @param type
     * @param relPath
     */
    private static void setImageDescriptors(IAction action, String type,
            String relPath) {
        // A failed disabled or hover lookup is ignored, so the action keeps whatever descriptor it
        // already had for that state.
        try {
            ImageDescriptor id = ImageDescriptor
                    .createFromURL(makeIconFileURL("d" + type, relPath)); //$NON-NLS-1$
            if (id != null) {
                action
                        .setDisabledImageDescriptor(id);
            }
        } catch (MalformedURLException e) {
            // ignore
        }
        
        try {
            ImageDescriptor id = ImageDescriptor
                    .createFromURL(makeIconFileURL("c" + type, relPath)); //$NON-NLS-1$
            if (id != null) {
                action
                        .setHoverImageDescriptor(id);
            }
        } catch (MalformedURLException e) {
            // ignore
        }

        // The enabled image goes through create, which falls back to the missing-image descriptor,
        // so this state is always set even when the URL cannot be built.
        action.setImageDescriptor(create("e" + type, relPath)); //$NON-NLS-1$
    }

    /**
     * Loads from prefix/ plus the key without PREFIX, but records the descriptor under the full
     * key so get(String) can later find it in the registry.
     */
    private static ImageDescriptor createManaged(String prefix, String name) {
        try {
            ImageDescriptor result = ImageDescriptor.createFromURL(makeIconFileURL(
                    prefix, name.substring(PREFIX_LENGTH)));
            if (_fgAvoidSWTErrorMap == null) {
                _fgAvoidSWTErrorMap = new HashMap();
            }
            _fgAvoidSWTErrorMap.put(name, result);
            return result;
        } catch (MalformedURLException e) {
            return ImageDescriptor.getMissingImageDescriptor();
        }
    }

    /**
     * Turns a URL failure into the missing-image descriptor, so the static constants never throw
     * during class initialization.
     */
    private static ImageDescriptor create(String prefix, String name) {
        try {
            return ImageDescriptor.createFromURL(makeIconFileURL(prefix, name));
        } catch (MalformedURLException e) {
            return ImageDescriptor.getMissingImageDescriptor();
        }
    }

    private static URL makeIconFileURL(String prefix, String name)
            throws MalformedURLException {
        // A missing base is reported as a MalformedURLException so that every caller's existing
        // fallback handles it.
        if (_fgIconBaseURL == null) {
            throw new MalformedURLException();
        }

        StringBuffer buffer = new StringBuffer(prefix);
        buffer.append('/');
        buffer.append(name);
        // The path is resolved relative to the base, so with a base ending in icons/, ("onto",
        // "concept.gif") points to icons/onto/concept.gif.
        return new URL(_fgIconBaseURL, buffer.toString());
    }

}
