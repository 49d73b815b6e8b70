package com.galvaro.utils;

/**
 * The cast helper of the engine, under the name the utilities use.
 */
public class Cast extends org.semanticweb.kaon2.util.Cast {
}
