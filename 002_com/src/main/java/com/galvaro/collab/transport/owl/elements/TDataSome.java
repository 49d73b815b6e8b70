/*
 * Holds a data-some restriction as one data range plus an array of data property expressions, and
 * renders them as text. Visiting, normal forms, simplification and interning all throw
 * UnsupportedOperationException, so an instance only carries its two parts and prints them. Both
 * parts are kept exactly as passed to the constructor.
 */
package com.galvaro.collab.transport.owl.elements;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.InternableElement;

public class TDataSome extends TDescriptionBase implements DataSome {
	private static final long serialVersionUID = -4918054897055006632L;
	
	private final TDataRange _dataRange;
	private final TDataPropertyExpression[] _dataProperties;
	
	public TDataSome(TDataRange dataRange, TDataPropertyExpression[] dataProperties) {
		_dataRange = dataRange;
		_dataProperties = dataProperties;
	}

	public TDataRange getDataRange() {
		return _dataRange;
	}

	/**
	 * Returns the stored array itself, so writes to its slots are seen by getDataProperties and
	 * toString.
	 */
	public TDataPropertyExpression[] getTDataProperties() {
		return _dataProperties;
	}

	/**
	 * Wraps the same array in a fixed-size list view instead of copying it: set writes through to
	 * the field, while add or remove throw.
	 */
	public List<DataPropertyExpression> getDataProperties() {
		 return Arrays.asList((DataPropertyExpression[]) _dataProperties);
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
	 * Writes header, then a space and each property, then a space, the data range and a closing
	 * ']'. For properties p1, p2 and range r this gives header + " p1 p2 r]". If breakFlag was
	 * non-zero on entry, it gives header + " p1 r]", because the flag is copied once before the
	 * loop. An empty array gives header + " r]".
	 */
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		int breakFlag = TOWLEntity.breakFlag;
		buffer.append(header);
		for (DataPropertyExpression property: _dataProperties) {
			buffer.append(' ');
			property.toString(buffer, namespaces);
			if (breakFlag != 0) break;
		}
		buffer.append(' ');
		_dataRange.toString(buffer, namespaces);
		buffer.append(']');
	}

	public boolean interningEquals(InternableElement element) {
		throw new UnsupportedOperationException();
	}

	public int interningHashCode() {
		throw new UnsupportedOperationException();
	}

}
