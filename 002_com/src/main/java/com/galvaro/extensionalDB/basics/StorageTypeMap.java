/*
 * Gives each TableType ordinal a fixed case number. A constant missing at run time raises
 * NoSuchFieldError, which is swallowed, so its entry keeps the default zero.
 */
package com.galvaro.extensionalDB.basics;

// ordinal lookup table used by switches over TableType
class StorageTypeMap
{

	static final int siteMap[];

	static 
	{
		siteMap = new int[TableType.values().length];
		try
		{
			siteMap[TableType.TPTuplePackage.ordinal()] = 1;
		}
		catch(NoSuchFieldError _ex) { }
		try
		{
			siteMap[TableType.TPMultiTupleTable.ordinal()] = 2;
		}
		catch(NoSuchFieldError _ex) { }
		try
		{
			siteMap[TableType.TPSimpleList.ordinal()] = 3;
		}
		catch(NoSuchFieldError _ex) { }
	}
}
