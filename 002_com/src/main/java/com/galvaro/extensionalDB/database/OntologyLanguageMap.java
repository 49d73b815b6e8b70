package com.galvaro.extensionalDB.database;

import com.galvaro.config.IConfig;

/**
 * A static map that assigns to every member of the enum class IConfig.OntologyLanguage an index by its ordinal.
 */
class OntologyLanguageMap
{
	static final int[] ordinalMap;

	static
	{
		ordinalMap = new int[IConfig.OntologyLanguage.values().length];
		try
		{
			ordinalMap[IConfig.OntologyLanguage.F_LOGIC.ordinal()] = 1;
		} catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMap[IConfig.OntologyLanguage.RDF.ordinal()] = 2;
		} catch (NoSuchFieldError e)
		{
		}
	}

} // end of class OntologyLanguageMap
