/*
 * Records that a source individual is not linked to a target individual by an object property, on
 * top of the annotations from TOWLAxiom. toString prints the property, the source and the target
 * between stringTable and a closing bracket. Afterwards it may flip the shared
 * TOWLAxiom.toggleFlag, which changes how the next TEquivalentObjectProperties.toString call
 * prints its list.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TIndividual;
import com.galvaro.collab.transport.owl.elements.TObjectPropertyExpression;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;

/**
 * A transportable <code>NegativeObjectPropertyMember</code> expression.
 *
 */
public class TNegativeObjectPropertyMember extends TOWLAxiom implements NegativeObjectPropertyMember {
	private static final long serialVersionUID = 5062828131423002472L;

  private final TObjectPropertyExpression _objectProperty;
  private final TIndividual _sourceIndividual;
  private final TIndividual _targetIndividual;

	public TNegativeObjectPropertyMember(final TAnnotation[] annotations,final TObjectPropertyExpression objectProperty, final TIndividual sourceIndividual,final TIndividual targetIndividual) {
		super(annotations);
		_objectProperty=objectProperty;		
		_sourceIndividual=sourceIndividual;		
		_targetIndividual=targetIndividual;
	}

  public TObjectPropertyExpression getObjectProperty() {
    return _objectProperty;
  }

	public TIndividual getSourceIndividual() {
		return _sourceIndividual;
	}

	public TIndividual getTargetIndividual() {
		return _targetIndividual;
	}

	public void toString(final StringBuffer stringBuffer,final Namespaces namespaces) {
		// Saves the shared flag before any output, so the flip below is based on its state at
		// entry.
		boolean newbuf = toggleFlag;
		stringBuffer.append(stringTable);
		_objectProperty.toString(stringBuffer,namespaces);
		stringBuffer.append(' ');
		_sourceIndividual.toString(stringBuffer,namespaces);
		stringBuffer.append(' ');
		_targetIndividual.toString(stringBuffer,namespaces);
		stringBuffer.append(']');
		// Runs after the closing bracket, so this call's own output is the same either way. While
		// KAON2Manager.toggleFlag is set, each call inverts the shared flag: false becomes true,
		// and a second call restores false.
		if (KAON2Manager.toggleFlag) toggleFlag = !newbuf;
	}

  private static final String stringTable = "".intern();
}
