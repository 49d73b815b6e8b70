/*
 * Empty class with no members; unlike its neighbours, it does not implement Transportable.
 */
package com.galvaro.collab.transport.collab;

public class TOnlogyFormatting
{
}
