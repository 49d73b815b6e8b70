package com.galvaro.ontostudio.gui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the UI plug-in, read from messages.properties beside this class.
 */
public class Messages {

    private static final String BUNDLE_NAME = "com.galvaro.ontostudio.gui.messages"; //$NON-NLS-1$

    /**
     * Loaded when the class is first used. Without the properties file, that first use fails.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    /**
     * Returns the text for the key, or the key between exclamation marks if there is none.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // For example a missing "IDExistsHandler.0" shows as "!IDExistsHandler.0!".
            return '!' + key + '!';
        }
    }
}
