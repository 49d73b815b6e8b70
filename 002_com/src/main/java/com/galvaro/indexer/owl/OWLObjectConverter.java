package com.galvaro.indexer.owl;

import com.galvaro.indexer.ObjectConverter;
import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;

/** 
 * Converter class for OWL objects. Serializes using the KAON2 syntactic form.
 */
@ExcludePublicMembers
public class OWLObjectConverter implements ObjectConverter {
	
	/**
	 * Converts an OWL object into a string. It assumes the Object is an 
	 * axiom. It replaces \n, \r and \f characters by \t.
	 * 
	 * @param obj
	 *            the object to convert
	 * @return The string representation.
	 */
	public String objectToString(Object obj) {
		String ret = obj.toString();
		ret = ret.replace('\n', '\t');
		ret = ret.replace('\r', '\t');
		return ret.replace('\f', '\t');
	}


	/** 
	 * Converts a string representation of an axiom back into an OWL object.
	 * 
	 * @param line
	 *            the string representation
	 * @return the OWL object.
	 */
	public Object stringToObject(String line) throws Exception {
		return KAON2Manager.factory().axiom(line, Namespaces.INSTANCE);
	}	

}
