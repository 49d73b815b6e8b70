/*
 * Transportable axiom stating the domain of a data property as a class description. The
 * annotations go to the TOWLAxiom base, the property and domain are fixed at construction, and the
 * text output is left to SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDataPropertyExpression;
import com.galvaro.collab.transport.owl.elements.TDescription;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DataPropertyDomain</code> expression.
 */
public class TDataPropertyDomain extends TOWLAxiom implements DataPropertyDomain {
	private static final long serialVersionUID = 1551623856645837879L;

	private final TDataPropertyExpression _dataProperty;
	private final TDescription _domain;

	/**
	 * Neither the property nor the domain is checked for null; a null simply passes on to the
	 * getters and to the formatter.
	 */
	public TDataPropertyDomain(TAnnotation[] annotations, TDataPropertyExpression dataProperty, TDescription domain) {
		super(annotations);
		_dataProperty = dataProperty;
		_domain = domain;
	}

	public TDataPropertyExpression getDataProperty() {
		return _dataProperty;
	}

	public TDescription getDomain() {
		return _domain;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
