package com.galvaro.ontostudio.gui.wizards.configuration;

import com.galvaro.ontostudio.gui.wizards.NewOntologyProjectWizard;

import java.util.Properties;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for the settings of one datamodel type of a new project. The project's properties
 * from the first page are handed in; when the page is shown, the project can be finished.
 */
public abstract class AbstractConfigurationPage extends WizardPage {

    /**
     * Starts empty; setProperties replaces this object rather than copying into it.
     */
    private Properties _properties = new Properties();

    protected AbstractConfigurationPage(String type) {
        // The page name includes the type, so pages of different types have distinct names.
        super("configuration" + type); //$NON-NLS-1$
        setTitle(type + " Configuration"); //$NON-NLS-1$
        setDescription("Settings of the " + type + " datamodel of the new project."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        createFields(composite);
        setControl(composite);
    }

    /**
     * Creates the page's fields in a composite of two columns.
     */
    protected abstract void createFields(Composite composite);

    /**
     * Adds a labelled text field.
     */
    protected Text createField(Composite composite, String label, String value, int style) {
        new Label(composite, SWT.NONE).setText(label);
        Text text = new Text(composite, SWT.BORDER | style);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        text.setText(value);
        return text;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Showing the page enables Finish. Because of the cast, this page works only inside
        // NewOntologyProjectWizard.
        if (visible) {
            ((NewOntologyProjectWizard) getWizard()).setComplete(true);
            // The buttons are refreshed so that Finish reflects the new state at once.
            getContainer().updateButtons();
        }
    }

    public void setProperties(Properties properties) {
        _properties = properties;
    }

    public Properties getProperties() {
        return _properties;
    }
}
