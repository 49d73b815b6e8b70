/*
 * Maps each KAON2 change type ordinal to a small switch key: ADD to 1, REMOVE to 2, and any other
 * type to 0.
 */
package com.galvaro.memoryapi;

import org.semanticweb.kaon2.api.OntologyChangeEvent;

class ChangeTypeOrdinals {
	static final int[] ordinalMap = new int[OntologyChangeEvent.ChangeType.values().length];
	static {
		try {
			ordinalMap[OntologyChangeEvent.ChangeType.ADD.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[OntologyChangeEvent.ChangeType.REMOVE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
