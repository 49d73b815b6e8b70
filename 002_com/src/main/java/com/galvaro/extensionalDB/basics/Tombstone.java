/*
 * Serializable holder of one int, fixed at construction and read back with getValue.
 */
package com.galvaro.extensionalDB.basics;

import java.io.Serializable;

public final class Tombstone
    implements Serializable
{
  private static final long serialVersionUID = 2401276516316049721L;
  protected final int value;

    public Tombstone(int i)
    {
        value = i;
    }

    public int getValue()
    {
        return value;
    }
}
