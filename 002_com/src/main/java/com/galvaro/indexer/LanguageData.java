package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.HashSet;

/**
 * Class holding data of an ontological object for a single lexicalization.
 * 
 */
@ExcludePublicMembers
public class LanguageData {

	private final String language;
	private String representation;
	private String documentation;
	private HashSet<String> synonyms;
	
	public LanguageData (String language) {
		this.language = language;
	}
	
	/**
	 * @return the representation
	 */
	public String getRepresentation() {
		return representation;
	}

	/**
	 * @return the documentation
	 */
	public String getDocumentation() {
		return documentation;
	}

	/**
	 * @return the synonyms
	 */
	public String[] getSynonyms() {
		if (synonyms == null) return new String[0];
		return synonyms.toArray(new String[synonyms.size()]);
	}	
	
	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}


	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public void setRepresentation(String representation) {
		this.representation = representation;
	}

	public void addSynonym(String desc) {
		if (synonyms == null) synonyms = new HashSet<String>();
		synonyms.add(desc);
	}
}
