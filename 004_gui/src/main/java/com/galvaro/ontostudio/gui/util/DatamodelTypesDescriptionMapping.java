package com.galvaro.ontostudio.gui.util;

import java.util.HashMap;

/**
 * A class holding the short descriptions for the datamodel types.
 * 
 */
public class DatamodelTypesDescriptionMapping {

	/**
	 * Filled on the first lookup and kept for the life of the class.
	 */
	private static HashMap<String, String> _descriptionMap = null;

	/**
	 * Returns the short description for the passed datamodel type.
	 * 
	 * @param language
	 *            a datamodel type
	 * @return a short description
	 */
	public static String getDescription(String language) {

		if (_descriptionMap == null)
			init();

		// Keys are the datamodel type names as listed in init; any other name, including null,
		// yields null.
		return _descriptionMap.get(language);
	}

	/**
	 * Initializes the mapping.
	 * 
	 */
	private static void init() {
		_descriptionMap = new HashMap<String, String>();

		// fill
		_descriptionMap
				.put(
						"RAM",
						"This is the fastest way of modeling. The ontology is kept in memory until it is saved, \nthen it is written to the file system.");
		_descriptionMap
				.put("H2",
						"H2 is a fast, embedded database. See http://www.h2database.com/ for more information.");
		_descriptionMap.put("CollaborationServer",
				"This allows you to work collaboratively on the same model.");
		_descriptionMap.put("Oracle", "An Oracle database is used as storage.");
	}

}
