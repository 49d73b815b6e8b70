/*
 * Represents one attribute in the navigator by its local name and namespace, plus an optional
 * module ID and optional parameters. Two parallel arrays hold the local names and namespaces of
 * the parameters. When both arrays are non-empty, the parameters are appended in parentheses to
 * the displayed label and to the ID, and they also take part in equality. The label follows the
 * plugin-wide namespace-display setting, while the ID always uses full identifiers.
 */
package com.galvaro.ontostudio.gui.navigator.attribute;

import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.navigator.ProjectModuleEntity;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.utils.StringUtil;

import org.neontoolkit.gui.navigator.ITreeDataProvider;

/**
 * This class is used to represent an attribute in the TreeViewer.
 */

public class AttributeTreeElement extends ProjectModuleEntity {

    /**
     * Parallel to _paramNs, so index i of both arrays describes the same parameter; both stay null
     * for attributes built without parameters.
     */
    private String[] _paramLocal;
    private String[] _paramNs;

    public AttributeTreeElement(String local, String namespace, String[] parametersLocal, String[] parametersNs,
            String moduleId, ITreeDataProvider provider) {
        super(local, namespace, provider);
        setModuleId(moduleId);
        _paramLocal = parametersLocal;
        _paramNs = parametersNs;
    }

    /**
     * @param local
     * @param namespace
     * @param moduleId the name of the module in which the attribute is
     *                 used.
     * @param provider
     */
    public AttributeTreeElement(String local, String namespace, String moduleId, ITreeDataProvider provider) {
        super(local, namespace, provider);
        setModuleId(moduleId);
    }

    public AttributeTreeElement(String local, String namespace, ITreeDataProvider provider) {
        super(local, namespace, provider);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        if (o != null && o.getClass() == this.getClass()) {
            boolean equals = super.equals(o);
            if (equals) {
                AttributeTreeElement that = (AttributeTreeElement) o;
                // The parameter arrays are compared only after the superclass check passes, and
                // the namespaces only if the local names already match.
                equals = equal(_paramLocal, that._paramLocal) ? equal(_paramNs, that._paramNs) : false;
            }
            return equals;
        }
        return false;
    }

    /**
     * @see com.galvaro.ontostudio.gui.navigator.OntologyTreeElement#toString()
     */
    public String toString() {
        return toString(GuiPlugin.getDefault().isNamespaceShowing());
    }

    protected String toString(boolean showNs) {
        StringBuffer s = new StringBuffer(super.toString(showNs));
        // Parameters are appended only when both arrays are non-null and non-empty; the loop
        // length comes from _paramLocal, so _paramNs must be at least as long.
        if (_paramLocal != null && _paramNs != null && _paramLocal.length > 0 && _paramNs.length > 0) {
            s.append('(');
            for (int i = 0; i < _paramLocal.length; i++) {
                if (i > 0)
                    s.append(',');
                if (showNs) {
                    // With namespaces shown, single quotes are removed from each local name before
                    // the full identifier is built; otherwise the raw local name is printed, e.g.
                    // parameters a and b append "(a,b)".
                    s.append(IDUtils.constructIdentifier(_paramNs[i], StringUtil.unSingleQuote(_paramLocal[i])
                        .toString()).toString());
                } else {
                    s.append(_paramLocal[i]);
                }
            }
            s.append(')');
        }
        return s.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.gui.navigator.IdentifiableTreeElement#getId()
     */
    public String getId() {
        // Unlike the label, the ID always uses full identifiers and passes local names without
        // unquoting, so it does not change with the display setting.
        StringBuffer s = new StringBuffer(super.getId());
        if (_paramLocal != null && _paramNs != null && _paramLocal.length > 0 && _paramNs.length > 0) {
            s.append('(');
            for (int i = 0; i < _paramLocal.length; i++) {
                if (i > 0)
                    s.append(',');
                s.append(IDUtils.constructIdentifier(_paramNs[i], _paramLocal[i]).toString());
            }
            s.append(')');
        }
        return s.toString();
    }
}
