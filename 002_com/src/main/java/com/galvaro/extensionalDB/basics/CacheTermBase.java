/*
 * Offers a static call that empties the constant-term cache reached through ConstantTerm.
 */
package com.galvaro.extensionalDB.basics;

public class CacheTermBase extends com.galvaro.apibase.logic.ConstantTerm
{

    public CacheTermBase()
    {
        super(null, false);
    }

    public static void clearCache()
    {
        cache.clear();
    }
}
