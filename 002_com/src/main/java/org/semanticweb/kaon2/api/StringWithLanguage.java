/*
 * Holds a string paired with a language tag in final fields. Equality, hashing and printing all
 * treat a null language as no tag.
 */
package org.semanticweb.kaon2.api;

import java.io.Serializable;

/**
 * A string value with its language tag.
 */
public class StringWithLanguage implements Serializable {
	private static final long serialVersionUID = 8370256117924931702L;

	protected final String string;
	protected final String language;

	public StringWithLanguage(String string, String language) {
		this.string = string;
		this.language = language;
	}

	public String getString() {
		return string;
	}

	public String getLanguage() {
		return language;
	}

	public int hashCode() {
		// For "a" with no language the hash is 97 * 7 + 0 = 679. The string must not be null,
		// since it is dereferenced here and in equals.
		return string.hashCode() * 7 + (language == null ? 0 : language.hashCode());
	}

	public boolean equals(Object object) {
		if (!(object instanceof StringWithLanguage))
			return false;
		StringWithLanguage other = (StringWithLanguage) object;
		return string.equals(other.string) && (language == null ? other.language == null : language.equals(other.language));
	}

	public String toString() {
		// "hi" with "en" prints as hi@en, and with a null language as just hi.
		return language == null ? string : string + "@" + language;
	}
}
