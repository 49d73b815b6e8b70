package com.galvaro.extensionalDB;

import java.util.Comparator;

/**
 * A comparator that belongs to a restriction.
 */
public interface RestrictionComparator<T> extends Comparator<T> {
	public Restriction getRestriction();
}
