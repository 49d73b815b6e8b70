package com.galvaro.ontostudio.gui.wizards.configuration;

import com.galvaro.ontostudio.datamodel.DatamodelTypes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Settings of an H2 database file: its folder, name and password.
 */
public class ConfigurationPageH2 extends AbstractConfigurationPage {

    private Text _path;
    private Text _dbName;
    private Text _password;

    public ConfigurationPageH2() {
        super("H2"); //$NON-NLS-1$
    }

    /**
     * Path and name take their defaults from indices 0 and 1 of H2_DEFAULT_VALUES. The password
     * starts empty and is masked.
     */
    protected void createFields(Composite composite) {
        _path = createField(composite, "Path:", DatamodelTypes.H2_DEFAULT_VALUES[0], SWT.NONE); //$NON-NLS-1$
        _dbName = createField(composite, "DB Name:", DatamodelTypes.H2_DEFAULT_VALUES[1], SWT.NONE); //$NON-NLS-1$
        _password = createField(composite, "Password:", "", SWT.PASSWORD); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @param indexerKey the project's key, which gives each project its own folder below the path
     * @return the JDBC URL of the database file
     */
    public String getUrl(String indexerKey) {
        // The parts are joined with "/" exactly as typed and are not trimmed or escaped. For
        // example, path "db", key "p1" and name "onto" give "jdbc:h2:file:db/p1/onto".
        return "jdbc:h2:file:" + _path.getText() + "/" + indexerKey + "/" + _dbName.getText(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public String getPassword() {
        return _password.getText();
    }
}
