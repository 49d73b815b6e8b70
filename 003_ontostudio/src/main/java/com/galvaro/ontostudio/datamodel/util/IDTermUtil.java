package com.galvaro.ontostudio.datamodel.util;

import com.galvaro.utils.StringUtil;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

public class IDTermUtil {

	private static KAON2Factory _factory= KAON2Manager.factory();
	
	/**
	 * Create a new identifier with namespace and local name
	 * @param namespace
	 * @param local local name
	 * @throws KAON2Exception
	 */
	public static Term createIdentifier(String namespace, String local) throws KAON2Exception{
		StringBuffer buf= new StringBuffer();
		// Without a namespace the identifier is only the local name, quoted by
		// quoteSingleIfNecessary.
		if(namespace == null || namespace.length() == 0){
			buf.append(StringUtil.quoteSingleIfNecessary(local));
		}else{
			buf.append(namespace);
			if(local != null && local.length() > 0){
				buf.append("#").append(StringUtil.quoteSingleIfNecessary(local));
			}
		}
		return _factory.groundTerm(buf.toString(), new Namespaces());
	}
	
	
	/**
	 * Create a new identifier with id (URI or local name)
	 * @param id
	 * @throws KAON2Exception
	 */
	public static Term createIdentifier(String id) throws KAON2Exception{
		String namespace= Namespaces.guessNamespace(id);
		// Drop the trailing '#' because the two-argument overload adds it back; keeping it would
		// give "##".
		if(namespace != null && namespace.endsWith("#")){
			namespace= namespace.substring(0, namespace.length() - 1);
		}
		return createIdentifier(namespace, Namespaces.guessLocalName(id));
	}
}
