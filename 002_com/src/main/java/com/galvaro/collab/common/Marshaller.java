package com.galvaro.collab.common;

import com.galvaro.apibase.reasoner.RuleState;
import com.galvaro.apibase.reasoner.TermComparator;
import com.galvaro.builtin.BuiltinInfo;
import com.galvaro.collab.transport.TAxiom;
import com.galvaro.collab.transport.TEntity;
import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.collab.TBuiltinInfo;
import com.galvaro.collab.transport.collab.TClass;
import com.galvaro.collab.transport.collab.TFLogicConceptHierarchy;
import com.galvaro.collab.transport.collab.TKeyValuePair;
import com.galvaro.collab.transport.collab.TNamespaces;
import com.galvaro.collab.transport.collab.TOntologyChangeData;
import com.galvaro.collab.transport.collab.TOntologyInfo;
import com.galvaro.collab.transport.collab.TQueryAnnotations;
import com.galvaro.collab.transport.collab.comparator.TColumnSortComparator;
import com.galvaro.collab.transport.collab.comparator.TColumnSortComparatorData;
import com.galvaro.collab.transport.collab.comparator.TComparatorData;
import com.galvaro.collab.transport.collab.comparator.TSortedByTupleComparatorData;
import com.galvaro.collab.transport.collab.event.TBulkChangeData;
import com.galvaro.collab.transport.flogic.TFMethodCall;
import com.galvaro.collab.transport.flogic.TFMolecule;
import com.galvaro.collab.transport.logic.TClassicalNegation;
import com.galvaro.collab.transport.logic.TConjunction;
import com.galvaro.collab.transport.logic.TConstant;
import com.galvaro.collab.transport.logic.TDefaultNegation;
import com.galvaro.collab.transport.logic.TDisjunction;
import com.galvaro.collab.transport.logic.TEquivalence;
import com.galvaro.collab.transport.logic.TExists;
import com.galvaro.collab.transport.logic.TFactFormula;
import com.galvaro.collab.transport.logic.TForall;
import com.galvaro.collab.transport.logic.TFormula;
import com.galvaro.collab.transport.logic.TFunctionalTerm;
import com.galvaro.collab.transport.logic.TImplication;
import com.galvaro.collab.transport.logic.TLiteral;
import com.galvaro.collab.transport.logic.TPredicate;
import com.galvaro.collab.transport.logic.TPredicateSymbol;
import com.galvaro.collab.transport.logic.TQueryDefinition;
import com.galvaro.collab.transport.logic.TRule;
import com.galvaro.collab.transport.logic.TTerm;
import com.galvaro.collab.transport.logic.TVariable;
import com.galvaro.collab.transport.owl.TSubsumptionHierarchy;
import com.galvaro.collab.transport.owl.axioms.TClassMember;
import com.galvaro.collab.transport.owl.axioms.TDataPropertyAttribute;
import com.galvaro.collab.transport.owl.axioms.TDataPropertyDomain;
import com.galvaro.collab.transport.owl.axioms.TDataPropertyMember;
import com.galvaro.collab.transport.owl.axioms.TDataPropertyRange;
import com.galvaro.collab.transport.owl.axioms.TDeclaration;
import com.galvaro.collab.transport.owl.axioms.TDifferentIndividuals;
import com.galvaro.collab.transport.owl.axioms.TDisjointClasses;
import com.galvaro.collab.transport.owl.axioms.TDisjointDataProperties;
import com.galvaro.collab.transport.owl.axioms.TDisjointObjectProperties;
import com.galvaro.collab.transport.owl.axioms.TDisjointUnion;
import com.galvaro.collab.transport.owl.axioms.TEntityAnnotation;
import com.galvaro.collab.transport.owl.axioms.TEquivalentClasses;
import com.galvaro.collab.transport.owl.axioms.TEquivalentDataProperties;
import com.galvaro.collab.transport.owl.axioms.TEquivalentObjectProperties;
import com.galvaro.collab.transport.owl.axioms.TInverseObjectProperties;
import com.galvaro.collab.transport.owl.axioms.TNegativeDataPropertyMember;
import com.galvaro.collab.transport.owl.axioms.TNegativeObjectPropertyMember;
import com.galvaro.collab.transport.owl.axioms.TOWLAxiom;
import com.galvaro.collab.transport.owl.axioms.TObjectPropertyAttribute;
import com.galvaro.collab.transport.owl.axioms.TObjectPropertyDomain;
import com.galvaro.collab.transport.owl.axioms.TObjectPropertyMember;
import com.galvaro.collab.transport.owl.axioms.TObjectPropertyRange;
import com.galvaro.collab.transport.owl.axioms.TSameIndividual;
import com.galvaro.collab.transport.owl.axioms.TSubClassOf;
import com.galvaro.collab.transport.owl.axioms.TSubDataPropertyOf;
import com.galvaro.collab.transport.owl.axioms.TSubObjectPropertyOf;
import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TAnnotationByConstant;
import com.galvaro.collab.transport.owl.elements.TAnnotationByIndividual;
import com.galvaro.collab.transport.owl.elements.TAnnotationProperty;
import com.galvaro.collab.transport.owl.elements.TDataAll;
import com.galvaro.collab.transport.owl.elements.TDataCardinality;
import com.galvaro.collab.transport.owl.elements.TDataHasValue;
import com.galvaro.collab.transport.owl.elements.TDataNot;
import com.galvaro.collab.transport.owl.elements.TDataOneOf;
import com.galvaro.collab.transport.owl.elements.TDataProperty;
import com.galvaro.collab.transport.owl.elements.TDataPropertyExpression;
import com.galvaro.collab.transport.owl.elements.TDataRange;
import com.galvaro.collab.transport.owl.elements.TDataSome;
import com.galvaro.collab.transport.owl.elements.TDatatype;
import com.galvaro.collab.transport.owl.elements.TDatatypeRestriction;
import com.galvaro.collab.transport.owl.elements.TDescription;
import com.galvaro.collab.transport.owl.elements.TIndividual;
import com.galvaro.collab.transport.owl.elements.TInverseObjectProperty;
import com.galvaro.collab.transport.owl.elements.TOWLClass;
import com.galvaro.collab.transport.owl.elements.TOWLEntity;
import com.galvaro.collab.transport.owl.elements.TObjectAll;
import com.galvaro.collab.transport.owl.elements.TObjectAnd;
import com.galvaro.collab.transport.owl.elements.TObjectCardinality;
import com.galvaro.collab.transport.owl.elements.TObjectExistsSelf;
import com.galvaro.collab.transport.owl.elements.TObjectHasValue;
import com.galvaro.collab.transport.owl.elements.TObjectNot;
import com.galvaro.collab.transport.owl.elements.TObjectOneOf;
import com.galvaro.collab.transport.owl.elements.TObjectOr;
import com.galvaro.collab.transport.owl.elements.TObjectProperty;
import com.galvaro.collab.transport.owl.elements.TObjectPropertyExpression;
import com.galvaro.collab.transport.owl.elements.TObjectSome;
import com.galvaro.config.IConfig;
import com.galvaro.extensionalDB.ColumnSortComparator;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import net.jcip.annotations.ThreadSafe;
import com.galvaro.utils.CacheHashMap;
import com.galvaro.utils.CacheMap;
import com.galvaro.utils.Cast;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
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
import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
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
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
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
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;

/**
 * This class provides methods to convert KAON2 objects (axioms, formulas, terms, OWL elements and others)
 * into transport objects and back. <p/>
 * <p/>
 * Marshall methods convert KAON2 objects into objects of the T-hierarchy, which contain only the data
 * of the initial objects.<p/>
 * <p/>
 * The unmarshall methods (reverse to the marshall methods) create KAON2 objects from transport objects
 * by means of a {@link KAON2Factory}.
 */
@ThreadSafe
@SuppressWarnings({ "unchecked" })
public final class Marshaller {
    private KAON2Factory factory;

    private class TransformIterator implements Iterator<ITuple> {
        private TTerm[][] rows;
        private int position;

        TransformIterator(TTerm[][] rows) {
            this.rows = rows;
        }

        public boolean hasNext() {
            return position < rows.length;
        }

        public ITuple next() {
            TTerm[] row = rows[position++];
            return unmarshallAsTuple(row);
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Creates a marshaller instance.
     *
     * @param factory is used to create the objects of copied entities
     * @param forServer not used
     */
    public Marshaller(KAON2Factory factory, boolean forServer) {
        this.factory = factory;
        termMap = newCache(2000);
        transportMap = newCache(1000);
    }

    // This map stores bidirectional bindings between each TTerm and the correponding
    // non-T Term
    private final CacheMap<Term, Term> termMap;

    private void bind(TTerm tterm, Term term) {
        termMap.put(tterm, term);
        termMap.put(term, tterm);
    }

    private static <X> CacheMap<X, X> newCache(int size) {
        return new CacheHashMap(size, 4);
    }

    private final boolean verbose = false;                    

    private String classDescription() {
        return "\n" + TColumnSortComparator.class.getName();
    }

    /**
     * Marshalls an object of type {@link Axiom}.
     *
     * @param axiom an axiom to transform 
     */
    public TAxiom marshall(final Axiom axiom) {       
        if (axiom instanceof Formula)
            return marshall((Formula) axiom);

        if (axiom instanceof QueryDefinition)
            return marshall((QueryDefinition) axiom);

        if (axiom instanceof OWLAxiom)
            return marshall((OWLAxiom) axiom);

        throw new IllegalStateException(get(0) + axiom.getClass());
    }

    /**
     * Marshalls an object of type {@link ClassicalNegation}.
     *
     * @param data an object to marshall
     * @return a corresponding object of class
     * {@link com.galvaro.collab.transport.logic.TClassicalNegation}
     */
    public TClassicalNegation marshall(final ClassicalNegation data) {
        if (data instanceof TClassicalNegation)
            return (TClassicalNegation) data;
        
        Object axiomID = marshall(data.getAxiomID());
        TFormula formula = marshall(data.getFormula());
                
        return new TClassicalNegation(axiomID, formula);        
    }

    /**
     * Marshalls a collection of {@link Variable}s.
     *
     * @param collection a collection to transform
     * @return an array of {@link com.galvaro.collab.transport.logic.TVariable}  objects
     */
    public TVariable[] marshall(final Collection<Variable> collection) {
        final boolean fast = stopAfterFirst;

        if (collection == null || collection.size() <= 0)
            return null;
        
        TVariable[] result = new TVariable[collection.size()];
        int index = 0;
        for (Variable dat : collection) {
            result[index++] = marshall(dat);
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Marshalls array of java {@link Comparator} objects.
     *
     * @param data an array of {@link Comparator} objects to marshall
     * @return array of transport objects
     */
    public TComparatorData[] marshall(Comparator<?>[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;
        
        TComparatorData[] result = new TComparatorData[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = marshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Marshalls a java {@link Comparator} object.
     *
     * @param data an {@link Comparator} objects to marshall
     * @return corresponding transport object
     */
    public TComparatorData marshall(Comparator<?> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;
        
        TComparatorData result;
        if (data instanceof TermComparator) {
            TermComparator com = (TermComparator) data;
            result = new TSortedByTupleComparatorData(com.getOrder());
            if (!fast)
                return result;
        }
        if (data instanceof ColumnSortComparator) {
            ColumnSortComparator com = (ColumnSortComparator) data;
            result = new TColumnSortComparatorData(com.getSortColumn(), com.isRemoveSingleQuotesFromConstants());
            if (!fast)
                return result;
        }

        throw new IllegalArgumentException(get(8) + data.getClass() + get(9) + classDescription());
    }

    /**
     * Marshalls an object of type {@link Conjunction}.
     *
     * @param data an object to marshall
     * @return a corresponding transport object of class {@link TConjunction}
     */
    public TConjunction marshall(final Conjunction data) {
        final boolean fast = stopAfterFirst;

        if (data instanceof TConjunction)
            return (TConjunction) data;
        
        Object axiomID = marshall(data.getAxiomID());
        List<Formula> conjuncts = data.getConjuncts();
        TFormula[] formulas = new TFormula[conjuncts.size()];

        int cnt = 0;
        for (Formula dat : conjuncts) {
            formulas[cnt++] = marshall(dat);
            if (fast)
                break;
        }

        return new TConjunction(axiomID, formulas);        
    }

    /**
     * Marshalls an object of type {@link DefaultNegation}.
     *
     * @param data an object to marshall
     * @return a corresponding transport object of class {@link com.galvaro.collab.transport.logic.TDefaultNegation}
     */
    public TDefaultNegation marshall(final DefaultNegation data) {       
        if (data instanceof TDefaultNegation)
            return (TDefaultNegation) data;

        Object axiomID = marshall(data.getAxiomID());
        TFormula formula = marshall(data.getFormula());

        return new TDefaultNegation(axiomID, formula);        
    }

    /**
     * Marshalls an object of type {@link Disjunction}.
     *
     * @param data an object to marshall
     * @return a corresponding transport object of class {@link TDisjunction}
     */
    public TDisjunction marshall(final Disjunction data) {
        final boolean fast = stopAfterFirst;

        if (data instanceof TDisjunction)
            return (TDisjunction) data;

        Object axiomID = marshall(data.getAxiomID());
        List<Formula> disjuncts = data.getDisjuncts();
        TFormula[] formulas = new TFormula[disjuncts.size()];
        
        int cnt = 0;
        for (Formula formula : disjuncts) {
            formulas[cnt++] = marshall(formula);
            if (fast)
                break;
        }

        return new TDisjunction(axiomID, formulas);
    }

    /**
     * Marshalls an object of type {@link Equivalence}.
     *
     * @param data an object to marshall
     * @return a corresponding transport object of class {@link TEquivalence}
     */
    public TEquivalence marshall(final Equivalence data) {
        if (data instanceof TEquivalence)
            return (TEquivalence) data;

        Object axiomID = marshall(data.getAxiomID());
        TFormula f1 = marshall(data.getFormula1());
        TFormula f2 = marshall(data.getFormula2());

        return new TEquivalence(axiomID, f1, f2);        
    }

    /**
     * Marshalls an object of type {@link Exists}.
     *
     * @param data an object to marshall
     * @return a corresponding transport object of class
     * {@link com.galvaro.collab.transport.logic.TExists}
     */
    public TExists marshall(final Exists data) {
        if (data instanceof TExists)
            return (TExists) data;

        Object axiomID = marshall(data.getAxiomID());
        TFormula formula = marshall(data.getFormula());
        TVariable[] d1 = marshall((Collection<Variable>) data.getBoundVariables());

        return new TExists(axiomID, d1, formula);        
    }

    /**
     * Marshalls an object of class {@link FactFormula}.
     *
     * @param data an object to marshall
     * @return a corresponding transport object of class {@link TFactFormula}
     */
    public TFactFormula marshall(final FactFormula data) {
        return (TFactFormula) marshall((Formula) data);
    }

    /**
     * Marshalls an object of class {@link FMethodCall}.
     *
     * @param data an object to marshall
     */
    public TFMethodCall marshall(final FMethodCall data) {
        final boolean fast = stopAfterFirst;

        if (data instanceof TFMethodCall)
            return (TFMethodCall) data;

        TTerm methodName = marshall(data.getMethodName());

        TTerm[] arguments = marshall(data.getArguments());

        Transportable[] results = new Transportable[data.getNumberOfResults()];

        Object[] r = data.getResults();
        for (int i = 0; i < results.length; i++) {
            Object r1 = r[i];

            if (r1 instanceof Term) {
                results[i] = marshall((Term) r1);
                if (!fast)
                    continue;
            }

            if (r1 instanceof FMolecule)
                results[i] = marshall((FMolecule) r1);

            if (fast)
                break;
        }

        TFMethodCall result = new TFMethodCall(methodName, arguments, data.getType(), results);

        return result;
    }

    /**
     * Marshalls an array of  {@link FMethodCall}.
     *
     * @param data he original array of object to transform
     * @return a corresponding array of transport objects of class
     * {@link com.galvaro.collab.transport.flogic.TFMethodCall}
     */
    public TFMethodCall[] marshall(final FMethodCall[] data) {
        final boolean fast = stopAfterFirst;

        TFMethodCall[] result = new TFMethodCall[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = marshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Marshalls an object of class {@link FMolecule}.
     *
     * @param data an object to marshall
     * @return a corresponding object of class
     * {@link com.galvaro.collab.transport.flogic.TFMolecule}.
     */
    public TFMolecule marshall(final FMolecule data) {
        if (data instanceof TExists)
            return (TFMolecule) data;

        TTerm module = marshall(data.getModule());
        TTerm instanceOf = marshall(data.getInstanceOf());
        TTerm subClassOf = marshall(data.getSubClassOf());
        TTerm object = marshall(data.getObject());
        TFMethodCall[] methodCalls = marshall(data.getMethodCalls());

        return new TFMolecule(module, object, instanceOf, subClassOf, methodCalls);        
    }

    /**
     * Marshalls an object of class {@link Forall}.
     *
     * @param data an object to marshall
     * @return a corresponding object of class {@link com.galvaro.collab.transport.logic.TForall}
     */
    public TForall marshall(final Forall data) {
        if (data instanceof TForall)
            return (TForall) data;

        Object axiomID = marshall(data.getAxiomID());
        TFormula formula = marshall(data.getFormula());
        TVariable[] d1 = marshall((Collection<Variable>) data.getBoundVariables());

        return new TForall(axiomID, d1, formula);        
    }

    /**
     * Marshalls an object of class {@link Formula}.
     *
     * @param data an object to marshall
     * @return a corresponding object of class {@link com.galvaro.collab.transport.logic.TFormula}
     */
    public TFormula marshall(final Formula data) {
        if (data instanceof TFormula)
            return (TFormula) data;

        // Try the more specific cases first, because the Formula is a base class for these cases
        if (data instanceof Literal)
            return marshall((Literal) data);
        if (data instanceof Rule)
            return marshall((Rule) data);
        if (data instanceof FMolecule)
            return marshall((FMolecule) data);
        if (data instanceof Conjunction)
            return marshall((Conjunction) data);
        if (data instanceof Disjunction)
            return marshall((Disjunction) data);
        if (data instanceof Equivalence)
            return marshall((Equivalence) data);
        if (data instanceof ClassicalNegation)
            return marshall((ClassicalNegation) data);
        if (data instanceof DefaultNegation)
            return marshall((DefaultNegation) data);
        if (data instanceof Forall)
            return marshall((Forall) data);
        if (data instanceof Exists)
            return marshall((Exists) data);
        if (data instanceof Implication)
            return marshall((Implication) data);
        
        throw new IllegalArgumentException(get(2) + data.getClass());
    }

    /**
     * Marshalls an array of {@link Formula} objects.
     *
     * @param data an an to transform
     * @return a corresponding array of objects of class {@link com.galvaro.collab.transport.logic.TFormula}.
     */
    public TFormula[] marshall(final Formula[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TFormula[] result = new TFormula[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = marshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Marshalls an object of class {@link Implication}.
     *
     * @param data an object to marshall
     * @return a corresponding object of class {@link TImplication}
     */
    public TImplication marshall(final Implication data) {
        if (data instanceof TImplication)
            return (TImplication) data;

        Object axiomID = marshall(data.getAxiomID());
        TFormula antecedent = marshall(data.getAntecedent());
        TFormula consequent = marshall(data.getConsequent());

        return new TImplication(axiomID, antecedent, consequent);        
    }

    /**
     * Marshalls an array of {@link Term} objects bundled in a tuple.
     *
     * @param data a tuple that carries an array of original {@link Term} object.
     * @return a corresponding array of objects of class
     * {@link com.galvaro.collab.transport.logic.TTerm}
     */
    public TTerm[] marshall(final ITuple data) {
        final boolean fast = stopAfterFirst;

        TTerm[] result = new TTerm[data.getArity()];
        for (int i = 0; i < result.length; i++) {
            result[i] = marshall(data.getArgument(i));
            if (fast)
                break;
        }
        return result;
    }

    public TTerm[][] marshall(final ITupleCarrier data) {
        final boolean fast = stopAfterFirst;

        TTerm[][] result = new TTerm[data.size()][];
        Iterator it = data.iterator();
        for (int i = 0; i < result.length; i++) {
            result[i] = marshall((ITuple) it.next());
            if (fast)
                break;
        }
        assert !it.hasNext();
        return result;
    }

    /**
     * Marshalls a list of {@link FactFormula} objects.
     *
     * @param data an list of objects
     * @return a corresponding array of transport objects of class {@link TFactFormula}
     */
    public TFactFormula[] marshall(final List<FactFormula> data) {
        final boolean fast = stopAfterFirst;

        TFactFormula[] result = new TFactFormula[data.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = marshall(data.get(i));
            if (fast)
                break;
        }

        return result;
    }

    public TTerm[][] marshallTuples(final List<ITuple> data) {
        final boolean fast = stopAfterFirst;

        TTerm[][] result = new TTerm[data.size()][];
        for (int i = 0; i < result.length; i++) {
            result[i] = marshall(data.get(i));
            if (fast)
                break;
        }

        return result;
    }

    public TOntologyChangeData[] marshallChangeEvents(final List<OntologyChangeEvent> data) {
        final boolean fast = stopAfterFirst;

        if (data != null) {
            TOntologyChangeData[] trData = new TOntologyChangeData[data.size()];
            for (int i = 0; i < trData.length; i++) {
                trData[i] = marshall(data.get(i));
                if (fast)
                    break;
            }
            return trData;
        }
        return null;
    }

    /**
     * Marshalls an object of class {@link Literal}.
     *
     * @param data an object to marshall
     * @return a corresponding object of class {@link TLiteral}
     */
    public TLiteral marshall(final Literal data) {
        if (data instanceof TLiteral)
            return (TLiteral) data;

        PredicateSymbol predicateSymbol = data.getPredicateSymbol();
        if (predicateSymbol == null)
            throw new IllegalArgumentException(get(7));
        TPredicateSymbol symbol = marshall(predicateSymbol);

        TTerm[] arguments = marshall(data.getArguments());
        TTerm module = marshall(data.getModule());

        return new TLiteral(module, data.isPositive(), symbol, arguments);        
    }

    /**
     * * Marshalls a map of String-assoc. Object
     *
     * @param data a map that contains pairs of string and corresponding object
     * @return a corresponding array of objects of class {@link TKeyValuePair}
     */
    public TKeyValuePair[] marshall(final Map<String, Object> data) {
        final boolean fast = stopAfterFirst;

        TKeyValuePair[] result;
        if (data != null && data.size() != 0) {
            result = new TKeyValuePair[data.size()];
            int i = 0;
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                result[i++] = marshallEntry(entry);
                if (fast)
                    break;
            }
            return result;
        }

        return null;
    }

    /**
     * Marshalls an object of class {@link Namespaces}.
     *
     * @param data an object to marshall
     * @return corresponding object of marshalled class
     */
    public TNamespaces marshall(final Namespaces data) {
        final boolean fast = stopAfterFirst;

        if (data != null) {
            if (data == Namespaces.EMPTY_INSTANCE)
                return new TNamespaces(null, null);

            ArrayList<TKeyValuePair> prefixes = new ArrayList<TKeyValuePair>();
            Iterator<String> prefs = data.prefixes();
            while (prefs.hasNext()) {
                String pref = prefs.next();
                String namesp = data.getNamespaceForPrefix(pref);
                prefixes.add(new TKeyValuePair(pref, namesp));
                if (fast)
                    break;
            }

            TKeyValuePair[] p = prefixes.toArray(new TKeyValuePair[prefixes.size()]);
            TNamespaces n = new TNamespaces(data.getDefaultNamespace(), p);
            return n;
        }

        return null;
    }

    /**
     * Marshalls simple and non simple objects.
     * <p/>
     * By "simple object" we mean objects of type java.lang.String, java.lang.Character, java.lang.Boolean,
     * java.lang.Byte, java.lang.Short, java.lang.Integer, java.lang.Long, java.lang.Double, java.lang.Float,
     * java.math.BigInteger, java.math.BigDecimal, java.util.Date, java.sql.Date, arrays of these types and
     * arrays of primitive types
     *
     * @param data an object to marshall.
     * @return a corresponding object of marshalled class for non-simple objects. The same object for simple objects
     */
    public Object marshall(final Object data) {
        if (data ==  null)
            return null;
                    
        // If already marshalled, just return it
        if (data instanceof Transportable)
            return data;

        if (simpleTypes.contains(data.getClass()))
            return data;

        if (data instanceof Term)
            return marshall((Term) data);
        if (data instanceof Formula)
            return marshall((Formula) data);
        if (data instanceof FMethodCall)
            return marshall((FMethodCall) data);
        if (data instanceof Predicate)
            return marshall((Predicate) data);
        if (data instanceof Namespaces)
            return marshall((Namespaces) data);
        if (data instanceof OntologyChangeEvent)
            return marshall((OntologyChangeEvent) data);
        if (data instanceof Entity)
            return marshall((Entity) data);
        if (data instanceof Axiom)
            return marshall((Axiom) data);
        if (data instanceof Annotation)
            return marshall((Annotation) data);
        if (data instanceof Class)
            return marshall((Class<?>) data);
        if (data instanceof IConfig.OntologyLanguage)
            return marshall((IConfig.OntologyLanguage) data);
        if (data instanceof List)
            return marshallList((List<?>) data);
        if (data instanceof Set)
            return marshallSet((Set<?>) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    /**
     * Marshalls an array of arbitrary objects.
     *
     * @param data a KAON2 object to marshall
     * @return a corresponding array of marshalled objects
     */
    public Object[] marshall(final Object[] data) {
        final boolean fast = stopAfterFirst;

        if (data != null && data.length > 0) {
            Object[] result = new Object[data.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = marshall(data[i]);
                if (fast)
                    break;
            }

            return result;
        }
        return null;
    }

    public TOntologyInfo.TOntologyLanguage marshall(IConfig.OntologyLanguage data) {
        if (data == null)
            return null;

        if (data.equals(IConfig.OntologyLanguage.F_LOGIC))
            return TOntologyInfo.TOntologyLanguage.F_LOGIC;
        if (data.equals(IConfig.OntologyLanguage.OWL))
            return TOntologyInfo.TOntologyLanguage.OWL;
        if (data.equals(IConfig.OntologyLanguage.RDF))
            return TOntologyInfo.TOntologyLanguage.RDF;

        throw new IllegalStateException(get(5) + data);
    }

    public IConfig.OntologyLanguage unmarshall(TOntologyInfo.TOntologyLanguage ol) {
        if (ol == null)
            return null;

        if (ol.equals(TOntologyInfo.TOntologyLanguage.F_LOGIC))
            return IConfig.OntologyLanguage.F_LOGIC;
        if (ol.equals(TOntologyInfo.TOntologyLanguage.OWL))
            return IConfig.OntologyLanguage.OWL;
        if (ol.equals(TOntologyInfo.TOntologyLanguage.RDF))
            return IConfig.OntologyLanguage.RDF;

        throw new IllegalStateException(get(5) + ol);
    }

    /**
     * Marshalls an object of class {@link OntologyChangeEvent}.
     *
     * @param data an object to marshall
     * @return corresponding object of transport class
     */
    public TOntologyChangeData marshall(final OntologyChangeEvent data) {
        TAxiom axiom = marshall(data.getAxiom());
        TOntologyChangeData.TChangeType type = marshall(data.getChangeType());
        return new TOntologyChangeData(axiom, type, data.getAxiomText());
    }

    public TOntologyChangeData.TChangeType marshall(final OntologyChangeEvent.ChangeType data) {
        if (data == OntologyChangeEvent.ChangeType.ADD)
            return TOntologyChangeData.TChangeType.Add;
        if (data == OntologyChangeEvent.ChangeType.REMOVE)
            return TOntologyChangeData.TChangeType.Remove;

        throw new IllegalStateException(get(1) + data);
    }

    public TBulkChangeData marshall(final BulkChangeEvent data) {
        TFactFormula[] query = marshall(data.getQueryFormulae());
        TFactFormula[] update = marshall(data.getUpdateFormulae());
        TBulkChangeData.TChangeType type = marshall(data.getChangeType());
        return new TBulkChangeData(type, query, update);
    }


    public TBulkChangeData.TChangeType marshall(final BulkChangeEvent.BulkChangeType data) {
        if (data == BulkChangeEvent.BulkChangeType.ADD)
            return TBulkChangeData.TChangeType.Add;
        if (data == BulkChangeEvent.BulkChangeType.REMOVE)
            return TBulkChangeData.TChangeType.Remove;

        throw new IllegalStateException(get(1) + data);
    }

    /**
     * Marshalls an object of class PredicateSymbol.
     *
     * @param data an object to marshall
     * @return the corresponding object of class TPredicateSymbol
     */
    public TPredicateSymbol marshall(final PredicateSymbol data) {
        // If a TPredicateSymbol is given, return it
        if (data instanceof TPredicateSymbol)
            return (TPredicateSymbol) data;

        // First try a lookup, if it has already been transformed
        TPredicateSymbol lookup = (TPredicateSymbol) lookupTransportable(data);
        if (lookup != null)
            return lookup;

        return new TPredicateSymbol(data.getName(), data.getArity());        
    }

    /**
     * Marshalls an object of class {@link QueryDefinition}.
     *
     * @param data an objects to marshall
     * @return corresponding object of class {@link TQueryDefinition}
     */
    public TQueryDefinition marshall(final QueryDefinition data) {
        Object axiomID = marshall(data.getAxiomID());
        TFormula formula = marshall(data.getFormula());
        Variable[] d = data.getDistinguishedVariables();
        TVariable[] d1 = (d == null || d.length <= 0) ? null : marshall(Arrays.asList(d));

        return new TQueryDefinition(axiomID, formula, d1);        
    }

    /**
     * Marshalls an object of class {@link Rule}.
     *
     * @param data an objects to marshall
     * @return corresponding object of class {@link TRule}
     */
    public TRule marshall(final Rule data) {
        if (data instanceof TRule)
            return (TRule) data;

        Object axiomID = marshall(data.getAxiomID());
        TFormula[] head = marshall(data.getHeadFormulae());
        TFormula[] body = marshall(data.getBodyFormulae());
        
        return new TRule(axiomID, head, data.isHeadConjunctive(), body);
    }

    /**
     * Marshalls a collection of  {@link Rule}s.
     *
     * @param data a collection objects to marshall
     * @return corresponding array of objects {@link TRule}
     */
    public TRule[] marshallRules(final Collection<Rule> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TRule[] result = new TRule[data.size()];
        int index = 0;
        for (Rule dat : data) {
            result[index++] = marshall(dat);
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Unmarshalls an array of {@link TRule}s.
     *
     * @param data an  array of {@link TRule}s instances to transform
     * @return a corresponding array of {@link Rule} instances
     */
    public Rule[] unmarshall(final TRule[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;
        Rule[] result = new Rule[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = unmarshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Marshalls a set of  {@link Entity}  objects.
     *
     * @param data a set objects to marshalls
     * @return corresponding array of objects {@link TEntity}
     */
    public TEntity[] marshall(final Set<Entity> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TEntity[] result = new TEntity[data.size()];
        int index = 0;
        for (Entity dat : data) {
            result[index++] = marshall(dat);
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Marshalls a set of {@link PredicateSymbol} objects into array of {@link TPredicate},
     *
     * @param data a set of objects to marshall
     * @return corresponding array of objects {@link TPredicate}
     */
    public TPredicate[] marshallPredicateSymbols(final Set<PredicateSymbol> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TPredicate[] result = new TPredicate[data.size()];
        int index = 0;
        for (PredicateSymbol dat : data) {
            result[index++] = marshall(dat);
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Marshalls a set of  {@link Term}s into a corresponding array of {@link TTerm}.
     *
     * @param data a set of objects to marshall
     * @return corresponding array of objects {@link TTerm}
     */
    public TTerm[] marshallTerms(final Set<Term> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TTerm[] result = new TTerm[data.size()];
        int index = 0;
        for (Term dat : data) {
            result[index++] = marshall(dat);
            if (fast)
                break;
        }

        return result;
    }

    public TConstant[] marshallConstants(final Set<Constant> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TConstant[] result = new TConstant[data.size()];
        int index = 0;
        for (Constant dat : data) {
            result[index++] = (TConstant) marshall((Term) dat);
            if (fast)
                break;
        }

        return result;
    }

    /**
     *  Unmarshalls array of transport comparator objects.
     *  
     *  @param data an array of {@link TComparatorData} objects to unmarshall.
     *  @return array of java {@link Comparator} objects
     */
    public Comparator<?>[] marshall(TComparatorData[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        Comparator<?>[] comparators = new Comparator[data.length];
        for (int i = 0; i < data.length; i++) {
            comparators[i] = unmarshall(data[i]);
            if (fast)
                break;
        }

        return comparators;
    }

    /**
     * Marshalls an object of type {@link Constant}.
     *
     * @param data an original object to transform
     * @return a corresponding object of class {@link TConstant}
     */
    public TConstant marshall(final Constant data) {
        return (TConstant) marshall((Term) data);
    }

    /**
     * Marshalls a {@link Term}.
     *
     * @param data an original object to marshall
     * @return a corresponding object of class {@link TTerm}.
     */
    public TTerm marshall(final Term data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        if (data instanceof TTerm)
            return (TTerm) data;

        TTerm lookup = lookupTTerm(data);
        if (lookup != null)
            return lookup;

        TTerm result = null;

        if (data instanceof Constant) {
            Constant dat = (Constant) data;
            Object value = dat.getValue();
            result = new TConstant(value);
        }
        else if (data instanceof FunctionalTerm) {
            FunctionalTerm dat = (FunctionalTerm) data;
            Object functionSymbol = dat.getFunctionSymbol();

            TTerm[] arguments = new TTerm[dat.getArity()];
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = marshall(dat.getArgument(i));                               
                
                if (fast)
                    break;
            }

            result = new TFunctionalTerm(functionSymbol, arguments);
        }
        else if (data instanceof Variable) {
            Variable dat = (Variable) data;
            return marshall(dat);
        }
        else
            throw new IllegalStateException(get(4) + data.getClass());

        bind(result, data);
        return result;
    }

    /**
     *  Marshalls an array of {@link Term}s.
     *  
     *  @param data an original array of objects to transform
     *  @return a corresponding array of objects of class {@link TTerm}.
     */
    public TTerm[] marshall(final Term[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TTerm[] result = new TTerm[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = marshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }

    /**
     *  Marshalls a variable.
     *  
     *  @param data an object to marshall
     *  @return a corresponding object of class {@link TVariable}.
     */
    public TVariable marshall(final Variable data) {
        return new TVariable(data.getVariableName());        
    }

    /**
     * Transforms an array each of whose elements represents one of the distinguished variables in a query.
     *
     * @param data an array of original objects to marshall
     * @return a corresponding array of objects of class {@link TVariable}.
     */
    public TVariable[] marshall(final Variable[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TVariable[] result = new TVariable[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = marshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }


    private TKeyValuePair marshallEntry(final Map.Entry<String, Object> data) {
        Object val = marshall(data.getValue());

        return new TKeyValuePair(data.getKey(), val);
    }

    private Transportable lookupTransportable(Object source) {
        return (Transportable) transportMap.get(source);
    }

    private final CacheMap<Object, Object> transportMap;

    private TTerm lookupTTerm(final Term data) {
        return (TTerm) termMap.get(data);
    }

    private Term lookupTerm(TTerm key) {
        return termMap.get(key);
    }

/////////////////////////////////////////////////////////////////  U N M A R S H A L L I N G  ///////////////////////////////////////////

    /**
     * Unmarshalls a table representing a set of tuple in the result of a query.
     *
     * @param numOfArgs an arity of result predicate symbol
     * @param data a 2-dimensional array of terms that represents tuples of answers of a query
     * @return an the object that can be treated by a client as a set of tuples
     */
    public ITupleCarrier unmarshall(final int numOfArgs, final TTerm[][] data) {
        BitSet sortVec = new BitSet();
        sortVec.set(0, numOfArgs);
        return new TupleCarrierList(new TransformIterator(data), numOfArgs, sortVec);
    }

    /**
     * Unmarshalls a given argument.
     *
     * @param data an argument to transform
     * @return an unmarshalled object
     */
    public Object unmarshall(final Object data) {
        if (data == null)
            return null;

        if (simpleTypes.contains(data.getClass()))
            return data;

        if (data instanceof TTerm)
            return unmarshall((TTerm) data);
        if (data instanceof TFormula)
            return unmarshall((TFormula) data);
        if (data instanceof TFMethodCall)
            return unmarshall((TFMethodCall) data);
        if (data instanceof TPredicate)
            return unmarshall((TPredicate) data);
        if (data instanceof TNamespaces)
            return unmarshall((TNamespaces) data);
        if (data instanceof TOntologyChangeData)
            return unmarshall((TOntologyChangeData) data);
        if (data instanceof TEntity)
            return unmarshall((TEntity) data);
        if (data instanceof TAxiom)
            return unmarshall((TAxiom) data);
        if (data instanceof TAnnotation)
            return unmarshall((TAnnotation) data);
        if (data instanceof TClass)
            return unmarshall((TClass) data);
        if (data instanceof TOntologyInfo.TOntologyLanguage)
            return unmarshall((TOntologyInfo.TOntologyLanguage) data);
        if (data instanceof List)
            return unmarshallList((List<?>) data);
        if (data instanceof Set)
            return unmarshallSet((Set<?>) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    /**
     * Unmarshalls an array of arbitrary objects.
     *
     * @param data an array of objects to transform
     * @return an array of unmarshalled objects
     */
    public Object[] unmarshall(final Object[] data) {
        final boolean fast = stopAfterFirst;

        if (data != null && data.length > 0) {
            Object[] result = new Object[data.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = unmarshall(data[i]);
                if (fast)
                    break;
            }

            return result;
        }
        return null;
    }

    /**
     * Unmarshalls a given {@link TAxiom}.
     *
     * @param data an object to unmarshall
     * @return an unmarshalled axiom
     */
    public Axiom unmarshall(final TAxiom data) {
        if (data instanceof TFormula)
            return unmarshall((TFormula) data);

        if (data instanceof TQueryDefinition)
            return unmarshall((TQueryDefinition) data);

        if (data instanceof TOWLAxiom)
            return unmarshall((TOWLAxiom) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    /**
     * Unmarshalls an object of class {@link TClassicalNegation}.
     *
     * @param data a transport object to transform
     * @return a corresponding object of class {@link ClassicalNegation}
     */
    public ClassicalNegation unmarshall(final TClassicalNegation data) {
        Object axiomID = unmarshall(data.getAxiomID());
        Formula formula = unmarshall(data.getFormula());
        
        return factory.classicalNegation(axiomID, formula);        
    }

    /**
     * Unmarshalls a transport comparator object into a java {@link Comparator}.
     *  
     * @param data a {@link TComparatorData} object to unmarshall.
     */
    public Comparator<?> unmarshall(final TComparatorData data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        Comparator<?> result;
        if (data instanceof TSortedByTupleComparatorData) {
            TSortedByTupleComparatorData dat = (TSortedByTupleComparatorData) data;
            result = new TermComparator(dat.getSortType());
            if (!fast)
                return result;
        }
        if (data instanceof TColumnSortComparatorData) {
            TColumnSortComparatorData dat = (TColumnSortComparatorData) data;
            result = new TColumnSortComparator(dat.getSortColumn(), dat.isRemoveSingleQuotesFromConstants());
            if (!fast)
                return result;
        }

        throw new IllegalStateException(get(6) + data.getClass());
    }

    /**
     *  Unmarshalls array of transport comparator objects.
     *  
     *  @param data an array of {@link TComparatorData} objects to unmarshall.
     *  @return array of java {@link Comparator} objects
     */
    public Comparator<?>[] unmarshall(TComparatorData[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        Comparator<?>[] comparators = new Comparator[data.length];
        for (int i = 0; i < comparators.length; i++) {
            comparators[i] = unmarshall(data[i]);
            if (fast)
                break;
        }

        return comparators;
    }

    /**
     * Unmarshalls a given object of class {@link TConjunction}.
     *
     * @param data an object to unmarshall
     * @return a corresponding object of class {@link Conjunction}
     */
    public Conjunction unmarshall(final TConjunction data) {
        Object axiomID = unmarshall(data.getAxiomID());
        Formula[] conjuncts = unmarshall(data.getConjunctsArray());

        return factory.conjunction(axiomID, conjuncts);        
    }

    /**
     * Unmarshalls a given object of class {@link TDefaultNegation}.
     *
     * @param data an object to unmarshall
     * @return a corresponding object of class {@link DefaultNegation}
     */
    public DefaultNegation unmarshall(final TDefaultNegation data) {
        Object axiomID = unmarshall(data.getAxiomID());
        Formula formula = unmarshall(data.getFormula());

        return factory.defaultNegation(axiomID, formula);        
    }

    /**
     * Unmarshalls a given object of class {@link TDisjunction}.
     *
     * @param data an object to unmarshall
     * @return a corresponding object of class {@link Disjunction}
     */
    public Disjunction unmarshall(final TDisjunction data) {
        Object axiomID = unmarshall(data.getAxiomID());
        Formula[] disjuncts = unmarshall(data.getDisjunctsArray());

        return factory.disjunction(axiomID, disjuncts);        
    }

    /**
     * Unmarshalls a given array of {@link TEntity} objects.
     *
     * @param data an array of objects to transform
     * @return a corresponding set of objects of class {@link Entity}
     */
    public Set<Entity> unmarshall(final TEntity[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        Set<Entity> result = new HashSet<Entity>(data.length);
        for (TEntity aData : data) {
            result.add(unmarshall(aData));
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Unmarshalls a {@link TEquivalence} object.
     *
     * @param data an object to transform
     * @return a corresponding {@link Equivalence}
     */
    public Equivalence unmarshall(final TEquivalence data) {
        Object axiomID = unmarshall(data.getAxiomID());
        Formula f1 = unmarshall(data.getFormula1());
        Formula f2 = unmarshall(data.getFormula2());
        
        return factory.equivalence(axiomID, f1, f2);        
    }

    /**
     * Unmarshalls a given {@link TExists}.
     *
     * @param data an object to unmarshall
     * @return a corresponding object of class {@link Exists}
     */
    public Exists unmarshall(final TExists data) {
        Object axiomID = unmarshall(data.getAxiomID());
        Formula formula = unmarshall(data.getFormula());
        Variable[] d1 = unmarshall(data.getBoundVariablesAsArray());

        return factory.exists(axiomID, d1, formula);        
    }

    /**
     * Unmarshalls an object of class {@link TFactFormula}.
     *
     * @param data a transport object to transform
     * @return a corresponding object of class {@link FactFormula}
     */
    public FactFormula unmarshall(final TFactFormula data) {
        return (FactFormula) unmarshall((TFormula) data);
    }

    /**
     * Unmarshalls an array of {@link TFactFormula} objects.
     *
     * @param data an array of transport objects to transform
     * @return a corresponding list of objects of class {@link FactFormula}
     */
    public List<FactFormula> unmarshall(final TFactFormula[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;
        List<FactFormula> result = new ArrayList<FactFormula>(data.length);
        for (TFactFormula aData : data) {
            result.add(unmarshall(aData));
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Unmarshalls a given object of class {@link TFMethodCall}.
     *
     * @param data an object to unmarshall
     * @return a corresponding object of class {@link FMethodCall}
     */
    public FMethodCall unmarshall(final TFMethodCall data) {
        final boolean fast = stopAfterFirst;

        Term methodName = unmarshall(data.getMethodName());

        Term[] arguments = unmarshall(data.getArguments());

        Object[] results = new Object[data.getNumberOfResults()];
        Transportable[] r = data.getResults();
        for (int i = 0; i < results.length; i++) {
            Transportable r1 = r[i];
            if (r1 instanceof TTerm) {
                results[i] = unmarshall((TTerm) r1);
                if (!fast)
                    continue;
            }
            if (r1 instanceof TFMolecule)
                results[i] = unmarshall((TFMolecule) r1);

            if (fast)
                break;
        }

        FMethodCall fmc = factory.fmethodCall(methodName, arguments, data.getType(), results);

        return fmc;
    }

    /**
     * Unmarshalls an array of {@link TFMethodCall} objects.
     *
     * @param data an array of objects to transform.
     * @return a corresponding array of objects of class {@link FMethodCall}.
     */
    public FMethodCall[] unmarshall(final TFMethodCall[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        FMethodCall[] result = new FMethodCall[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = unmarshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Unmarshalls a given object of class {@link TFMolecule}.
     *
     * @param data an object to unmarshall
     * @return a corresponding object of class {@link FMolecule}
     */
    public FMolecule unmarshall(final TFMolecule data) {
        if (data == null)
            return null;

        Term module = unmarshall(data.getModule());
        Term instanceOf = unmarshall(data.getInstanceOf());
        Term subClassOf = unmarshall(data.getSubClassOf());
        Term object = unmarshall(data.getObject());
        FMethodCall[] methodCalls = unmarshall(data.getMethodCalls());

        if (instanceOf == null && subClassOf == null)
            return factory.fmolecule(module, object, methodCalls);

        if (instanceOf == null)
            return factory.fmoleculeSubClassOf(module, object, subClassOf, methodCalls);
        
        if (subClassOf == null)
            return factory.fmoleculeInstanceOf(module, object, instanceOf, methodCalls);

        throw new IllegalStateException();
    }

    /**
     * Unmarshalls a given {@link TForall} object.
     *
     * @param data an object to transform
     * @return unmarshalled {@link Forall} object
     */
    public Forall unmarshall(final TForall data) {
        Object axiomID = unmarshall(data.getAxiomID());
        Formula formula = unmarshall(data.getFormula());
        Variable[] d1 = unmarshall(data.getBoundVariablesAsArray());

        return factory.forall(axiomID, d1, formula);        
    }

    /**
     * Unmarshalls an object of class {@link TFormula}.
     *
     * @param data an object to unmarshall
     * @return corresponding object of class {@link Formula}
     */
    public Formula unmarshall(final TFormula data) {

        if (data instanceof TLiteral)
            return unmarshall((TLiteral)data);
        if (data instanceof TRule)
            return unmarshall((TRule)data); 
        if (data instanceof TFMolecule)
            return unmarshall((TFMolecule)data);
        if (data instanceof TConjunction)
            return unmarshall((TConjunction)data);
        if (data instanceof TDisjunction)
            return unmarshall((TDisjunction)data);
        if (data instanceof TEquivalence)
            return unmarshall((TEquivalence)data);
        if (data instanceof TClassicalNegation)
            return unmarshall((TClassicalNegation)data);
        if (data instanceof TDefaultNegation)
            return unmarshall((TDefaultNegation)data);
        if (data instanceof TForall)
            return unmarshall((TForall)data);
        if (data instanceof TExists)
            return unmarshall((TExists)data);
        if (data instanceof TImplication)
            return unmarshall((TImplication)data);

        throw new IllegalArgumentException(get(2) + data.getClass());
    }

    /**
     * Unmarshalls an array of TFormula.
     *
     * @param data an array to transform.
     * @return array of {@link Formula}
     */
    public Formula[] unmarshall(final TFormula[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        Formula[] result = new Formula[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = unmarshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Unmarshalls an object of class {@link TImplication}.
     *
     * @param data an object to transform
     * @return corresponding object of class {@link Implication}
     */
    public Implication unmarshall(final TImplication data) {
        Object axiomID = unmarshall(data.getAxiomID());
        Formula antecedent = unmarshall(data.getAntecedent());
        Formula consequent = unmarshall(data.getConsequent());

        return factory.implication(axiomID, antecedent, consequent);        
    }

    /**
     * Unmarshalls a given array of {@link TKeyValuePair} objects.
     *
     * @param data an array to unmarshall
     * @return corresponding {@link Map}
     */
    public Map<String, Object> unmarshall(final TKeyValuePair[] data) {
        final boolean fast = stopAfterFirst;

        if (data != null && data.length != 0) {
            Map<String, Object> results = new HashMap<String, Object>(data.length * 4 / 3);
            for (TKeyValuePair aData : data) {
                Object val = unmarshall(aData.getValue());
                results.put(aData.getKey(), val);
                if (fast)
                    break;
            }
            return results;
        }

        return null;
    }

    /**
     * Unmarshalls a given object of class {@link TLiteral}.
     *
     * @param data an object to unmarshall
     * @return corresponding object of class {@link Literal}
     */
    public Literal unmarshall(final TLiteral data) {
        Term module = unmarshall(data.getModule());
        PredicateSymbol symbol = unmarshall(data.getPredicateSymbol());
        if (symbol == null)
            throw new IllegalArgumentException(get(7));
        Term[] arguments = unmarshall(data.getArguments());

        if (module != null)
            return factory.literal(module, data.isPositive(), symbol, arguments);
        else
            return factory.literal(data.isPositive(), symbol, arguments);        
    }

    /**
     * Unmarshalls a given object of class {@link TNamespaces}.
     *
     * @param tNamespaces an object to unmarshall
     * @return corresponding object of class {@link Namespaces}
     */
    public Namespaces unmarshall(final TNamespaces tNamespaces) {
        final boolean fast = stopAfterFirst;

        if (tNamespaces != null) {
            if (tNamespaces.getEntries() == null)
                return Namespaces.EMPTY_INSTANCE;

            Namespaces namespaces = new Namespaces();
            namespaces.setDefaultNamespace(tNamespaces.getDefaultNamespace());

            TKeyValuePair[] p = tNamespaces.getEntries();
            for (TKeyValuePair pair : p) {
                namespaces.registerPrefix(pair.getKey(), (String) pair.getValue());
                if (fast)
                    break;
            }

            return namespaces;
        }

        return null;
    }

    /**
     * Unmarshalls a given object of class {@link TOntologyChangeData}.
     *
     * @param data an object to transform
     * @return corresponding object of class {@link OntologyChangeEvent}
     */
    public OntologyChangeEvent unmarshall(final TOntologyChangeData data) {
        Axiom axiom = unmarshall(data.getAxiom());
        OntologyChangeEvent.ChangeType type = unmarshall(data.getType());

        OntologyChangeEvent ocd = new OntologyChangeEvent(axiom, type);
        ocd.setAxiomText(data.getAxiomText());
        
        return ocd;
    }

    public OntologyChangeEvent.ChangeType unmarshall(final TOntologyChangeData.TChangeType data) {
        if (data == TOntologyChangeData.TChangeType.Add)
            return OntologyChangeEvent.ChangeType.ADD;
        if (data == TOntologyChangeData.TChangeType.Remove)
            return OntologyChangeEvent.ChangeType.REMOVE;

        throw new IllegalStateException(get(1) + data);
    }

    public BulkChangeEvent unmarshall(final TBulkChangeData data) {
        List<FactFormula> query = unmarshall(data.getQuery());
        List<FactFormula> update = unmarshall(data.getUpdate());
        BulkChangeEvent.BulkChangeType bt = unmarshall(data.getType());
        BulkChangeEvent bce = new BulkChangeEvent(query, update, bt);
        return bce;
    }

    public BulkChangeEvent.BulkChangeType unmarshall(final TBulkChangeData.TChangeType data) {
        if (data == TBulkChangeData.TChangeType.Add)
            return BulkChangeEvent.BulkChangeType.ADD;
        if (data == TBulkChangeData.TChangeType.Remove)
            return BulkChangeEvent.BulkChangeType.REMOVE;

        throw new IllegalStateException(get(1) + data);
    }

    /**
     * Unmarshalls an array of {@link TOntologyChangeData}
     *
     * @param data an objects to transform
     * @return corresponding list of objects of class {@link OntologyChangeEvent}
     */
    public List<OntologyChangeEvent> unmarshall(final TOntologyChangeData[] data) {
        final boolean fast = stopAfterFirst;

        if (data != null && data.length > 0) {
            List<OntologyChangeEvent> list = new ArrayList<OntologyChangeEvent>(data.length);
            for (TOntologyChangeData aData : data) {
                list.add(unmarshall(aData));
                if (fast)
                    break;
            }

            return list;
        }

        return (List<OntologyChangeEvent>) Cast.cast(Collections.EMPTY_LIST);
    }

    /**
     * Unmarshalls a given object of class {@link TPredicateSymbol}.
     *
     * @param data an object to transform.
     * @return corresponding object of class {@link PredicateSymbol}
     */
    public PredicateSymbol unmarshall(final TPredicateSymbol data) {
        return factory.predicateSymbol(data.getName(), data.getArity());
    }

    /**
     * Unmarshalls a given object of class {@link TQueryDefinition}.
     *
     * @param data an object to transform.
     * @return corresponding object of class {@link QueryDefinition}
     */
    public QueryDefinition unmarshall(final TQueryDefinition data) {
        Object axiomID = unmarshall(data.getAxiomID());
        Formula formula = unmarshall(data.getFormula());
        Variable[] d1 = unmarshall(data.getDistinguishedVariables());

        return factory.queryDefinition(axiomID, formula, d1);        
    }

    /**
     * Unmarshalls a given object of class {@link TRule}.
     *
     * @param data an object to transform.
     * @return corresponding {@link Rule}.
     */
    public Rule unmarshall(final TRule data) {
        Object axiomID = unmarshall(data.getAxiomID());
        Formula[] head = unmarshall(data.getHeadFormulae());
        Formula[] body = unmarshall(data.getBodyFormulae());

        return factory.rule(axiomID, head, data.isHeadConjunctive(), body);        
    }

    /**
     * Unmarshalls a given object of class {@link TConstant}.
     *
     * @param data an object to transform.
     * @return corresponding {@link Constant}.
     */
    public Constant unmarshall(final TConstant data) {
        return (Constant) unmarshall((TTerm) data);
    }

    /**
     * Unmarshalls a given object of class {@link TTerm}.
     *
     * @param data an object to transform
     * @return a corresponding object of class {@link Term}
     */
    public Term unmarshall(final TTerm data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        // First try a lookup, if it has already been transformed
        Term lookup = lookupTerm(data);
        if (lookup != null)
            return lookup;

        Term result;

        if (data instanceof TConstant) {
            TConstant dat = (TConstant) data;
            result = factory.constant(dat.getValue());
            bind(data, result);
        }
        else if (data instanceof TFunctionalTerm) {
            TFunctionalTerm dat = (TFunctionalTerm) data;

            Term[] arguments = new Term[dat.getArity()];
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = unmarshall(dat.getArgument(i));
                
                if (fast)
                    break;
            }

            result = factory.functionalTerm(dat.getFunctionSymbol(), arguments);
            bind(data, result);
        }
        else if (data instanceof TVariable) {
            TVariable dat = (TVariable) data;
            return unmarshall(dat);
        }
        else
            throw new IllegalStateException(get(3) + data.getClass());

        return result;
    }

    /**
     * Unmarshalls a given array of {@link TTerm}.
     *
     * @param data an objects to transform
     * @return corresponding array of objects {@link Term}
     */
    public Term[] unmarshall(final TTerm[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        Term[] result = new Term[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = unmarshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Unmarshalls a given array of objects  {@link Constant}
     *
     * @param data an array of objects to marshall
     * @return corresponding array of {@link Constant}  objects
     */
    public Constant[] unmarshall(final TConstant[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        Constant[] result = new Constant[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = unmarshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }

    /**
     * Unmarshalls a given {@link TVariable}
     *
     * @param data an object to unmarshall
     * @return corresponding {@link Variable} object
     */
    public Variable unmarshall(final TVariable data) {
        return factory.variable(data.getVariableName());
    }

    /**
     * Unmarshalls an array of objects  {@link TVariable}.
     *
     * @param data an array of objects to unmarshall
     * @return corresponding array of objects of class {@link Variable}
     */
    public Variable[] unmarshall(final TVariable[] data) {
        final boolean fast = stopAfterFirst;

        if (data != null && data.length > 0) {
            Variable[] result = new Variable[data.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = unmarshall(data[i]);
                if (fast)
                    break;
            }

            return result;
        }

        return null;
    }

    public ITuple unmarshallAsTuple(final TTerm[] data) {
        if (data == null)
            return null;
        Term[] terms = unmarshall(data);

        return new Tuple(terms);
    }

    public List<ITuple> unmarshallTupleList(final TTerm[][] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        ArrayList<ITuple> list = new ArrayList<ITuple>(data.length);
        for (TTerm[] aData : data) {
            list.add(unmarshallAsTuple(aData));
            if (fast)
                break;
        }

        return list;
    }

/////////////////////////////////  C L A S S   T Y P E   S U P P O R T  /////////////////////////////////////////

    public TClass marshall(final Class<?> data) {
        if (data == null)
            return null;
        
        return new TClass(data.getName());
    }

    public Class<?> unmarshall(final TClass data) {
        if (data == null)
            return null;

        try {
            return Class.forName(data.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

//////////////////////////////////////  F - L O G I C     S U P P O R T  ///////////////////////////////////////

    public TFLogicConceptHierarchy marshall(final FLogicConceptHierarchy data) {
        final boolean fast = stopAfterFirst;

        HashMap<TTerm, Integer> concepts = new HashMap<TTerm, Integer>(data.size());
        List<TFLogicConceptHierarchy.TNode> nodes = new ArrayList<TFLogicConceptHierarchy.TNode>(data.size());

        for (Iterator it = data.iterator(); it.hasNext();) {
            FLogicConceptHierarchy.Node node = (FLogicConceptHierarchy.Node) it.next();
            int concept = indexTerm(concepts, node.getConcept());
            int[] parents = indexFLogicNodes(concepts, node.getParentNodes());
            int[] children = indexFLogicNodes(concepts, node.getChildNodes());
            int[] modules = indexTerms(concepts, node.getModules());

            nodes.add(new TFLogicConceptHierarchy.TNode(concept, parents, children, modules));
            if (fast)
                break;
        }

        TTerm[] concepts_t = new TTerm[concepts.size()];
        for (Map.Entry<TTerm, Integer> c : concepts.entrySet()) {
            concepts_t[c.getValue()] = c.getKey();
            if (fast)
                break;
        }

        TFLogicConceptHierarchy result = new TFLogicConceptHierarchy(concepts_t, nodes);

        if (KAON2Manager.toggleFlag)
            stopAfterFirst = !fast;
        return result;
    }

///////////////////////////////////////  O W L     S U P P O R T  //////////////////////////////////////////////////

    public TSubsumptionHierarchy marshall(final SubsumptionHierarchy data) {
        final boolean fast = stopAfterFirst;

        HashMap<TOWLClass, Integer> concepts_t = new HashMap<TOWLClass, Integer>(data.size());
        List<TSubsumptionHierarchy.TOWLNode> nodes = new ArrayList<TSubsumptionHierarchy.TOWLNode>(data.size());

        for (Iterator it = data.iterator(); it.hasNext();) {
            SubsumptionHierarchy.Node node = (SubsumptionHierarchy.Node) it.next();
            int[] concepts = indexOWLClasses(concepts_t, node.getOWLClasses());
            int[] parents = indexSubsumptionNodes(concepts_t, node.getParentNodes());
            int[] children = indexSubsumptionNodes(concepts_t, node.getChildNodes());

            nodes.add(new TSubsumptionHierarchy.TOWLNode(concepts, parents, children));
            if (fast) {
                KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
                break;
            }
        }

        TOWLClass[] classes_t = new TOWLClass[concepts_t.size()];
        for (Map.Entry<TOWLClass, Integer> c : concepts_t.entrySet()) {
            classes_t[c.getValue()] = c.getKey();
            if (fast)
                break;
        }

        return new TSubsumptionHierarchy(classes_t, nodes);
    }

    ///////////////////////////////////////////////////////////  B U I L T I N S  ///////////////////////////////////////////////

    public TBuiltinInfo[] marshallBuiltinInfos(final List<BuiltinInfo> data) {
        final boolean fast = stopAfterFirst;

        TBuiltinInfo[] info = new TBuiltinInfo[data.size()];
        for (int i = 0; i < data.size(); i++) {
            info[i] = marshall(data.get(i));
            if (fast)
                break;
        }
        return info;
    }

    public TBuiltinInfo marshall(BuiltinInfo data) {
        return new TBuiltinInfo(data.getName(), data.getArity(), (short) data.getType().getId(), data.getParameters(),
                data.getDescription(), data.isDeprecated(), data.isInvalid(), data.getDeprecationAlternative());
    }

//////////////////////////////////  U T I L I T Y     M E T H O D S //////////////////////////////


    private int[] indexTerms(final HashMap<TTerm, Integer> concepts, final Set<Term> set) {
        final boolean fast = stopAfterFirst;

        int[] concepts_i = new int[set.size()];
        int i = 0;
        for (Term t : set) {
            concepts_i[i++] = indexTerm(concepts, t);
            if (fast)
                break;
        }
        return concepts_i;
    }

    private int[] indexOWLClasses(final HashMap<TOWLClass, Integer> concepts, final Set<OWLClass> set) {
        final boolean fast = stopAfterFirst;

        int[] concepts_i = new int[set.size()];
        int i = 0;
        for (OWLClass owlc : set) {
            concepts_i[i++] = indexOWLClass(concepts, owlc);
            if (fast)
                break;
        }
        return concepts_i;
    }

    private int[] indexFLogicNodes(final HashMap<TTerm, Integer> concepts, final Set<FLogicConceptHierarchy.Node> set) {
        final boolean fast = stopAfterFirst;

        int[] index = new int[set.size()];
        int i = 0;
        for (FLogicConceptHierarchy.Node node : set) {
            index[i++] = indexTerm(concepts, node.getConcept());
            if (fast)
                break;
        }
        return index;
    }

    private int[] indexSubsumptionNodes(final HashMap<TOWLClass, Integer> concepts, final Set<SubsumptionHierarchy.Node> set) {
        final boolean fast = stopAfterFirst;

        int[] index = new int[set.size()];
        int i = 0;
        for (SubsumptionHierarchy.Node node : set) {
            OWLClass owlClass = node.getOWLClasses().iterator().next();
            index[i++] = indexOWLClass(concepts, owlClass);
            if (fast)
                break;
        }
        return index;
    }

    private int indexTerm(final HashMap<TTerm, Integer> concepts, final Term term) {
        TTerm t = marshall(term);
        Integer index = concepts.get(t);
        if (index == null) {
            index = concepts.size();
            concepts.put(t, index);
        }
        return index;
    }

    private int indexOWLClass(final HashMap<TOWLClass, Integer> concepts, final OWLClass owlc) {
        TOWLClass t = marshall(owlc);
        Integer index = concepts.get(t);
        if (index == null) {
            index = concepts.size();
            concepts.put(t, index);
        }
        return index;
    }

    /////////////////////////////////////////////  C O L L E C T I O N    S U P P O R T  ///////////////////////////////////////////

    /**
     * Marshalls a list of objects.
     *
     * @param data a list of objects to transform
     * @return the list of marshalled object if the original list is not null, <tt>null</tt> otherwise.
     */
    public List<Object> marshallList(final List<?> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;
        List<Object> result = new ArrayList<Object>(data.size());
        for (Object aData : data) {
            result.add(marshall(aData));
            if (fast)
                break;
        }
        return result;
    }

    /**
     * Marshalls a set of objects.
     *
     * @param data a set of objects to transform
     * @return a set of marshalled objects if the original set is not null, <tt>null</tt> otherwise.
     */
    public Set<Object> marshallSet(final Set<?> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;
        Set<Object> result = new HashSet<Object>(data.size());
        for (Object aData : data) {
            result.add(marshall(aData));
            if (fast)
                break;
        }
        return result;
    }

    /**
     * Unmarshalls a list of objects.
     *
     * @param data a list of objects to transform
     * @return a list of unmarshalled objects if the original list is not null, <tt>null</tt> otherwise.
     */
    public List<Object> unmarshallList(final List<?> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;
        List<Object> result = new ArrayList<Object>(data.size());
        for (Object aData : data) {
            result.add(unmarshall(aData));
            if (fast)
                break;
        }
        return result;
    }

    /**
     * Unmarshalls a set of objects.
     *
     * @param data a set of objects to transform
     * @return a set of unmarshalled objects if the original set is not null, <tt>null</tt> otherwise.
     */
    public Set<Object> unmarshallSet(final Set<?> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;
        Set<Object> result = new HashSet<Object>(data.size());
        for (Object aData : data) {
            result.add(unmarshall(aData));
            if (fast)
                break;
        }
        return result;
    }

//////////////////////////////////////////  E N T I T Y  ///////////////////////////////////////////

    public TEntity marshall(final Entity data) {
        if (data instanceof PredicateSymbol)
            return marshall((PredicateSymbol) data);
        if (data instanceof OWLEntity)
            return marshall((OWLEntity) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    public Entity unmarshall(final TEntity data) {
        if (data instanceof TPredicateSymbol)
            return unmarshall((TPredicateSymbol) data);
        if (data instanceof TOWLEntity)
            return unmarshall((TOWLEntity) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    ////////////////////////////////////////  O W L    E N T I T Y  ///////////////////////////////////////

    public TOWLEntity marshall(final OWLEntity data) {
        if (data instanceof AnnotationProperty)
            return marshall((AnnotationProperty) data);
        if (data instanceof DataProperty)
            return (TOWLEntity) marshall((DataPropertyExpression) data);
        if (data instanceof Individual)
            return marshall((Individual) data);
        if (data instanceof ObjectProperty)
            return (TOWLEntity) marshall((ObjectPropertyExpression) data);
        if (data instanceof OWLClass)
            return marshall((OWLClass) data);
        if (data instanceof Datatype)
            return marshall((Datatype) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    public OWLEntity unmarshall(final TOWLEntity data) {
        if (data instanceof TAnnotationProperty)
            return unmarshall((TAnnotationProperty) data);
        if (data instanceof TDataProperty)
            return (OWLEntity) unmarshall((TDataPropertyExpression) data);
        if (data instanceof TIndividual)
            return unmarshall((TIndividual) data);
        if (data instanceof TObjectProperty)
            return (OWLEntity) unmarshall((TObjectPropertyExpression) data);
        if (data instanceof TOWLClass)
            return unmarshall((TOWLClass) data);
        if (data instanceof TDatatype)
            return unmarshall((TDatatype) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    ///////////////////////////////  P R E D I C A T E  ///////////////////////////////////

    public TPredicate marshall(final Predicate data) {
        if (data instanceof PredicateSymbol)
            return marshall((PredicateSymbol) data);
        if (data instanceof AnnotationProperty)
            return marshall((AnnotationProperty) data);
        if (data instanceof DataPropertyExpression)
            return marshall((DataPropertyExpression) data);
        if (data instanceof DataRange)
            return marshall((DataRange) data);
        if (data instanceof Description)
            return marshall((Description) data);
        if (data instanceof ObjectPropertyExpression)
            return marshall((ObjectPropertyExpression) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    public Predicate unmarshall(final TPredicate data) {
        if (data instanceof TPredicateSymbol)
            return unmarshall((TPredicateSymbol) data);
        if (data instanceof TAnnotationProperty)
            return unmarshall((TAnnotationProperty) data);
        if (data instanceof TDataPropertyExpression)
            return unmarshall((TDataPropertyExpression) data);
        if (data instanceof TDataRange)
            return unmarshall((TDataRange) data);
        if (data instanceof TDescription)
            return unmarshall((TDescription) data);
        if (data instanceof TObjectPropertyExpression)
            return unmarshall((TObjectPropertyExpression) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    /////////////////////////////  A N N O T A T I O N   P R O P E R T Y /////////////////////////////////

    public TAnnotationProperty marshall(final AnnotationProperty data) {
        return new TAnnotationProperty(data.getURI());
    }

    public AnnotationProperty unmarshall(final TAnnotationProperty data) {
        return factory.annotationProperty(data.getURI());
    }

    ///////////////////////////   D A T A     P R O P E R T Y     E X P R E S S I O N /////////////////////////////////

    public TDataPropertyExpression marshall(final DataPropertyExpression data) {
        if (data instanceof DataProperty)
            return new TDataProperty(((DataProperty) data).getURI());

        throw new IllegalStateException(get(0) + data.getClass());
    }

    public DataPropertyExpression unmarshall(final TDataPropertyExpression data) {
        if (data instanceof TDataProperty) {
            TDataProperty t = (TDataProperty) data;
            return factory.dataProperty(t.getURI());
        }

        throw new IllegalStateException(get(0) + data.getClass());
    }

    //////////////////////////  D A T A      R A N G E //////////////////////////////////////

    public TDataRange marshall(final DataRange data) {
        if (data instanceof DataNot)
            return marshall((DataNot) data);
        if (data instanceof DataOneOf)
            return marshall((DataOneOf) data);
        if (data instanceof Datatype)
            return marshall((Datatype) data);
        if (data instanceof DatatypeRestriction)
            return marshall((DatatypeRestriction) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    public DataRange unmarshall(final TDataRange data) {
        if (data instanceof TDataNot)
            return unmarshall((TDataNot) data);
        if (data instanceof DataOneOf)
            return unmarshall((TDataOneOf) data);
        if (data instanceof Datatype)
            return unmarshall((TDatatype) data);
        if (data instanceof DatatypeRestriction)
            return unmarshall((TDatatypeRestriction) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    ///////////////////////////  D A T A     N O T /////////////////////////



    public TDataNot marshall(final DataNot data) {
        TDataRange range = marshall(data.getDataRange());
        return new TDataNot(range);
    }

    public DataNot unmarshall(final TDataNot data) {
        DataRange range = unmarshall(data.getDataRange());
        return factory.dataNot(range);
    }
 

    //////////////////////////////////// DATA ONE OF  ///////////////////////////////


    public TDataOneOf marshall(final DataOneOf data) {
        TConstant[] vals = marshallConstants(data.getLiteralValues());
        return new TDataOneOf(vals);
    }

    public DataOneOf unmarshall(final TDataOneOf data) {
        Constant[] constants = unmarshall(data.getTLiteralValues());
        return factory.dataOneOf(constants);
    }



    /////////////////////////////////// DATATYPE  //////////////////////////////


    public TDatatype marshall(final Datatype data) {
        return new TDatatype(data.getURI());
    }

    public Datatype unmarshall(final TDatatype data) {
        return factory.datatype(data.getURI());
    }



    /////////////////// DATATYPE     R E S T R I C T I O N ////////////////////////////




    public TDatatypeRestriction marshall(final DatatypeRestriction data) {
        TDataRange range = marshall(data.getDataRange());
        Object Value = marshall(data.getRestrictionValue());
        TDatatypeRestriction.TFacet facet = TDatatypeRestriction.TFacet.valueOf(data.getFacet().name());
        return new TDatatypeRestriction(range, facet, Value);        
    }

    public DatatypeRestriction unmarshall(final TDatatypeRestriction data) {
        DataRange range = unmarshall(data.getDataRange());
        Object value = unmarshall(data.getRestrictionValue());
        DatatypeRestriction.Facet facet = DatatypeRestriction.Facet.valueOf(data.getTFacet().name());
        return factory.datatypeRestriction(range, facet, value);        
    }


    /////////////////////////////// D E S C R I P T I O N /////////////////////////////////



    public TDescription marshall(final Description data) {
        if (data instanceof DataAll)
            return marshall((DataAll) data);
        if (data instanceof DataCardinality)
            return marshall((DataCardinality) data);
        if (data instanceof DataHasValue)
            return marshall((DataHasValue) data);
        if (data instanceof DataSome)
            return marshall((DataSome) data);
        if (data instanceof ObjectAll)
            return marshall((ObjectAll) data);
        if (data instanceof ObjectAnd)
            return marshall((ObjectAnd) data);
        if (data instanceof ObjectCardinality)
            return marshall((ObjectCardinality) data);
        if (data instanceof ObjectExistsSelf)
            return marshall((ObjectExistsSelf) data);
        if (data instanceof ObjectHasValue)
            return marshall((ObjectHasValue) data);
        if (data instanceof ObjectNot)
            return marshall((ObjectNot) data);
        if (data instanceof ObjectOneOf)
            return marshall((ObjectOneOf) data);
        if (data instanceof ObjectOr)
            return marshall((ObjectOr) data);
        if (data instanceof ObjectSome)
            return marshall((ObjectSome) data);
        if (data instanceof OWLClass)
            return marshall((OWLClass) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    public Description unmarshall(final TDescription data) {
        if (data instanceof TDataAll)
            return unmarshall((TDataAll) data);
        if (data instanceof TDataCardinality)
            return unmarshall((TDataCardinality) data);
        if (data instanceof TDataHasValue)
            return unmarshall((TDataHasValue) data);
        if (data instanceof TDataSome)
            return unmarshall((TDataSome) data);
        if (data instanceof TObjectAll)
            return unmarshall((TObjectAll) data);
        if (data instanceof TObjectAnd)
            return unmarshall((TObjectAnd) data);
        if (data instanceof TObjectCardinality)
            return unmarshall((TObjectCardinality) data);
        if (data instanceof TObjectExistsSelf)
            return unmarshall((TObjectExistsSelf) data);
        if (data instanceof TObjectHasValue)
            return unmarshall((TObjectHasValue) data);
        if (data instanceof TObjectNot)
            return unmarshall((TObjectNot) data);
        if (data instanceof TObjectOneOf)
            return unmarshall((TObjectOneOf) data);
        if (data instanceof TObjectOr)
            return unmarshall((TObjectOr) data);
        if (data instanceof TObjectSome)
            return unmarshall((TObjectSome) data);
        if (data instanceof TOWLClass)
            return unmarshall((TOWLClass) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }






    ///////////////////////////////////  D A T A    P R O P E R T Y    E X P R E S S I O N   A R R A Y  //////////////////////////////////



    public TDataPropertyExpression[] marshallDataPropertyExpressions(final Collection<DataPropertyExpression> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TDataPropertyExpression[] result = new TDataPropertyExpression[data.size()];
        int index = 0;
        for (DataPropertyExpression dat : data) {
            result[index++] = marshall(dat);
            if (fast)
                break;
        }

        return result;
    }


    public DataPropertyExpression[] unmarshall(final TDataPropertyExpression[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        DataPropertyExpression[] result = new DataPropertyExpression[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = unmarshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }






    ///////////////////////////////////  O B J E C T    P R O P E R T Y     E X P R E S S I O N    A R R A Y     //////////////////////////////////



    public TObjectPropertyExpression[] marshallObjectPropertyExpressions(final Collection<ObjectPropertyExpression> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TObjectPropertyExpression[] result = new TObjectPropertyExpression[data.size()];
        int index = 0;
        for (ObjectPropertyExpression dat : data) {
            result[index++] = marshall(dat);
            if (fast)
                break;
        }

        return result;
    }


    public ObjectPropertyExpression[] unmarshall(final TObjectPropertyExpression[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        ObjectPropertyExpression[] result = new ObjectPropertyExpression[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = unmarshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }






    ////////////////////////////////////   D A T A      A L L ///////////////////////////////////

    public TDataAll marshall(final DataAll data) {
        TDataRange range = marshall(data.getDataRange());
        TDataPropertyExpression[] dataProperties = marshallDataPropertyExpressions(data.getDataProperties());

        return new TDataAll(range, dataProperties);
    }

    public DataAll unmarshall(final TDataAll data) {
        DataRange range = unmarshall(data.getDataRange());
        DataPropertyExpression[] properties = unmarshall(data.getTDataProperties());

        return factory.dataAll(range, properties);
    }

 




   ////////////////////////////////////    D A T A     C A R D I N A L I T Y /////////////////////////////////

    public TDataCardinality marshall(final DataCardinality data) {
        TDataRange range = marshall(data.getDataRange());
        TDataPropertyExpression property = marshall(data.getDataProperty());
        
        return new TDataCardinality(data.getCardinalityType(), data.getCardinality(), property, range);
    }

    public DataCardinality unmarshall(final TDataCardinality data) {
        DataRange range = unmarshall(data.getDataRange());
        DataPropertyExpression property = unmarshall(data.getDataProperty());
        
        return factory.dataCardinality(data.getCardinalityType(), data.getCardinality(), property, range);
    }

   ////////////////////////////////////    D A T A     H A S     V A L U E   /////////////////////////////////


    public TDataHasValue marshall(final DataHasValue data) {
        TConstant value = marshall(data.getLiteralValue());
        TDataPropertyExpression property = marshall(data.getDataProperty());

        return new TDataHasValue(property, value);
    }

    public DataHasValue unmarshall(final TDataHasValue data) {
        Constant value = unmarshall(data.getLiteralValue());
        DataPropertyExpression property = unmarshall(data.getDataProperty());

        return factory.dataHasValue(property, value);
    }



    ////////////////////////////////////    D A T A      S O M E    /////////////////////////////////




    public TDataSome marshall(final DataSome data) {
        TDataRange range = marshall(data.getDataRange());
        TDataPropertyExpression[] dataProperties = marshallDataPropertyExpressions(data.getDataProperties());

        return new TDataSome(range, dataProperties);
    }

    public DataSome unmarshall(final TDataSome data) {
        DataRange range = unmarshall(data.getDataRange());
        DataPropertyExpression[] properties = unmarshall(data.getTDataProperties());

        return factory.dataSome(range, properties);
    }

   ///////////////////////////////////   O B J E C T     P R O P E R T Y    E X P R E S S I O N   //////////////////////////////////


    public TObjectPropertyExpression marshall(final ObjectPropertyExpression data) {
        if (data instanceof ObjectProperty)
            return new TObjectProperty(((ObjectProperty) data).getURI());

        if (data instanceof InverseObjectProperty) {
            ObjectPropertyExpression object = ((InverseObjectProperty) data).getObjectProperty();
            return new TInverseObjectProperty(marshall(object));
        }

        throw new IllegalStateException(get(0) + data.getClass());
    }

    public ObjectPropertyExpression unmarshall(final TObjectPropertyExpression data) {
        if (data instanceof TObjectProperty) {
            TObjectProperty t = (TObjectProperty) data;
            return factory.objectProperty(t.getURI());
        }

        if (data instanceof TInverseObjectProperty) {
            TInverseObjectProperty t = (TInverseObjectProperty) data;
            TObjectPropertyExpression object = t.getObjectProperty();
            return factory.inverseObjectProperty(unmarshall(object));
        }

        throw new IllegalStateException(get(0) + data.getClass());
    }

   ///////////////////////////////////   O B J E C T     A L L     /////////////////////////////////

    public TObjectAll marshall(final ObjectAll data) {
        TObjectPropertyExpression property = marshall(data.getObjectProperty());
        TDescription description = marshall(data.getDescription());
        return new TObjectAll(property, description);
    }

    public ObjectAll unmarshall(final TObjectAll data) {
        ObjectPropertyExpression property = unmarshall(data.getObjectProperty());
        Description description = unmarshall(data.getDescription());
        return factory.objectAll(property, description);
    }

   ///////////////////////////////////   D E S C R I P T I O N    A R R A Y  //////////////////////////////////



    public TDescription[] marshallDescriptions(final Set<Description> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TDescription[] result = new TDescription[data.size()];
        int index = 0;
        for (Description dat : data) {
            result[index++] = marshall(dat);
            if (fast)
                break;
        }

        return result;
    }


    public Description[] unmarshall(final TDescription[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        Description[] result = new Description[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = unmarshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }






   ///////////////////////////////////   O B J E C T     A N D  //////////////////////////////////
   


    public TObjectAnd marshall(final ObjectAnd data) {
        TDescription[] array = marshallDescriptions(data.getDescriptions());
        return new TObjectAnd(array);
    }

    public ObjectAnd unmarshall(final TObjectAnd data) {
        Description[] array = unmarshall(data.getTDescriptions());
        return factory.objectAnd(array);
    }





    //////////////////////////////////   O B J E C T     C A R D I N A L I T Y   /////////////////////////////////


    public TObjectCardinality marshall(final ObjectCardinality data) {
        TObjectPropertyExpression property = marshall(data.getObjectProperty());
        TDescription description = marshall(data.getDescription());
        
        return new TObjectCardinality(data.getCardinalityType(), data.getCardinality(), property, description);
    }

    public ObjectCardinality unmarshall(final TObjectCardinality data) {
        ObjectPropertyExpression property = unmarshall(data.getObjectProperty());
        Description description = unmarshall(data.getDescription());
        
        return factory.objectCardinality(data.getCardinalityType(), data.getCardinality(), property, description);
    }

   //////////////////////////////////   O B J E C T    E X I S T S    S E L F   /////////////////////////////////


    public TObjectExistsSelf marshall(final ObjectExistsSelf data) {
        TObjectPropertyExpression property = marshall(data.getObjectProperty());
        
        return new TObjectExistsSelf(property);
    }

    public ObjectExistsSelf unmarshall(final TObjectExistsSelf data) {
        ObjectPropertyExpression property = unmarshall(data.getObjectProperty());
        
        return factory.objectSelf(property);
    }

//////////////////////////////////   I N D I V I D U A L  /////////////////////////////////

    public TIndividual marshall(final Individual data) {
        return new TIndividual(data.getURI());
    }

    public Individual unmarshall(final TIndividual data) {
        return factory.individual(data.getURI());
    }






   ///////////////////////////////////   I N D I V I D U A L    A R R A Y  //////////////////////////////////



    public TIndividual[] marshallIndividuals(final Set<Individual> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TIndividual[] result = new TIndividual[data.size()];
        int index = 0;
        for (Individual dat : data) {
            result[index++] = marshall(dat);
            if (fast)
                break;
        }

        return result;
    }


    public Individual[] unmarshall(final TIndividual[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        Individual[] result = new Individual[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = unmarshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }






   ///////////////////////////////////  O B J E C T     H A S     V A L U E  //////////////////////////////////


    public TObjectHasValue marshall(final ObjectHasValue data) {
        TObjectPropertyExpression property = marshall(data.getObjectProperty());
        TIndividual value = marshall(data.getIndividual());
        
        return new TObjectHasValue(property, value);
    }

    public ObjectHasValue unmarshall(final TObjectHasValue data) {
        ObjectPropertyExpression property = unmarshall(data.getObjectProperty());
        Individual value = unmarshall(data.getIndividual());
        
        return factory.objectHasValue(property, value);
    }




   ///////////////////////////////////     O B J E C T     N O T     /////////////////////////////


    public TObjectNot marshall(final ObjectNot data) {
        TDescription description = marshall(data.getDescription());
        
        return new TObjectNot(description);
    }

    public ObjectNot unmarshall(final TObjectNot data) {
        Description description  = unmarshall(data.getDescription());
        
        return factory.objectNot(description);
    }




   ///////////////////////////////////     O B J E C T     O N E     O F     /////////////////////////////


    public TObjectOneOf marshall(final ObjectOneOf data) {
        TIndividual values[] = marshallIndividuals(data.getIndividuals());
        
        return new TObjectOneOf(values);
    }

    public ObjectOneOf unmarshall(final TObjectOneOf data) {
        Individual[] values = unmarshall(data.getTIndividuals());
        
        return factory.objectOneOf(values);
    }




    ///////////////////////////////////     O B J E C T      O R      /////////////////////////////



    public TObjectOr marshall(final ObjectOr data) {
        TDescription[] array = marshallDescriptions(data.getDescriptions());
        return new TObjectOr(array);
    }

    public ObjectOr unmarshall(final TObjectOr data) {
        Description[] array = unmarshall(data.getTDescriptions());
        return factory.objectOr(array);
    }



  ///////////////////////////////////     O B J E C T      S O M E      /////////////////////////////


    public TObjectSome marshall(final ObjectSome data) {
        TObjectPropertyExpression property = marshall(data.getObjectProperty());
        TDescription description = marshall(data.getDescription());
        
        return new TObjectSome(property, description);
    }

    public ObjectSome unmarshall(final TObjectSome data) {
        ObjectPropertyExpression property = unmarshall(data.getObjectProperty());
        Description description = unmarshall(data.getDescription());
        
        return factory.objectSome(property, description);
    }

//////////////////////////   O W L     C L A S S    /////////////////////////////



    public TOWLClass marshall(final OWLClass data) {
        return new TOWLClass(data.getURI());
    }

    public OWLClass unmarshall(final TOWLClass data) {
        return factory.owlClass(data.getURI());
    }

////////////////////////  A N N O T A T I O N /////////////////////////////////////

    public TAnnotation marshall(final Annotation data) {
        if (data instanceof AnnotationByConstant)
            return marshall((AnnotationByConstant) data);
        if (data instanceof AnnotationByIndividual)
            return marshall((AnnotationByIndividual) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    public Annotation unmarshall(final TAnnotation data) {
        if (data instanceof TAnnotationByConstant)
            return unmarshall((TAnnotationByConstant) data);
        if (data instanceof TAnnotationByIndividual)
            return unmarshall((TAnnotationByIndividual) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

   /////////////////////  A N N O T A T I O N    A R R A Y //////////////////////////////////////



    public TAnnotation[] marshallAnnotations(final Collection<Annotation> data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        TAnnotation[] result = new TAnnotation[data.size()];
        int index = 0;
        for (Annotation dat : data) {
            result[index++] = marshall(dat);
            if (fast)
                break;
        }

        return result;
    }


    public Annotation[] unmarshall(final TAnnotation[] data) {
        final boolean fast = stopAfterFirst;

        if (data == null)
            return null;

        Annotation[] result = new Annotation[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = unmarshall(data[i]);
            if (fast)
                break;
        }

        return result;
    }




  /////////////////////  A N N O T A T I O N    B Y     C O N S T A N T  /////////////////////////////////////

    public TAnnotationByConstant marshall(final AnnotationByConstant data) {
        TAnnotationProperty property = marshall(data.getAnnotationProperty());
        TConstant value = marshall(data.getAnnotationValue());
        
        return new TAnnotationByConstant(property, value);
    }

    public AnnotationByConstant unmarshall(final TAnnotationByConstant data) {
        AnnotationProperty property = unmarshall(data.getAnnotationProperty());
        Constant value = unmarshall(data.getAnnotationValue());
        
        return factory.annotationByConstant(property, value);
    }

  /////////////////////  A N N O T A T I O N    B Y     I N D I V I D U A L    /////////////////////////////////////


    public TAnnotationByIndividual marshall(final AnnotationByIndividual data) {
        TAnnotationProperty property = marshall(data.getAnnotationProperty());
        TIndividual value = marshall(data.getAnnotationValue());
        
        return new TAnnotationByIndividual(property, value);
    }

    public AnnotationByIndividual unmarshall(final TAnnotationByIndividual data) {
        AnnotationProperty property = unmarshall(data.getAnnotationProperty());
        Individual value = unmarshall(data.getAnnotationValue());
        
        return factory.annotationByIndividual(property, value);
    }

   ////////////////////////////////////     O W L    A X I O M      /////////////////////////////////

    public TOWLAxiom marshall(final OWLAxiom data) {
        if (data instanceof ClassMember)
            return marshall((ClassMember) data);
        if (data instanceof DataPropertyAttribute)
            return marshall((DataPropertyAttribute) data);
        if (data instanceof DataPropertyDomain)
            return marshall((DataPropertyDomain) data);
        if (data instanceof DataPropertyMember)
            return marshall((DataPropertyMember) data);
        if (data instanceof DataPropertyRange)
            return marshall((DataPropertyRange) data);
        if (data instanceof Declaration)
            return marshall((Declaration) data);
        if (data instanceof DifferentIndividuals)
            return marshall((DifferentIndividuals) data);
        if (data instanceof DisjointClasses)
            return marshall((DisjointClasses) data);
        if (data instanceof DisjointDataProperties)
            return marshall((DisjointDataProperties) data);
        if (data instanceof DisjointObjectProperties)
            return marshall((DisjointObjectProperties) data);
        if (data instanceof DisjointUnion)
            return marshall((DisjointUnion) data);
        if (data instanceof EntityAnnotation)
            return marshall((EntityAnnotation) data);
        if (data instanceof EquivalentClasses)
            return marshall((EquivalentClasses) data);
        if (data instanceof EquivalentDataProperties)
            return marshall((EquivalentDataProperties) data);
        if (data instanceof InverseObjectProperties)
            return marshall((InverseObjectProperties) data);
        if (data instanceof NegativeDataPropertyMember)
            return marshall((NegativeDataPropertyMember) data);
        if (data instanceof NegativeObjectPropertyMember)
            return marshall((NegativeObjectPropertyMember) data);
        if (data instanceof EquivalentObjectProperties)
            return marshall((EquivalentObjectProperties) data);
        if (data instanceof ObjectPropertyAttribute)
            return marshall((ObjectPropertyAttribute) data);
        if (data instanceof ObjectPropertyDomain)
            return marshall((ObjectPropertyDomain) data);
        if (data instanceof ObjectPropertyMember)
            return marshall((ObjectPropertyMember) data);
        if (data instanceof ObjectPropertyRange)
            return marshall((ObjectPropertyRange) data);
        if (data instanceof SameIndividual)
            return marshall((SameIndividual) data);
        if (data instanceof SubClassOf)
            return marshall((SubClassOf) data);
        if (data instanceof SubDataPropertyOf)
            return marshall((SubDataPropertyOf) data);
        if (data instanceof SubObjectPropertyOf)
            return marshall((SubObjectPropertyOf) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

    public OWLAxiom unmarshall(final TOWLAxiom data) {
        if (data instanceof TClassMember)
            return unmarshall((TClassMember) data);
        if (data instanceof TDataPropertyAttribute)
            return unmarshall((TDataPropertyAttribute) data);
        if (data instanceof TDataPropertyDomain)
            return unmarshall((TDataPropertyDomain) data);
        if (data instanceof TDataPropertyMember)
            return unmarshall((TDataPropertyMember) data);
        if (data instanceof TDataPropertyRange)
            return unmarshall((TDataPropertyRange) data);
        if (data instanceof TDeclaration)
            return unmarshall((TDeclaration) data);
        if (data instanceof TDifferentIndividuals)
            return unmarshall((TDifferentIndividuals) data);
        if (data instanceof TDisjointClasses)
            return unmarshall((TDisjointClasses) data);
        if (data instanceof TDisjointDataProperties)
            return unmarshall((TDisjointDataProperties) data);
        if (data instanceof TDisjointObjectProperties)
            return unmarshall((TDisjointObjectProperties) data);
        if (data instanceof TDisjointUnion)
            return unmarshall((TDisjointUnion) data);
        if (data instanceof TEntityAnnotation)
            return unmarshall((TEntityAnnotation) data);
        if (data instanceof TEquivalentClasses)
            return unmarshall((TEquivalentClasses) data);
        if (data instanceof TEquivalentDataProperties)
            return unmarshall((TEquivalentDataProperties) data);
        if (data instanceof TInverseObjectProperties)
            return unmarshall((TInverseObjectProperties) data);
        if (data instanceof TNegativeDataPropertyMember)
            return unmarshall((TNegativeDataPropertyMember) data);
        if (data instanceof TNegativeObjectPropertyMember)
            return unmarshall((TNegativeObjectPropertyMember) data);
        if (data instanceof TEquivalentObjectProperties)
            return unmarshall((TEquivalentObjectProperties) data);
        if (data instanceof TObjectPropertyAttribute)
            return unmarshall((TObjectPropertyAttribute) data);
        if (data instanceof TObjectPropertyDomain)
            return unmarshall((TObjectPropertyDomain) data);
        if (data instanceof TObjectPropertyMember)
            return unmarshall((TObjectPropertyMember) data);
        if (data instanceof TObjectPropertyRange)
            return unmarshall((TObjectPropertyRange) data);
        if (data instanceof TSameIndividual)
            return unmarshall((TSameIndividual) data);
        if (data instanceof TSubClassOf)
            return unmarshall((TSubClassOf) data);
        if (data instanceof TSubDataPropertyOf)
            return unmarshall((TSubDataPropertyOf) data);
        if (data instanceof TSubObjectPropertyOf)
            return unmarshall((TSubObjectPropertyOf) data);

        throw new IllegalStateException(get(0) + data.getClass());
    }

  ////////////////////////////// C L A S S   M E M B E R ////////////////////////////////



    public TClassMember marshall(final ClassMember data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TDescription description = marshall(data.getDescription());
        TIndividual individual = marshall(data.getIndividual());

        return new TClassMember(annotations, description, individual);
    }

    public ClassMember unmarshall(final TClassMember data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        Description description = unmarshall(data.getDescription());
        Individual individual = unmarshall(data.getIndividual());

        return factory.classMember(annotations, description, individual);
    }



 ////////////////////////////// D A T A     P R O P E R T Y    A T T R I B U T E ////////////////////////////////


    public TDataPropertyAttribute marshall(final DataPropertyAttribute data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TDataPropertyExpression dataProperty = marshall(data.getDataProperty());
        
        return new TDataPropertyAttribute(annotations, dataProperty, data.getAttribute());
    }

    public DataPropertyAttribute unmarshall(final TDataPropertyAttribute data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        DataPropertyExpression dataProperty = unmarshall(data.getDataProperty());
        
        return factory.dataPropertyAttribute(annotations, dataProperty, data.getAttribute());
    }

 ////////////////////////////// D A T A     P R O P E R T Y    D O M A I N  ////////////////////////////////



    public TDataPropertyDomain marshall(final DataPropertyDomain data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TDataPropertyExpression property = marshall(data.getDataProperty());
        TDescription description = marshall(data.getDomain());
        
        return new TDataPropertyDomain(annotations, property, description);
    }

    public DataPropertyDomain unmarshall(final TDataPropertyDomain data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        DataPropertyExpression property = unmarshall(data.getDataProperty());
        Description description = unmarshall(data.getDomain());
        
        return factory.dataPropertyDomain(annotations, property, description);
    }



 ////////////////////////////// D A T A     P R O P E R T Y    M E M B E R  ////////////////////////////////

    public TDataPropertyMember marshall(final DataPropertyMember data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TDataPropertyExpression property = marshall(data.getDataProperty());
        TIndividual individual = marshall(data.getSourceIndividual());
        TConstant constant = marshall(data.getTargetValue());
        
        return new TDataPropertyMember(annotations, property, individual, constant);
    }


    public DataPropertyMember unmarshall(final TDataPropertyMember data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        DataPropertyExpression property = unmarshall(data.getDataProperty());
        Individual individual = unmarshall(data.getSourceIndividual());
        Constant constant = unmarshall(data.getTargetValue());
        
        return factory.dataPropertyMember(annotations, property, individual, constant);
    }

  ////////////////////////////// D A T A    P R O P E R T Y     R A N G E  ////////////////////////////////



    public TDataPropertyRange marshall(final DataPropertyRange data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TDataPropertyExpression property = marshall(data.getDataProperty());
        TDataRange range = marshall(data.getRange());
        
        return new TDataPropertyRange(annotations, property, range);
    }

    public DataPropertyRange unmarshall(final TDataPropertyRange data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        DataPropertyExpression property = unmarshall(data.getDataProperty());
        DataRange range = unmarshall(data.getRange());
        
        return factory.dataPropertyRange(annotations, property, range);
    }


 ////////////////////////////// D E C L A R A T I O N  ////////////////////////////////



    public TDeclaration marshall(final Declaration data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TOWLEntity entity = marshall(data.getEntity());
        
        return new TDeclaration(annotations, entity);
    }

    public Declaration unmarshall(final TDeclaration data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        OWLEntity anEntity = unmarshall(data.getEntity());
        
        return factory.declaration(annotations, anEntity);
    }

 ////////////////////////////// D I F F E R E N T     I N D I V I D U A L S  ////////////////////////////////



    public TDifferentIndividuals marshall(final DifferentIndividuals data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TIndividual[] individuals = marshallIndividuals(data.getIndividuals());
        
        return new TDifferentIndividuals(annotations, individuals);
    }


    public DifferentIndividuals unmarshall(final TDifferentIndividuals data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        Individual[] individuals = unmarshall(data.getTIndividuals());
        
        return factory.differentIndividuals(annotations, individuals);
    }






 ////////////////////////////// D I S J O I N T     C L A S S E S  ////////////////////////////////


    public TDisjointClasses marshall(final DisjointClasses data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TDescription[] descriptions = marshallDescriptions(data.getDescriptions());
        
        return new TDisjointClasses(annotations, descriptions);
    }


    public DisjointClasses unmarshall(final TDisjointClasses data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        Description[] descriptions = unmarshall(data.getTDescriptions());
        
        return factory.disjointClasses(annotations, descriptions);
    }






 ////////////////////////////// D I S J O I N T     D A T A     P R O P E R T I E S  ////////////////////////////////



    public TDisjointDataProperties marshall(final DisjointDataProperties data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TDataPropertyExpression[] dataProperties = marshallDataPropertyExpressions(data.getDataProperties());
        
        return new TDisjointDataProperties(annotations, dataProperties);
    }


    public DisjointDataProperties unmarshall(final TDisjointDataProperties data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        DataPropertyExpression[] dataProperties = unmarshall(data.getTDataProperties());
        
        return factory.disjointDataProperties(annotations, dataProperties);
    }

 ////////////////////////////// D I S J O I N T     O B J E C T     P R O P E R T I E S  ////////////////////////////////




    public TDisjointObjectProperties marshall(final DisjointObjectProperties data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TObjectPropertyExpression[] properties = marshallObjectPropertyExpressions(data.getObjectProperties());
        
        return new TDisjointObjectProperties(annotations, properties);
    }


    public DisjointObjectProperties unmarshall(final TDisjointObjectProperties data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        ObjectPropertyExpression[] properties = unmarshall(data.getTObjectProperties());
        
        return factory.disjointObjectProperties(annotations, properties);
    }

 ////////////////////////////// D I S J O I N T     U N I O N  ////////////////////////////////




    public TDisjointUnion marshall(final DisjointUnion data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TOWLClass classes = marshall(data.getOWLClass());
        TDescription[] descriptions = marshallDescriptions(data.getDescriptions());
        
        return new TDisjointUnion(annotations, classes, descriptions);
    }


    public DisjointUnion unmarshall(final TDisjointUnion data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        OWLClass classes = unmarshall(data.getOWLClass());
        Description[] descriptions = unmarshall(data.getTDescriptions());
        
        return factory.disjointUnion(annotations, classes, descriptions);
    }

 ////////////////////////////// E N T I T Y     A N N O T A T I O N  ////////////////////////////////



    public TEntityAnnotation marshall(final EntityAnnotation data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TAnnotationProperty property = marshall(data.getAnnotationProperty());
        TOWLEntity entity = marshall(data.getEntity());
        TConstant value = marshall(data.getAnnotationValue());
        
        return new TEntityAnnotation(annotations, property, entity, value);
    }

    public EntityAnnotation unmarshall(final TEntityAnnotation data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        AnnotationProperty property = unmarshall(data.getAnnotationProperty());
        OWLEntity entity = unmarshall(data.getEntity());
        Constant value = unmarshall(data.getAnnotationValue());
        
        return factory.entityAnnotation(annotations, property, entity, value);
    }






 ////////////////////////////// E Q U I V A L E N T     C L A S S E S  ////////////////////////////////


    public TEquivalentClasses marshall(final EquivalentClasses data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TDescription[] descriptions = marshallDescriptions(data.getDescriptions());
        
        return new TEquivalentClasses(annotations, descriptions);
    }


    public EquivalentClasses unmarshall(final TEquivalentClasses data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        Description[] descriptions = unmarshall(data.getTDescriptions());
        
        return factory.equivalentClasses(annotations, descriptions);
    }






 ////////////////////////////// E Q U I V A L E N T     D A T A     P R O P E R T I E S  ////////////////////////////////



    public TEquivalentDataProperties marshall(final EquivalentDataProperties data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TDataPropertyExpression[] dataProperties = marshallDataPropertyExpressions(data.getDataProperties());
        
        return new TEquivalentDataProperties(annotations, dataProperties);
    }


    public EquivalentDataProperties unmarshall(final TEquivalentDataProperties data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        DataPropertyExpression[] dataProperties = unmarshall(data.getTDataProperties());
        
        return factory.equivalentDataProperties(annotations, dataProperties);
    }








 ////////////////////////////// I N V E R S E     O B J E C T     P R O P E R T I E S  ////////////////////////////////

    public TInverseObjectProperties marshall(final InverseObjectProperties data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TObjectPropertyExpression first = marshall(data.getFirst());
        TObjectPropertyExpression second = marshall(data.getSecond());
        
        return new TInverseObjectProperties(annotations, first, second);
    }

    public InverseObjectProperties unmarshall(final TInverseObjectProperties data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        ObjectPropertyExpression first = unmarshall(data.getFirst());
        ObjectPropertyExpression second = unmarshall(data.getSecond());
        
        return factory.inverseObjectProperties(annotations, first, second);
    }

  ////////////////////////////// N E G A T I V E     D A T A     P R O P E R T Y    M E M B E R  ////////////////////////////////


    public TNegativeDataPropertyMember marshall(final NegativeDataPropertyMember data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TDataPropertyExpression dataProperty = marshall(data.getDataProperty());
        TIndividual individual = marshall(data.getSourceIndividual());
        TConstant value = marshall(data.getTargetValue());
        
        return new TNegativeDataPropertyMember(annotations, dataProperty, individual, value);
    }


    public NegativeDataPropertyMember unmarshall(final TNegativeDataPropertyMember data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        DataPropertyExpression dataProperty = unmarshall(data.getDataProperty());
        Individual individual = unmarshall(data.getSourceIndividual());
        Constant value = unmarshall(data.getTargetValue());
        
        return factory.negativeDataPropertyMember(annotations, dataProperty, individual, value);
    }

  ////////////////////////////// N E G A T I V E     O B J E C T     P R O P E R T Y    M E M B E R  ////////////////////////////////



    public TNegativeObjectPropertyMember marshall(final NegativeObjectPropertyMember data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TObjectPropertyExpression property = marshall(data.getObjectProperty());
        TIndividual source = marshall(data.getSourceIndividual());
        TIndividual target = marshall(data.getTargetIndividual());
        
        return new TNegativeObjectPropertyMember(annotations, property, source, target);
    }

    public NegativeObjectPropertyMember unmarshall(final TNegativeObjectPropertyMember data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        ObjectPropertyExpression property = unmarshall(data.getObjectProperty());
        Individual source = unmarshall(data.getSourceIndividual());
        Individual target = unmarshall(data.getTargetIndividual());
        
        return factory.negativeObjectPropertyMember(annotations, property, source, target);
    }

   ////////////////////////////// E Q U I V A L E N T    O B J E C T     P R O P E R T Y   ////////////////////////////////


    public TEquivalentObjectProperties marshall(final EquivalentObjectProperties data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TObjectPropertyExpression[] properties = marshallObjectPropertyExpressions(data.getObjectProperties());
        
        return new TEquivalentObjectProperties(annotations, properties);
    }

    public EquivalentObjectProperties unmarshall(final TEquivalentObjectProperties data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        ObjectPropertyExpression[] properties = unmarshall(data.getTObjectProperties());
        
        return factory.equivalentObjectProperties(annotations, properties);
    }

   ////////////////////////////// O B J E C T    P R O P E R T Y     A T T R I B U T E  ////////////////////////////////



    public TObjectPropertyAttribute marshall(final ObjectPropertyAttribute data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TObjectPropertyExpression property = marshall(data.getObjectProperty());
        
        return new TObjectPropertyAttribute(annotations, property, data.getAttribute());
    }

    public ObjectPropertyAttribute unmarshall(final TObjectPropertyAttribute data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        ObjectPropertyExpression property = unmarshall(data.getObjectProperty());
        
        return factory.objectPropertyAttribute(annotations, property, data.getAttribute());
    }


   ////////////////////////////// O B J E C T    P R O P E R T Y     D O M A I N  ////////////////////////////////


    public TObjectPropertyDomain marshall(final ObjectPropertyDomain data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TObjectPropertyExpression property = marshall(data.getObjectProperty());
        TDescription description = marshall(data.getDomain());
        
        return new TObjectPropertyDomain(annotations, property, description);
    }

    public ObjectPropertyDomain unmarshall(final TObjectPropertyDomain data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        ObjectPropertyExpression property = unmarshall(data.getObjectProperty());
        Description description = unmarshall(data.getDomain());
        
        return factory.objectPropertyDomain(annotations, property, description);
    }


    ////////////////////////////// O B J E C T    P R O P E R T Y     M E M B E R  ////////////////////////////////

    public TObjectPropertyMember marshall(final ObjectPropertyMember data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TObjectPropertyExpression property = marshall(data.getObjectProperty());
        TIndividual source = marshall(data.getSourceIndividual());
        TIndividual target = marshall(data.getTargetIndividual());
        
        return new TObjectPropertyMember(annotations, property, source, target);
    }

    public ObjectPropertyMember unmarshall(final TObjectPropertyMember data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        ObjectPropertyExpression property = unmarshall(data.getObjectProperty());
        Individual source = unmarshall(data.getSourceIndividual());
        Individual target = unmarshall(data.getTargetIndividual());
        
        return factory.objectPropertyMember(annotations, property, source, target);
    }

   ////////////////////////////// O B J E C T    P R O P E R T Y     R A N G E  ////////////////////////////////


    public TObjectPropertyRange marshall(final ObjectPropertyRange data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TObjectPropertyExpression property = marshall(data.getObjectProperty());
        TDescription description = marshall(data.getRange());
        
        return new TObjectPropertyRange(annotations, property, description);
    }

    public ObjectPropertyRange unmarshall(final TObjectPropertyRange data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        ObjectPropertyExpression property = unmarshall(data.getObjectProperty());
        Description description = unmarshall(data.getRange());
        
        return factory.objectPropertyRange(annotations, property, description);
    }

   ////////////////////////////// S A M E    I N D I V I D U A L  ////////////////////////////////



    public TSameIndividual marshall(final SameIndividual data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TIndividual[] individuals = marshallIndividuals(data.getIndividuals());
        
        return new TSameIndividual(annotations, individuals);
    }

    public SameIndividual unmarshall(final TSameIndividual data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        Individual[] individuals = unmarshall(data.getTIndividuals());
        
        return factory.sameIndividual(annotations, individuals);
    }

     ////////////////////////////// S U B     C L A S S    O F  ////////////////////////////////


    public TSubClassOf marshall(final SubClassOf data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TDescription descr1 = marshall(data.getSubDescription());
        TDescription descr2 = marshall(data.getSuperDescription());
        
        return new TSubClassOf(annotations, descr1, descr2);
    }

    public SubClassOf unmarshall(final TSubClassOf data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        Description descr1 = unmarshall(data.getSubDescription());
        Description descr2 = unmarshall(data.getSuperDescription());
        
        return factory.subClassOf(annotations, descr1, descr2);
    }

   ////////////////////////////// S U B   D A T A     P R O P E R T Y   O F  ////////////////////////////////



    public TSubDataPropertyOf marshall(final SubDataPropertyOf data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TDataPropertyExpression property1 = marshall(data.getSubDataProperty());
        TDataPropertyExpression property2 = marshall(data.getSuperDataProperty());
        
        return new TSubDataPropertyOf(annotations, property1, property2);
    }

    public SubDataPropertyOf unmarshall(final TSubDataPropertyOf data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        DataPropertyExpression property1 = unmarshall(data.getSubDataProperty());
        DataPropertyExpression property2 = unmarshall(data.getSuperDataProperty());
        
        return factory.subDataPropertyOf(annotations, property1, property2);
    }

   ////////////////////////////// S U B   O B J E C T    P R O P E R T Y   O F  ////////////////////////////////



    public TSubObjectPropertyOf marshall(final SubObjectPropertyOf data) {
        TAnnotation[] annotations = marshallAnnotations(data.getAnnotations());
        TObjectPropertyExpression[] subProperties = marshallObjectPropertyExpressions(data.getSubObjectProperties());
        TObjectPropertyExpression superProperty = marshall(data.getSuperObjectProperty());
        
        return new TSubObjectPropertyOf(annotations, subProperties, superProperty);
    }

    public SubObjectPropertyOf unmarshall(final TSubObjectPropertyOf data) {
        Annotation[] annotations = unmarshall(data.getTAnnotations());
        ObjectPropertyExpression[] subProperties = unmarshall(data.getTSubObjectProperties());
        ObjectPropertyExpression superProperty = unmarshall(data.getSuperObjectProperty());
        
        return factory.subObjectPropertyOf(annotations, Arrays.asList(subProperties), superProperty);
    }

    public TQueryAnnotations marshall(final RuleState source) {
        if (source == null)
            return null;
        
        TQueryAnnotations target = new TQueryAnnotations();
        
        target.setDebug(source.isSymmetric());
        target.setExplain(source.isReversed());
        target.setFillNull(source.isOrdered());
        target.setMaxNumberOfAnswers(source.getPosition());
        target.setOrderedVariables(marshall(source.getKeyVariables()));
        target.setSendAnswers(source.isEnabled());
        target.setSortedByType(source.getIndices());
        target.setSortedByVariables(marshall(source.getVariables()));
        target.setSPARQL(source.isNegated());
        target.setSQL(source.isDistinct());
        target.setVisualDebug(source.isTransitive());
        target.setInferOff(source.isFrozen());
        
        return target;
    }
    
    public RuleState unmarshall(final TQueryAnnotations source) {
        if (source == null)
            return null;
        
        RuleState target = new RuleState();
        
        target.setSymmetric(source.isDebug());
        target.setReversed(source.isExplain());
        target.setOrdered(source.isFillNull());
        target.setPosition(source.getMaxNumberOfAnswers());
        target.setKeyVariables(unmarshall(source.getOrderedVariables()));
        target.setEnabled(source.isSendAnswers());
        target.setIndices(source.getSortedByType());
        target.setVariables(unmarshall(source.getSortedByVariables()));
        target.setNegated(source.isSPARQL());
        target.setDistinct(source.isSQL());
        target.setTransitive(source.isVisualDebug());
        target.setFrozen(source.isInferOff());
        
        return target;
    }
    
    private final static Set<Class<?>> simpleTypes;

    static {
        Set<Class<?>> types = new HashSet<Class<?>>();
        types.add(String.class);
        types.add(Character.class);
        types.add(Boolean.class);
        types.add(Byte.class);
        types.add(Short.class);
        types.add(Integer.class);
        types.add(Long.class);
        types.add(Double.class);
        types.add(Float.class);
        types.add(BigInteger.class);
        types.add(BigDecimal.class);
        types.add(Date.class);
        types.add(java.sql.Date.class);
        types.add(String[].class);
        types.add(Character[].class);
        types.add(Boolean[].class);
        types.add(Byte[].class);
        types.add(Short[].class);
        types.add(Integer[].class);
        types.add(Long[].class);
        types.add(Double[].class);
        types.add(Float[].class);
        types.add(BigInteger[].class);
        types.add(BigDecimal[].class);
        types.add(Date[].class);
        types.add(java.sql.Date[].class);
        types.add(char[].class);
        types.add(boolean[].class);
        types.add(byte[].class);
        types.add(short[].class);
        types.add(int[].class);
        types.add(long[].class);
        types.add(double[].class);
        types.add(float[].class);

        simpleTypes = Collections.unmodifiableSet(types);
    }

    private final static String messages[] = new String[10];
    
    private static String get(int i) {
        return messages[i];
    }

    // The messages are stored XOR-encoded and decoded once when the class is loaded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        messages[0] = decode("");
        messages[1] = decode("");
        messages[2] = decode("");
        messages[3] = decode("");
        messages[4] = decode("");
        messages[5] = decode("");
        messages[6] = decode("");
        messages[7] = decode("");
        messages[8] = decode("");
        messages[9] = decode("");
    }

    // When set, the conversion loops stop after their first element
    public static boolean stopAfterFirst = false;
}
