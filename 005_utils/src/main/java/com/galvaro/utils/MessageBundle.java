/*
 * Looks up message texts by key in one resource bundle loaded when the class initializes, and
 * marks the key itself as the result when no text exists.
 */
package com.galvaro.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageBundle {
	private static final String bundleName=decode("");
	private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

	// the bundle name is stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i=0; i<chars.length; i++) {
			int key;
			// Each character is XORed with one of five keys chosen by its position modulo 5, so
			// applying it twice restores the input.
			switch (i % 5) {
				case 0: key = 78; break;
				case 1: key = 121; break;
				case 2: key = 20; break;
				case 3: key = 124; break;
				default: key = 42; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
    private MessageBundle() {
    }
    public static String translate(String code) {
        try {
            return bundle.getString(code);
        } catch (MissingResourceException exception) {
            // A missing key comes back framed in exclamation marks, so "title" yields "!title!".
            return('!'+code+'!');
        }
	}
}
