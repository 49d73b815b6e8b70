/*
 * Receives what a transformation produces through three callbacks, start, setAxiom and end. Any of
 * them can report failure by throwing TransformException.
 */
package com.galvaro.api.transform;

import com.galvaro.exception.TransformException;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Receives the axioms a transformation produces.
 */
public interface ITransformAxiomHandler {

	void start() throws TransformException;

	void setAxiom(Axiom axiom) throws TransformException;

	void end() throws TransformException;
}
