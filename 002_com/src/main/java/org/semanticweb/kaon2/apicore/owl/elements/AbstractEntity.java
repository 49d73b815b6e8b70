package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * Abstract base class of OWL entities identified by a URI.
 */
public abstract class AbstractEntity implements Serializable,OWLEntity,InternableElement {
    
	private static final long serialVersionUID = 1369092860285303211L;
	
	protected final String uri;

	/** Condition key selecting entity annotations by their annotation property. */
	private static final String PROPERTY_CONDITION = decode("");
	/** Condition key selecting entity annotations by their entity. */
	private static final String ENTITY_CONDITION = decode("");
    
    protected AbstractEntity(String uri) {
    	this.uri = uri;
    }

    /**
     * Restores a string that is stored in scrambled form.
     */
    private static String decode(String scrambled) {
        char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * @return The URI of this entity.
     */
    public String getURI() {
    	return uri;
    }
    
    /**
     * Writes this entity to the given buffer using a <code>SquaredBracketFormatter</code>.
     * 
     * @param buffer A StringBuffer to which the output is appended 
     * @param namespaces An object of type <code>Namespaces</code>  
     */
    public void toString(StringBuffer buffer,Namespaces namespaces) {
    	accept(new SquaredBracketFormatter(buffer, namespaces));
    }
    
    /**
     * Returns the string representation of this object
     */
    public String toString() {
    	return Namespaces.INSTANCE.abbreviateAsNamespace(uri);
    }
    
    /**
     * API method: Gets the entity annotations for this entity
     * 
     * @param ontology The ontology of type <code>Ontology</code> which holds the entity annotations
     * @return A set of entity annotations (elements of type <code>EntityAnnotation</code>)
     */
    public Set<EntityAnnotation> getEntityAnnotations(Ontology ontology) throws KAON2Exception {
        return ontology.createAxiomRequest(EntityAnnotation.class).setCondition(ENTITY_CONDITION,this).getAll();
    }
    
    /**
     * API method: Gets all annotation values for this entity
     * 
     * @param ontology The ontology to search in
     * @return A map which maps annotation properties (of type <code>AnnotationProperty</code>) to sets of values
     * @throws KAON2Exception In fact the exceptions are thrown by methods which are executed within this method.
     */
    public Map<AnnotationProperty,Set<Object>> getEntityAnnotationValues(Ontology ontology) throws KAON2Exception {
        Map<AnnotationProperty,Set<Object>> result=new LinkedHashMap<AnnotationProperty,Set<Object>>();
        for (EntityAnnotation entityAnnotation : ontology.createAxiomRequest(EntityAnnotation.class).setCondition(ENTITY_CONDITION,this).getAll()) {
            Set<Object> values=result.get(entityAnnotation.getAnnotationProperty());
            if (values==null) {
                values=new LinkedHashSet<Object>();
                result.put(entityAnnotation.getAnnotationProperty(),values);
            }
            values.add(entityAnnotation.getAnnotationValue());
        }
        return result;
    }
    
    /**
     * API method: Gets a set of values of a specific annotation property
     * 
     * @param ontology The ontology to search in
     * @param annotationProperty The annotation property whose values are returned
     * @return The values of the annotation property for this entity
     * @throws KAON2Exception
     */    
    public Set<Object> getEntityAnnotationValues(Ontology ontology,AnnotationProperty annotationProperty) throws KAON2Exception {
        Set<Object> result=new LinkedHashSet<Object>();
        for (EntityAnnotation entityAnnotation : ontology.createAxiomRequest(EntityAnnotation.class).setCondition(ENTITY_CONDITION,this).setCondition(PROPERTY_CONDITION,annotationProperty).getAll()) {
            result.add(entityAnnotation.getAnnotationValue());
        }
        return result;
    }
    
    /**
     * API method: Gets a single value of a specific annotation property
     * 
     * @param ontology The ontology to search in
     * @param annotationProperty The annotation property whose value is returned
     * @return The value of the annotation property or <code>null</code>, if it does not exist for this entity.
     * @throws KAON2Exception
     */
    public Object getEntityAnnotationValue(Ontology ontology,AnnotationProperty annotationProperty) throws KAON2Exception {
        Set<EntityAnnotation> entityAnnotations=ontology.createAxiomRequest(EntityAnnotation.class).setCondition(ENTITY_CONDITION,this).setCondition(PROPERTY_CONDITION,annotationProperty).getAll();
        return entityAnnotations.isEmpty() ? null : entityAnnotations.iterator().next().getAnnotationValue();
    }
    
    // methods specific to KAON2: implementation of InternableElement
    
    public int uriHashCode() {
        return uri.hashCode();
    }
    
    public boolean isSameEntity(InternableElement internableElement) {
        return uri.equals(((AbstractEntity)internableElement).uri);
    }
    
    public InternableElement asEntity() {
        return this;
    }

    public int computeHashCode() {
        return uriHashCode();
    }

    public boolean matches(InternableElement internableElement) {
        return isSameEntity(internableElement);
    }

}
