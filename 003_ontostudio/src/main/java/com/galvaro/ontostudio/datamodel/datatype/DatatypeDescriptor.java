package com.galvaro.ontostudio.datamodel.datatype;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Class to settle information about additional datatypes
 * which are required to create new datatypes.
 *
 */
public class DatatypeDescriptor {
    /**
     * Factory to parse values from external string values and to
     * create external string values.
     */
    private IDatatypeValueFactory _valueFactory = null;
    /**
     * Verifier to check values.
     */
    private IDatatypeValueVerifier _valueVerifier = null;
    /**
     * Configuration element to load factory and verifier.
     */
    private IConfigurationElement _confElement = null;
    
    /**
     * Creates a new descriptor with the given configuration element.
     * @param element The configuration element where the classes
     *      of the factory and verifier are specified.
     */
    public DatatypeDescriptor(IConfigurationElement element) {
        // The element must not be null unless both setters are called before the getters.
        // Otherwise the getters dereference it.
        _confElement = element;
    }

    /**
     * Returns a datatype factory if available.
     * @return A IDatatypeValueFactory or null.
     */
    public IDatatypeValueFactory getValueFactory() {
        // The factory is created lazily, at most once, and only if the extension declares the
        // attribute. If creation fails, the error is logged and null is returned. The next call
        // will try again.
        if (_valueFactory == null && _confElement.getAttribute("valueFactoryClass") != null) { //$NON-NLS-1$
            try {
                _valueFactory = (IDatatypeValueFactory) _confElement.createExecutableExtension("valueFactoryClass"); //$NON-NLS-1$
            } catch (CoreException e) {
                DatamodelPlugin.getDefault().logError(Messages.getString("DatatypeDescriptor.0") + _confElement.getAttribute("valueFactoryClass"), e); //$NON-NLS-1$ //$NON-NLS-2$
            } 
        }
        return _valueFactory;
    }

    /**
     * Returns a value verifier for a datatype if available.
     * @return A IDatatypeValueVerifier or null.
     */
    public IDatatypeValueVerifier getValueVerifier() {
        // The verifier is created lazily in the same way as the factory. A failed creation is
        // logged, returns null and is retried on the next call.
        if (_valueVerifier == null && _confElement.getAttribute("verifierClass") != null) { //$NON-NLS-1$
            try {
                _valueVerifier = (IDatatypeValueVerifier) _confElement.createExecutableExtension("verifierClass"); //$NON-NLS-1$
            } catch (CoreException e) {
                DatamodelPlugin.getDefault().logError(Messages.getString("DatatypeDescriptor.1") + _confElement.getAttribute("verifierClass"), e); //$NON-NLS-1$ //$NON-NLS-2$
            } 
        }
        return _valueVerifier;
    }
    
    /**
     * Sets a datatype value factory for a datatype.
     * It is either set with {@link #getValueFactory()} or manually in order to use it
     * for the manual registration of a datatype (without extension point).
     * @param factory
     */
    public void setValueFactory(IDatatypeValueFactory factory) {
        // A factory set here is kept by getValueFactory(), which never replaces a non-null value
        // with one from the extension.
        _valueFactory = factory;
    }
    
    /**
     * Sets a datatype value verifier for a datatype.
     * It is either set with {@link #getValueVerifier()} or manually in order to use it
     * for the manual registration of a datatype (without extension point).
     * @param verifier
     */
    public void setValueVerifier(IDatatypeValueVerifier verifier) {
        _valueVerifier = verifier;
    }
}
