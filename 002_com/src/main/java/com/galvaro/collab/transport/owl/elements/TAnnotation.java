/*
 * Combines the library Annotation type with Transportable into the one type used for annotation
 * arrays.
 */
package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.Transportable;

import org.semanticweb.kaon2.api.owl.elements.Annotation;

public interface TAnnotation extends Annotation, Transportable {}
