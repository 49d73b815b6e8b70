/*
 * Holds an intersection as an array of descriptions, exposes it as the raw array or as a fresh
 * set, and prints it; the remaining Description and interning methods throw
 * UnsupportedOperationException.
 */
package com.galvaro.collab.transport.owl.elements;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.apicore.InternableElement;

public class TObjectAnd extends TDescriptionBase implements ObjectAnd {
	private static final long serialVersionUID = 5051075052031193646L;

	private final TDescription[] _descriptions;
	
	/**
	 * Keeps the caller's array as it is, so later writes to that array change this intersection.
	 */
	public TObjectAnd(TDescription[] descriptions) {
		_descriptions = descriptions;
	}

	public TDescription[] getTDescriptions() {
		return _descriptions;
	}

	/**
	 * Builds a new HashSet on each call, so callers may change it freely. Members that are equal
	 * collapse into one and array order is lost: [A, B, A] yields {A, B}.
	 */
	public Set<Description> getDescriptions() {
		HashSet<Description> ret = new HashSet<Description>(Arrays.asList(_descriptions));
		return ret;
	}

	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}

	public Description getComplementNNF() {
		throw new UnsupportedOperationException();
	}

	public Description getNNF() {
		throw new UnsupportedOperationException();
	}

	public Description getSimplified() {
		throw new UnsupportedOperationException();
	}

	public boolean isInNNF() {
		throw new UnsupportedOperationException();
	}

	private static final String header = "".intern();
	
	/**
	 * Writes header, then a space before each member, then ']'. For [A, B] the text is header + "
	 * A B]", and an empty array gives header + "]". A non-zero breakFlag on entry keeps only " A".
	 */
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		int breakFlag = TOWLEntity.breakFlag;
		buffer.append(header);
		for (Description description: _descriptions) {
			buffer.append(' ');
			description.toString(buffer, namespaces);
			if (breakFlag != 0) break;
		}
		buffer.append(']');
	}

	public boolean interningEquals(InternableElement element) {
		throw new UnsupportedOperationException();
	}

	public int interningHashCode() {
		throw new UnsupportedOperationException();
	}

}
