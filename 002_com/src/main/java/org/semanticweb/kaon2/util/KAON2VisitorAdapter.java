/*
 * Implements every KAON2Visitor method by returning null. A subclass overrides only the element
 * types it handles, and every other type visited through it yields null. None of these methods
 * descend into sub-elements, so any traversal has to be written in the overriding methods. The
 * class also holds a public static loopBreak flag that the directory scan, the file-name probe and
 * the listener notification loops check after each iteration.
 */
package org.semanticweb.kaon2.util;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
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
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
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
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * This is an adapter for the <code>KAON2Visitor</code>
 * interface that can be helpful when creating <i>partial</i>
 * visitors.
 */
@ExcludePublicMembers
public class KAON2VisitorAdapter implements KAON2Visitor {

    /**
     * When this is true, the loops that read it exit after their current iteration. It is a plain
     * static field shared by every caller in the JVM.
     */
    public static boolean loopBreak=false;

    /**
     * Callers that collect visit results must accept null for every element type a subclass has
     * not overridden.
     */
    public Object visit(PredicateSymbol object) {
        return null;
    }

    public Object visit(Individual object) {
        return null;
    }

    public Object visit(AnnotationProperty object) {
        return null;
    }

    public Object visit(DataProperty object) {
        return null;
    }

    public Object visit(ObjectProperty object) {
        return null;
    }

    public Object visit(Datatype object) {
        return null;
    }

    public Object visit(OWLClass object) {
        return null;
    }

    public Object visit(InverseObjectProperty object) {
        return null;
    }

    /**
     * A subclass that resolves query definitions must override this, since the default gives null
     * rather than any part of the definition.
     */
    public Object visit(QueryDefinition object) {
        return null;
    }

    /**
     * A term visitor must override both variables and constants, or terms of the other kind come
     * back as null.
     */
    public Object visit(Variable object) {
        return null;
    }
    
    public Object visit(Constant object) {
        return null;
    }

    public Object visit(FunctionalTerm object) {
        return null;
    }

    /**
     * Literals are not broken into their arguments here. An override must visit the predicate and
     * terms itself to reach them.
     */
    public Object visit(Literal object) {
        return null;
    }

    /**
     * A rule's head and body are not visited, so a visitor that only overrides visit(Literal)
     * never reaches literals inside rules unless this is overridden too.
     */
    public Object visit(Rule object) {
        return null;
    }

    /**
     * Conjunction, disjunction, the negations, the quantifiers, implication and equivalence all
     * stop here without visiting their operands. Walking a nested formula needs an override at
     * each level.
     */
    public Object visit(Conjunction object) {
        return null;
    }

    public Object visit(Disjunction object) {
        return null;
    }

    public Object visit(ClassicalNegation object) {
        return null;
    }

    public Object visit(DefaultNegation object) {
        return null;
    }

    public Object visit(Forall object) {
        return null;
    }

    public Object visit(Exists object) {
        return null;
    }

    public Object visit(Implication object) {
        return null;
    }

    public Object visit(Equivalence object) {
        return null;
    }

    /**
     * F-logic molecules and method calls likewise return null without touching their parts.
     */
    public Object visit(FMolecule object) {
        return null;
    }

    public Object visit(FMethodCall object) {
        return null;
    }

    /**
     * Data ranges and data restrictions are leaves to this adapter. A nested datatype or constant
     * is reached only if the override visits it.
     */
    public Object visit(DataNot object) {
        return null;
    }

    public Object visit(DataOneOf object) {
        return null;
    }

    public Object visit(DataAll object) {
        return null;
    }

    public Object visit(DataSome object) {
        return null;
    }

    public Object visit(DatatypeRestriction object) {
        return null;
    }

    public Object visit(DataCardinality object) {
        return null;
    }

    public Object visit(DataHasValue object) {
        return null;
    }

    /**
     * Object class expressions do not recurse. For example, an ObjectAnd of two OWLClass elements
     * never reaches visit(OWLClass) unless visit(ObjectAnd) is overridden to visit each operand.
     */
    public Object visit(ObjectAll object) {
        return null;
    }

    public Object visit(ObjectSome object) {
        return null;
    }

    public Object visit(ObjectExistsSelf object) {
        return null;
    }

    public Object visit(ObjectCardinality object) {
        return null;
    }

    public Object visit(ObjectOneOf object) {
        return null;
    }

    public Object visit(ObjectHasValue object) {
        return null;
    }

    public Object visit(ObjectNot object) {
        return null;
    }

    public Object visit(ObjectOr object) {
        return null;
    }

    public Object visit(ObjectAnd object) {
        return null;
    }

    /**
     * Class axioms return null without visiting their class expressions, so collecting classes
     * from axioms takes overrides both here and on the expression types.
     */
    public Object visit(SubClassOf object) {
        return null;
    }

    public Object visit(EquivalentClasses object) {
        return null;
    }

    public Object visit(DisjointClasses object) {
        return null;
    }

    public Object visit(DisjointUnion object) {
        return null;
    }

    /**
     * Data property axioms do not visit their properties, domains or ranges.
     */
    public Object visit(DataPropertyAttribute object) {
        return null;
    }

    public Object visit(DataPropertyDomain object) {
        return null;
    }

    public Object visit(DataPropertyRange object) {
        return null;
    }

    public Object visit(SubDataPropertyOf object) {
        return null;
    }

    public Object visit(EquivalentDataProperties object) {
        return null;
    }

    public Object visit(DisjointDataProperties object) {
        return null;
    }

    /**
     * Object property axioms do not visit their properties, domains or ranges either.
     */
    public Object visit(ObjectPropertyAttribute object) {
        return null;
    }

    public Object visit(ObjectPropertyDomain object) {
        return null;
    }

    public Object visit(ObjectPropertyRange object) {
        return null;
    }

    public Object visit(SubObjectPropertyOf object) {
        return null;
    }

    public Object visit(EquivalentObjectProperties object) {
        return null;
    }

    public Object visit(DisjointObjectProperties object) {
        return null;
    }

    public Object visit(InverseObjectProperties object) {
        return null;
    }

    /**
     * Individual axioms and assertions do not visit the individuals, properties or values they
     * contain.
     */
    public Object visit(SameIndividual object) {
        return null;
    }

    public Object visit(DifferentIndividuals object) {
        return null;
    }

    public Object visit(DataPropertyMember object) {
        return null;
    }

    public Object visit(NegativeDataPropertyMember object) {
        return null;
    }

    public Object visit(ObjectPropertyMember object) {
        return null;
    }

    public Object visit(NegativeObjectPropertyMember object) {
        return null;
    }

    public Object visit(ClassMember object) {
        return null;
    }

    /**
     * Annotation values and the annotated entity are not visited.
     */
    public Object visit(AnnotationByConstant object) {
        return null;
    }

    public Object visit(AnnotationByIndividual object) {
        return null;
    }

    public Object visit(EntityAnnotation object) {
        return null;
    }

    public Object visit(Declaration object) {
        return null;
    }

    /**
     * Visiting an ontology or manager does not iterate its axioms. A subclass must fetch the
     * contents and visit each one itself.
     */
    public Object visit(Ontology object) {
        return null;
    }

    public Object visit(OntologyManager object) {
        return null;
    }
}
