package com.galvaro.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the utilities, read from the bundle com/galvaro/utils/messages.properties.
 */
public class Messages {
	/**
	 * Loaded once when the class is initialized; if the bundle is missing, the class itself fails
	 * to initialize.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.galvaro.utils.messages");

	private Messages() {
	}

	/**
	 * Returns the key between exclamation marks when the bundle has no text for it.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
