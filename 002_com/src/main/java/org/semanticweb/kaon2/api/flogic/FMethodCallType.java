package org.semanticweb.kaon2.api.flogic;

/**
 * The kinds of method calls in F-Logic molecules.
 */
public enum FMethodCallType {
	/**
	 * There are three kinds, each in a scalar and a set-valued form.
	 */
	NONINHERITABLE_SCALAR, NONINHERITABLE_SET_VALUED, INHERITABLE_SCALAR, INHERITABLE_SET_VALUED, SIGNATURE_SCALAR, SIGNATURE_SET_VALUED
}
