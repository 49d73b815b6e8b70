package com.galvaro.collab.common;

import com.galvaro.collab.transport.collab.TOntologySession;
import com.galvaro.collab.transport.logic.TTerm;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * FLogic-specific operations on an ontology session.
 */
public interface CollabFLogicOntologySource {

	/**
	 * Removes the given FLogic concept, including the concept's members if
	 * specified.
	 *
	 * @param session The ontology session for which to
	 * 		execute the method.
	 * @param concept The ID or name of the FLogic concept for which to execute
	 * 		the method.
	 * @param recursive If true, remove also all subconcepts of <code>concept</code>.
	 * @param recursiveRetractInstances If true, retract also all instances of
	 * 		<code>concept</code> and optionally (if <code>recursive</code> is
	 * 		true) instances of subconcepts.
	 * @param featureMode Specifies what is to done with features located at the
	 * 		concept's signature.
	 * @exception KAON2Exception Exception thrown if an error occurs during
	 * 		execution.
	 */
	public void removeConcept(
			TOntologySession session,
			TTerm concept,
			boolean recursive,
			boolean recursiveRetractInstances,
			int featureMode) throws KAON2Exception, InterruptedException;

	/**
	 * Retracts all instances of the given FLogic concept (<code>recursive</code>
	 * only influences subconcepts), while preserving the concept's signature
	 * and the concept ID.
	 *
	 * @param session The ontology session for which to
	 * 		execute the method.
	 * @param concept The ID or name of the FLogic concept for which to execute
	 * 		the method.
	 * @param recursive If true, retract instances of subconcepts as well.
	 * @param featureMode Specifies what is to done with features located at the
	 * 		concept's signature.
	 * @exception KAON2Exception Exception thrown if an error occurs during
	 * 		execution.
	 */
	public void cleanInstances(
			TOntologySession session,
			TTerm concept,
			boolean recursive,
			int featureMode) throws KAON2Exception, InterruptedException;

	/**
	 * Moves a concept from its current, specified superconcept to another, given
	 * superconcept. The <code>superconcept</code> term may not contain a cut
	 * operator, be NULL or <code>maybe</code> or unsatisfiable.
	 *
	 * @param session The ontology session for which to
	 * 		execute the method.
	 * @param concept The ID or name of the FLogic concept for which the
	 * 		superconcept is to be replaced.
	 * @param oldSuperconcept The ID or name of the superconcept that is to be
	 * 		replaced.
	 * @param newSuperconcept The ID or name of the new superconcept, or <code>maybe</code>
	 * @exception KAON2Exception Exception thrown if an error occurs during
	 * 		execution.
	 */
	public void moveConcept(
			TOntologySession session,
			TTerm concept,
			TTerm oldSuperconcept,
			TTerm newSuperconcept) throws KAON2Exception;

	/**
	 * Removes a concept property and optionally all superconcepts of the given
	 * concept.
	 *
	 * @param session The ontology session for which to
	 * 		execute the method.
	 * @param concept The ID or name of the FLogic concept for which to execute
	 * 		the method.
	 * @param property The ID or name of the property the signature of which is
	 * 		to be cleared.
	 * @param recursive If true, remove also all subconcepts of <code>concept</code>.
	 * @exception KAON2Exception Exception thrown if an error occurs during execution.
	 */
	public void removeConceptProperty(
			TOntologySession session,
			TTerm concept,
			TTerm property,
			boolean recursive) throws KAON2Exception, InterruptedException;

}
