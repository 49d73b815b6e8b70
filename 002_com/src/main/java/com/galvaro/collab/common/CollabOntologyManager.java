/*
 * Declares the session-level and ontology-level operations of the transport layer, keyed by a long
 * session ID and, for per-ontology calls, an int ontology ID. openSession takes credentials
 * instead of a session ID and returns a long. That long matches the sessionId parameter taken by
 * every other method except getInterfaceVersion, which takes no arguments. Most methods report
 * failure through KAON2Exception; getInterfaceVersion and resolveOntologyAccess declare no checked
 * exception.
 */
package com.galvaro.collab.common;

import com.galvaro.collab.transport.collab.TBuiltinInfo;
import com.galvaro.collab.transport.collab.TKeyValuePair;
import com.galvaro.collab.transport.collab.TOntologyInfo;
import com.galvaro.collab.transport.collab.TPollingResults;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Handles sessions and ontologies on the transport layer.
 */
public interface CollabOntologyManager {

	public void close(long sessionId) throws KAON2Exception;

	/**
	 * Takes an array of ontology IDs in one call and returns a String array rather than throwing
	 * per ontology; deleteOntologies has the same shape.
	 */
	public String[] closeOntologies(long sessionId, int[] ontologyIds) throws KAON2Exception;

	public TOntologyInfo createOntology(long sessionId, String ontologyURI, TKeyValuePair[] parameters) throws KAON2Exception;

	public String[] deleteOntologies(long sessionId, int[] ontologyIds) throws KAON2Exception;

	public Set<String> getAvailableOntologyURIs(long sessionId) throws KAON2Exception;

	public TOntologyInfo[] getOntologies(long sessionId) throws KAON2Exception;

	public Object getParameter(long sessionId, String id) throws KAON2Exception;

	public String getInterfaceVersion();

	/**
	 * The only method in this interface that declares InterruptedException, so callers must handle
	 * the thread being interrupted while it runs; mode is an unexplained int passed through as
	 * given.
	 */
	public TOntologyInfo[] openOntology(long sessionId, String URI, TKeyValuePair[] parameters, int mode) throws KAON2Exception, InterruptedException;

	/**
	 * Accepts both a plain password String and a hashed byte array.
	 */
	public long openSession(String username, String password, byte[] hashedPassword) throws KAON2Exception;

	/**
	 * maxEvents is a caller-chosen limit on the events returned in one TPollingResults.
	 */
	public TPollingResults pollEvents(long sessionId, int maxEvents) throws KAON2Exception;

	public String resolveOntologyAccess(long sessionId, String className, TKeyValuePair[] version, TKeyValuePair[] additionalSelectors);

	public void shutdown(long sessionId, boolean abort) throws KAON2Exception;

	// SESSION LISTENER METHODS
	public void addOntologyListener(long sessionId, int ontologyId) throws KAON2Exception;

	public void removeOntologyListener(long sessionId, int ontologyId) throws KAON2Exception;

	// SESSION METHODS
	public TOntologyInfo[] getImportedOntologyInfos(long sessionId, int ontologyId) throws KAON2Exception;

	// FLOGIC ONTOLOGY LISTENER METHODS
	public void addFLogicOntologyListener(long sessionId, int ontologyId) throws KAON2Exception;

	public void removeFLogicOntologyListener(long sessionId, int ontologyId) throws KAON2Exception;

	public void addOntologyManagerListener(long sessionId) throws KAON2Exception;

	public void removeOntologyManagerListener(long sessionId) throws KAON2Exception;

	public TBuiltinInfo[] getBuiltinInfos(long sessionId) throws KAON2Exception;

	public void renameOntology(long sessionId, int ontologyId, String ontologyURI) throws KAON2Exception;

	public void cancelPendingOpen(long sessionId) throws KAON2Exception;

}
