package com.galvaro.api.transform;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Receives the messages of a transformation about the axioms it could not, or only partly, transform.
 */
public interface ITransformMsgHandler {

	/**
	 * The axiom is the one the message is about, and level gives its severity.
	 */
	void setMsg(String message, NMsgLevel level, Axiom axiom);
}
