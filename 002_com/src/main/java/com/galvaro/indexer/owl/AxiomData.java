package com.galvaro.indexer.owl;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * This class provides additional information about the axiom.
 */
@ExcludePublicMembers
public class AxiomData {
	
    /**
     * The axiom itself.
     */
    private final Axiom axiom;

    /**
     * The set of referenced classes.
     */
	private final Set<OWLClass> clazzes;
    
    /**
     * The set of datatypes.
     */
	private final Set<Datatype> datatypes;
    
    /**
     * The set of referenced individuals.
     */
	private final Set<Individual> individuals;
    
    /**
     * The set of referenced object properties.
     */
	private final Set<ObjectProperty> objectProperties;
	
    /**
     * The set of referenced data properties.
     */
	private final Set<DataProperty> dataProperties;
	
    /**
     * The set of referenced data values.
     */
	private final Set<String> dataPropertyValues;	
	
    /**
     * The set of referenced annotation properties.
     */
	private final Set<AnnotationProperty> annotationProperties;
	
    /**
     * The set of referenced annotation values.
     */
	private final Set<String> annotationValues;

	
	
    /**
     * Creates a new instance.
     * @param axiom the axiom
     */
    public AxiomData(Axiom axiom) {
        this.axiom = axiom;

        OwlEntityCollector collector = new OwlEntityCollector();
        this.axiom.accept(collector);
        clazzes = collector.getClazzes();
        datatypes = collector.getDatatypes();
        individuals = collector.getIndividuals();
        objectProperties = collector.getObjectProperties();
        dataProperties = collector.getDataProperties();
        annotationProperties = collector.getAnnotationProperties();
        dataPropertyValues = collector.getDataMemberValues();
        annotationValues = collector.getAnnotationValues();
    }    

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj instanceof AxiomData) {
            AxiomData other = (AxiomData) obj;
            return axiom.equals(other.axiom);
        }
        return false;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return axiom.hashCode();
    }    
	
    /**
     * @return the axiom.
     */
    public Axiom getAxiom(){
        return axiom;
    }

    
	/**
	 * @return the clazzes
	 */
	public Set<OWLClass> getClazzes() {
		return this.clazzes;
	}
	
	/**
	 * @return the dataProperties
	 */
	public Set<DataProperty> getDataProperties() {
		return this.dataProperties;
	}
	
	/**
	 * @return the objectProperties
	 */
	public Set<ObjectProperty> getObjectProperties() {
		return this.objectProperties;
	}
	
	/**
	 * @return the annotationProperties
	 */
	public Set<AnnotationProperty> getAnnotationProperties() {
		return this.annotationProperties;
	}
	
	/**
	 * @return the datatypes
	 */
	public Set<Datatype> getDatatypes() {
		return this.datatypes;
	}
	
	/**
	 * @return the individuals
	 */
	public Set<Individual> getIndividuals() {
		return this.individuals;
	}
	
	
	/**
	 * @return data property values
	 */
	public Set<String> getDataPropertyValues() {
		return this.dataPropertyValues;
	}	
	
	/**
	 * @return annotation values
	 */
	public Set<String> getAnnotationValues() {
		return this.annotationValues;
	}		
    
}
