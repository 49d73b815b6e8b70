/*
 * Shows five labelled fields for an Oracle connection on a wizard page and hands their current
 * texts back through plain getters. Host, port and user start from
 * DatamodelTypes.DB_DEFAULT_VALUES. The fields exist only once createControl has run createFields,
 * so the getters need the page's controls.
 */
package com.galvaro.ontostudio.gui.wizards.configuration;

import com.galvaro.ontostudio.datamodel.DatamodelTypes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Connection settings of an Oracle database.
 */
public class ConfigurationPageDB extends AbstractConfigurationPage {

    private Text _host;
    private Text _port;
    private Text _dbName;
    private Text _user;
    private Text _password;

    public ConfigurationPageDB() {
        super("Oracle"); //$NON-NLS-1$
    }

    protected void createFields(Composite composite) {
        _host = createField(composite, "DB Host:", DatamodelTypes.DB_DEFAULT_VALUES[0], SWT.NONE); //$NON-NLS-1$
        _port = createField(composite, "DB Port:", DatamodelTypes.DB_DEFAULT_VALUES[1], SWT.NONE); //$NON-NLS-1$
        // Name and password start empty, and the defaults array's third entry, index 2, goes to
        // the user field, not to the name.
        _dbName = createField(composite, "DB Name:", "", SWT.NONE); //$NON-NLS-1$ //$NON-NLS-2$
        _user = createField(composite, "DB User:", DatamodelTypes.DB_DEFAULT_VALUES[2], SWT.NONE); //$NON-NLS-1$
        _password = createField(composite, "DB Password:", "", SWT.PASSWORD); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getHost() {
        return _host.getText();
    }

    public String getPort() {
        return _port.getText();
    }

    public String getDbName() {
        return _dbName.getText();
    }

    public String getUser() {
        return _user.getText();
    }

    public String getPassword() {
        return _password.getText();
    }
}
