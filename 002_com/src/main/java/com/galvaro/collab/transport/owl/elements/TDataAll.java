/*
 * Holds a universal restriction over one or more data property expressions and a data range, used
 * as a description. Only the accessors and toString work. The visitor, normal-form, simplification
 * and interning methods all throw UnsupportedOperationException, so callers can read and print it
 * but not transform or intern it.
 */
package com.galvaro.collab.transport.owl.elements;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.InternableElement;

public class TDataAll extends TDescriptionBase implements DataAll {
	private static final long serialVersionUID = 8488600713681605081L;

	private final TDataRange _dataRange;
	private final TDataPropertyExpression[] _dataProperties;
	
	public TDataAll(TDataRange dataRange,TDataPropertyExpression[] dataProperties) {
		_dataRange=dataRange;
		_dataProperties=dataProperties;
	}

	public TDataPropertyExpression[] getTDataProperties() {
		return _dataProperties;
	}
	
	/**
	 * A fixed-size list view over the stored array, so its order matches construction order.
	 */
	public List<DataPropertyExpression> getDataProperties() {
		return Arrays.asList(_dataProperties);
	}

	public TDataRange getDataRange() {
		return _dataRange;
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
	
	private static final String decodedText = "".intern();

	/**
	 * Each property gets a leading space and the range follows one more space, e.g. properties p
	 * and q with range r give the prefix then " p q r]". A nonzero break flag stops the loop after
	 * the first property.
	 */
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append(decodedText);
		for (DataPropertyExpression dataProperty : _dataProperties) {
			buffer.append(' ');
			dataProperty.toString(buffer,namespaces);
			if (TOWLEntity.breakFlag != 0) break;
		}
		buffer.append(' ');
		_dataRange.toString(buffer,namespaces);
		buffer.append(']');
	}

	public boolean interningEquals(InternableElement o) {
		throw new UnsupportedOperationException();
	}

	public int interningHashCode() {
		throw new UnsupportedOperationException();
	}
}
