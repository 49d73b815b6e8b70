/*
 * Fills the RAM datamodel's wizard page with one explanatory label and no fields, so showing the
 * page is enough for the wizard to be finishable.
 */
package com.galvaro.ontostudio.gui.wizards.configuration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The in-memory datamodel needs no settings.
 */
public class ConfigurationPageRAM extends AbstractConfigurationPage {

    public ConfigurationPageRAM() {
        super("RAM"); //$NON-NLS-1$
    }

    protected void createFields(Composite composite) {
        new Label(composite, SWT.NONE).setText("The ontologies are kept in memory; there is nothing to set."); //$NON-NLS-1$
    }
}
