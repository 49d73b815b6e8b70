/*
 * Keeps an ontology entirely in memory and serves it through the OntologyEngine interface. The
 * constructor registers an AxiomPattern for each OWL axiom type, backed by an extension of the
 * shared predicate store, and a hash set for each logic formula type, reachable by both interface
 * and implementation class. applyChanges rewrites module terms, validates the whole batch, then
 * hands each axiom to insertAxiom or deleteAxiom while entity visitors collect signature changes,
 * and notifies listeners last. Literals and F-molecules become tuples in predicate extensions,
 * read back by fetchMatches, which splits on option keys into axiom collection or entity lookup.
 * setOntologyURI and replaceTerm rewrite stored tuples and formula sets in place, and
 * beginTransaction writes everything out to the physical file.
 */
package org.semanticweb.kaon2.memoryapi;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.util.URIUtilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.BulkChangeEvent.BulkChangeType;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyChangeEvent.ChangeType;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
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
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.apicore.FlaggedRandomId;
import org.semanticweb.kaon2.apicore.OntologyChangeListener;
import org.semanticweb.kaon2.apicore.OntologyEngine;
import org.semanticweb.kaon2.apicore.OntologyFacade;
import org.semanticweb.kaon2.apicore.OntologyHandle;
import org.semanticweb.kaon2.apicore.PredicateMapper;
import org.semanticweb.kaon2.apicore.TokenLock;
import org.semanticweb.kaon2.apicore.ValueList;
import org.semanticweb.kaon2.apicore.formatting.DefaultFormatting;
import org.semanticweb.kaon2.apicore.formatting.PreservedFormatting;
import org.semanticweb.kaon2.apicore.logic.ClassicalNegationImpl;
import org.semanticweb.kaon2.apicore.logic.ConjunctionImpl;
import org.semanticweb.kaon2.apicore.logic.DisjunctionImpl;
import org.semanticweb.kaon2.apicore.logic.EquivalenceImpl;
import org.semanticweb.kaon2.apicore.logic.ExistentialFormula;
import org.semanticweb.kaon2.apicore.logic.HeadBodyRule;
import org.semanticweb.kaon2.apicore.logic.ImplicationFormula;
import org.semanticweb.kaon2.apicore.logic.Predicate2;
import org.semanticweb.kaon2.apicore.logic.UniversalFormula;
import org.semanticweb.kaon2.apicore.owl.axioms.ClassMemberAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.DataPropertyAttributeAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.DataPropertyDomainAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.DataPropertyMemberAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.DataPropertyRangeAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.DeclarationAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.DifferentIndividualsAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.DisjointClassesAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.DisjointDataPropertiesAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.DisjointObjectPropertiesAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.DisjointUnionAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.EntityAnnotationAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.EquivalentClassesAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.EquivalentDataPropertiesAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.EquivalentObjectPropertiesAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.InverseObjectPropertiesAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.NegativeDataPropertyMemberAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.NegativeObjectPropertyMemberAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.ObjectPropertyAttributeAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.ObjectPropertyDomainAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.ObjectPropertyMemberAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.ObjectPropertyRangeAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.SameIndividualAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.SubClassOfAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.SubDataPropertyOfAxiom;
import org.semanticweb.kaon2.apicore.owl.axioms.SubObjectPropertyOfAxiom;
import org.semanticweb.kaon2.apicore.owl.elements.AnnotationPropertyImpl;
import org.semanticweb.kaon2.apicore.owl.elements.DataPropertyParser;
import org.semanticweb.kaon2.apicore.owl.elements.DatatypeImpl;
import org.semanticweb.kaon2.apicore.owl.elements.IndividualParser;
import org.semanticweb.kaon2.apicore.owl.elements.NamedClass;
import org.semanticweb.kaon2.apicore.owl.elements.NamedObjectProperty;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;
import org.semanticweb.kaon2.datalog.memory.MemoryExtension;
import org.semanticweb.kaon2.files.FileUtilities;
import org.semanticweb.kaon2.reasoner.ModuleLiteralRewriter;
import org.semanticweb.kaon2.reasoner.MoleculeRewriter;
import org.semanticweb.kaon2.util.Cast;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * In-memory ontology: facts are kept in memory extensions, other axioms in per-type handlers and formula sets.
 */

public class AxiomExtractorOwner implements OntologyEngine {

	/**
	 * Texts taken by index throughout the class: exception messages, progress phase names, the
	 * file encoding and every option key read by fetchMatches and its helpers. Each entry is built
	 * at class load by prepareChars then decodeChars. Callers address entries by fixed position,
	 * so entries must not be reordered, inserted or removed.
	 */
	private static final String[] messages = {decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars(""))};

	/**
	 * Shared bound mask for one-column probes: only column 0 is bound, so a cursor made with it
	 * matches rows whose first column equals the value written into getValues()[0].
	 * containsEntity, containsTerm and collectEntities all pass this same array, so it must never
	 * be written.
	 */
	protected static final boolean[] singleBound = new boolean[] { true };

	/** Loop control flag tested by the term substitution loops; while false, the loops run to their end. */
	public static boolean singlePass = false;

	/**
	 * Predicates that never appear as stored facts. containsLiteral answers false for them without
	 * a lookup, and validateChanges refuses to add a literal over any of them.
	 */
	protected static final Set<Predicate> builtInPredicates = new HashSet<Predicate>();
	static {
		builtInPredicates.add(KAON2Manager.factory().hu());
		builtInPredicates.add(KAON2Manager.factory().equal());
		builtInPredicates.add(KAON2Manager.factory().notEqual());
	}

	/**
	 * Axiom types that collectAxioms leaves out when the boolean option messages[42] is true. The
	 * same option also suppresses plain literals and F-molecules, which are stored as facts rather
	 * than through handlers.
	 */
	protected static final Set<Class<?>> separatelyStoredAxiomTypes = new HashSet<Class<?>>();
	static {
		separatelyStoredAxiomTypes.add(ClassMember.class);
		separatelyStoredAxiomTypes.add(ObjectPropertyMember.class);
		separatelyStoredAxiomTypes.add(DataPropertyMember.class);
		separatelyStoredAxiomTypes.add(SameIndividual.class);
		separatelyStoredAxiomTypes.add(DifferentIndividuals.class);
	}

	/**
	 * Maps entity implementation classes to the public interface whose entity predicate holds
	 * them. containsEntity looks up by the exact runtime class of the entity, so a subclass of a
	 * listed class finds no entry. queryEntities iterates the values to decide which entity kinds
	 * a requested type covers.
	 */
	protected static final Map<Class<? extends Entity>, Class<? extends Entity>> entityClassMap = new HashMap<Class<? extends Entity>, Class<? extends Entity>>();
	static {
		entityClassMap.put(Predicate2.class, PredicateSymbol.class);
		entityClassMap.put(NamedClass.class, OWLClass.class);
		entityClassMap.put(DatatypeImpl.class, Datatype.class);
		entityClassMap.put(DataPropertyParser.class, DataProperty.class);
		entityClassMap.put(NamedObjectProperty.class, ObjectProperty.class);
		entityClassMap.put(AnnotationPropertyImpl.class, AnnotationProperty.class);
		entityClassMap.put(IndividualParser.class, Individual.class);
	}

	/**
	 * Option keys that collectMethodAxioms binds, in this order, to the leading columns of the
	 * instance-of extensions; the sub-class keys below do the same for the sub-class extensions.
	 */
	protected static final String[] memberPredicateNames = { decodeChars(prepareChars("")), decodeChars(prepareChars("")) };
	protected static final String[] propertyPredicateNames = { decodeChars(prepareChars("")), decodeChars(prepareChars("")) };
	/**
	 * Three keys for the method-call extensions, bound to their first three columns in order.
	 */
	protected static final String[] methodPredicateNames = { decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")) };
	/**
	 * Keys that, when present in the options but absent from a creator's own key list, make
	 * collectMethodAxioms skip that extension, since its tuples have no column to match them
	 * against.
	 */
	protected static final String[] excludedPredicateNames = { decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")) };

	/**
	 * One forward and one backward molecule builder per F-logic base predicate.
	 * collectFlogicAxioms pairs each forward builder with the plain base predicate and each
	 * backward builder with its module-prefixed variant, whose tuples carry the module term in the
	 * last column.
	 */
	protected static final MoleculeCreator classAxiomsForward = new InstanceOfBuilder();
	protected static final MoleculeCreator classAxiomsBackward = new ScopedInstanceOfBuilder();
	protected static final MoleculeCreator propertyAxiomsForward = new SubClassOfBuilder();
	protected static final MoleculeCreator propertyAxiomsBackward = new ScopedSubClassOfBuilder();
	/**
	 * Method-call builders carry their FMethodCallType in callType, which collectMethodAxioms
	 * compares against the type filter option.
	 */
	protected static final MoleculeCreator noninheritableSetForward = new MethodCallMoleculeCreator(FMethodCallType.NONINHERITABLE_SET_VALUED);
	protected static final MoleculeCreator noninheritableSetBackward = new IndividualMoleculeFactory(FMethodCallType.NONINHERITABLE_SET_VALUED);
	protected static final MoleculeCreator inheritableSetForward = new MethodCallMoleculeCreator(FMethodCallType.INHERITABLE_SET_VALUED);
	protected static final MoleculeCreator inheritableSetBackward = new IndividualMoleculeFactory(FMethodCallType.INHERITABLE_SET_VALUED);
	protected static final MoleculeCreator scalarForward = new MethodCallMoleculeCreator(FMethodCallType.SIGNATURE_SCALAR);
	protected static final MoleculeCreator scalarBackward = new IndividualMoleculeFactory(FMethodCallType.SIGNATURE_SCALAR);
	protected static final MoleculeCreator signatureSetForward = new MethodCallMoleculeCreator(FMethodCallType.SIGNATURE_SET_VALUED);
	protected static final MoleculeCreator signatureSetBackward = new IndividualMoleculeFactory(FMethodCallType.SIGNATURE_SET_VALUED);

	/**
	 * Token lock exposed only through acquireLock and releaseLock.
	 */
	protected final TokenLock eventDispatcher = new TokenLock();

	/**
	 * Mutable only through setOntologyURI, which also moves the module term in step with it.
	 */
	protected String ontologyURI;
	protected final String fileURI;
	/**
	 * Module term stored with facts: null means facts live in the unprefixed extensions, otherwise
	 * in module-prefixed extensions with the module as last column.
	 */
	protected Term module = null;
	/**
	 * Rewrites axioms that carry no module term so they carry the current module. It captures the
	 * module at construction, so it must be rebuilt each time module changes, as setOntologyURI
	 * does.
	 */
	protected TermReplacingVisitor axiomRewriter = new TermReplacingVisitor(null, module);
	/**
	 * Either an annotation-preserving formatting, which receives every applied change list, or a
	 * default formatting; chosen once in the constructor.
	 */
	protected OntologyFormatting formatting;

	/**
	 * Ontology-level annotations; duplicates are rejected or ignored depending on checkingEnabled.
	 */
	protected final Set<Annotation> annotationSet = new HashSet<Annotation>();
	/**
	 * Read-only view handed out by getAnnotations; it reflects later additions and removals on
	 * annotationSet.
	 */
	protected final Set<Annotation> annotationsView = Collections.<Annotation>unmodifiableSet(annotationSet);
	/**
	 * Import names; a TreeSet, so getImportURIs returns them in sorted order.
	 */
	protected final Set<String> names = new TreeSet<String>();
	protected final Set<String> namesView = Collections.<String>unmodifiableSet(names);

	/**
	 * Predicate store holding every memory extension used here: one per registered axiom type, one
	 * per fact predicate symbol, and the entity and term extensions probed by containsEntity and
	 * containsTerm.
	 */
	protected final DummyTerm store;
	/**
	 * Keyed by formula interface; queries, replaceTerm and setOntologyURI iterate this map.
	 */
	protected final Map<Class<?>, Set<Formula>> formulasByClass = new HashMap<Class<?>, Set<Formula>>();
	/**
	 * Keyed by implementation class for insert, delete and contains. Each value is the same Set
	 * object stored under the matching interface in formulasByClass, so both maps always see the
	 * same content.
	 */
	protected final Map<Class<?>, Set<Formula>> formulasByType = new HashMap<Class<?>, Set<Formula>>();
	/**
	 * Query definitions are kept whole, not as tuples, and rebuilt whenever terms or modules are
	 * rewritten.
	 */
	protected final Set<QueryDefinition> queryDefinitions = new HashSet<QueryDefinition>();
	/**
	 * Handler lookup by axiom interface, used by collectAxioms and replaceTerm.
	 */
	protected final Map<Class<?>, AxiomPattern> handlersByAxiomClass = new HashMap<Class<?>, AxiomPattern>();
	/**
	 * Handler lookup by the exact runtime class of an axiom, used by insertAxiom, deleteAxiom and
	 * containsAxiom; it holds the same pattern objects as handlersByAxiomClass.
	 */
	protected final Map<Class<?>, AxiomPattern> handlersByOwlClass = new HashMap<Class<?>, AxiomPattern>();
	/**
	 * Supplies getDescriptions and is cleared by flushIndexes.
	 */
	protected final DescriptionRegistry descriptionRegistry = new DescriptionRegistry();

	/**
	 * Scratch list that molecule translation fills. Every method using it clears it in a finally
	 * block, so it is empty between calls; one call must finish with it before another starts.
	 */
	protected final List<Literal> pendingLiterals = new ArrayList<Literal>();

    /**
     * Copy-on-write array: addListener and removeListener replace it with a new array and never
     * modify an existing one in place.
     */
    protected OntologyChangeListener[] listeners = new OntologyChangeListener[0];

    /**
     * When false, the duplicate and presence checks in validateChanges, addFacts, removeFacts and
     * the annotation methods are skipped. Import checks and the safety checks on added formulas do
     * not depend on it.
     */
    protected boolean checkingEnabled = true;
    
	/**
	 * Builds formatting first, then the store from the initial ontology URI, then all axiom
	 * handlers and formula sets. The store must exist before any register call, because each
	 * handler gets an extension created through it.
	 */
	public AxiomExtractorOwner(String ontologyURI, String fileURI, String format, Namespaces namespaces, boolean includeAnnotations, boolean produceGroundings) throws KAON2Exception {
		this.ontologyURI = ontologyURI;
		this.fileURI = fileURI;

		// Only this branch installs a PreservedFormatting, which applyChangesAndNotify later feeds
		// with each applied change list.
		if (includeAnnotations) {
			formatting = new PreservedFormatting(this, new AxiomTranslator(this), format, namespaces, produceGroundings);
		} else {
			formatting = new DefaultFormatting(this, format);
		}

		// Created once from the initial URI; setOntologyURI does not replace it.
		store = new DummyTerm(this.ontologyURI);

		// registerAxiomType sizes each extension as one column per extractor plus one, and
		// rewriteAxioms reads the axiom object from that extra last column, so the number of
		// extractors fixes the tuple width.
		registerAxiomType(EntityAnnotation.class, EntityAnnotationAxiom.class, new AxiomExtractor[] {
				new EntityAnnotationPropertyExtractor(this, messages[24]),
				new EntityAnnotationExtractor(this, messages[15]),
				new EntityAnnotationValueExtractor(this, messages[21])
		});
		registerAxiomType(Declaration.class, DeclarationAxiom.class, new AxiomExtractor[] {
				new DeclarationEntityExtractor(this, messages[15])
		});
		registerAxiomType(SubDataPropertyOf.class, SubDataPropertyOfAxiom.class, new AxiomExtractor[] {
				new SubDataPropertyOfSubExtractor(this, messages[28]),
				new SubDataPropertyOfSuperExtractor(this, messages[12])
		});
		// Set-valued axiom types get a two-column SymmetricSetPattern with one value extractor and
		// no linked fact extension.
		registerAxiomTypeWithPredicate(EquivalentDataProperties.class, EquivalentDataPropertiesAxiom.class,
				new EquivalentDataPropertiesSetExtractor(this, messages[6]), null, false);
		registerAxiomTypeWithPredicate(DisjointDataProperties.class, DisjointDataPropertiesAxiom.class,
				new DisjointDataPropertiesSetExtractor(this, messages[6]), null, false);
		registerAxiomType(DataPropertyAttribute.class, DataPropertyAttributeAxiom.class, new AxiomExtractor[] {
				new DataPropertyAttributeExtractor(this, messages[26]),
				new AttributeExtractor(this, messages[14])
		});
		registerAxiomType(DataPropertyDomain.class, DataPropertyDomainAxiom.class, new AxiomExtractor[] {
				new DataPropertyDomainExtractor(this, messages[26]),
				new DataPropertyDomainDomainExtractor(this, messages[29])
		});
		registerAxiomType(DataPropertyRange.class, DataPropertyRangeAxiom.class, new AxiomExtractor[] {
				new DataPropertyOfRangeExtractor(this, messages[26]),
				new DataPropertyRangeValueExtractor(this, messages[9])
		});
		registerAxiomType(InverseObjectProperties.class, InverseObjectPropertiesAxiom.class, new AxiomExtractor[] {
				new InverseFirstExtractor(this, messages[22]),
				new InverseSecondExtractor(this, messages[7])
		});
		registerAxiomType(SubObjectPropertyOf.class, SubObjectPropertyOfAxiom.class, new AxiomExtractor[] {
				new SubObjectPropertiesExtractor(this, messages[20]),
				new SuperObjectPropertyExtractor(this, messages[16])
		});
		registerAxiomTypeWithPredicate(EquivalentObjectProperties.class, EquivalentObjectPropertiesAxiom.class,
				new EquivalentObjectPropertiesSetExtractor(this, messages[5]), null, false);
		registerAxiomTypeWithPredicate(DisjointObjectProperties.class, DisjointObjectPropertiesAxiom.class,
				new DisjointObjectPropertiesSetExtractor(this, messages[5]), null, false);
		registerAxiomType(ObjectPropertyAttribute.class, ObjectPropertyAttributeAxiom.class, new AxiomExtractor[] {
				new ObjectPropertyAttributePropertyExtractor(this, messages[11]),
				new ObjectPropertyAttributeValueExtractor(this, messages[14])
		});
		registerAxiomType(ObjectPropertyDomain.class, ObjectPropertyDomainAxiom.class, new AxiomExtractor[] {
				new ObjectPropertyDomainPropertyExtractor(this, messages[11]),
				new ObjectPropertyDomainDomainExtractor(this, messages[29])
		});
		registerAxiomType(ObjectPropertyRange.class, ObjectPropertyRangeAxiom.class, new AxiomExtractor[] {
				new ObjectPropertyRangePropertyExtractor(this, messages[11]),
				new ObjectPropertyRangeRangeExtractor(this, messages[9])
		});
		registerAxiomType(SubClassOf.class, SubClassOfAxiom.class, new AxiomExtractor[] {
				new SubClassOfSubDescriptionExtractor(this, messages[27]),
				new SubClassOfSuperDescriptionExtractor(this, messages[23])
		});
		registerAxiomTypeWithPredicate(DisjointClasses.class, DisjointClassesAxiom.class,
				new DisjointClassesExtractor(this, messages[18]), null, false);
		registerAxiomTypeWithPredicate(EquivalentClasses.class, EquivalentClassesAxiom.class,
				new EquivalentClassesExtractor(this, messages[18]), null, false);
		registerAxiomTypeWithPredicate(DisjointUnion.class, DisjointUnionAxiom.class,
				new DisjointUnionExtractor(this, messages[18]), null, false);
		// Class and property membership axioms are among the separately stored types that the
		// exclude option can leave out of collectAxioms.
		registerAxiomType(ClassMember.class, ClassMemberAxiom.class, new AxiomExtractor[] {
				new ClassMemberDescriptionExtractor(this, messages[17]),
				new ClassMemberIndividualExtractor(this, messages[13])
		});
		registerAxiomType(ObjectPropertyMember.class, ObjectPropertyMemberAxiom.class, new AxiomExtractor[] {
				new ObjectPropertyMemberExtractor(this, messages[11]),
				new SourceIndividualExtractor(this, messages[19]),
				new ObjectPropertyTargetExtractor(this, messages[25])
		});
		registerAxiomType(NegativeObjectPropertyMember.class, NegativeObjectPropertyMemberAxiom.class, new AxiomExtractor[] {
				new NegativeObjectPropertyExtractor(this, messages[11]),
				new NegativeObjectPropertySourceExtractor(this, messages[19]),
				new NegativeObjectPropertyTargetExtractor(this, messages[25])
		});
		registerAxiomType(DataPropertyMember.class, DataPropertyMemberAxiom.class, new AxiomExtractor[] {
				new DataPropertyMemberExtractor(this, messages[26]),
				new DataPropertyMemberSourceIndividualExtractor(this, messages[19]),
				new DataPropertyMemberTargetValueExtractor(this, messages[10])
		});
		registerAxiomType(NegativeDataPropertyMember.class, NegativeDataPropertyMemberAxiom.class, new AxiomExtractor[] {
				new NegativeDataPropertyMemberPropertyExtractor(this, messages[26]),
				new NegativeDataPropertyMemberSourceIndividualExtractor(this, messages[19]),
				new NegativeDataPropertyMemberTargetValueExtractor(this, messages[10])
		});
		// SameIndividual is linked to the stored extension of the equality predicate, so its
		// pattern also works against fact tuples of that predicate.
		registerAxiomTypeWithPredicate(SameIndividual.class, SameIndividualAxiom.class,
				new SameIndividualsExtractor(this, messages[8]), store.storedPredicate(KAON2Manager.factory().equal()), false);
		// DifferentIndividuals is linked to the inequality predicate and is the only registration
		// here that passes true for checkIrreflexivity.
		registerAxiomTypeWithPredicate(DifferentIndividuals.class, DifferentIndividualsAxiom.class,
				new DifferentIndividualsSetExtractor(this, messages[8]), store.storedPredicate(KAON2Manager.factory().notEqual()), true);

		// Formula kinds kept as whole objects in hash sets. Literal and FMolecule are not
		// registered here; they are stored as tuples by insertLiteral and insertMolecule.
		registerFormulaType(Rule.class, HeadBodyRule.class);
		registerFormulaType(Conjunction.class, ConjunctionImpl.class);
		registerFormulaType(Disjunction.class, DisjunctionImpl.class);
		registerFormulaType(ClassicalNegation.class, ClassicalNegationImpl.class);
		registerFormulaType(Forall.class, UniversalFormula.class);
		registerFormulaType(Exists.class, ExistentialFormula.class);
		registerFormulaType(Implication.class, ImplicationFormula.class);
		registerFormulaType(Equivalence.class, EquivalenceImpl.class);
	}

	/**
	 * The extension arity is the extractor count plus one; for example, two extractors give a
	 * three-column extension whose last column holds the axiom.
	 */
	protected <T extends Axiom> void registerAxiomType(Class<T> interfaceClass, Class<?> implementationInterface,
				AxiomExtractor[] individualExtractors) {

		AxiomPattern pattern = new AxiomPattern(store.extensionForClass(interfaceClass, individualExtractors.length + 1), individualExtractors);
		putHandler(pattern, interfaceClass, implementationInterface);
	}

	/**
	 * The fact predicate is optional. When it is null no lookup is made, and findExtension may
	 * also return null for a predicate without facts; either way the pattern receives a null
	 * extension.
	 */
	protected <T extends Axiom> void registerAxiomTypeWithPredicate(Class<T> interfaceClass,
				Class<?> implementationInterface, AxiomExtractor valueExtractor,
				Predicate storedPredicate, boolean checkIrreflexivity) {

		MemoryExtension storedExtension = null;
		if (storedPredicate != null)
			storedExtension = store.findExtension(storedPredicate);

		SymmetricSetPattern pattern = new SymmetricSetPattern(store.extensionForClass(interfaceClass, 2), valueExtractor, storedExtension, checkIrreflexivity);
		putHandler(pattern, interfaceClass, implementationInterface);
	}

	/**
	 * Registers one pattern under both the axiom interface and the implementation class. Lookups
	 * by implementation class use exact runtime classes, not subclasses.
	 */
	protected <T extends Axiom> void putHandler(AxiomPattern pattern,
				Class<T> interfaceClass, Class<?> implementationInterface) {

		handlersByAxiomClass.put(interfaceClass, pattern);
		handlersByOwlClass.put(implementationInterface, pattern);
	}

	/**
	 * A single Set object is shared by both maps, so formulas added through one key are found
	 * through the other.
	 */
	protected <T extends Formula> void registerFormulaType(Class<T> interfaceClass, Class<?> implementationInterface) {
		Set<Formula> formulaSet = new HashSet<Formula>();
		formulasByClass.put(interfaceClass, formulaSet);
		formulasByType.put(implementationInterface, formulaSet);
	}

    /**
     * Blocks for up to timeout while taking the token lock; releaseLock must later be called with
     * the same token.
     */
    public void acquireLock(FlaggedRandomId token, long timeout) throws KAON2Exception {
		eventDispatcher.acquire(token, timeout);
    }
    
    public void releaseLock(FlaggedRandomId token) throws KAON2Exception {
		eventDispatcher.release(token);
    }
    
	/**
	 * Ignores a listener that is already registered (compared with equals). Otherwise it appends
	 * by copying into an array one slot longer, so with two listeners the new one becomes the
	 * third and last.
	 */
	public synchronized void addListener(OntologyChangeListener listener) {
		for (int i = 0, leni = listeners.length; i < leni; ++i) {
			if (listeners[i].equals(listener))
				return;
		}

		// A new array is built instead of growing the old one, so an array already handed to a
		// notify loop never changes.
		OntologyChangeListener[] newListeners = new OntologyChangeListener[listeners.length + 1];
        System.arraycopy(listeners, 0, newListeners, 0, listeners.length);
        newListeners[newListeners.length - 1] = listener;
        listeners = newListeners;
	}

	/**
	 * Removes only the first equal listener and does nothing for an unknown one.
	 */
	public synchronized void removeListener(OntologyChangeListener listener) {
		for (int i = 0, leni = listeners.length; i < leni; ++i) {
			if (listeners[i].equals(listener)) {
				// Copies the entries before index i and those after it into an array one shorter;
				// removing index 1 from [a, b, c] yields [a, c].
				OntologyChangeListener[] newListeners = new OntologyChangeListener[listeners.length - 1];
	            System.arraycopy(listeners, 0, newListeners, 0, i);
                System.arraycopy(listeners, i + 1, newListeners, i, listeners.length - i - 1);
                listeners = newListeners;
                return;
			}
		}
	}

	/**
	 * Sends the final change list together with the signature delta; called only after all changes
	 * of a batch have been applied.
	 */
	protected synchronized void notifyOntologyChanged(List<OntologyChangeEvent> changes, Set<Entity> addedToSignature, Set<Entity> removedFromSignature) {
		for (OntologyChangeListener listener : listeners)
			listener.onOntologyChanged(changes, addedToSignature, removedFromSignature);
	}

	protected synchronized void notifyAnnotationChanged(ChangeType changeType, Annotation annotation) {
		for (OntologyChangeListener listener : listeners)
			listener.onAnnotationChanged(changeType, annotation);
	}

	protected synchronized void notifyNameChanged(ChangeType changeType, String imported) {
		for (OntologyChangeListener listener : listeners)
			listener.onUriChanged(changeType, imported);
	}

	/**
	 * Calls onChangesCleared on each listener; used after setOntologyURI and after a replaceTerm
	 * that did not complete.
	 */
	protected synchronized void notifyBulkStarted() {
		for (OntologyChangeListener listener : listeners)
			listener.onChangesCleared();
	}

	protected synchronized void notifyBulkChange(BulkChangeEvent change) {
		for (OntologyChangeListener listener : listeners)
			listener.onBulkChange(change);
	}

	/**
	 * Calls onBulkComplete on each listener; used only by flushIndexes.
	 */
	protected synchronized void notifyCleared() {
		for (OntologyChangeListener listener : listeners)
			listener.onBulkComplete();
	}

	/**
	 * Calls onTermRenamed on each listener; used after a replaceTerm that completed.
	 */
	protected synchronized void notifyModuleChanged(Term oldModule, Term newModule) {
		for (OntologyChangeListener listener : listeners)
			listener.onTermRenamed(oldModule, newModule);
	}

	public boolean hasPendingChanges() {
		return checkingEnabled;
	}

	/**
	 * Sets checkingEnabled, which turns the duplicate and presence checks on or off.
	 */
	public void setAutoFlush(boolean autoFlush) {
		checkingEnabled = autoFlush;
	}

	public void reset() {
	}

	public void close() {
	}

	public String getOntologyURI() {
		return ontologyURI;
	}

	public String getPhysicalURI() {
		return fileURI;
	}

	public Term getModule() {
		return module;
	}

	/**
	 * Moves stored facts to match the module term derived from newURI. There are three cases: with
	 * an old and a new module it rewrites the module column; with only an old module it moves
	 * module facts to global predicates; with only a new module it moves global facts into module
	 * predicates. With neither, no facts move.
	 */
	public void setOntologyURI(String newURI) throws KAON2Exception {
		// The module term is computed before the try block, so a failure here leaves URI, module
		// and facts unchanged.
		Term newModule = URIUtilities.ontologyURIToModule(newURI);
		try {
			// The URI is assigned first and is not restored if moving facts fails; the finally
			// block still moves formulas and the module field to match it.
			ontologyURI = newURI;

			// scan predicate symbols
			KAON2Visitor adder = new EntityAddingVisitor(this, null, null);
			// Visitors built with null sets update the term and entity indexes without recording a
			// signature delta.
			KAON2Visitor remover = new EntityRemovingVisitor(this, null, null);

			// Only module predicates carry a module column, so only those are renamed.
			if (module != null && newModule != null) {
				for (PredicateSymbol predicate : store.predicateSymbols()) {
					if (ModuleLiteralRewriter.isModulePredicate(predicate))
						renameModuleInFacts(predicate, module, newModule, adder, remover);
				}
			} else if (module != null && newModule == null) {
				// Facts of the old module leave the prefixed extensions and go to the unprefixed
				// predicate.
				for (PredicateSymbol predicate : store.predicateSymbols()) {
					if (ModuleLiteralRewriter.isModulePredicate(predicate))
						collectFactsForModule(predicate, module, adder, remover);
				}
			} else if (module == null && newModule != null) {
				// Only unprefixed predicates are scanned; each global fact gets the new module
				// appended.
				for (PredicateSymbol predicate : store.predicateSymbols()) {
					if (!ModuleLiteralRewriter.isModulePredicate(predicate))
						addModuleToFacts(predicate, newModule, adder, remover);
				}
			}
		} finally {
			// replace module terms in rules & queries
			TermReplacingVisitor visitor = new TermReplacingVisitor(module, newModule);
			// Rewritten copies are collected first and swapped in after the loop, because adding
			// to a HashSet while iterating over it fails. Clearing and refilling keeps the same
			// Set objects, so formulasByType still shares them.
			for (Set<Formula> rules : formulasByClass.values()) {
				Set<Formula> newRules = new HashSet<Formula>();
				for (Formula rule : rules)
					newRules.add((Formula) rule.accept(visitor));
				rules.clear();
				rules.addAll(newRules);
			}
			// Queries are rebuilt the same way as the formula sets.
			Set<QueryDefinition> newQueries = new HashSet<QueryDefinition>();
			for (QueryDefinition query : queryDefinitions)
				newQueries.add((QueryDefinition) query.accept(visitor));
			queryDefinitions.clear();
			queryDefinitions.addAll(newQueries);

			// module and axiomRewriter are replaced together so that later changes are stamped
			// with the new module.
			module = newModule;
			axiomRewriter = new TermReplacingVisitor(null, module);

			// Listeners get onChangesCleared rather than a per-axiom change list, whether or not
			// moving facts succeeded.
			notifyBulkStarted();
		}
	}

	/**
	 * Scans every row of one module predicate. Each row whose last column equals oldModule is
	 * deleted and reinserted with newModule in that column, and the visitors run over its terms;
	 * for example (a, b, m1) becomes (a, b, m2).
	 */
	protected void renameModuleInFacts(PredicateSymbol predicate, Term oldModule, Term newModule, KAON2Visitor adder, KAON2Visitor remover) throws KAON2Exception {
		MemoryExtension extension = store.extensionOf(predicate);
		ResultCursor cursor = extension.createCursor(null, null, null, (int[][]) null);
		cursor.open();
		try {
			// row is the cursor's row buffer. It is fetched once and refilled by moveToNextRow,
			// and it is overwritten in place before the insert.
			Object[] row = cursor.currentRow();
			int arity = row.length;
			int moduleIndex = arity - 1;
			while (!cursor.isAfterLast()) {
				// The module term always occupies the last column of a module predicate, which
				// moduleIndex records.
				if (oldModule.equals(row[moduleIndex])) {
					// delete old tuple and visit terms
					if (extension.deleteTuple(row))
						for (int i = 0; i < arity; ++i)
							((Term) row[i]).accept(remover);
					// The buffer is changed only after deleteTuple has removed the tuple that
					// still holds the old module.
					row[moduleIndex] = newModule;
					// insert new tuple and visit terms
					if (!extension.insertTuple(row))
						for (int i = 0; i < arity; ++i)
							((Term) row[i]).accept(adder);
				}
				cursor.moveToNextRow();
			}
		} finally {
			cursor.closeCursor();
		}
	}

	/**
	 * Moves the rows of oldModule from a module-prefixed extension to the matching unprefixed
	 * extension. The adder visits every column except the trailing module term, since the global
	 * fact no longer belongs to a module.
	 */
	protected void collectFactsForModule(PredicateSymbol predicate, Term oldModule, KAON2Visitor adder, KAON2Visitor remover) throws KAON2Exception {
		// This local named module shadows the module field within this method.
		MemoryExtension module = store.extensionOf(predicate);
		MemoryExtension global = store.extensionOf(ModuleLiteralRewriter.stripModulePrefix(predicate));

		ResultCursor cursor = module.createCursor(null, null, null, (int[][]) null);
		cursor.open();
		try {
			Object[] row = cursor.currentRow();
			int arity = row.length;
			int moduleIndex = arity - 1;
			while (!cursor.isAfterLast()) {
				// Rows of other modules remain in the prefixed extension.
				if (oldModule.equals(row[moduleIndex])) {
					// delete old tuple and visit terms
					if (module.deleteTuple(row))
						for (int i = 0; i < arity; ++i)
							((Term) row[i]).accept(remover);
					// insert global tuple and visit terms
					if (!global.insertTuple(row))
						for (int i = 0; i < arity - 1; ++i)
							((Term) row[i]).accept(adder);
				}
				cursor.moveToNextRow();
			}
		} finally {
			cursor.closeCursor();
		}
	}

	/**
	 * Moves every row of a global predicate into its module-prefixed extension with newModule
	 * appended, so (a, b) becomes (a, b, m).
	 */
	protected void addModuleToFacts(PredicateSymbol predicate, Term newModule, KAON2Visitor adder, KAON2Visitor remover) throws KAON2Exception {
		MemoryExtension global = store.extensionOf(predicate);
		// The prefixed symbol names the module variant of the same predicate, whose arity is one
		// greater.
		MemoryExtension module = store.extensionOf(ModuleLiteralRewriter.prefixedSymbol(predicate));

		ResultCursor cursor = global.createCursor(null, null, null, (int[][]) null);
		cursor.open();
		try {
			Object[] row = cursor.currentRow();
			int arity = row.length;
			// newRow is allocated once and reused across rows: its last slot is fixed to
			// newModule, and System.arraycopy refills the first arity slots for each row.
			Object[] newRow = new Object[arity + 1];
			newRow[arity] = newModule;
			while (!cursor.isAfterLast()) {
				// delete old tuple and visit terms
				if (global.deleteTuple(row))
					for (int i = 0; i < arity; ++i)
						((Term) row[i]).accept(remover);
				// insert module tuple and visit terms
				System.arraycopy(row, 0, newRow, 0, arity);
				// Here the adder also visits the module term, because it is now part of the stored
				// fact.
				if (!module.insertTuple(newRow))
					for (int i = 0; i < newRow.length; ++i)
						((Term) newRow[i]).accept(adder);
				cursor.moveToNextRow();
			}
		} finally {
			cursor.closeCursor();
		}
	}

	public Set<Annotation> getAnnotations() {
		return annotationsView;
	}

	/**
	 * With checking on, a duplicate add throws; with checking off it is ignored and no event is
	 * sent.
	 */
	public void addAnnotation(Annotation annotation) throws KAON2Exception {
		if (annotationSet.contains(annotation)) {
			// The error message embeds the ontology URI and the annotation between fixed message
			// parts.
			if (checkingEnabled)
				throw new KAON2Exception(messages[44] + ontologyURI + messages[54] + annotation + messages[45]);
		} else {
			annotationSet.add(annotation);
			notifyAnnotationChanged(ChangeType.ADD, annotation);
		}
	}

	/**
	 * Mirrors addAnnotation: removing an absent annotation throws only when checking is enabled,
	 * and otherwise does nothing silently.
	 */
	public void removeAnnotation(Annotation annotation) throws KAON2Exception {
		if (!annotationSet.contains(annotation)) {
			if (checkingEnabled)
				throw new KAON2Exception(messages[44] + ontologyURI + messages[71] + annotation + messages[45]);
		} else {
			annotationSet.remove(annotation);
			notifyAnnotationChanged(ChangeType.REMOVE, annotation);
		}
	}

	public Set<String> getImportURIs() {
		return namesView;
	}

	/**
	 * Returns only this ontology's own import names; the imports of imported ontologies are not
	 * followed.
	 */
	public Set<String> getAllImportURIs() {
		return getImportURIs();
	}

	/**
	 * Unlike annotations, duplicate import names throw regardless of checkingEnabled.
	 */
	public void addImport(String name) throws KAON2Exception {
		if (names.contains(name))
			throw new KAON2Exception(messages[44] + ontologyURI + messages[43] + name + messages[45]);
		names.add(name);
		notifyNameChanged(ChangeType.ADD, name);
	}

	public void removeImport(String name) throws KAON2Exception {
		if (!hasImport(name))
			throw new KAON2Exception(messages[44] + ontologyURI + messages[53] + name + messages[45]);
		names.remove(name);
		notifyNameChanged(ChangeType.REMOVE, name);
	}

	public boolean hasImport(String name) throws KAON2Exception {
		return names.contains(name);
	}

	/**
	 * Literal and FMolecule are formulas too, so they must be tested before the generic Formula
	 * branch, which looks up sets by exact implementation class.
	 */
	public boolean containsAxiom(Axiom axiom) throws KAON2Exception {
		if (axiom instanceof Literal)
			return containsLiteral((Literal) axiom);

		if (axiom instanceof FMolecule)
			return containsMolecule((FMolecule) axiom);

		// Formulas and OWL axioms are looked up by their exact runtime class in the maps filled by
		// the constructor.
		if (axiom instanceof Formula)
			return formulasByType.get(axiom.getClass()).contains(axiom);

		if (axiom instanceof QueryDefinition)
			return queryDefinitions.contains(axiom);

		return handlersByOwlClass.get(axiom.getClass()).checkAxiom(axiom);
    }

	/**
	 * Answers whether a positive literal is stored as a fact. It appends the module argument, maps
	 * the predicate to its stored form, then probes with every column bound for an exact tuple. A
	 * missing extension or a store error counts as absent.
	 */
	protected boolean containsLiteral(Literal literal) {
		// Only positive literals are ever stored, since validateChanges rejects negative ones, so
		// a negative literal can never be contained.
		if (!literal.isPositive())
			return false;
		if (builtInPredicates.contains(literal.getPredicate()))
			return false;

		// The module becomes an extra argument, so the arity used below includes the module
		// column.
		literal = ModuleLiteralRewriter.appendModuleArgument(literal);

		PredicateSymbol predicate = store.storedPredicate((PredicateSymbol) literal.getPredicate());

		MemoryExtension extension = store.findExtension(predicate);
		if (extension == null)
			return false;

		try {
			// Every column is bound, so the cursor returns a row only for an exact tuple match.
			boolean[] bound = new boolean[literal.getArity()];
			Arrays.fill(bound, true);
			TupleCursor cursor = extension.createCursor(null, null, bound, (int[][]) null);

			// Probe values are written into the cursor's own value buffer before open.
			Object[] values = cursor.getValues();
			for (int i = 0; i < predicate.getArity(); ++i)
				values[i] = literal.getArgument(i);

			cursor.open();
			try {
				return !cursor.isAfterLast();
			} finally {
				cursor.closeCursor();
			}
		} catch (KAON2Exception ke) {
			return false;
		}
	}

	/**
	 * A molecule counts as contained only when every literal it translates to is stored; an empty
	 * translation yields true.
	 */
	protected boolean containsMolecule(FMolecule molecule) {
		try {
			MoleculeRewriter.translateMolecule(molecule, pendingLiterals, true);
			// Stops at the first missing literal; the finally block still clears the scratch list.
			for (int i = 0; i < pendingLiterals.size(); ++i) {
				if (!containsLiteral(pendingLiterals.get(i)))
					return false;
			}
			return true;
		} finally {
			pendingLiterals.clear();
		}
	}

	/**
	 * Looks up the entity predicate for the entity's interface class, then probes its one-column
	 * extension with the entity bound in column 0. A store failure is rethrown as
	 * IllegalStateException.
	 */
	public boolean containsEntity(Entity entity) throws KAON2Exception {
		try {
			Class<? extends Entity> namesClass = entityClassMap.get(entity.getClass());
			PredicateSymbol predicate = store.predicateFor(namesClass);

			MemoryExtension extension = store.findExtension(predicate);
			TupleCursor cursor = extension.createCursor(null, null, singleBound, (int[][]) null);
			cursor.getValues()[0] = entity;

			cursor.open();
			try {
				return !cursor.isAfterLast();
			} finally {
				cursor.closeCursor();
			}
		} catch (KAON2Exception ke) {
			throw new IllegalStateException(messages[4], ke);
		}
	}

	/**
	 * beforeChanges sees the raw change list before module rewriting; listeners are always
	 * notified.
	 */
	public void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception {
		beforeChanges(changes);
		applyChangesAndNotify(changes, true);
	}

	/**
	 * Hook run before any change is applied; it does nothing here.
	 */
	protected void beforeChanges(List<OntologyChangeEvent> changes) throws KAON2Exception {
		// subclasses can implement this method
	}
	
	/**
	 * With notify false, changes are still applied and passed to the preserved formatting, but
	 * listeners hear nothing.
	 */
	protected void applyChangesAndNotify(List<OntologyChangeEvent> changes, boolean notify) throws KAON2Exception {
		// don't notify until all changes are complete
		OntologyChangeEvent[] changeArray = changes.toArray(new OntologyChangeEvent[changes.size()]);

		// apply substitution to axioms
		for (int i = 0; i < changeArray.length; ++i) {
			// Axioms without a module get the current one. Only rewritten axioms get a new event,
			// and the event keeps the original change type.
			Axiom axiom = changeArray[i].getAxiom();
			Axiom newAxiom = axiomRewriter.apply(axiom);
			if (axiom != newAxiom)
				changeArray[i] = new OntologyChangeEvent(newAxiom, changeArray[i].getChangeType());
		}
		// we need to reget the change list cause the axioms may have been converted to other instances
		changes = Arrays.asList(changeArray);
		// Validation runs on the rewritten axioms and before any mutation, so a rejected batch
		// leaves the store untouched.
		validateChanges(changeArray);

		// apply the changes and collect the signature changes
		Set<Entity> addedToSignature = new HashSet<Entity>(changeArray.length);
		Set<Entity> removedFromSignature = new HashSet<Entity>(changeArray.length);
		EntityAddingVisitor adder = new EntityAddingVisitor(this, removedFromSignature, addedToSignature);
		EntityRemovingVisitor remover = new EntityRemovingVisitor(this, removedFromSignature, addedToSignature);
		// Changes are applied in list order, so a batch that adds and then removes the same axiom
		// leaves it absent.
		for (OntologyChangeEvent change : changeArray) {
			Axiom axiom = change.getAxiom();
			if (change.getChangeType() == ChangeType.ADD) {
				insertAxiom(axiom, adder);
			} else {
				deleteAxiom(axiom, remover);
			}
		}

		// Only an annotation-preserving formatting tracks individual changes.
		if (formatting instanceof PreservedFormatting) {
			PreservedFormatting pf = (PreservedFormatting) formatting;
			pf.handleChanges(changes);
		}

		if (notify) {
			notifyOntologyChanged(changes, addedToSignature, removedFromSignature);
		}
	}

	/**
	 * Replaces oldTerm with newTerm everywhere: in axiom extensions, in all fact and entity
	 * extensions, in formula sets and in queries, reporting progress once per stored element when
	 * a listener is given. The finally block always notifies: onTermRenamed after success,
	 * onChangesCleared after any failure, because by then some data may already have been
	 * rewritten.
	 */
	public void replaceTerm(Term oldTerm, Term newTerm, ProgressListener listener) throws KAON2Exception {
		boolean changes = false;
		try {
			ProgressCounter counter = null;
			if (listener != null) {
				listener.operationStarted();
				listener.ontologyProcessingStarted(ontologyURI);
				listener.phaseStarted(messages[52]);
				// The total comes from countElements; each rewrite loop advances the counter once
				// per element it visits.
				counter = new ProgressCounter(listener, countElements());
				listener.workUnitCompleted(0, counter.totalUnits);
			}

			// Signature deltas are not collected here; the visitors only keep the indexes up to
			// date.
			TermSubstitutor substitutor = new TermSubstitutor(oldTerm, newTerm);
			EntityAddingVisitor adder = new EntityAddingVisitor(this, null, null);
			EntityRemovingVisitor remover = new EntityRemovingVisitor(this, null, null);

			// Axiom extensions are rewritten through deleteAxiom and insertAxiom, so handler
			// indexes change together with their tuples.
			for (Class<?> interfaceClass : handlersByAxiomClass.keySet()) {
				MemoryExtension extension = store.extensionForClass((Class<Axiom>) interfaceClass);
				rewriteAxioms(substitutor, extension, adder, remover, counter);
			}

			// Walks every extension of the store, rewriting terms column by column.
			for (MemoryExtension extension : store.allExtensions())
				rewriteTerms(substitutor, extension, adder, remover, counter);

			// formulaList is reused across all formula sets because rewriteSet clears it after
			// each one.
			List<Formula> formulaList = new ArrayList<Formula>();
			for (Set<Formula> formulaSet : formulasByClass.values())
				rewriteSet(substitutor, formulaSet, formulaList, counter);
			rewriteSet(substitutor, queryDefinitions, new ArrayList<QueryDefinition>(), counter);

			if (listener != null) {
				listener.workUnitCompleted(counter.totalUnits, counter.totalUnits);
				listener.phaseCompleted(messages[52]);
				listener.ontologyProcessingCompleted(ontologyURI);
				listener.operationStarted();
			}

			changes = true;
		} catch (ClassCastException cce) {
			if (listener != null)
				listener.operationAborted();
			throw new KAON2Exception(messages[51], cce);
		} catch (KAON2Exception ke) {
			if (listener != null)
				listener.operationAborted();
			throw ke;
		} finally {
			// changes becomes true only after every rewrite step has finished.
			if (changes) {
				notifyModuleChanged(oldTerm, newTerm);
			} else {
				notifyBulkStarted();
			}
		}
	}

	/**
	 * Sums pattern sizes, extension sizes, formula set sizes and the query count to get the
	 * progress denominator; for example, 3 pattern entries, 10 extension rows, 2 formulas and 1
	 * query give 16 units.
	 */
	protected int countElements() {
		int amount = 0;
		for (Map.Entry<Class<?>, AxiomPattern> entry : handlersByAxiomClass.entrySet())
			amount += entry.getValue().size();
		for (MemoryExtension extension : store.allExtensions())
			amount += extension.size();
		for (Set<Formula> formulaSet : formulasByClass.values())
			amount += formulaSet.size();
		amount += queryDefinitions.size();
		return amount;
	}

	/**
	 * Reads the axiom from the last column of each row and substitutes terms in it. Changed axioms
	 * go through deleteAxiom and insertAxiom so every index and visitor stays in step.
	 */
	protected void rewriteAxioms(TermSubstitutor substitutor, MemoryExtension extension,
				KAON2Visitor adder, KAON2Visitor remover, ProgressCounter counter) throws KAON2Exception {

		ResultCursor cursor = extension.createCursor(null, null, null, (int[][]) null);
		cursor.open();
		Object[] row = cursor.currentRow();
		// The axiom sits in the extra column that registerAxiomType added after the extractor
		// columns.
		int axiomColumn = row.length - 1;
		while (!cursor.isAfterLast()) {
			Axiom axiom = (Axiom) row[axiomColumn];
			Axiom newAxiom = (Axiom) axiom.accept(substitutor);
			// Relies on the substitutor returning the same instance when an axiom contains no
			// occurrence of the old term.
			if (axiom != newAxiom) {
				deleteAxiom(axiom, remover);
				insertAxiom(newAxiom, adder);
			}
			if (counter != null)
				counter.advance();
			cursor.moveToNextRow();
		}
		cursor.closeCursor();
	}

	/**
	 * Substitutes every column of every row in one extension. A changed row is deleted and
	 * reinserted, and the visitors update term bookkeeping.
	 */
	protected void rewriteTerms(TermSubstitutor substitutor, MemoryExtension extension,
				KAON2Visitor adder, KAON2Visitor remover, ProgressCounter counter) throws KAON2Exception {

		ResultCursor cursor = extension.createCursor(null, null, null, (int[][]) null);
		cursor.open();
		Object[] row = cursor.currentRow();
		int arity = row.length;
		while (!cursor.isAfterLast()) {
			// The copy is made lazily on the first changed column, so unchanged rows allocate
			// nothing and row keeps the old values that deleteTuple needs. For example, with x
			// replaced by y, row (a, x) gives newRow (a, y); (a, x) is deleted and (a, y)
			// inserted.
			Object[] newRow = null;
			for (int i = 0; i < arity; ++i) {
				Term value = (Term) row[i];
				Term newValue = (Term) value.accept(substitutor);
				if (value != newValue) {
					if (newRow == null)
						newRow = row.clone();
					newRow[i] = newValue;
				}
			}
			if (newRow != null) {
				if (extension.deleteTuple(row))
					for (int i = 0; i < arity; ++i)
						((Term) row[i]).accept(remover);
				if (!extension.insertTuple(newRow))
					for (int i = 0; i < arity; ++i)
						((Term) newRow[i]).accept(adder);
			}
			if (counter != null)
				counter.advance();
			cursor.moveToNextRow();
		}
		cursor.closeCursor();
	}

	/**
	 * Rewrites every element into auxiliary, then refills the same set with the results, so
	 * elements that collapse to equal values after substitution end up as one entry. auxiliary is
	 * left empty, ready for reuse.
	 */
	protected <T extends Axiom> void rewriteSet(TermSubstitutor substitutor, Set<T> set, List<T> auxiliary, ProgressCounter counter) {
		for (T axiom : set) {
			axiom = (T) axiom.accept(substitutor);
			auxiliary.add(axiom);
			if (counter != null)
				counter.advance();
		}
		set.clear();
		set.addAll(auxiliary);
		auxiliary.clear();
	}

	/**
	 * Individuals are checked as entities; any other term is probed in the one-column term
	 * extension.
	 */
	public boolean containsTerm(Term term) throws KAON2Exception {
		if (term instanceof Individual) {
			Individual individual = (Individual) term;
			return containsEntity(individual);
		}

		try {
			// A store failure is rethrown as IllegalStateException, as in containsEntity.
			MemoryExtension extension = store.findExtension(DummyTerm.termPredicate);
			TupleCursor cursor = extension.createCursor(null, null, singleBound, (int[][]) null);
			cursor.getValues()[0] = term;

			cursor.open();
			try {
				return !cursor.isAfterLast();
			} finally {
				cursor.closeCursor();
			}
		} catch (KAON2Exception ke) {
			throw new IllegalStateException(messages[4], ke);
		}
	}

	/**
	 * Safety checks apply to every added formula regardless of checkingEnabled: it must be closed,
	 * and an added literal must be positive and use a plain predicate symbol that is not built-in.
	 */
	protected void validateChanges(OntologyChangeEvent[] changeArray) throws KAON2Exception {
		// check safety
		for (OntologyChangeEvent change : changeArray) {
			// Removals are not checked for safety; only additions can introduce formulas that
			// cannot be stored.
			if (change.getChangeType() == ChangeType.ADD &&
					change.getAxiom() instanceof Formula) {
				Formula form = (Formula) change.getAxiom();
				if (!form.isClosed())
					throw new KAON2Exception(messages[66]);

				if (form instanceof Literal) {
					Literal literal = (Literal) form;
					if (!literal.isPositive())
						throw new KAON2Exception(messages[64]);

					if (!(literal.getPredicate() instanceof PredicateSymbol))
						throw new KAON2Exception(messages[62]);
					PredicateSymbol predicate = (PredicateSymbol) literal.getPredicate();
					if (builtInPredicates.contains(predicate))
						throw new KAON2Exception(messages[63] + predicate.getURI() + messages[67]);
				}
			}
		}

		if (checkingEnabled) {
			// check for duplicate axioms
			Set<Axiom> positive = new HashSet<Axiom>();
			// positive and negative track what the batch has added and removed so far, so each
			// step is checked against the state left by the earlier steps. For example, with A
			// stored, [remove A, add A] passes: the removal finds A stored, and the addition
			// cancels that removal instead of checking the store.
			Set<Axiom> negative = new HashSet<Axiom>();
			// Repeating the same change twice in one batch throws, whether the change is an add or
			// a remove.
			for (OntologyChangeEvent change : changeArray) {
				Axiom axiom = change.getAxiom();
				if (change.getChangeType() == ChangeType.ADD) {
					if (!positive.add(axiom))
						throw new KAON2Exception(messages[32] + axiom + messages[68]);
					// An add that undoes an earlier remove skips the store check; any other add
					// must not already be stored.
					if (!negative.remove(axiom) && containsAxiom(axiom))
						throw new KAON2Exception(messages[32] + axiom + messages[31]);
				} else {
					if (!negative.add(axiom))
						throw new KAON2Exception(messages[32] + axiom + messages[65]);
					// A remove that undoes an earlier add skips the store check; any other remove
					// must find the axiom stored.
					if (!positive.remove(axiom) && !containsAxiom(axiom))
						throw new KAON2Exception(messages[32] + axiom + messages[50]);
				}
			}
		}
	}

	/**
	 * For formulas in sets, for queries and for handler-managed axioms, the visitor runs only when
	 * the container actually changed. Literals and molecules delegate to their own insert methods.
	 */
	protected void insertAxiom(Axiom axiom, KAON2Visitor visitor) throws KAON2Exception {
		if (axiom instanceof Formula) {
			Formula formula = (Formula) axiom;
			// Literal and FMolecule have no formula set, so they are stored as tuples instead.
			if (formula instanceof Literal)
				insertLiteral((Literal) formula, visitor);
			else if (formula instanceof FMolecule)
				insertMolecule((FMolecule) formula, visitor);
			else if (formulasByType.get(formula.getClass()).add(formula))
				axiom.accept(visitor);
			// Returns so that a formula never reaches the OWL handler lookup below.
			return;
		}

		if (axiom instanceof QueryDefinition) {
			if (!queryDefinitions.add((QueryDefinition) axiom))
				return;
			axiom.accept(visitor);
			return;
		}

		// The handler chosen by exact implementation class stores the axiom in its extension.
		if (handlersByOwlClass.get(axiom.getClass()).insertAxiom(axiom))
			axiom.accept(visitor);
	}

	/**
	 * Mirrors insertAxiom, but tests Literal and FMolecule ahead of Formula in a single chain.
	 */
	protected void deleteAxiom(Axiom axiom, KAON2Visitor visitor) throws KAON2Exception {
		if (axiom instanceof Literal)
			deleteLiteral((Literal) axiom, visitor);
		else if (axiom instanceof FMolecule)
			deleteMolecule((FMolecule) axiom, visitor);
		else if (axiom instanceof Formula) {
			if (formulasByType.get(axiom.getClass()).remove(axiom))
				axiom.accept(visitor);
		} else if (axiom instanceof QueryDefinition) {
			if (!queryDefinitions.remove((QueryDefinition) axiom))
				return;
			axiom.accept(visitor);
		} else {
			if (handlersByOwlClass.get(axiom.getClass()).deleteAxiom(axiom))
				axiom.accept(visitor);
		}
	}

	/**
	 * Stores a literal as one tuple whose values are its arguments in order, including any module
	 * argument appended first; the extension is chosen by the literal's predicate.
	 */
	protected void insertLiteral(Literal literal, KAON2Visitor visitor) {
		// The literal's module, if any, becomes a trailing argument that fills the module column
		// of a prefixed predicate.
		literal = ModuleLiteralRewriter.appendModuleArgument(literal);
		MemoryExtension extension = store.extensionOf((PredicateSymbol) literal.getPredicate());
		Object[] values = new Object[literal.getArity()];
		for (int i = 0; i < literal.getArity(); ++i)
			values[i] = literal.getArgument(i);

		if (!extension.insertTuple(values))
			literal.accept(visitor);
	}

	/**
	 * Removes the tuple that insertLiteral stored for the same literal.
	 */
	protected void deleteLiteral(Literal literal, KAON2Visitor visitor) {
		// Inserted axioms were stamped with the current module by axiomRewriter, so a literal
		// without a module gets it too here, or the delete would miss the stored tuple.
		if (module != null && literal.getModule() == null)
			literal = literal.replaceModule(module);

		literal = ModuleLiteralRewriter.appendModuleArgument(literal);

		MemoryExtension extension = store.extensionOf((PredicateSymbol) literal.getPredicate());
		Object[] values = new Object[literal.getArity()];
		for (int i = 0; i < literal.getArity(); ++i)
			values[i] = literal.getArgument(i);

		if (extension.deleteTuple(values))
			literal.accept(visitor);
	}

	/**
	 * Inserts each literal of the molecule's translation separately; the finally block clears
	 * pendingLiterals even if an insert throws.
	 */
	protected void insertMolecule(FMolecule molecule, KAON2Visitor visitor) {
		try {
			MoleculeRewriter.translateMolecule(molecule, pendingLiterals, true);
			for (int i = 0; i < pendingLiterals.size(); ++i)
				insertLiteral(pendingLiterals.get(i), visitor);
		} finally {
			pendingLiterals.clear();
		}
	}

	/**
	 * Translates the molecule and deletes each resulting literal.
	 */
	protected void deleteMolecule(FMolecule molecule, KAON2Visitor visitor) {
		try {
			// Gives a molecule without a module the current one, for the same reason as in
			// deleteLiteral.
			if (module != null && molecule.getModule() == null)
				molecule = molecule.replaceTerms(module, molecule.getObject(),
						molecule.getInstanceOf(), molecule.getSubClassOf());
			MoleculeRewriter.translateMolecule(molecule, pendingLiterals, true);
			for (int i = 0; i < pendingLiterals.size(); ++i)
				deleteLiteral(pendingLiterals.get(i), visitor);
		} finally {
			pendingLiterals.clear();
		}
	}

	/**
	 * Grounds the negative templates against the positive query, then inserts the resulting
	 * axioms. When grounding produces nothing, no checks run and no event is sent.
	 */
	public void addFacts(FactFormula[] positive, FactFormula[] negative) throws KAON2Exception {
		// axiomatise
		List<Axiom> groundInstances = groundFacts(positive, negative);
		if (groundInstances.isEmpty())
			return;

		// check for duplicate axioms
		if (checkingEnabled) {
			// With checking on, the grounded axioms must be distinct from each other and not yet
			// stored; the batch is checked completely before anything is inserted.
			Set<Axiom> newAxioms = new HashSet<Axiom>();
			for (Axiom axiom : groundInstances) {
				if (!newAxioms.add(axiom))
					throw new KAON2Exception(messages[32] + axiom + messages[30]);
				if (containsAxiom(axiom))
					throw new KAON2Exception(messages[32] + axiom + messages[31]);
			}
		}

		// add axioms to extensions
		EntityAddingVisitor adder = new EntityAddingVisitor(this, new HashSet<Entity>(), new HashSet<Entity>());
		// The visitor sets are new and discarded afterwards; listeners receive only the bulk
		// event, not a signature delta.
		for (Axiom axiom : groundInstances)
			insertAxiom(axiom, adder);

		// The event carries the caller's original fact formulas, not the grounded axioms.
		notifyBulkChange(new BulkChangeEvent(Arrays.asList(positive), Arrays.asList(negative), BulkChangeType.ADD));
	}

	/**
	 * Mirror of addFacts: grounded axioms must be distinct and already stored before any of them
	 * is deleted.
	 */
	public void removeFacts(FactFormula[] positive, FactFormula[] negative) throws KAON2Exception {
		// axiomatise
		List<Axiom> groundInstances = groundFacts(positive, negative);
		if (groundInstances.isEmpty())
			return;

		// check for duplicate axioms
		if (checkingEnabled) {
			// Checks the whole grounded batch before the first deletion.
			Set<Axiom> deletedAxioms = new HashSet<Axiom>();
			for (Axiom axiom : groundInstances) {
				if (!deletedAxioms.add(axiom))
					throw new KAON2Exception(messages[32] + axiom + messages[49]);
				if (!containsAxiom(axiom))
					throw new KAON2Exception(messages[32] + axiom + messages[50]);
			}
		}

		// remove axioms from extensions
		EntityRemovingVisitor remover = new EntityRemovingVisitor(this, new HashSet<Entity>(), new HashSet<Entity>());
		// The removal visitor's signature sets are discarded, as in addFacts.
		for (Axiom axiom : groundInstances)
			deleteAxiom(axiom, remover);

		notifyBulkChange(new BulkChangeEvent(Arrays.asList(positive), Arrays.asList(negative), BulkChangeType.REMOVE));
	}

	/**
	 * Empties the store, formula sets, queries, the description registry and the formatting, while
	 * annotations, imports, URI, module and handler registrations remain.
	 */
	public void flushIndexes() throws KAON2Exception {
		store.clearStore();
		// formulasByType holds the same Set objects, so the second loop only meets sets that are
		// already empty.
		for (Set<Formula> formulas : formulasByClass.values())
			formulas.clear();
		// Kept so that the type map is also cleared even if the two maps ever stop sharing their
		// sets.
		for (Set<Formula> formulas : formulasByType.values())
			formulas.clear();
		queryDefinitions.clear();
		descriptionRegistry.clear();
		formatting.clear();

		notifyCleared();
	}

	/**
	 * Treats positive as a conjunctive query and negative as templates. Each answer binds the
	 * variables of negative, and each template is instantiated into an axiom. For example,
	 * positive [C(x), p(x, y)] and negative [D(y)] with answers y=b and y=c yield D(b) and D(c),
	 * which literalToAxiom then converts.
	 */
	protected List<Axiom> groundFacts(FactFormula[] positive, FactFormula[] negative) throws KAON2Exception {
		// rewrite module names
		positive = positive.clone();
		// The arrays were cloned first, so stamping the module term never modifies the caller's
		// arrays.
		for (int i = 0; i < positive.length; ++i)
			positive[i] = (FactFormula) axiomRewriter.apply(positive[i]);
		negative = negative.clone();
		for (int i = 0; i < negative.length; ++i)
			negative[i] = (FactFormula) axiomRewriter.apply(negative[i]);

		// check safety
		List<Axiom> result = new ArrayList<Axiom>();
		// Safety: every variable of negative must occur in positive, otherwise an answer row could
		// not bind it.
		Set<Variable> positiveVariables = new HashSet<Variable>();
		for (FactFormula factFormula : positive)
			factFormula.getFreeVariables(positiveVariables);
		Set<Variable> negativeVariables = new HashSet<Variable>();
		for (FactFormula factFormula : negative)
			factFormula.getFreeVariables(negativeVariables);
		// For example, positive C(x) with negative D(y) fails, because y is never bound.
		if (!positiveVariables.containsAll(negativeVariables))
			throw new KAON2Exception(messages[0]);

		// rewrite predicates
		List<Literal> positiveLiterals = new ArrayList<Literal>();
		// Scratch list for molecule translation, cleared after each molecule.
		List<Literal> auxiliary = new ArrayList<Literal>();
		// Module-qualified positive literals must use a plain predicate symbol and may not use
		// equality or inequality.
		for (FactFormula factFormula : positive) {
			if (factFormula instanceof Literal) {
				Literal literal = (Literal) factFormula;
				if (literal.getModule() != null) {
					Predicate predicate = literal.getPredicate();
					if (!(predicate instanceof PredicateSymbol))
						throw new KAON2Exception(messages[2]);
					if (KAON2Manager.factory().equal().equals(predicate) ||
							KAON2Manager.factory().notEqual().equals(predicate))
						throw new KAON2Exception(messages[1]);
				}
			}
		}
		// Rewrites each positive formula into literals over stored predicates so the store can
		// evaluate them as one query.
		for (FactFormula factFormula : positive) {
			if (factFormula instanceof Literal) {
				Literal literal = (Literal) factFormula;
				Predicate predicate = literal.getPredicate();
				// OWL predicates are reified: literalWithPredicate makes the class or property a
				// constant first argument of a store predicate chosen for its kind. One stored
				// predicate therefore answers for every class, and one for every property of a
				// kind.
				if (predicate instanceof Description)
					literal = literalWithPredicate(literal, store.getClassPredicate());
				else if (predicate instanceof ObjectProperty)
					literal = literalWithPredicate(literal, store.getPropertyPredicate());
				else if (predicate instanceof DataProperty)
					literal = literalWithPredicate(literal, store.getIndividualPredicate());
				else if (predicate instanceof AnnotationProperty)
					literal = literalWithPredicate(literal, store.getDataPredicate());
				else
					literal = literal.replacePredicate(store.storedPredicate((PredicateSymbol) predicate));
				positiveLiterals.add(literal);
			} else {
				// Molecules expand into several literals, each mapped to its stored predicate.
				MoleculeRewriter.translateMolecule((FMolecule) factFormula, auxiliary, true);
				for (int i = 0; i < auxiliary.size(); ++i) {
					Literal literal = auxiliary.get(i);
					positiveLiterals.add(literal.replacePredicate(store.storedPredicate((PredicateSymbol) literal.getPredicate())));
				}
				auxiliary.clear();
			}
		}

		// execute query
		Literal[] queryLiterals = new Literal[positiveLiterals.size()];
		// Query literals are joined conjunctively by evaluateBase.
		positiveLiterals.toArray(queryLiterals);
		// Answer columns follow the order of this array, so row[i] is the value of
		// answerVariables[i].
		Variable[] answerVariables = new Variable[negativeVariables.size()];
		negativeVariables.toArray(answerVariables);
		// The context is closed only after the cursor, by the outer finally block.
		ExecutionContext context = new ExecutionContext();
		ResultCursor resultCursor = store.evaluateBase(null, InterruptFlag.NO_INTERRUPT, context, queryLiterals, answerVariables, 0);
		try {
			// The map is reused for every row; each row overwrites every answer variable, so no
			// binding from an earlier row is left behind.
			Map<Variable, Term> substMap = new HashMap<Variable, Term>();
			resultCursor.open();
			try {
				// row is the cursor's buffer and is refilled by moveToNextRow.
				Object[] row = resultCursor.currentRow();
				while (!resultCursor.isAfterLast()) {
					for (int i = 0; i < answerVariables.length; ++i) {
						Variable var = answerVariables[i];
						Object value = row[i];
						Term term;
						// Raw values from the store are wrapped as constants so they can be
						// substituted as terms.
						if (value instanceof Term)
							term = (Term) value;
						else
							term = KAON2Manager.factory().constant(value);
						substMap.put(var, term);
					}

					// Each answer row instantiates every negative formula; n rows and k templates
					// produce n×k axioms, duplicates included.
					for (FactFormula factFormula : negative)
						result.add(literalToAxiom(factFormula.apply(substMap)));

					resultCursor.moveToNextRow();
				}
			} finally {
				resultCursor.closeCursor();
			}
		} finally {
			context.close();
		}

		return result;
	}

	/**
	 * Turns a ground literal over an OWL class, property or equality predicate into the matching
	 * OWL axiom; other axioms and other literals pass through unchanged. For example, Person(c),
	 * where c wraps individual i, becomes classMember(Person, i).
	 */
	protected Axiom literalToAxiom(Axiom axiom) throws KAON2Exception {
		if (!(axiom instanceof Literal))
			return axiom;

		Literal axiomLiteral = (Literal) axiom;
		Predicate predicate = axiomLiteral.getPredicate();

		// A class literal takes its individual from argument 0.
		if (predicate instanceof Description) {
			Description description = (Description) predicate;
			Individual individual = getIndividualArgument(axiomLiteral, 0);
			return KAON2Manager.factory().classMember(description, individual);

		} else if (predicate instanceof ObjectProperty) {
			ObjectProperty property = (ObjectProperty) predicate;
			Individual first = getIndividualArgument(axiomLiteral, 0);
			Individual second = getIndividualArgument(axiomLiteral, 1);
			return KAON2Manager.factory().objectPropertyMember(property, first, second);

		} else if (predicate instanceof DataProperty) {
			DataProperty property = (DataProperty) predicate;
			Individual first = getIndividualArgument(axiomLiteral, 0);
			Constant second = getConstantArgument(axiomLiteral, 1);
			return KAON2Manager.factory().dataPropertyMember(property, first, second);

		} else if (predicate instanceof AnnotationProperty) {
			AnnotationProperty property = (AnnotationProperty) predicate;
			Individual first = getIndividualArgument(axiomLiteral, 0);
			Constant second = getConstantArgument(axiomLiteral, 1);
			return KAON2Manager.factory().entityAnnotation(property, first, second);

		} else if (KAON2Manager.factory().equal().equals(predicate)) {
			// Equality and inequality between two individuals become two-element SameIndividual
			// and DifferentIndividuals axioms.
			Individual first = getIndividualArgument(axiomLiteral, 0);
			Individual second = getIndividualArgument(axiomLiteral, 1);
			return KAON2Manager.factory().sameIndividual(new Individual[] { first, second });

		} else if (KAON2Manager.factory().notEqual().equals(predicate)) {
			Individual first = getIndividualArgument(axiomLiteral, 0);
			Individual second = getIndividualArgument(axiomLiteral, 1);
			return KAON2Manager.factory().differentIndividuals(new Individual[] { first, second });
		}

		return axiom;
	}

	/**
	 * The argument must be a Constant whose value is an Individual; each failure throws its own
	 * KAON2Exception message.
	 */
	protected Individual getIndividualArgument(Literal literal, int position) throws KAON2Exception {
		Term term = literal.getArgument(position);
		if (!(term instanceof Constant))
			throw new KAON2Exception(messages[46]);
		Object value = ((Constant) term).getValue();
		if (!(value instanceof Individual))
			throw new KAON2Exception(messages[47]);
		return (Individual) value;
	}

	/**
	 * Accepts any Constant, whatever kind of value it wraps.
	 */
	protected Constant getConstantArgument(Literal literal, int position) throws KAON2Exception {
		Term term = literal.getArgument(position);
		if (!(term instanceof Constant))
			throw new KAON2Exception(messages[46]);
		return (Constant) term;
	}

	/**
	 * Shifts the arguments right by one and puts the original predicate, as a constant, in slot 0;
	 * for example, knows(a, b) with predicate P becomes P(knows, a, b).
	 */
	protected Literal literalWithPredicate(Literal source, Predicate newPredicate) {
		Term[] terms = new Term[source.getArity() + 1];
		for (int i = 0; i < source.getArity(); ++i)
			terms[i + 1] = source.getArgument(i);

		// The predicate object itself becomes the constant's value, so stored tuples keep the
		// class or property as a term.
		terms[0] = KAON2Manager.factory().constant(source.getPredicate());

		return KAON2Manager.factory().literal(source.isPositive(), newPredicate, terms);
	}

	/**
	 * Computes the full match set just to report its size.
	 */
	public int countMatches(Map<String, ValueList> options) throws KAON2Exception {
		return fetchMatches(options).size();
	}

	/**
	 * Option messages[35] selects axiom retrieval and messages[37] selects entity retrieval;
	 * giving both, or neither, throws.
	 */
	@SuppressWarnings("unchecked")
	public <T> Set<T> fetchMatches(Map<String, ValueList> options) throws KAON2Exception {
		if (options.containsKey(messages[35])) {
			if (options.containsKey(messages[37]))
				throw new KAON2Exception(messages[34]);
			Set<Axiom> result = collectAxioms(options);
			return (Set<T>) result;

		} else if (options.containsKey(messages[37])) {
			Set<Entity> result = queryEntities(options);
			return (Set<T>) result;

		} else {
			throw new KAON2Exception(messages[36]);
		}
	}

	/**
	 * Skips offset elements, then takes up to limit minus offset more.
	 */
	public <T> Set<T> fetchMatchesRange(Map<String, ValueList> options, int offset, int limit) throws KAON2Exception {
		Set<T> allMatches = fetchMatches(options);
		Set<T> result = new LinkedHashSet<T>();
		Iterator<T> iterator = allMatches.iterator();
		// For example, offset 2 and limit 5 return the elements at positions 2, 3 and 4; if offset
		// is not below limit, the result is empty.
		int counter = limit - offset;
		// Skipping stops early when the set runs out, so a large offset gives an empty result.
		while (offset-- > 0 && iterator.hasNext())
			iterator.next();
		while (counter-- > 0 && iterator.hasNext())
			result.add(iterator.next());
		return result;
	}

	/**
	 * All matches are computed before the cursor is opened.
	 */
	public <T> Cursor<T> openMatchCursor(Map<String, ValueList> options) throws KAON2Exception {
		Set<T> result = fetchMatches(options);
		return new ListCursor<T>(result);
	}

	/**
	 * Gathers the axioms of the requested classes into a result set: sorted by a supplied
	 * comparator, or in insertion order otherwise. An exact axiom interface uses its handler,
	 * QueryDefinition returns all queries, and an exact formula implementation class returns its
	 * set. Any other class is treated as a supertype: it gathers every handler and formula set it
	 * is assignable from, plus literals, molecules and queries when it covers them.
	 */
	@SuppressWarnings("unchecked")
	protected Set<Axiom> collectAxioms(Map<String, ValueList> options) {
		ValueList classes = options.get(messages[35]);

		// The comparator is read from the first value of option messages[41]; a non-comparator
		// value falls back to insertion order.
		Object comparatorObject = getOption(options, messages[41], null);
		Set<Axiom> results;
		if (comparatorObject instanceof Comparator) {
			Comparator<Axiom> comparator = (Comparator<Axiom>) Cast.cast(comparatorObject);
			results = new TreeSet<Axiom>(comparator);
		} else {
			results = new LinkedHashSet<Axiom>();
		}

		// The exclude flag leaves out separately stored axiom types, literals and molecules.
		boolean exclude = getBooleanOption(options, messages[42], false);

		for (int i = 0; i < classes.size(); ++i) {
			Object classObject = classes.get(i);
			// Values in the list that are not Class objects are ignored.
			if (!(classObject instanceof Class))
				continue;
			Class<?> nextClass = (Class<?>) classObject;

			// An exact interface match ends processing of that class, so its supertype branches
			// below are not taken.
			AxiomPattern pattern = handlersByAxiomClass.get(nextClass);
			if (pattern != null) {
				if (!exclude || !separatelyStoredAxiomTypes.contains(nextClass))
					pattern.collectMatches(options, results);
				continue;
			}

			if (QueryDefinition.class == nextClass) {
				results.addAll(queryDefinitions);
				continue;
			}

			// Formula sets are found here by implementation class; interfaces such as Rule reach
			// their set through the formulasByClass loop further down.
			Set<Formula> formulas = formulasByType.get(nextClass);
			if (formulas != null) {
				results.addAll(formulas);
				continue;
			}

			// For example, requesting Axiom.class visits every registered handler and every
			// formula set.
			for (Map.Entry<Class<?>, AxiomPattern> entry : handlersByAxiomClass.entrySet()) {
				if (nextClass.isAssignableFrom(entry.getKey())) {
					if (!exclude || !separatelyStoredAxiomTypes.contains(entry.getKey()))
						entry.getValue().collectMatches(options, results);
				}
			}

			for (Map.Entry<Class<?>, Set<Formula>> entry : formulasByClass.entrySet()) {
				if (nextClass.isAssignableFrom(entry.getKey()))
					results.addAll(entry.getValue());
			}

			// Axiom.class and Formula.class also pull in literals and molecules unless exclude is
			// set.
			if (!exclude && nextClass.isAssignableFrom(Literal.class))
				collectLiterals(options, results);

			if (!exclude && nextClass.isAssignableFrom(FMolecule.class))
				collectFlogicAxioms(options, results);

			// Query definitions are added whenever the class is QueryDefinition or one of its
			// supertypes.
			if (nextClass.isAssignableFrom(QueryDefinition.class))
				results.addAll(queryDefinitions);
		}

		return results;
	}

	/**
	 * Collects stored facts as literals, one predicate symbol at a time.
	 */
	protected void collectLiterals(Map<String, ValueList> options, Set<Axiom> results) {
		ValueList negatedList = options.get(messages[48]);
		boolean collectComplementedSymbols = false;
		// When option messages[48] is present, literals are collected only if its list contains
		// TRUE; when it is absent, they are always collected.
		if (negatedList != null) {
			for (int i = 0; i < negatedList.size() && !collectComplementedSymbols; ++i) {
				if (Boolean.TRUE.equals(negatedList.get(i)))
					collectComplementedSymbols = true;
			}
			if (!collectComplementedSymbols)
				return;
		}

		// Every predicate symbol the store knows is tried; filters inside collectPredicateAxioms
		// decide which ones yield results.
		for (PredicateSymbol predicate : store.predicateSymbols())
			collectPredicateAxioms(options, predicate, results);
	}

	/**
	 * Turns the facts of one predicate into positive literals, applying the predicate, module and
	 * argument filters from the options. A store error drops this predicate silently.
	 */
	protected void collectPredicateAxioms(Map<String, ValueList> options, PredicateSymbol predicate, Set<Axiom> results) {
		// Auxiliary predicates hold the translated form of molecules, which collectFlogicAxioms
		// reports separately.
		if (MoleculeRewriter.auxiliaryPredicates.contains(predicate))
			return;
		try {
			boolean isModulePredicate = ModuleLiteralRewriter.isModulePredicate(predicate);
			Predicate internedPredicate = ModuleLiteralRewriter.stripModulePrefix(predicate);

			// The predicate filter compares against the unprefixed predicate, so one entry matches
			// both its global and its module form.
			ValueList predicateList = options.get(messages[70]);
			if (predicateList != null) {
				boolean found = false;
				for (int i = 0; i < predicateList.size() && !found; ++i) {
					Object value = predicateList.get(i);
					if (value.equals(internedPredicate))
						found = true;
				}
				if (!found)
					return;
			}

		    // Arrays are sized to the stored arity, which includes the module column for a module
		    // predicate.
		    boolean[] bound = new boolean[predicate.getArity()];
			ValueList[] argumentLists = new ValueList[bound.length];
			int[] constantIndices = new int[bound.length];

			// For a module predicate, the last column is bound to the listed modules.
			ValueList moduleList = options.get(messages[39]);
			if (moduleList != null) {
				if (isModulePredicate) {
					bound[bound.length - 1] = true;
					argumentLists[bound.length - 1] = moduleList;
				} else {
					// A global predicate stores facts without a module, so it is kept only if null
					// appears in the module list.
					boolean containsNull = false;
					for (int i = 0; i < moduleList.size() && !containsNull; ++i) {
						if (moduleList.get(i) == null)
							containsNull = true;
					}
					if (!containsNull)
						return;
				}
			}

			// Argument keys are the messages[69] prefix, an index and one closing character. The
			// substring drops the prefix and the last character, and keys whose middle part is not
			// a number are skipped.
			int maxIndex = -1;
			for (String key : options.keySet()) {
				if (key.startsWith(messages[69])) {
					String indexString = key.substring(messages[69].length(), key.length() - 1);
					try {
						int index = Integer.parseInt(indexString);
						maxIndex = Math.max(index, maxIndex);
					} catch (NumberFormatException nfe) {
					}
				}
			}
			// A filter on an argument position this predicate lacks can never match; for example,
			// a filter on index 2 excludes every binary predicate.
			if (maxIndex >= 0 && maxIndex >= internedPredicate.getArity())
				return;

			// Only positions below the unprefixed arity take argument filters; the module column
			// is handled above.
			for (int i = 0; i < internedPredicate.getArity(); ++i) {
				// Builds the key for position i with ']' as its closing character.
				argumentLists[i] = options.get(messages[69] + i + ']');
				if (argumentLists[i] != null)
					bound[i] = true;
			}

			enumerateLiterals(predicate, internedPredicate, isModulePredicate,
				argumentLists, constantIndices, bound, 0, results);

		} catch (KAON2Exception ke) {
		}
	}

	/**
	 * Recurses over the columns, trying every value of each filtered column, so the cursor is
	 * probed once per combination of values. For example, lists of sizes 2 and 3 give 6 probes.
	 * constantIndices records the chosen index for each position, and the leaf reads them.
	 */
	protected void enumerateLiterals(PredicateSymbol predicate, Predicate internedPredicate,
				boolean moduleLiteral, ValueList[] argumentLists, int[] constantIndices,
				boolean[] bound, int position, Set<Axiom> results) throws KAON2Exception {

		// At the leaf every bound column has a chosen value; unbound columns match anything.
		if (position == bound.length) {
			MemoryExtension extension = store.extensionOf(predicate);
			TupleCursor cursor = extension.createCursor(null, null, bound, (int[][]) null);
			Object[] values = cursor.getValues();
			for (int i = 0; i < bound.length; ++i) {
				if (argumentLists[i] != null)
					values[i] = argumentLists[i].get(constantIndices[i]);
			}

			cursor.open();
			try {
				Object[] row = cursor.currentRow();
				while (!cursor.isAfterLast()) {
					// Literal arguments are the leading columns; a module predicate's extra last
					// column is used as the module instead.
					Term[] terms = new Term[internedPredicate.getArity()];

					for (int i = 0; i < terms.length; ++i)
						terms[i] = (Term) row[i];

					Term module = null;
					if (moduleLiteral)
						module = (Term) row[row.length - 1];

					results.add(KAON2Manager.factory().literal(module, true, internedPredicate, terms));

					cursor.moveToNextRow();
				}
			} finally {
				cursor.closeCursor();
			}
			return;
		}

		// An unfiltered column adds no loop, so only filtered columns multiply the number of
		// probes.
		ValueList list = argumentLists[position];
		if (list == null)
			enumerateLiterals(predicate, internedPredicate, moduleLiteral,
				argumentLists, constantIndices, bound, position + 1, results);
		else
			for (constantIndices[position] = 0; constantIndices[position] < list.size(); ++constantIndices[position])
				enumerateLiterals(predicate, internedPredicate, moduleLiteral,
					argumentLists, constantIndices, bound, position + 1, results);
	}

	/**
	 * Reads only the first value of the option; an absent or empty list gives the default.
	 */
	protected boolean getBooleanOption(Map<String, ValueList> options, String key, boolean defaultValue) {
		ValueList value = options.get(key);
		if (value == null || value.size() == 0)
			return defaultValue;
		return Boolean.TRUE.equals(value.get(0));
	}

	/**
	 * Same first-value rule as getBooleanOption, returning the raw value.
	 */
	protected Object getOption(Map<String, ValueList> options, String key, Object defaultValue) {
		ValueList value = options.get(key);
		if (value == null || value.size() == 0)
			return defaultValue;
		return value.get(0);
	}

	/**
	 * Exact string equality against each candidate in turn.
	 */
	protected static boolean containsString(String value, String... strings) {
		for (String string : strings) {
			if (value.equals(string))
				return true;
		}
		return false;
	}

	/**
	 * Scans six base predicates twice each, twelve calls in all: forward over the plain extension
	 * and backward over the module-prefixed one, each with its own molecule builder and option
	 * keys.
	 */
	protected void collectFlogicAxioms(Map<String, ValueList> options, Set<Axiom> results) {
		collectMethodAxioms(options, results, MoleculeRewriter.instanceOfBase, false,
			classAxiomsForward, memberPredicateNames);
		collectMethodAxioms(options, results, MoleculeRewriter.instanceOfBase, true,
			classAxiomsBackward, memberPredicateNames);

		collectMethodAxioms(options, results, MoleculeRewriter.subClassOfBase, false,
			propertyAxiomsForward, propertyPredicateNames);
		collectMethodAxioms(options, results, MoleculeRewriter.subClassOfBase, true,
			propertyAxiomsBackward, propertyPredicateNames);

		collectMethodAxioms(options, results, MoleculeRewriter.methodCallSignature, false, 
			noninheritableSetForward, methodPredicateNames);
		collectMethodAxioms(options, results, MoleculeRewriter.methodCallSignature, true, 
			noninheritableSetBackward, methodPredicateNames);

		collectMethodAxioms(options, results, MoleculeRewriter.methodResultBase, false, 
			inheritableSetForward, methodPredicateNames);
		collectMethodAxioms(options, results, MoleculeRewriter.methodResultBase, true, 
			inheritableSetBackward, methodPredicateNames);

		collectMethodAxioms(options, results, MoleculeRewriter.inheritedMethodBase, false, 
			scalarForward, methodPredicateNames);
		collectMethodAxioms(options, results, MoleculeRewriter.inheritedMethodBase, true, 
			scalarBackward, methodPredicateNames);

		collectMethodAxioms(options, results, MoleculeRewriter.inheritedResultBase, false, 
			signatureSetForward, methodPredicateNames);
		collectMethodAxioms(options, results, MoleculeRewriter.inheritedResultBase, true, 
			signatureSetBackward, methodPredicateNames);
	}

	/**
	 * Turns the tuples of one F-logic base predicate into molecules through creator, applying the
	 * exclusion, type, module and key filters. A store error drops this predicate silently.
	 */
	protected void collectMethodAxioms(Map<String, ValueList> options, Set<Axiom> results,
				PredicateSymbol basePredicate, boolean isBackward, MoleculeCreator creator,
				String[] checkedNames) {
		// A filter key this extension has no column for means none of its tuples can match.
		for (String key : excludedPredicateNames) {
			if (!containsString(key, checkedNames) && options.containsKey(key))
				return;
		}
		try {
			PredicateSymbol resultPredicate;
			// Backward scans read the module-prefixed predicate, whose tuples end with the module
			// term.
			if (isBackward)
				resultPredicate = ModuleLiteralRewriter.prefixedSymbol(basePredicate);
			else
				resultPredicate = basePredicate;

			// A predicate with no stored facts contributes nothing.
			MemoryExtension extension = store.findExtension(store.storedPredicate(resultPredicate));
			if (extension == null)
				return;

			// When a type filter is given, only a MethodCallMoleculeCreator whose callType is
			// listed continues; every other creator returns.
			ValueList typeList = options.get(messages[40]);
			if (typeList != null) {
				boolean found = false;
				for (int i = 0; i < typeList.size() && !found; ++i) {
					Object typeJoker = typeList.get(i);
					if (typeJoker instanceof FMethodCallType &&
							creator instanceof MethodCallMoleculeCreator &&
							typeJoker.equals(((MethodCallMoleculeCreator) creator).callType)) {
						found = true;
					}
				}
				if (!found)
					return;
			}

		    boolean[] bound = new boolean[resultPredicate.getArity()];
			ValueList[] argumentLists = new ValueList[bound.length];
			int[] constantIndices = new int[bound.length];

			// The module filter works as in collectPredicateAxioms: bind the last column for
			// backward scans, and keep forward scans only when null is listed.
			ValueList moduleList = options.get(messages[39]);
			if (moduleList != null) {
				if (isBackward) {
					bound[bound.length - 1] = true;
					argumentLists[bound.length - 1] = moduleList;
				} else {
					boolean containsNull = false;
					for (int i = 0; i < moduleList.size() && !containsNull; ++i) {
						if (moduleList.get(i) == null)
							containsNull = true;
					}
					if (!containsNull)
						return;
				}
			}

			// The creator's key list binds the leading columns in order, so key order must match
			// column order.
			for (int i = 0; i < checkedNames.length; ++i) {
				argumentLists[i] = options.get(checkedNames[i]);
				if (argumentLists[i] != null)
					bound[i] = true;
			}

			// Results are added straight into the caller's set.
			enumerateMethodAxioms(results, extension, creator, bound, argumentLists, constantIndices, 0);
		} catch (KAON2Exception ke) {
		}
	}

	/**
	 * Same combination recursion as enumerateLiterals; at each leaf, creator builds one molecule
	 * from every matching tuple.
	 */
	protected void enumerateMethodAxioms(Set<Axiom> results, MemoryExtension extension,
				MoleculeCreator creator, boolean[] bound, ValueList[] argumentLists, int[] constantIndices, int position) throws KAON2Exception {

		// Probe values are written into the cursor buffer for the columns that have a filter list.
		if (position == bound.length) {
			TupleCursor cursor = extension.createCursor(null, null, bound, (int[][]) null);
			Object[] values = cursor.getValues();
			for (int i = 0; i < values.length; ++i) {
				if (argumentLists[i] != null)
					values[i] = argumentLists[i].get(constantIndices[i]);
			}
			cursor.open();
			try {
				Object[] tuple = cursor.currentRow();
				while (!cursor.isAfterLast()) {
					// The whole tuple, module column included, is passed to the creator.
					results.add(creator.createMolecule(tuple));
					cursor.moveToNextRow();
				}
			} finally {
				cursor.closeCursor();
			}
			return;
		}

		// Unfiltered columns recurse without looping.
		ValueList list = argumentLists[position];
		if (list == null)
			enumerateMethodAxioms(results, extension, creator, bound, argumentLists, constantIndices, position + 1);
		else
			for (constantIndices[position] = 0; constantIndices[position] < list.size(); ++constantIndices[position])
				enumerateMethodAxioms(results, extension, creator, bound, argumentLists, constantIndices, position + 1);
	}

	/**
	 * Returns entities of the requested types, optionally restricted to given URIs and ordered by
	 * a supplied comparator. A requested type covers each entity interface it is assignable from.
	 */
	@SuppressWarnings("unchecked")
	protected Set<Entity> queryEntities(Map<String, ValueList> options) throws KAON2Exception {
		Object comparatorObject = getOption(options, messages[41], null);
		Set<Entity> results;
		if (comparatorObject instanceof Comparator) {
			Comparator<Entity> comparator = (Comparator<Entity>) Cast.cast(comparatorObject);
			results = new TreeSet<Entity>(comparator);
		} else {
			results = new LinkedHashSet<Entity>();
		}

		// uris stays null when the option is absent; every listed value must be a String or the
		// call throws.
		Set<String> uris = null;
		if (options.containsKey(messages[60])) {
			uris = new HashSet<String>();
			ValueList uriList = options.get(messages[60]);
			for (int i = 0; i < uriList.size(); ++i) {
				Object uri = uriList.get(i);
				if (!(uri instanceof String))
					throw new KAON2Exception(messages[59]);
				uris.add((String) uri);
			}
		}

		// Values that are not Class objects are skipped.
		ValueList types = options.get(messages[37]);
		for (int i = 0; i < types.size(); ++i) {
			Object typeObject = types.get(i);
			if (!(typeObject instanceof Class))
				continue;
			Class<?> type = (Class<?>) typeObject;

			// For example, requesting Entity.class scans every entity kind in entityClassMap.
			for (Class<? extends Entity> nested : entityClassMap.values()) {
				if (type.isAssignableFrom(nested)) {
					// An empty URI list behaves like no URI filter.
					if (uris != null && uris.size() > 0) {
						// Predicate symbols cannot be built from a URI alone, so all of them are
						// listed and then filtered by URI.
						if (PredicateSymbol.class.isAssignableFrom(nested)) {
							Set<Entity> predicateSymbols = new LinkedHashSet<Entity>();
							collectEntities(nested, null, predicateSymbols);
							for (Entity entity : predicateSymbols) {
								if (uris.contains(entity.getURI()))
									results.add(entity);
							}
						} else if (OWLEntity.class.isAssignableFrom(nested)) {
							// OWL entities are rebuilt from each URI and probed directly, avoiding
							// a full scan.
							for (String uri : uris) {
								OWLEntity entity = createOWLEntity(uri, (Class<? extends OWLEntity>) nested);
								collectEntities(nested, entity, results);
							}
						} else {
							// Any other entity kind cannot be filtered by URI and throws.
							throw new KAON2Exception(messages[61] + nested.getName() + messages[58]);
						}
					} else {
						// Without a URI filter, every stored entity of the kind is listed.
						collectEntities(nested, null, results);
					}
				}
			}
		}

		return results;
	}

	/**
	 * Probes for one entity when baseEntity is given, otherwise scans every row of the kind's
	 * entity extension. A store error is rethrown as IllegalStateException.
	 */
	protected void collectEntities(Class<? extends Entity> namesClass, Entity baseEntity, Set<Entity> results) {
		PredicateSymbol predicate = store.predicateFor(namesClass);
		MemoryExtension extension = store.findExtension(predicate);
		try {
			// A null bound mask leaves every column free, which turns the probe into a full scan.
			TupleCursor cursor = extension.createCursor(null, null, (baseEntity == null ? null : singleBound), (int[][]) null);
			if (baseEntity != null)
				cursor.getValues()[0] = baseEntity;

			cursor.open();
			Object[] tuple = cursor.currentRow();
			try {
				while (!cursor.isAfterLast()) {
					// Predicate symbols are reported without their module prefix, so the module
					// and global forms map to the same unprefixed symbol.
					Entity entity = (Entity) tuple[0];
					if (entity instanceof PredicateSymbol)
						entity = ModuleLiteralRewriter.stripModulePrefix((PredicateSymbol) entity);
					results.add(entity);
					cursor.moveToNextRow();
				}
			} finally {
				cursor.closeCursor();
			}
		} catch (KAON2Exception ke) {
			throw new IllegalStateException(messages[4], ke);
		}
	}

	/**
	 * Matches on the exact interface class; a subclass or any unlisted kind throws
	 * IllegalArgumentException.
	 */
	public OWLEntity createOWLEntity(String uri, Class<? extends OWLEntity> ek) {
		if (AnnotationProperty.class.equals(ek))
			return KAON2Manager.factory().annotationProperty(uri);
		if (DataProperty.class.equals(ek))
			return KAON2Manager.factory().dataProperty(uri);
		if (Datatype.class.equals(ek))
			return KAON2Manager.factory().datatype(uri);
		if (Individual.class.equals(ek))
			return KAON2Manager.factory().individual(uri);
		if (ObjectProperty.class.equals(ek))
			return KAON2Manager.factory().objectProperty(uri);
		if (OWLClass.class.equals(ek))
			return KAON2Manager.factory().owlClass(uri);

		throw new IllegalArgumentException(messages[38] + ek.getName());
	}

	/**
	 * Writes the whole ontology, in the current format, to the file named by fileURI, creating or
	 * truncating it. A malformed URI, or one that File does not accept, becomes a KAON2Exception
	 * before anything is written.
	 */
	public void beginTransaction() throws KAON2Exception {
		File localFile;
		try {
			// File requires an absolute file-scheme URI and throws IllegalArgumentException
			// otherwise, which the second catch handles.
			localFile = new File(new URI(fileURI));
		} catch (URISyntaxException use) {
			throw new KAON2Exception(messages[57] + fileURI + messages[45], use);
		} catch (IllegalArgumentException iae) {
			throw new KAON2Exception(messages[57] + fileURI + messages[45], iae);
		}

		try {
			// The stream is closed in finally even when the export fails.
			OutputStream outputStream = new FileOutputStream(localFile);
			try {
				// The encoding name is passed both to the writer and to the exporter, so the
				// declared encoding matches the bytes written.
				String encoding = messages[55];
				Writer writer = new OutputStreamWriter(new BufferedOutputStream(outputStream), encoding);
				FileUtilities.exportOntology(formatting.getFormatName(), InterruptFlag.NO_INTERRUPT,
						writer, encoding, ontologyURI, module, annotationSet, names, new OntologyFacade(this));
				// Flushing is required because only the underlying stream is closed: without it,
				// text held in the writer and the buffer would never reach the file.
				writer.flush();
			} finally {
				outputStream.close();
			}
		} catch (IOException ioe) {
			throw new KAON2Exception(messages[56] + ioe.getMessage(), ioe);
		} catch (InterruptedException ie) {
		}
	}

	/**
	 * The in-memory engine has no transaction state: isInTransaction is always false and
	 * commitTransaction does nothing.
	 */
	public boolean isInTransaction() {
		return false;
	}

	public void commitTransaction() throws KAON2Exception {
	}

	/**
	 * The store doubles as the predicate mapper for callers.
	 */
	public PredicateMapper getPredicates() {
		return store;
	}

	public IEDB getDatabase() throws KAON2Exception {
		return null;
	}

	public boolean isOpen() {
		return false;
	}
	
	/**
	 * The reasoner is built from the handle it is given, not from this engine's fields.
	 */
	public Reasoner createReasoner(OntologyHandle additionalData) throws KAON2Exception {
		return new org.semanticweb.kaon2.reasoner.OntologyReasoner(additionalData);
	}

	public Set<Description> getDescriptions() throws KAON2Exception {
		return descriptionRegistry.getDescriptions();
	}

	public OntologyFormatting getOntologyFormatting() {
		return formatting;
	}

	public FLogicConceptHierarchy getFLogicConceptHierarchy() throws KAON2Exception, InterruptedException {
		throw new KAON2Exception(messages[3]);
	}

	public void loadOntology() throws KAON2Exception, InterruptedException {
		throw new KAON2Exception(messages[3]);
	}

	/**
	 * Masks a length-one input once more before decodeChars runs; longer inputs pass through
	 * unchanged.
	 */
	private static char[] prepareChars(String text) {
		char[] chars = text.toCharArray();
		// single characters carry an extra mask
		if (chars.length == 1) {
			chars[0] ^= 0x6e;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, so five keys repeat across
	 * the text. Interning lets equal texts share one String instance.
	 */
	private static String decodeChars(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 26;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 110;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// The input array is modified in place, so each call needs a fresh array from
		// prepareChars.
		return new String(chars).intern();
	}

}
