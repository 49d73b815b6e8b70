/*
 * Collects the host and port of a collaboration server on a wizard page and joins them into the
 * server address. The user is not a field but the user.name property of the running JVM.
 */
package com.galvaro.ontostudio.gui.wizards.configuration;

import com.galvaro.ontostudio.datamodel.DatamodelTypes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Address of the collaboration server; the user is the login name.
 */
public class ConfigurationPageCollab extends AbstractConfigurationPage {

    private Text _host;
    private Text _port;

    public ConfigurationPageCollab() {
        super("CollaborationServer"); //$NON-NLS-1$
    }

    protected void createFields(Composite composite) {
        _host = createField(composite, "Host:", DatamodelTypes.COLLAB_DEFAULT_VALUES[0], SWT.NONE); //$NON-NLS-1$
        _port = createField(composite, "Port:", DatamodelTypes.COLLAB_DEFAULT_VALUES[1], SWT.NONE); //$NON-NLS-1$
    }

    /**
     * Call only after createFields has built the fields. Gives host:port/collab with no scheme and
     * no checks, so host example and port 8080 give example:8080/collab.
     */
    public String getUrl() {
        return _host.getText() + ":" + _port.getText() + "/collab"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getUser() {
        return System.getProperty("user.name"); //$NON-NLS-1$
    }
}
