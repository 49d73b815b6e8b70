/*
 * Ensures a namespace, once unquoted, ends in '#', '/' or ':', appending '#' otherwise.
 */
package com.galvaro.ontostudio.datamodel.util;

import com.galvaro.utils.StringUtil;

/**
 * Collection of static checker methods for namespaces
 */
public class NamespaceUtil {

	public static String validateNamespace(String namespace){
		//is quoted
		String unQuotedNamespace= StringUtil.unQuote(namespace);
		char c= unQuotedNamespace.charAt(unQuotedNamespace.length() - 1);
		// E.g. ns becomes quote("ns#"); with an accepted ending the argument is returned as given,
		// quoted or not.
		if(c != '#' &&
		   c != '/' &&
		   c != ':'){
			return StringUtil.quote(unQuotedNamespace+'#');
		}else{
			return namespace;
		}
	}
	
}
