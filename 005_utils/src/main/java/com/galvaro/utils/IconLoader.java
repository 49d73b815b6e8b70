package com.galvaro.utils;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads icons from the class path.
 */
public class IconLoader {

	/**
	 * Returns null when no icon of that name is on the class path.
	 */
	public static ImageIcon loadIcon(String name) {
		// Null or empty names return null without asking the class loader.
		if (name == null || name.length() == 0)
			return null;
		URL url = IconLoader.class.getClassLoader().getResource(name);
		return url == null ? null : new ImageIcon(url);
	}
}
