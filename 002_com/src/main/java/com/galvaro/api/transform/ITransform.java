package com.galvaro.api.transform;

import com.galvaro.exception.TransformException;

import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.ProgressListener;

/**
 * Transforms the axioms of an ontology into the axioms of another ontology language.
 */
public interface ITransform {

	/**
	 * Transforms the ontology, passing the resulting axioms to the axiom handler.
	 * 
	 * @param ontology the ontology to transform
	 * @param axiomHandler receives the resulting axioms
	 * @param msgHandler receives the messages about axioms that are not transformed, or <code>null</code>
	 * @param progressListener told of the progress, or <code>null</code>
	 */
	void transform(Ontology ontology, ITransformAxiomHandler axiomHandler, ITransformMsgHandler msgHandler,
			ProgressListener progressListener) throws TransformException, InterruptedException;

	/**
	 * Stops a running transformation.
	 */
	void interrupt();

	/**
	 * Describes the transformation.
	 */
	String getInfo();
}
