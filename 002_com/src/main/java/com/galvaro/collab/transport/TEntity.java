/*
 * Abstract serializable base for entities that mirrors TAxiom: it rejects visitors and builds its
 * text through the two-argument toString. Its rendering is coupled to TAxiom.inToString and
 * KAON2Manager.toggleFlag.
 */
package com.galvaro.collab.transport;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;

public abstract class TEntity implements Entity, Transportable {
	
	/**
	 * Final, so entity subclasses cannot opt back into visitor dispatch; every call throws
	 * UnsupportedOperationException.
	 */
	public final Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Reads TAxiom.inToString before rendering and, if it was true, flips the global
	 * KAON2Manager.toggleFlag afterwards. Through these two static fields, each toString method
	 * changes the outcome of the other's next call.
	 */
	public String toString() {
		boolean b=TAxiom.inToString;
		StringBuffer sb=new StringBuffer();
		toString(sb,null);
		String ret=sb.toString();
		if (b) KAON2Manager.toggleFlag=!KAON2Manager.toggleFlag;
		return ret;
	}
}
