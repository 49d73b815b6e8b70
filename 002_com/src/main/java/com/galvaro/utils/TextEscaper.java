/*
 * Replaces the five XML special characters with entity references and copies every other character
 * unchanged; for example, a<b becomes a&lt;b.
 */
package com.galvaro.utils;

/**
 * Escapes text for XML content and attribute values.
 */
public class TextEscaper {

	public static String escape(String text) {
		// Null text throws NullPointerException here, and the buffer grows as entities lengthen
		// the output.
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				result.append("&amp;");
				break;
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '"':
				result.append("&quot;");
				break;
			case '\'':
				result.append("&apos;");
				break;
			default:
				result.append(c);
			}
		}
		return result.toString();
	}
}
