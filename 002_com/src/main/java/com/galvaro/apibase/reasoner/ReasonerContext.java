/*
 * Adapts a KAON2 Reasoner and an InterruptFlag to the RewriterContext interface, so rewriters can
 * ask about interruption and query the ontology through one object. The two interrupt methods
 * forward to the flag. Every ontology method calls reasoner.getOntology() again rather than
 * keeping a reference, so each answer comes from whatever ontology the reasoner returns at that
 * moment. Both fields are set once in the constructor and never checked for null, so a null
 * argument shows up as a NullPointerException on first use.
 */
package com.galvaro.apibase.reasoner;

import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * 
 * This is a (internal) rewriter context implementation based on a {@link Reasoner}.
 */
public final class ReasonerContext implements RewriterContext{
	
	/**
	 * Source of every ontology query below; it is looked up through getOntology() on each call,
	 * never cached here.
	 */
	protected final Reasoner reasoner;
	/**
	 * Backs both isInterrupted and checkInterrupted, so the two always report the same state.
	 */
	protected final InterruptFlag interruptFlag;

	/**
	 *  Constructs the rewriter context based on a {@link Reasoner}.
	 * 
	 *  @param reasoner The reasoner.
	 *  @param interruptFlag The interrupted flag
	 */	
	public ReasonerContext(Reasoner reasoner, InterruptFlag interruptFlag){
		this.reasoner = reasoner;
		this.interruptFlag = interruptFlag;
	}
	
	@Override
	public boolean isInterrupted() {
		// Polling form: returns a boolean and never throws, for loops that prefer to stop quietly.
		return interruptFlag.isInterrupted();
	}

	@Override
	public void checkInterrupted() throws InterruptedException {
		// Throwing form: signals the interruption as the InterruptedException the signature
		// declares instead of returning a value.
		interruptFlag.checkInterrupted();
	}

	public InterruptFlag getInterruptFlag() {
			return interruptFlag;	
	}
	
	public Reasoner getReasoner() {
		return reasoner;
	}	

	//-----------------------------------------------------------------------------------------------
	public Map<String,Object> getOntologyParameters(){
		// Hands back the ontology's parameter map as the ontology returns it, with no copy made
		// here.
		return reasoner.getOntology().getParameters();
	}
	
	//-----------------------------------------------------------------------------------------------
	public boolean ontologyContainsAxiom(Axiom axiom,boolean includeClosure) throws KAON2Exception{
		// includeClosure is passed through unchanged; what it adds to the check is decided by the
		// ontology.
		return reasoner.getOntology().containsAxiom(axiom,includeClosure);
	}
	
	//-----------------------------------------------------------------------------------------------
	public boolean ontologyContainsEntity(Entity entity,boolean includeClosure) throws KAON2Exception{
		return reasoner.getOntology().containsEntity(entity, includeClosure);
	}
	
	//-----------------------------------------------------------------------------------------------
	public Request<Axiom> createAxiomRequest(){
		return reasoner.getOntology().createAxiomRequest();
	}
	
	//-----------------------------------------------------------------------------------------------
	public <E extends Axiom> Request<E> createAxiomRequest(Class<E> axiomClass){
		// Typed overload: the request is narrowed to axioms of the given class.
		return reasoner.getOntology().createAxiomRequest(axiomClass);
	}

	//-----------------------------------------------------------------------------------------------	
	public Request<Entity> createEntityRequest(){
		return reasoner.getOntology().createEntityRequest();
	}
	
	//-----------------------------------------------------------------------------------------------
	public <E extends Entity> Request<E> createEntityRequest(Class<E> entityClass){
		// Typed overload: the request is narrowed to entities of the given class.
		return reasoner.getOntology().createEntityRequest(entityClass);
	}
}
