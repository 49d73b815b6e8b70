/*
 * Holds the client-side description of an opened ontology: a handle id plus values taken from the
 * server's TOntologyInfo at construction. Most fields are fixed from then on. The ontology URI and
 * its derived module term are guarded by the instance lock, so setOntologyUri changes both under
 * one lock. The physical URI and the persistence flag can still be changed, without locking.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.collab.TOntologyInfo;
import net.jcip.annotations.GuardedBy;
import com.galvaro.util.URIUtilities;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Represents opened ontology on the client side. 
 */
class OntologyDescriptor {

	private final long handleId;
	private final int ontologyId;
	/**
	 * Guarded together with module; setOntologyUri is the only method that updates both.
	 */
	@GuardedBy("this") private String ontologyUri;
	/**
	 * The constructor does not set this, so getModule returns null until setModule or
	 * setOntologyUri runs.
	 */
	@GuardedBy("this") private Term module;	
	private final String formatName;
	private final boolean preserveFormatting;
	private final long lockTimeout;	
	private String physicalUri;
	private boolean persistent;
	
	public OntologyDescriptor(long handleId, TOntologyInfo oInfo) {
		this.handleId = handleId;
		ontologyId = oInfo.getOntologyId();
		ontologyUri = oInfo.getOntologyURI();
		physicalUri = oInfo.getPhysicalURI();
		formatName = oInfo.getFormatName();
		preserveFormatting = oInfo.isPreserveFormatting();
		lockTimeout = oInfo.getLockTimeout();
		persistent = oInfo.isPersistent();
	}
	
	/**
	 * @return the address from where the ontology was created/loaded
	 */
	public String getPhysicalUri() {
		return physicalUri;
	}
	
	public void setPhysicalUri(String physicalUri) {
		this.physicalUri = physicalUri;
	}
	
	public synchronized Term getModule() {
		return module;
	}
	
	protected synchronized void setModule(Term module) {
		this.module = module;
	}
	
	public long getHandleId() {
		return handleId;
	}

	public int getOntologyId() {
		return ontologyId;
	}
	
	public synchronized String getOntologyUri() {
		return ontologyUri;
	}
	
	protected synchronized void setOntologyUri(String ontologyUri) throws KAON2Exception {
		// The URI is stored before the conversion, so if ontologyURIToModule throws, the new URI
		// remains alongside the previous module.
		this.ontologyUri = ontologyUri;
		this.module = URIUtilities.ontologyURIToModule(ontologyUri);
	}
	
	public String getFormatName() {
		return formatName;
	}
	
	public boolean isPreserveFormatting() {
		return preserveFormatting;
	}
	
	public long getLockTimeout() {
		return lockTimeout; 
	}

	public boolean isPersistent() {
		return persistent;
	}
	
	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}
}
