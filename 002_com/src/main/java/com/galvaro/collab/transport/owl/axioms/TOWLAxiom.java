/*
 * Base for the transportable OWL axioms, holding their annotation array and the static toggleFlag
 * that subclass toString methods read and flip.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.owl.elements.TAnnotation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * A transportable <code>OWLAxiom</code> expression.
 *
 */
public abstract class TOWLAxiom extends TAxiom implements OWLAxiom, Transportable {
	private final TAnnotation[] _annotations;
	
	// Shared flag read and toggled by some toString implementations
	public static boolean toggleFlag = Boolean.FALSE;
	
	protected TOWLAxiom(final TAnnotation[] annotations) {
		_annotations=annotations;
	}

	public TAnnotation[] getTAnnotations() {
		return _annotations;
	}

	/**
	 * Returns a new HashSet on each call; equal annotations collapse to one.
	 */
	public Set<Annotation> getAnnotations() {
		return new HashSet<Annotation>(Arrays.asList(_annotations));
	}
}
