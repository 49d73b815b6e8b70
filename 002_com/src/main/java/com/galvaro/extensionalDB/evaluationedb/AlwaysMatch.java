/*
 * Check whose matches result is always true, so every row passes.
 */
package com.galvaro.extensionalDB.evaluationedb;

class AlwaysMatch implements Check
{
    public AlwaysMatch()
    {
    }

    public boolean matches()
    {
        return true;
    }
}
