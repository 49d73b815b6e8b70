/*
 * Presents an OntologyEngine through the OntologyContents interface. Simple reads are forwarded
 * unchanged. Axiom and entity requests are built as ConditionRequests that already carry a type
 * condition: a Class stored under key strings[0] for axioms and under strings[1] for entities.
 * Callers can add more conditions to the returned request before they run it.
 */
package org.semanticweb.kaon2.apicore;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;

public class OntologyFacade implements OntologyContents {

	protected final OntologyEngine ontology;
	
	public OntologyFacade(final OntologyEngine ontology) {
		this.ontology=ontology;
	}
		
	public String getOntologyURI() throws KAON2Exception {
		return ontology.getOntologyURI();
	}

	public String getPhysicalURI() throws KAON2Exception {
		return ontology.getPhysicalURI();
	}

	public Term getModule() throws KAON2Exception {
		return ontology.getModule();
	}

	public Set<Annotation> getAnnotations() throws KAON2Exception {
		return ontology.getAnnotations();
	}

	public boolean containsEntity(final Entity entity) throws KAON2Exception {
		return ontology.containsEntity(entity);
	}
	
	public boolean containsAxiom(final Axiom axiom) throws KAON2Exception {
		return ontology.containsAxiom(axiom);
	}

	public Request<Axiom> createAxiomRequest() {
		// For example, createAxiomRequest() stores strings[0] -> Axiom.class, so the request spans
		// every axiom type unless the overload below narrows it to a subclass.
		return new ConditionRequest<Axiom>(ontology).setCondition(strings[0],Axiom.class);
	}

	public <E extends Axiom> Request<E> createAxiomRequest(final Class<E> clazz) {
		// The type parameter ties the request's element type to clazz, so get() on the result
		// returns Set<E>.
		return new ConditionRequest<E>(ontology).setCondition(strings[0],clazz);
	}

	public Request<Entity> createEntityRequest() {
		// Same pattern as the axiom requests, but under the entity key.
		return new ConditionRequest<Entity>(ontology).setCondition(strings[1],Entity.class);
	}

	public <E extends Entity> Request<E> createEntityRequest(final Class<E> clazz) {
		return new ConditionRequest<E>(ontology).setCondition(strings[1],clazz);
	}

	public OntologyFormatting getOntologyFormatting() throws KAON2Exception {
		return ontology.getOntologyFormatting();
	}

	public FLogicConceptHierarchy getFLogicConceptHierarchy() throws KAON2Exception,InterruptedException {
		return ontology.getFLogicConceptHierarchy();
	}

	/**
	 * Condition names: index 0 keys the axiom type condition and index 1 keys the entity type
	 * condition.
	 */
	private static final String[] strings;
	// decodes the obfuscated string constants
	static {
	  String[] obfStr=new String[2];
	  char[] toDecrypt=("").toCharArray();
	  String decString;
	  {
	    char[] decodedStr=new char[toDecrypt.length];
	    for (int index=0; index < toDecrypt.length; index++) {
	      int mask;
	      switch (index % 5) {
	        case 0: mask=113; break;
	        case 1: mask=118; break;
	        case 2: mask=32; break;
	        case 3: mask=48; break;
	        default: mask=68; break;
	      }
	      decodedStr[index]=(char)(toDecrypt[index] ^ mask);
	    }
	    decString=new String(decodedStr);
	    decString=decString.intern();
	  }
	  obfStr[0]=decString;
	  toDecrypt=("").toCharArray();
	  {
	    char[] decodedStr=new char[toDecrypt.length];
	    for (int index=0; index < toDecrypt.length; index++) {
	      int mask;
	      switch (index % 5) {
	        case 0: mask=113; break;
	        case 1: mask=118; break;
	        case 2: mask=32; break;
	        case 3: mask=48; break;
	        default: mask=68; break;
	      }
	      decodedStr[index]=(char)(toDecrypt[index] ^ mask);
	    }
	    decString=new String(decodedStr);
	    decString=decString.intern();
	  }
	  obfStr[1]=decString;
	  strings=obfStr;
	}


}
