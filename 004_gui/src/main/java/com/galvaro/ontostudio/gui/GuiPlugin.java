package com.galvaro.ontostudio.gui;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.neontoolkit.gui.navigator.MTreeView;
import org.osgi.framework.BundleContext;

/**
 * The activator of the UI plug-in. It keeps the display settings (namespaces, imported
 * ontologies per project and module, documentation languages) in its preference store.
 */
public class GuiPlugin extends AbstractUIPlugin {

    public static final String ID = "com.galvaro.ontostudio.gui"; //$NON-NLS-1$

    /**
     * Preference key: show identifiers with their namespaces.
     */
    public static final String NAMESPACE_PREFERENCE = "com.galvaro.ontostudio.showNamespace"; //$NON-NLS-1$

    /**
     * Preference key: the comma separated languages offered for documentation and representations.
     */
    public static final String LANGUAGE_PREFERENCE = "com.galvaro.ontostudio.languages"; //$NON-NLS-1$

    /**
     * Prefix of the preference keys <code>project/module</code>: show the imported ontologies' entities.
     */
    private static final String IMPORTS_PREFERENCE = "com.galvaro.ontostudio.showImports."; //$NON-NLS-1$

    private static final String DEFAULT_LANGUAGES = "en"; //$NON-NLS-1$

    private static final String NAVIGATOR_ID = "com.galvaro.ontostudio.views.navigator"; //$NON-NLS-1$

    private static final Logger _log = Logger.getLogger(GuiPlugin.class);

    private static GuiPlugin _plugin;

    private IPreferenceStore _store;

    public GuiPlugin() {
        // getDefault returns null before the activator is made and after stop.
        _plugin = this;
    }

    public static GuiPlugin getDefault() {
        return _plugin;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // a changed namespace setting relabels the navigator
        getPreferenceStore().addPropertyChangeListener(new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // Only the namespace setting relabels here. showImports redraws by itself, and a
                // change of languages redraws nothing.
                if (NAMESPACE_PREFERENCE.equals(event.getProperty()))
                    refreshNavigator();
            }
        });
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared first, so logError writes only to log4j from here on.
        _plugin = null;
        super.stop(context);
    }

    /**
     * Outside a running platform there is no bundle, and the settings are kept in memory.
     */
    @Override
    public IPreferenceStore getPreferenceStore() {
        // getBundle() is null when the plug-in was not started by the platform.
        if (getBundle() != null)
            return super.getPreferenceStore();
        // Made once and not backed by a file, so the settings last only while the program runs.
        if (_store == null)
            _store = new PreferenceStore();
        return _store;
    }

    public static void logError(Throwable t) {
        logError("", t); //$NON-NLS-1$
    }

    public static void logError(String message, Throwable t) {
        _log.error(message, t);
        // log4j always gets the error. The platform log gets it only while the plug-in is set and
        // has a bundle.
        if (_plugin != null && _plugin.getBundle() != null)
            _plugin.getLog().log(new Status(IStatus.ERROR, ID, 0, message, t));
    }

    public boolean isNamespaceShowing() {
        return getPreferenceStore().getBoolean(NAMESPACE_PREFERENCE);
    }

    public boolean isImportsShowing(String project, String module) {
        // For project "p" and module "m" the key is "com.galvaro.ontostudio.showImports.p/m".
        return getPreferenceStore().getBoolean(IMPORTS_PREFERENCE + project + '/' + module);
    }

    /**
     * Stores whether the navigator shows the entities of the module's imported ontologies, and
     * redraws the navigator.
     */
    public void showImports(String project, String module, boolean show) {
        getPreferenceStore().setValue(IMPORTS_PREFERENCE + project + '/' + module, show);
        refreshNavigator();
    }

    public String[] getLanguages() {
        String languages = getPreferenceStore().getString(LANGUAGE_PREFERENCE);
        // An empty setting gives {"en"}. "en,de" gives {"en", "de"}. Parts are not trimmed, so
        // "en, de" gives " de".
        return (languages.length() == 0 ? DEFAULT_LANGUAGES : languages).split(","); //$NON-NLS-1$
    }

    private void refreshNavigator() {
        IWorkbenchWindow window = getWorkbench().getActiveWorkbenchWindow();
        // Without an active window or page there is no navigator to redraw, and nothing happens.
        if (window == null || window.getActivePage() == null)
            return;
        IViewPart view = window.getActivePage().findView(NAVIGATOR_ID);
        // A view that is not an MTreeView is left as it is.
        if (view instanceof MTreeView)
            ((MTreeView) view).getTreeViewer().refresh();
    }
}
