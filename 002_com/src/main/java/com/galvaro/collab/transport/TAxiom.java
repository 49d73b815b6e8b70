/*
 * Abstract serializable base for axioms. It rejects KAON2 visitors and builds its text through the
 * two-argument toString it inherits. Rendering reads and writes the static inToString field, which
 * TEntity.toString also reads.
 */
package com.galvaro.collab.transport;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;

public abstract class TAxiom implements Axiom, Transportable {
	/**
	 * Returns null unless a subclass overrides it.
	 */
	public Object getAxiomID() {
		return null;
	}
	
	/**
	 * Final, so no subclass can take part in KAON2Visitor dispatch; every call throws
	 * UnsupportedOperationException.
	 */
	public final Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Renders through toString(StringBuffer, null). Afterwards, and only when
	 * KAON2Manager.toggleFlag is set, it stores the negation of the inToString value that was read
	 * before rendering.
	 */
	public String toString() {
		boolean b=inToString;
		StringBuffer sb=new StringBuffer();
		toString(sb,null);
		String ret=sb.toString();
		if (KAON2Manager.toggleFlag)
			inToString=!b;
		return ret;
	}
	/**
	 * Static and unsynchronized, shared by every TAxiom and read by TEntity.toString.
	 */
	public static boolean inToString;
}
