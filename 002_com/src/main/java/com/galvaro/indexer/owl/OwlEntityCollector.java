package com.galvaro.indexer.owl;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.StringWithLanguage;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.datatype.DatatypeManager;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/**
 * This {@link KAON2VisitorAdapter} collects all {@link OWLClass}, {@link ObjectProperty}, {@link DataProperty} individuals
 * and {@link String} literals in an OWL Axiom.
 * 
 *
 */
@ExcludePublicMembers
public class OwlEntityCollector extends KAON2VisitorAdapter {
    private Set<OWLClass>          clazzes = new HashSet<OWLClass>(); 
    private Set<Datatype>          datatypes = new HashSet<Datatype>(); 
    private Set<Individual>        individuals = new HashSet<Individual>();
    private Set<ObjectProperty>    objectProperties = new HashSet<ObjectProperty>(); 
    private Set<DataProperty>      dataProperties = new HashSet<DataProperty>();
    private Set<AnnotationProperty> annotationProperties = new HashSet<AnnotationProperty>();
    
    private Set<String>            dataMemberValues = new HashSet<String>();
    private Set<String>            annotationValues = new HashSet<String>();
    private boolean inAnnotationValue = false; 

	/**
	 * Visit an {@link AnnotationByConstant} and recursivly collect all entities.
	 * @param entity The {@link AnnotationByConstant} to visit.
	 */
	@Override
    public Object visit(AnnotationByConstant entity) {
        entity.getAnnotationProperty().accept(this);
        inAnnotationValue = true;
        entity.getAnnotationValue().accept(this);
        inAnnotationValue = false;
        return null;
    }

	/**
	 * Visit an {@link AnnotationByIndividual} and recursivly collect all entities.
	 * @param entity The {@link AnnotationByIndividual} to visit.
	 */
	@Override
    public Object visit(AnnotationByIndividual entity) {
        entity.getAnnotationProperty().accept(this);
        inAnnotationValue = true;
        entity.getAnnotationValue().accept(this);
        inAnnotationValue = false;
        return null;
    }

	/**
	 * Visit an {@link AnnotationProperty} and add it to the annotationProperties set.
	 * @param entity The {@link AnnotationProperty} to visit.
	 */
	@Override
    public Object visit(AnnotationProperty entity) {
        annotationProperties.add(entity);
        return null;
    }

	/**
	 * Visit an {@link Annotation} and recursivly collect all entities.
	 * @param entity The {@link Annotation} to visit.
	 */
	public Object visit(Annotation entity) {
        entity.getAnnotationProperty().accept(this);
        return null;
    }

	/**
	 * Visit a {@link ClassMember} and recursivly collect all entities.
	 * @param entity The {@link ClassMember} to visit.
	 */
    @Override
    public Object visit(ClassMember entity) {
        entity.getDescription().accept(this);
        entity.getIndividual().accept(this);
        return null;
    }

    /**
     * Visit a {@link Constant} and prepare the content for indexing.
     * All literals are indexed and in annotation values are indexed seperatly.
     * 
	 * @param constant The {@link Constant} to visit.
	 */
    @Override
    public Object visit(Constant constant) {
        String limitedString;
    
        //extract correct underlying value
        Object value = constant.getValue();
        String typeUri = DatatypeManager.INSTANCE.getDatatypeURI(value);
        if (typeUri != null) {
            datatypes.add(KAON2Manager.factory().datatype(typeUri));       
        }
        if (value instanceof Long) {
            limitedString = value.toString();
        } else if (value instanceof Double) {
            limitedString = value.toString();
        } else if (value instanceof StringWithLanguage) {
            limitedString = ((StringWithLanguage)value).getString();
            datatypes.add(KAON2Manager.factory().datatype(langStringDatatypeUri));
         }else{        
		    if (typeUri != null) {
		        limitedString = DatatypeManager.INSTANCE.toString(value);
		            
		    } else {
		        // we do not know this class, so leave it to kaon2...
		        limitedString = value.toString();
		    }
        }
       
        
        // no limitation on indexed string
        if(inAnnotationValue){
			annotationValues.add(limitedString);
        } else {
            dataMemberValues.add(limitedString);
        }
        return null;
    }

	/**
     * Visit a {@link DataAll} and recursivly collect all entities.
	 * @param axiom The {@link DataAll} to visit.
	 */
    @Override
    public Object visit(DataAll axiom) {
        collectDataPropertyExpressions(axiom.getDataProperties());
        axiom.getDataRange().accept(this);
        return null;
    }
    
	/**
     * Visit an {@link DataCardinality} and recursivly collect all entities.
	 * @param axiom The {@link DataCardinality} to visit.
	 */
    @Override
    public Object visit(DataCardinality axiom) {
        axiom.getDataProperty().accept(this);
        axiom.getDataRange().accept(this);
        return null;
    }

    /**
     * Visit a {@link DataHasValue} and recursivly collect all entities.
	 * @param axiom The {@link DataHasValue} to visit.
     */
    @Override
    public Object visit(DataHasValue axiom) {
        axiom.getDataProperty().accept(this);
        axiom.getLiteralValue().accept(this);
        return null;
    }

    /**
     * Visit a {@link DataNot} axiom and recursivly collect all literals.
     * @param axiom The {@link DataNot} to visit.
     */
    @Override
    public Object visit(DataNot axiom) {
        axiom.getDataRange().accept(this);
        return null;
    }

    /**
     * Visit a {@link DataOneOf} axiom and recursivly collect all literals.
     * @param axiom The {@link DataOneOf} to visit.
     */
    @Override
    public Object visit(DataOneOf axiom) {
        collectLiteralValues(axiom.getLiteralValues());
        return null;
    }

    /**
     * Visit a {@link DataProperty} and add it to the dataProperties collection.
     * @param axiom The {@link DataProperty} to visit.
     */
    @Override
    public Object visit(DataProperty axiom) {        
        dataProperties.add(axiom);
        return null;
    }

    /**
     * Visit a {@link DataPropertyAttribute} and recursivly collect all entities.
     * @param axiom The {@link DataPropertyAttribute} to visit.
     */
    @Override
    public Object visit(DataPropertyAttribute axiom) {
        axiom.getDataProperty().accept(this);
        return null;
    }

    /**
     * Visit a {@link DataPropertyDomain} and recursivly collect all entities.
     * @param axiom The {@link DataPropertyDomain} to visit.
     */
    @Override
    public Object visit(DataPropertyDomain axiom) {
        axiom.getDataProperty().accept(this);
        axiom.getDomain().accept(this);
        return null;
    }

    /**
     * Visit a {@link DataPropertyMember} and recursivly collect all entities.
     * @param axiom The {@link DataPropertyMember} to visit.
     */
    @Override
    public Object visit(DataPropertyMember axiom) {
        axiom.getDataProperty().accept(this);
        axiom.getSourceIndividual().accept(this);
        axiom.getTargetValue().accept(this);
        return null;
    }

    /**
     * Visit a {@link DataPropertyRange} and recursivly collect all entities.
     * @param axiom The {@link DataPropertyRange} to visit.
     */
    @Override
    public Object visit(DataPropertyRange axiom) {
        axiom.getDataProperty().accept(this);
        axiom.getRange().accept(this);
        return null;
    }

    /**
     * Visit a {@link DataSome} and recursivly collect all entities.
     * @param axiom The {@link DataSome} to visit.
     */
    @Override
    public Object visit(DataSome axiom) {
        collectDataPropertyExpressions(axiom.getDataProperties());
        axiom.getDataRange().accept(this);
        return null;
    }
    
    /**
     * Visit a {@link Datatype} and add it to the datatypes collection.
     * @param axiom The {@link Datatype} to visit.
     */
    @Override
    public Object visit(Datatype axiom) {
        datatypes.add(axiom);
        return null;
    }

    /**
     * Visit a {@link DatatypeRestriction} and recursivly collect all entities.
     * @param axiom The {@link DatatypeRestriction} to visit.
     */
    @Override
    public Object visit(DatatypeRestriction axiom) {
        axiom.getDataRange().accept(this);
        return null;
    }
    
    /**
     * Visit a {@link Declaration} and recursivly collect all entities.
     * @param axiom The {@link Declaration} to visit.
     */
    @Override
    public Object visit(Declaration axiom) {
        axiom.getEntity().accept(this);
        return null;
    }

    /**
     * Visit a {@link DifferentIndividuals} and recursivly collect all entities.
     * @param axiom The {@link DifferentIndividuals} to visit.
     */
    @Override
    public Object visit(DifferentIndividuals axiom) {
        collectIndividuals(axiom.getIndividuals());
        return null;
    }

    /**
     * Visit a {@link DisjointClasses} and recursivly collect all entities.
     * @param axiom The {@link DisjointClasses} to visit.
     */
    @Override
    public Object visit(DisjointClasses axiom) {
        collectDescriptions(axiom.getDescriptions());
        return null;
    }

    /**
     * Visit a {@link DisjointDataProperties} and recursivly collect all entities.
     * @param axiom The {@link DisjointDataProperties} to visit.
     */
    @Override
    public Object visit(DisjointDataProperties axiom) {
        collectDataPropertyExpressions(axiom.getDataProperties());
        return null;
    }

    /**
     * Visit a {@link DisjointObjectProperties} and recursivly collect all entities.
     * @param axiom The {@link DisjointObjectProperties} to visit.
     */
    @Override
    public Object visit(DisjointObjectProperties axiom) {
        collectObjectPropertyExpressions(axiom.getObjectProperties());
        return null;
    }

    /**
     * Visit a {@link DisjointUnion} and recursivly collect all entities.
     * @param axiom The {@link DisjointUnion} to visit.
     */
    @Override
    public Object visit(DisjointUnion axiom) {
        collectDescriptions(axiom.getDescriptions());
        axiom.getOWLClass().accept(this);
        return null;
    }

    /**
     * Visit a {@link EntityAnnotation} and recursivly collect all entities.
     * @param ea The {@link EntityAnnotation} to visit.
     */
    @Override
    public Object visit(EntityAnnotation ea) {
        ea.getEntity().accept(this);
        ea.getAnnotationProperty().accept(this);
        inAnnotationValue = true;
        ea.getAnnotationValue().accept(this);
        inAnnotationValue = false;
        return null;
    }

    /**
     * Visit a {@link EquivalentClasses} and recursivly collect all entities.
     * @param ec The {@link EquivalentClasses} to visit.
     */
    @Override
    public Object visit(EquivalentClasses ec) {
        collectDescriptions(ec.getDescriptions());
        return null;
    }

    /**
     * Visit a {@link EquivalentDataProperties} and recursivly collect all entities.
     * @param edp The {@link EquivalentDataProperties} to visit.
     */
    @Override
    public Object visit(EquivalentDataProperties edp) {
        collectDataPropertyExpressions(edp.getDataProperties());
        return null;
    }

    /**
     * Visit a {@link EquivalentObjectProperties} and recursivly collect all entities.
     * @param eop The {@link EquivalentObjectProperties} to visit.
     */
    @Override
    public Object visit(EquivalentObjectProperties eop) {
        collectObjectPropertyExpressions(eop.getObjectProperties());
        return null;
    }

    /**
     * Visit a {@link Individual}.
     * @param i The {@link Individual} to visit.
     */
    @Override
    public Object visit(Individual i) {
        individuals.add(i);
        return null;
    }

    @Override
    /**
     * Visit a {@link InverseObjectProperties} and recursivly collect all entities.
     * @param axiom The {@link InverseObjectProperties} to visit.
     */
    public Object visit(InverseObjectProperties axiom) {
        axiom.getFirst().accept(this);
        axiom.getSecond().accept(this);
        return null;
    }

    /**
     * Visit a {@link InverseObjectProperty} and recursivly collect all entities.
     * @param axiom The {@link InverseObjectProperty} to visit.
     */
    @Override    
    public Object visit(InverseObjectProperty axiom) {
        axiom.getObjectProperty().accept(this);
        return null;
    }
    
    /**
     * Visit a {@link NegativeDataPropertyMember} and recursivly collect all entities.
     * @param axiom The {@link NegativeDataPropertyMember} to visit.
     */
    @Override
    public Object visit(NegativeDataPropertyMember axiom) {
        axiom.getSourceIndividual().accept(this);
        axiom.getDataProperty().accept(this);
        axiom.getTargetValue().accept(this);
        return null;
    }

    /**
     * Visit a {@link NegativeObjectPropertyMember} and recursivly collect all entities.
     * @param axiom The {@link NegativeObjectPropertyMember} to visit.
     */
    @Override
    public Object visit(NegativeObjectPropertyMember axiom) {
        axiom.getSourceIndividual().accept(this);
        axiom.getObjectProperty().accept(this);
        axiom.getTargetIndividual().accept(this);
        return null;
    }
    
    /**
     * Visit a {@link ObjectAll} and recursivly collect all entities.
     * @param axiom The {@link ObjectAll} to visit.
     */
    @Override
    public Object visit(ObjectAll axiom) {
        axiom.getObjectProperty().accept(this);
        axiom.getDescription().accept(this);
        return null;
    }

    /**
     * Visit a {@link ObjectAnd} and recursivly collect all entities.
     * @param axiom The {@link ObjectAnd} to visit.
     */
    @Override
    public Object visit(ObjectAnd axiom) {
        collectDescriptions(axiom.getDescriptions());
        return null;
    }
    
    /**
     * Visit a {@link ObjectCardinality} and recursivly collect all entities.
     * @param axiom The {@link ObjectCardinality} to visit.
     */
    @Override
    public Object visit(ObjectCardinality axiom) {
        axiom.getObjectProperty().accept(this);
        axiom.getDescription().accept(this);
        return null;
    }
    
    /**
     * Visit a {@link ObjectExistsSelf} and recursivly collect all entities.
     * @param axiom The {@link ObjectExistsSelf} to visit.
     */
    @Override
    public Object visit(ObjectExistsSelf axiom) {
        axiom.getObjectProperty().accept(this);
        return null;
    }
    
    /**
     * Visit a {@link ObjectHasValue} and recursivly collect all entities.
     * @param axiom The {@link ObjectHasValue} to visit.
     */
    @Override    
    public Object visit(ObjectHasValue axiom) {
        axiom.getObjectProperty().accept(this);
        axiom.getIndividual().accept(this);
        return null;
    }

    /**
     * Visit a {@link ObjectNot} and recursivly collect all entities.
     * @param axiom The {@link ObjectNot} to visit.
     */
    @Override
    public Object visit(ObjectNot axiom) {
        axiom.getDescription().accept(this);
        return null;
    }
    
    /**
     * Visit a {@link ObjectOneOf} and recursivly collect all entities.
     * @param axiom The {@link ObjectOneOf} to visit.
     */
    @Override
    public Object visit(ObjectOneOf axiom) {
        collectIndividuals(axiom.getIndividuals());
        return null;
    }

    /**
     * Visit a {@link ObjectOr} and recursivly collect all entities.
     * @param axiom The {@link ObjectOr} to visit.
     */
    @Override
    public Object visit(ObjectOr axiom) {
        collectDescriptions(axiom.getDescriptions());
        return null;
    }

    /**
     * Visit a {@link ObjectProperty} and add it to the objectProperties collection.
     * @param axiom The {@link ObjectProperty} to visit.
     */
    @Override
    public Object visit(ObjectProperty axiom) {
        objectProperties.add(axiom);
        return null;
    }
    
    /**
     * Visit a {@link ObjectPropertyAttribute} and recursivly collect all entities.
     * @param axiom The {@link ObjectPropertyAttribute} to visit.
     */
    @Override
    public Object visit(ObjectPropertyAttribute axiom) {
        axiom.getObjectProperty().accept(this);
        return null;
    }
    
    /**
     * Visit a {@link ObjectPropertyDomain} and recursivly collect all entities.
     * @param axiom The {@link ObjectPropertyDomain} to visit.
     */
    @Override
    public Object visit(ObjectPropertyDomain axiom) {
        axiom.getObjectProperty().accept(this);
        axiom.getDomain().accept(this);
        return null;
    }

    /**
     * Visit a {@link ObjectPropertyMember} and recursivly collect all entities.
     * @param axiom The {@link ObjectPropertyMember} to visit.
     */
    @Override
    public Object visit(ObjectPropertyMember axiom) {
        axiom.getSourceIndividual().accept(this);
        axiom.getObjectProperty().accept(this);
        axiom.getTargetIndividual().accept(this);
        return null;
    }
    
    /**
     * Visit a {@link ObjectPropertyRange} and recursivly collect all entities.
     * @param axiom The {@link ObjectPropertyRange} to visit.
     */
    @Override
    public Object visit(ObjectPropertyRange axiom) {
        axiom.getObjectProperty().accept(this);
        axiom.getRange().accept(this);
        return null;
    }
    
    /**
     * Visit a {@link ObjectSome} and recursivly collect all entities.
     * @param axiom The {@link ObjectSome} to visit.
     */
    @Override
    public Object visit(ObjectSome axiom) {
        axiom.getObjectProperty().accept(this);
        axiom.getDescription().accept(this);
        return null;
    }
    
    /**
     * Visit a {@link Ontology} and recursivly collect all entities.
     * @param ontology The {@link Ontology} to visit.
     */
    @Override
    public Object visit(Ontology ontology) {
        try {
			collectAnnotations(ontology.getAnnotations());
		} catch (KAON2Exception e) {
			// Nothing to do
		}
        return null;
    }

    /**
     * Visit a {@link OWLClass} and add it to the classes collection.
     * @param owlClass The {@link OWLClass} to visit.
     */
    @Override
    public Object visit(OWLClass owlClass) {
		clazzes.add(owlClass);
		return null;
    }

    /**
     * Visit a {@link SameIndividual} and recursivly collect all entities.
     * @param axiom The {@link SameIndividual} to visit.
     */
    @Override
    public Object visit(SameIndividual axiom) {
        collectIndividuals(axiom.getIndividuals());
        return null;
    }

    /**
     * Visit a {@link SubClassOf} and recursivly collect all entities.
     * @param axiom The {@link SubClassOf} to visit.
     */
    @Override
    public Object visit(SubClassOf axiom) {
        axiom.getSubDescription().accept(this);
        axiom.getSuperDescription().accept(this);
        return null;
    }

    /**
     * Visit a {@link SubDataPropertyOf} and recursivly collect all entities.
     * @param axiom The {@link SubDataPropertyOf} to visit.
     */
    @Override
    public Object visit(SubDataPropertyOf axiom) {
        axiom.getSubDataProperty().accept(this);
        axiom.getSuperDataProperty().accept(this);
        return null;
    }

    /**
     * Visit a {@link SubObjectPropertyOf} and recursivly collect all entities.
     * @param axiom The {@link SubObjectPropertyOf} to visit.
     */
    @Override
    public Object visit(SubObjectPropertyOf axiom) {
        collectObjectPropertyExpressions(axiom.getSubObjectProperties());
        axiom.getSuperObjectProperty().accept(this);
        return null;
    }
    
    private void collectDescriptions(Collection<Description> collection) {
		if (collection == null)
			return;
		for (Description description : collection) {
			description.accept(this);
		}
	}

	private void collectObjectPropertyExpressions(
			Collection<ObjectPropertyExpression> collection) {
		if (collection == null)
			return;
		for (ObjectPropertyExpression objectPropertyExpression : collection) {
			objectPropertyExpression.accept(this);
		}
	}

	private void collectIndividuals(Collection<Individual> collection) {
		if (collection == null)
			return;
		for (Individual individual : collection) {
			individual.accept(this);
		}
	}

	private void collectDataPropertyExpressions(
			Collection<DataPropertyExpression> collection) {
		if (collection == null)
			return;
		for (DataPropertyExpression dataPropertyExpression : collection) {
			dataPropertyExpression.accept(this);
		}
	}

	private void collectAnnotations(Collection<Annotation> collection) {
		if (collection == null)
			return;
		for (Annotation annotation : collection) {
			annotation.accept(this);
		}
	}

	private void collectLiteralValues(Collection<Constant> collection) {
		if (collection == null)
			return;
		for (Constant constant : collection) {
			String translated = (String) constant.accept(this);
			if(inAnnotationValue) {
				annotationValues.add(translated);
			} else {
				dataMemberValues.add(translated);
			}
		}
	}

	/**
	 * Returns the collected classes.
	 * 
	 * @return the classes
	 */
    public Set<OWLClass> getClazzes() {
        return clazzes;
    }

	/**
	 * Returns the collected datatypes.
	 * 
	 * @return the datatypes
	 */
    public Set<Datatype> getDatatypes() {
        return datatypes;
    }

	/**
	 * Returns the collected individuals.
	 * 
	 * @return the individuals
	 */
    public Set<Individual> getIndividuals() {
        return individuals;
    }

	/**
	 * Returns the collected objectProperties.
	 * 
	 * @return the objectProperties
	 */
    public Set<ObjectProperty> getObjectProperties() {
        return objectProperties;
    }

	/**
	 * Returns the collected dataProperties.
	 * 
	 * @return the dataProperties
	 */
    public Set<DataProperty> getDataProperties() {
        return dataProperties;
    }

	/**
	 * Returns the collected data member values.
	 * 
	 * @return the dataMemberValues
	 */
    public Set<String> getDataMemberValues() {
        return dataMemberValues;
    }

    /**
     * Returns the collected {@link AnnotationProperty}s.
     * @return the {@link AnnotationProperty}s.
     */
    public Set<AnnotationProperty> getAnnotationProperties() {
        return annotationProperties;
    }

    /**
     * Returns the collected annotation values.
     * @return the annotationValues.
     */
    public Set<String> getAnnotationValues() {
        return annotationValues;
    }
    
    private static final String langStringDatatypeUri = "".intern();
}
