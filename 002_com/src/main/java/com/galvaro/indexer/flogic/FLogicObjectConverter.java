package com.galvaro.indexer.flogic;

import com.galvaro.indexer.ObjectConverter;

import org.semanticweb.kaon2.api.KAON2Manager;

/**
 * FLogicObjectConverter is responsible for transforming indexed objects into
 * their string representation and back again to object form. It is used for
 * storing the indexed objects and reading them back from the index.
 */
public class FLogicObjectConverter implements ObjectConverter {

	public static int guardLevel;

	public Object stringToObject(String string) throws Exception {
		return KAON2Manager.factory().groundTerm(string, null);
	}

	public String objectToString(Object object) {
		return object.toString();
	}

}
