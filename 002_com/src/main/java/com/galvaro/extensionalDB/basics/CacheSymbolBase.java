/*
 * Offers a static call that empties the shared functional-term intern table.
 */
package com.galvaro.extensionalDB.basics;

public class CacheSymbolBase extends com.galvaro.apibase.logic.FunctionalTermImpl
{

	protected CacheSymbolBase()
	{
		super(null, null);
	}

	public static void clearCache()
	{
		internTable.clear();
	}
}
