package org.neontoolkit.gui.navigator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Stand-in for the host's (NeOn toolkit) registry of the navigator's data providers. Plug-ins
 * contribute providers to the extension point {@link #EXTENSION_POINT} (element
 * <code>provider</code>: <code>id</code>, <code>class</code>, and <code>subProviderOf</code>, the
 * id of the provider whose elements it extends; without it the provider hangs its elements below
 * the root). One instance of each provider serves a navigator view.
 */
public class ExtensionHandler {

    public static final String EXTENSION_POINT = "org.neontoolkit.gui.navigatorProviders"; //$NON-NLS-1$

    private final Map<String, ITreeDataProvider> _providers = new LinkedHashMap<String, ITreeDataProvider>();
    private final Map<ITreeDataProvider, List<ITreeDataProvider>> _subProviders = new LinkedHashMap<ITreeDataProvider, List<ITreeDataProvider>>();

    /**
     * Creates the contributed providers and hands them the viewer.
     */
    ExtensionHandler(AbstractComplexTreeViewer viewer) {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] elements = registry == null ? new IConfigurationElement[0]
                : registry.getConfigurationElementsFor(EXTENSION_POINT);
        for (IConfigurationElement element : elements) {
            try {
                ITreeDataProvider provider = (ITreeDataProvider) element.createExecutableExtension("class"); //$NON-NLS-1$
                if (provider instanceof DefaultTreeDataProvider) {
                    ((DefaultTreeDataProvider) provider).setViewer(viewer);
                    ((DefaultTreeDataProvider) provider).setExtensionHandler(this);
                }
                _providers.put(element.getAttribute("id"), provider); //$NON-NLS-1$
            } catch (CoreException e) {
                Platform.getLog(ExtensionHandler.class).log(e.getStatus());
            }
        }
        MainTreeDataProvider main = MainTreeDataProvider.getDefault();
        main.setViewer(viewer);
        main.setExtensionHandler(this);
        for (IConfigurationElement element : elements) {
            ITreeDataProvider provider = _providers.get(element.getAttribute("id")); //$NON-NLS-1$
            String parentId = element.getAttribute("subProviderOf"); //$NON-NLS-1$
            ITreeDataProvider parent = parentId == null ? main : _providers.get(parentId);
            if (provider != null && parent != null)
                getSubProviders(parent).add(provider);
        }
    }

    public ITreeDataProvider getProvider(String id) {
        return _providers.get(id);
    }

    public ITreeDataProvider getProvider(Class<?> providerClass) {
        for (ITreeDataProvider provider : _providers.values()) {
            if (provider.getClass() == providerClass)
                return provider;
        }
        return null;
    }

    /**
     * The providers that hang their elements below the elements of the given provider.
     */
    List<ITreeDataProvider> getSubProviders(ITreeDataProvider provider) {
        List<ITreeDataProvider> subs = _subProviders.get(provider);
        if (subs == null) {
            subs = new ArrayList<ITreeDataProvider>();
            _subProviders.put(provider, subs);
        }
        return subs;
    }

    void dispose() {
        for (ITreeDataProvider provider : _providers.values())
            provider.dispose();
    }
}
