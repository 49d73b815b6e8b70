/*
 * Builds the engine's API objects by handing the arguments to a matching implementation class,
 * converting between lists, arrays and varargs before the call. Predicate symbols and most terms
 * go through the FactorySet held in a field, so setFactories redirects every later such call,
 * while variables come from a name-keyed map owned by each instance. F-Logic text is read by
 * running an FLogicCompiler whose import listener collects the axioms; the axiom, formula and
 * iterator readers all build on that parse step. OWL descriptions and data ranges are read with a
 * tokenizer and separate parsers. Axioms handed out under a URI are remembered so they can be
 * looked up again by it.
 */
package com.galvaro.apibase;

import com.galvaro.api.IOntoBrokerFactory;
import com.galvaro.apibase.logic.PredicateFactory;
import com.galvaro.config.FactorySet;
import com.galvaro.datamodel.compiler.CompilerConfig;
import com.galvaro.datamodel.compiler.flogic.FLogicCompiler;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.datamodel.termparser.TermParser;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.ITermFactory;
import com.galvaro.extensionalDB.basics.TermFactory;
import com.galvaro.internalapi.builtin.Builtin;
import com.galvaro.internalapi.logic.ILiteral;
import com.galvaro.internalapibase.logic.BuiltinLiteral;
import com.galvaro.util.CloneUtilities;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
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
import org.semanticweb.kaon2.apicore.flogic.FMethodCallImpl;
import org.semanticweb.kaon2.apicore.flogic.FMoleculeImpl;
import org.semanticweb.kaon2.apicore.logic.ClassicalNegationImpl;
import org.semanticweb.kaon2.apicore.logic.ConjunctionImpl;
import org.semanticweb.kaon2.apicore.logic.DefaultNegationImpl;
import org.semanticweb.kaon2.apicore.logic.DisjunctionImpl;
import org.semanticweb.kaon2.apicore.logic.EquivalenceImpl;
import org.semanticweb.kaon2.apicore.logic.ExistentialFormula;
import org.semanticweb.kaon2.apicore.logic.HeadBodyRule;
import org.semanticweb.kaon2.apicore.logic.ImplicationFormula;
import org.semanticweb.kaon2.apicore.logic.LiteralImpl;
import org.semanticweb.kaon2.apicore.logic.QueryDefinitionImpl;
import org.semanticweb.kaon2.apicore.logic.UniversalFormula;
import org.semanticweb.kaon2.apicore.logic.VariableImpl;
import org.semanticweb.kaon2.apicore.owl.axioms.*;
import org.semanticweb.kaon2.apicore.owl.elements.*;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.util.Cast;

/**
 * The factory of the engine: builds the terms, literals, rules, formulas and
 * OWL objects of the API from the implementations of the engine, reads axioms
 * and terms in F-Logic syntax, and keeps the predicate symbols and the terms
 * in the factories of its {@link FactorySet}.
 */
public class IdCollector implements KAON2Factory, IOntoBrokerFactory, ExtendedFactory {

    private static final long serialVersionUID = 1L;

    /**
     * Built-in OWL names are made by plain concatenation with this prefix, e.g. thing() asks for
     * OWL_NAMESPACE + "Thing"; deprecated() and nothing() work the same way.
     */
    private static final String OWL_NAMESPACE = "http://www.w3.org/2002/07/owl#";
    /**
     * Used only by rdfsLiteral, which appends "Literal" to form the datatype URI.
     */
    private static final String RDFS_NAMESPACE = "http://www.w3.org/2000/01/rdf-schema#";

    /** names of the predicates the reasoner keeps for itself */
    private static final String EQUAL = "=";
    /**
     * Each name is paired with an arity where it is used: "=" and "!=" with 2, HU and NO with 1,
     * symmetric with 2, and evaluate and ifTrue with whatever number the caller passes.
     */
    private static final String NOT_EQUAL = "!=";
    private static final String HU = "HU";
    private static final String NAMED_OBJECTS = "NO";
    private static final String EVALUATE = "evaluate";
    private static final String IF_TRUE = "ifTrue";
    private static final String SYMMETRIC = "symmetric";

    /**
     * Not final. Every predicate and term method reads this field on each call, so a set installed
     * later with setFactories takes effect at once.
     */
    private FactorySet factories;

    /**
     * One configuration object per factory instance, created eagerly and handed out unchanged by
     * getCompilerConfig.
     */
    private final CompilerConfig compilerConfig = new CompilerConfig();

    /**
     * Filled only by getURIForAxiom and read only by getAxiomFromURI. Nothing in this class
     * removes entries, and the concurrent map lets lookups run alongside new registrations.
     */
    private final Map<String, Axiom> axiomsByURI = new ConcurrentHashMap<String, Axiom>();

    /** the variables by name: a name always gives the same variable */
    private final ConcurrentHashMap<String, Variable> variables = new ConcurrentHashMap<String, Variable>();

    /**
     * A fresh factory starts with its own empty predicate and term factories. Outside the package
     * and subclasses, the public route to one is createFactory.
     */
    protected IdCollector() {
        factories = new FactorySet();
        factories.predicateFactory = new PredicateFactory();
        factories.termFactory = new TermFactory();
    }

    /**
     * @return a new factory with empty predicate and term factories.
     */
    public static KAON2Factory createFactory() {
        // Each call returns a separate instance, with its own variable map and URI map.
        return new IdCollector();
    }

    /**
     * Reads axioms in F-Logic syntax with the F-Logic compiler.
     */
    protected List<Axiom> parse(Reader input, Namespaces namespaces, Term module) throws KAON2Exception {
        // Passes no text map, so the source text of each axiom is not kept.
        return parse(input, namespaces, module, null);
    }

    private List<Axiom> parse(Reader input, Namespaces namespaces, Term module, final Map<Axiom, String> texts) throws KAON2Exception {
        // Filled by the listener callback below in the order the compiler reports axioms, which is
        // the order the caller gets them back.
        final List<Axiom> axioms = new ArrayList<Axiom>();
        FLogicCompiler compiler = new FLogicCompiler();
        compiler.setNamespaces(namespaces);
        // The module is set only when given; otherwise the compiler keeps its own default module.
        if (module != null) {
            compiler.setDefaultmodule(module);
        }
        try {
            // Only axiomRead stores anything. Import boundaries, namespace mappings, ontology
            // imports and ontology annotations reported during compilation are dropped.
            compiler.compile(null, null, input, new ImportListener() {
                public void importStarted(String ontologyURI, Term m, String info) {
                }

                public void namespaceMappingRead(String prefix, String uri) {
                }

                public void ontologyImportRead(String importedOntologyURI) {
                }

                public void ontologyAnnotationRead(Annotation annotation) {
                }

                public void axiomRead(Axiom axiom, String axiomText) {
                    axioms.add(axiom);
                    // Texts go into a HashMap keyed by the axiom, so axioms that are equal as keys
                    // share one entry and the later text replaces the earlier one.
                    if (texts != null) {
                        texts.put(axiom, axiomText);
                    }
                }

                public void importEnded() {
                }
            });
        } catch (InterruptedException e) {
            // An interruption inside the compiler reaches callers as a KAON2Exception that keeps
            // the InterruptedException as its cause.
            throw new KAON2Exception(e.getMessage(), e);
        }
        return axioms;
    }

    // ---------------------------------------------------------------- FactoryHolder

    public void setFactories(FactorySet factories) {
        // Only predicate and term calls switch to the new set. The variable map, the URI map and
        // the compiler configuration stay as they are.
        this.factories = factories;
    }

    public FactorySet getFactories() {
        return factories;
    }

    // ---------------------------------------------------------------- IPredicateFactory

    public PredicateSymbol predicateSymbolNoStore(String name, int arity) {
        // Predicate lookups and removals are passed unchanged to the current predicate factory;
        // DataModelException from it reaches the caller as is.
        return factories.predicateFactory.predicateSymbolNoStore(name, arity);
    }

    public void removePredicate(PredicateSymbol predicateSymbol) {
        factories.predicateFactory.removePredicate(predicateSymbol);
    }

    public Set<PredicateSymbol> getAllPredicates() throws DataModelException {
        return factories.predicateFactory.getAllPredicates();
    }

    public Set<PredicateSymbol> getAllInternalPredicates() throws DataModelException {
        return factories.predicateFactory.getAllInternalPredicates();
    }

    public Set<PredicateSymbol> getAllNonCNGPredicates() throws DataModelException {
        return factories.predicateFactory.getAllNonCNGPredicates();
    }

    /**
     * @return the predicates that are neither internal nor standard F-Logic
     *         predicates.
     */
    public Set<PredicateSymbol> getAllUserPredicates() throws DataModelException {
        // A new set is built on each call, so the result is a snapshot of the predicates known at
        // that moment.
        Set<PredicateSymbol> result = new HashSet<PredicateSymbol>();
        for (PredicateSymbol predicate : getAllPredicates()) {
            // Keeps each predicate for which NewFLogicStandards.isStandardPredicate answers false;
            // no other test is applied here.
            if (!NewFLogicStandards.isStandardPredicate(predicate)) {
                result.add(predicate);
            }
        }
        // Wrapped read-only, so callers cannot add to or remove from the snapshot.
        return Collections.unmodifiableSet(result);
    }

    // ---------------------------------------------------------------- ITermFactory

    public Term createTerm(Term term) {
        // Term creation and iteration are passed to the current term factory. Unlike groundTerm, a
        // ParseException from the string and reader forms reaches the caller unwrapped.
        return factories.termFactory.createTerm(term);
    }

    public Term createTerm(String term) throws ParseException {
        return factories.termFactory.createTerm(term);
    }

    public Term createTerm(String term, Namespaces namespaces) throws ParseException {
        return factories.termFactory.createTerm(term, namespaces);
    }

    public Term createTerm(Reader reader) throws ParseException {
        return factories.termFactory.createTerm(reader);
    }

    public Term createTerm(Reader reader, Namespaces namespaces) throws ParseException {
        return factories.termFactory.createTerm(reader, namespaces);
    }

    public FunctionalTerm getGroundFunction(Object functionSymbol, Term[] terms) {
        return factories.termFactory.getGroundFunction(functionSymbol, terms);
    }

    public int size() {
        return factories.termFactory.size();
    }

    public Iterator<? extends FunctionalTerm> functionsIterator() {
        return factories.termFactory.functionsIterator();
    }

    public Iterator<? extends Constant> constantsIterator() {
        return factories.termFactory.constantsIterator();
    }

    // ---------------------------------------------------------------- IOntoBrokerFactory

    public void clearCache() {
        // The cache is cleared only when the term factory is the engine's own TermFactory; any
        // other implementation is left untouched without an error.
        if (factories.termFactory instanceof TermFactory) {
            ((TermFactory) factories.termFactory).clearCache();
        }
    }

    /**
     * Terms are cleaned first, then predicates cleared, each only when the concrete engine class
     * is installed. The variable map and the axiom URI map are not emptied here.
     */
    public void cleanupFactories() {
        if (factories.termFactory instanceof TermFactory) {
            ((TermFactory) factories.termFactory).cleanup();
        }
        if (factories.predicateFactory instanceof PredicateFactory) {
            ((PredicateFactory) factories.predicateFactory).clear();
        }
    }

    /**
     * All clone overloads hand the object to CloneUtilities and return its result.
     */
    public Literal clone(Literal literal) {
        return CloneUtilities.clone(literal);
    }

    public Rule clone(Rule rule) {
        return CloneUtilities.clone(rule);
    }

    public Term clone(Term term) {
        return CloneUtilities.clone(term);
    }

    public Variable clone(Variable variable) {
        return CloneUtilities.clone(variable);
    }

    public FunctionalTerm clone(FunctionalTerm functionalTerm) {
        return CloneUtilities.clone(functionalTerm);
    }

    public Rule cloneAndRenameVariables(Rule rule, String prefix) {
        // One map is shared by head and body, so a variable used in both gets the same new name
        // there. With prefix "r1_", ?X becomes ?r1_X throughout the rule.
        Map<Variable, Term> renaming = new HashMap<Variable, Term>();
        for (Formula formula : rule.getHeadFormulae()) {
            rename(formula, prefix, renaming);
        }
        for (Formula formula : rule.getBodyFormulae()) {
            rename(formula, prefix, renaming);
        }
        // The map is applied to the whole rule and the result cast back to Rule.
        return (Rule) rule.apply(renaming);
    }

    private void rename(Formula formula, String prefix, Map<Variable, Term> renaming) {
        // Only free variables are collected; variables bound by a quantifier inside a formula keep
        // their names.
        for (Variable variable : formula.getFreeVariables()) {
            // The first mapping made for a variable is kept, so later formulas of the rule reuse
            // it.
            if (!renaming.containsKey(variable)) {
                // New variables come from variable(), so the same prefix on the same name yields
                // the identical variable object across calls and rules.
                renaming.put(variable, variable(prefix + variable.getVariableName()));
            }
        }
    }

    public CompilerConfig getCompilerConfig() {
        return compilerConfig;
    }

    public ITermFactory getTermFactory() {
        return factories.termFactory;
    }

    /**
     * Reads axioms and records their text in the formatting of the ontology
     * when it preserves formatting.
     */
    public List<Axiom> axioms(String input, OntologyFormatting formatting, Namespaces namespaces) throws KAON2Exception {
        return axioms(input, formatting, namespaces, null);
    }

    public List<Axiom> axioms(String input, OntologyFormatting formatting, Namespaces namespaces, Term module) throws KAON2Exception {
        // Texts are always collected here, even when no formatting object is given, and are
        // discarded if they are not used.
        Map<Axiom, String> texts = new HashMap<Axiom, String>();
        List<Axiom> axioms = parse(new StringReader(input), namespaces, module, texts);
        // Texts are stored only when formatting exists and preservation is on, and then only for
        // axioms the formatting accepts one by one.
        if (formatting != null && formatting.formattingPreservationEnabled()) {
            for (Axiom axiom : axioms) {
                if (formatting.canPreserveFormattingForAxiom(axiom)) {
                    formatting.setAxiomText(axiom, texts.get(axiom));
                }
            }
        }
        return axioms;
    }

    public List<Axiom> axioms(Reader input, OntologyFormatting formatting, Namespaces namespaces) throws KAON2Exception {
        // The whole reader is drained into memory in 1024-character chunks until read returns -1.
        // The text is then parsed with no module, as the string form does; an IOException becomes
        // a KAON2Exception.
        StringBuilder text = new StringBuilder();
        try {
            char[] buffer = new char[1024];
            for (int n = input.read(buffer); n >= 0; n = input.read(buffer)) {
                text.append(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new KAON2Exception(e.getMessage(), e);
        }
        return axioms(text.toString(), formatting, namespaces, null);
    }

    /**
     * @return the predicate of the pairs the reasoner treats as symmetric
     */
    public PredicateSymbol symmetricPredicate() {
        // The reserved name "symmetric" with arity 2, obtained from the current predicate factory.
        return predicateSymbol(SYMMETRIC, 2);
    }

    // ---------------------------------------------------------------- ExtendedFactory

    public ILiteral builtinLiteral(PredicateSymbol predicate, boolean positive, Term[] arguments, Builtin builtin) {
        // The literal is created first and its builtin attached afterwards, so the returned object
        // already carries the evaluator.
        BuiltinLiteral literal = new BuiltinLiteral(predicate, positive, arguments);
        literal.setBuiltin(builtin);
        return literal;
    }

    // ---------------------------------------------------------------- KAON2Factory

    public PredicateSymbol predicateSymbol(String uri, int t) {
        // Name and arity are passed as given. Whether an existing symbol is reused is up to the
        // predicate factory.
        return factories.predicateFactory.predicateSymbol(uri, t);
    }

    public Variable variable(String uri) {
        // The common case is one map read with no object created.
        Variable variable = variables.get(uri);
        if (variable == null) {
            // The name's hash code is passed along with the name. Two names with the same hash
            // code still become two variables, because the map is keyed by the name itself.
            variable = new VariableImpl(uri, uri.hashCode());
            // If two threads create ?X at once, putIfAbsent keeps the first stored object and the
            // other thread drops its own and returns that one, so a name maps to a single
            // variable.
            Variable previous = variables.putIfAbsent(uri, variable);
            if (previous != null) {
                variable = previous;
            }
        }
        return variable;
    }

    public Constant constant(Object uri) {
        // Constants and functional terms come from the current term factory, so replacing the
        // FactorySet changes where they are built.
        return factories.termFactory.constant(uri);
    }

    public FunctionalTerm functionalTerm(Object identifier, Term... arguments) {
        return factories.termFactory.functionalTerm(identifier, arguments);
    }

    public FunctionalTerm functionalTerm(Object identifier, List<? extends Term> arguments) {
        // The list is copied into an array for the term factory; an empty list gives a
        // zero-argument term.
        return factories.termFactory.functionalTerm(identifier, arguments.toArray(new Term[arguments.size()]));
    }

    public Literal literal(boolean positive, Predicate predicate, Term... arguments) {
        // All literal overloads end in LiteralImpl.create; the forms without an identifier pass
        // null for it, and list arguments are copied to an array first.
        return LiteralImpl.create(null, positive, predicate, arguments);
    }

    public Literal literal(Term identifier, boolean positive, Predicate predicate, Term... arguments) {
        return LiteralImpl.create(identifier, positive, predicate, arguments);
    }

    public Literal literal(boolean positive, Predicate predicate, List<? extends Term> arguments) {
        return LiteralImpl.create(null, positive, predicate, arguments.toArray(new Term[arguments.size()]));
    }

    public Literal literal(Term identifier, boolean positive, Predicate predicate, List<? extends Term> arguments) {
        return LiteralImpl.create(identifier, positive, predicate, arguments.toArray(new Term[arguments.size()]));
    }

    public Rule rule(List<? extends Formula> head, boolean positive, List<? extends Formula> body) {
        // The rule overloads differ only in the HeadBodyRule creator they pick, by list, array or
        // single-head input. The forms without an identifier pass null, and the positive flag goes
        // through as given.
        return HeadBodyRule.createFromLists(null, head, positive, body);
    }

    public Rule rule(Object identifier, List<? extends Formula> head, boolean positive, List<? extends Formula> body) {
        return HeadBodyRule.createFromLists(identifier, head, positive, body);
    }

    public Rule rule(Formula[] head, boolean positive, Formula[] body) {
        return HeadBodyRule.createFromArrays(null, head, positive, body);
    }

    public Rule rule(Object identifier, Formula[] head, boolean positive, Formula[] body) {
        return HeadBodyRule.createFromArrays(identifier, head, positive, body);
    }

    public Rule rule(Formula head, List<? extends Formula> body) {
        return HeadBodyRule.createWithHead(null, head, body);
    }

    public Rule rule(Object identifier, Formula head, List<? extends Formula> body) {
        return HeadBodyRule.createWithHead(identifier, head, body);
    }

    public Rule rule(Formula head, Formula[] body) {
        return HeadBodyRule.createWithHeadArray(null, head, body);
    }

    public Rule rule(Object identifier, Formula head, Formula[] body) {
        return HeadBodyRule.createWithHeadArray(identifier, head, body);
    }

    public Conjunction conjunction(Collection<? extends Formula> conjuncts) {
        // Conjunction and disjunction overloads pass the identifier, or null, and the parts
        // unchanged to their create methods. They add no flattening or copying of their own.
        return ConjunctionImpl.create(null, conjuncts);
    }

    public Conjunction conjunction(Object identifier, Collection<? extends Formula> conjuncts) {
        return ConjunctionImpl.create(identifier, conjuncts);
    }

    public Conjunction conjunction(Formula... conjuncts) {
        return ConjunctionImpl.create(null, conjuncts);
    }

    public Conjunction conjunction(Object identifier, Formula... conjuncts) {
        return ConjunctionImpl.create(identifier, conjuncts);
    }

    public Conjunction conjunction(Formula left, Formula right) {
        return ConjunctionImpl.create(null, left, right);
    }

    public Conjunction conjunction(Object identifier, Formula right, Formula left) {
        return ConjunctionImpl.create(identifier, right, left);
    }

    public Disjunction disjunction(Collection<? extends Formula> disjuncts) {
        return DisjunctionImpl.create(null, disjuncts);
    }

    public Disjunction disjunction(Object identifier, Collection<? extends Formula> disjuncts) {
        return DisjunctionImpl.create(identifier, disjuncts);
    }

    public Disjunction disjunction(Formula... disjuncts) {
        return DisjunctionImpl.create(null, disjuncts);
    }

    public Disjunction disjunction(Object identifier, Formula... disjuncts) {
        return DisjunctionImpl.create(identifier, disjuncts);
    }

    public Disjunction disjunction(Formula left, Formula right) {
        return DisjunctionImpl.create(null, left, right);
    }

    public Disjunction disjunction(Object identifier, Formula left, Formula right) {
        return DisjunctionImpl.create(identifier, left, right);
    }

    public DefaultNegation defaultNegation(Formula negated) {
        return DefaultNegationImpl.create(null, negated);
    }

    public DefaultNegation defaultNegation(Object identifier, Formula negated) {
        return DefaultNegationImpl.create(identifier, negated);
    }

    public ClassicalNegation classicalNegation(Formula negated) {
        return ClassicalNegationImpl.create(null, negated);
    }

    public ClassicalNegation classicalNegation(Object identifier, Formula negated) {
        return ClassicalNegationImpl.create(identifier, negated);
    }

    public Exists exists(Collection<Variable> variables, Formula subformula) {
        // Quantified formulas pass the bound variables, as a collection or an array, with the
        // subformula to the implementation; the forms without an identifier pass null.
        return ExistentialFormula.create(null, variables, subformula);
    }

    public Exists exists(Object identifier, Collection<Variable> variables, Formula subformula) {
        return ExistentialFormula.create(identifier, variables, subformula);
    }

    public Exists exists(Variable[] variables, Formula subformula) {
        return ExistentialFormula.create(null, variables, subformula);
    }

    public Exists exists(Object identifier, Variable[] variables, Formula subformula) {
        return ExistentialFormula.create(identifier, variables, subformula);
    }

    public Forall forall(Collection<Variable> variables, Formula subformula) {
        return UniversalFormula.create(null, variables, subformula);
    }

    public Forall forall(Object identifier, Collection<Variable> variables, Formula subformula) {
        return UniversalFormula.create(identifier, variables, subformula);
    }

    public Forall forall(Variable[] variables, Formula subformula) {
        return UniversalFormula.create(null, variables, subformula);
    }

    public Forall forall(Object identifier, Variable[] variables, Formula subformula) {
        return UniversalFormula.create(identifier, variables, subformula);
    }

    public Implication implication(Formula left, Formula right) {
        // Implication and equivalence keep the argument order, left then right, and pass null as
        // identifier in the short forms.
        return ImplicationFormula.create(null, left, right);
    }

    public Implication implication(Object identifier, Formula left, Formula right) {
        return ImplicationFormula.create(identifier, left, right);
    }

    public Equivalence equivalence(Formula left, Formula right) {
        return EquivalenceImpl.create(null, left, right);
    }

    public Equivalence equivalence(Object identifier, Formula left, Formula right) {
        return EquivalenceImpl.create(identifier, left, right);
    }

    public <T extends Axiom> List<T> axioms(String input, Namespaces namespaces) throws KAON2Exception {
        // The cast is unchecked: asking for a T that does not match what the compiler produced
        // fails with ClassCastException only when an element is used.
        List<T> result = Cast.cast(parse(new StringReader(input), namespaces, null));
        return result;
    }

    public List<Axiom> axioms(Reader input, Namespaces namespaces) throws KAON2Exception {
        return parse(input, namespaces, null);
    }

    /**
     * This module form reads with the given default module but, like the other plain readers, does
     * not record axiom texts.
     */
    public List<Axiom> axioms(String input, Namespaces namespaces, Term module) throws KAON2Exception {
        return parse(new StringReader(input), namespaces, module);
    }

    public Axiom axiom(String input, Namespaces namespaces) throws KAON2Exception {
        return axiom(new StringReader(input), namespaces);
    }

    public Axiom axiom(Reader input, Namespaces namespaces) throws KAON2Exception {
        List<Axiom> axioms = parse(input, namespaces, null);
        // Both empty input and input with several axioms are rejected; text holding two facts
        // fails with "found 2".
        if (axioms.size() != 1) {
            throw new KAON2Exception("Exactly one axiom expected, found " + axioms.size());
        }
        return axioms.get(0);
    }

    public QueryDefinition queryDefinition(Formula formula, Variable... resultVariables) {
        // Query definitions pass the formula and result variables through; the short forms pass
        // null as identifier.
        return QueryDefinitionImpl.getInstance(null, formula, resultVariables);
    }

    public QueryDefinition queryDefinition(Object identifier, Formula formula, Variable... resultVariables) {
        return QueryDefinitionImpl.getInstance(identifier, formula, resultVariables);
    }

    public QueryDefinition queryDefinition(Formula formula, List<Variable> resultVariables) {
        return QueryDefinitionImpl.getInstance(null, formula, resultVariables);
    }

    public QueryDefinition queryDefinition(Object identifier, Formula formula, List<Variable> resultVariables) {
        return QueryDefinitionImpl.getInstance(identifier, formula, resultVariables);
    }

    public Term groundTerm(String input, Namespaces namespaces) throws KAON2Exception {
        return groundTerm(new StringReader(input), namespaces);
    }

    public Term groundTerm(Reader input, Namespaces namespaces) throws KAON2Exception {
        try {
            // Parsed with the static TermParser, not the term factory held in the FactorySet, and
            // a ParseException is wrapped into KAON2Exception.
            return TermParser.createTerm(input, namespaces);
        } catch (ParseException e) {
            throw new KAON2Exception(e.getMessage(), e);
        }
    }

    public AnnotationByConstant annotationByConstant(AnnotationProperty annotationProperty, Constant constant) {
        // Annotation values and properties come straight from the OWL implementation classes; the
        // property is obtained through intern rather than create.
        return ConstantAnnotation.create(annotationProperty, constant);
    }

    public AnnotationByIndividual annotationByIndividual(AnnotationProperty annotationProperty, Individual individual) {
        return IndividualAnnotation.create(annotationProperty, individual);
    }

    public AnnotationProperty annotationProperty(String uri) {
        return AnnotationPropertyImpl.intern(uri);
    }

    public AxiomIterator axiomsIterator(Reader input, Namespaces namespaces) throws KAON2Exception {
        // The whole input is parsed before the iterator is returned, so syntax errors surface from
        // this call and not while iterating.
        final Iterator<Axiom> axioms = parse(input, namespaces, null).iterator();
        return new AxiomIterator() {
            public boolean hasNext() {
                return axioms.hasNext();
            }

            public Axiom next() {
                return axioms.next();
            }

            public void remove() {
                // The iterator is read-only; removing through it is not supported.
                throw new UnsupportedOperationException();
            }
        };
    }

    public ClassMember classMember(Description description, Individual individual) {
        return ClassMemberAxiom.create(description, individual);
    }

    public ClassMember classMember(Collection<Annotation> annotations, Description description, Individual individual) {
        return ClassMemberAxiom.create(annotations, description, individual);
    }

    public ClassMember classMember(Annotation[] annotations, Description description, Individual individual) {
        // Array forms wrap the annotations with Arrays.asList, a fixed-size view of the array
        // rather than a copy, and a null array fails there with NullPointerException.
        return ClassMemberAxiom.create(Arrays.asList(annotations), description, individual);
    }

    public DataAll dataAll(DataRange dataRange, List<DataPropertyExpression> dataProperties) {
        return DataAllExpression.create(dataRange, dataProperties);
    }

    public DataAll dataAll(DataRange dataRange, DataPropertyExpression... dataProperties) {
        return DataAllExpression.create(dataRange, dataProperties);
    }

    public DataCardinality dataCardinality(int minimumCardinality, int maximumCardinality, DataPropertyExpression dataProperty, DataRange dataRange) {
        // Minimum and maximum cardinality are passed through as given; no check that the minimum
        // is at most the maximum is made here.
        return DataCardinalityImpl.create(minimumCardinality, maximumCardinality, dataProperty, dataRange);
    }

    public DataHasValue dataHasValue(DataPropertyExpression dataProperty, Constant constant) {
        return DataHasValueImpl.create(dataProperty, constant);
    }

    public DataNot dataNot(DataRange dataRange) {
        return DataNotImpl.create(dataRange);
    }

    public DataOneOf dataOneOf(Collection<Constant> constants) {
        return DataOneOfImpl.create(constants);
    }

    public DataOneOf dataOneOf(Constant... constants) {
        return DataOneOfImpl.create(constants);
    }

    public DataProperty dataProperty(String uri) {
        return DataPropertyParser.create(uri);
    }

    public DataPropertyAttribute dataPropertyAttribute(DataPropertyExpression dataProperty, int attribute) {
        return DataPropertyAttributeAxiom.create(dataProperty, attribute);
    }

    public DataPropertyAttribute dataPropertyAttribute(Collection<Annotation> annotations, DataPropertyExpression dataProperty, int attribute) {
        return DataPropertyAttributeAxiom.create(annotations, dataProperty, attribute);
    }

    public DataPropertyAttribute dataPropertyAttribute(Annotation[] annotations, DataPropertyExpression dataProperty, int attribute) {
        return DataPropertyAttributeAxiom.create(Arrays.asList(annotations), dataProperty, attribute);
    }

    public DataPropertyDomain dataPropertyDomain(DataPropertyExpression dataProperty, Description description) {
        return DataPropertyDomainAxiom.create(dataProperty, description);
    }

    public DataPropertyDomain dataPropertyDomain(Collection<Annotation> annotations, DataPropertyExpression dataProperty, Description description) {
        return DataPropertyDomainAxiom.create(annotations, dataProperty, description);
    }

    public DataPropertyDomain dataPropertyDomain(Annotation[] annotations, DataPropertyExpression dataProperty, Description description) {
        return DataPropertyDomainAxiom.create(Arrays.asList(annotations), dataProperty, description);
    }

    public DataPropertyMember dataPropertyMember(DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        return DataPropertyMemberAxiom.create(dataProperty, sourceIndividual, targetValue);
    }

    public DataPropertyMember dataPropertyMember(Collection<Annotation> annotations, DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        return DataPropertyMemberAxiom.create(annotations, dataProperty, sourceIndividual, targetValue);
    }

    public DataPropertyMember dataPropertyMember(Annotation[] annotations, DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        return DataPropertyMemberAxiom.create(Arrays.asList(annotations), dataProperty, sourceIndividual, targetValue);
    }

    public DataPropertyRange dataPropertyRange(DataPropertyExpression dataProperty, DataRange dataRange) {
        return DataPropertyRangeAxiom.create(dataProperty, dataRange);
    }

    public DataPropertyRange dataPropertyRange(Collection<Annotation> annotations, DataPropertyExpression dataProperty, DataRange dataRange) {
        return DataPropertyRangeAxiom.create(annotations, dataProperty, dataRange);
    }

    public DataPropertyRange dataPropertyRange(Annotation[] annotations, DataPropertyExpression dataProperty, DataRange dataRange) {
        return DataPropertyRangeAxiom.create(Arrays.asList(annotations), dataProperty, dataRange);
    }

    public DataRange dataRange(String input, Namespaces namespaces) throws KAON2Exception {
        return dataRange(new StringReader(input), namespaces);
    }

    public DataRange dataRange(Reader input, Namespaces namespaces) throws KAON2Exception {
        // The tokenizer is advanced once before parsing, so the parser starts with the first token
        // already read; description() works the same way.
        StreamTokenizer tokenizer = OwlTokenizer.create(input);
        TokenParserUtil.nextToken(tokenizer);
        return DataRangeParser.parse(tokenizer, namespaces);
    }

    public DataSome dataSome(DataRange dataRange, List<DataPropertyExpression> dataProperties) {
        return DataSomeExpression.create(dataRange, dataProperties);
    }

    public DataSome dataSome(DataRange dataRange, DataPropertyExpression... dataProperties) {
        return DataSomeExpression.create(dataRange, dataProperties);
    }

    public Datatype datatype(String uri) {
        return DatatypeImpl.create(uri);
    }

    public DatatypeRestriction datatypeRestriction(DataRange dataRange, DatatypeRestriction.Facet facet, Object value) {
        return DatatypeRestrictionImpl.create(dataRange, facet, value);
    }

    public Declaration declaration(OWLEntity entity) {
        return DeclarationAxiom.create(entity);
    }

    public Declaration declaration(Collection<Annotation> annotations, OWLEntity entity) {
        return DeclarationAxiom.create(annotations, entity);
    }

    public Declaration declaration(Annotation[] annotations, OWLEntity entity) {
        return DeclarationAxiom.create(Arrays.asList(annotations), entity);
    }

    public AnnotationProperty deprecated() {
        // The deprecation annotation property is formed from the OWL namespace and obtained
        // through annotationProperty.
        return annotationProperty(OWL_NAMESPACE + "deprecated");
    }

    public Description description(String input, Namespaces namespaces) throws KAON2Exception {
        return description(new StringReader(input), namespaces);
    }

    public Description description(Reader input, Namespaces namespaces) throws KAON2Exception {
        StreamTokenizer tokenizer = OwlTokenizer.create(input);
        TokenParserUtil.nextToken(tokenizer);
        return TokenParserUtil.parse(tokenizer, namespaces);
    }

    public DifferentIndividuals differentIndividuals(Collection<Individual> individuals) {
        return DifferentIndividualsAxiom.create(individuals);
    }

    public DifferentIndividuals differentIndividuals(Individual... individuals) {
        return DifferentIndividualsAxiom.create(individuals);
    }

    public DifferentIndividuals differentIndividuals(Collection<Annotation> annotations, Collection<Individual> individuals) {
        return DifferentIndividualsAxiom.create(annotations, individuals);
    }

    public DifferentIndividuals differentIndividuals(Annotation[] annotations, Individual... individuals) {
        // Both annotations and individuals arrive as arrays and are wrapped as list views before
        // the axiom is created.
        return DifferentIndividualsAxiom.create(Arrays.asList(annotations), Arrays.asList(individuals));
    }

    public DisjointClasses disjointClasses(Collection<Description> descriptions) {
        return DisjointClassesAxiom.create(descriptions);
    }

    public DisjointClasses disjointClasses(Description... descriptions) {
        return DisjointClassesAxiom.create(descriptions);
    }

    public DisjointClasses disjointClasses(Collection<Annotation> annotations, Collection<Description> descriptions) {
        return DisjointClassesAxiom.create(annotations, descriptions);
    }

    public DisjointClasses disjointClasses(Annotation[] annotations, Description... descriptions) {
        return DisjointClassesAxiom.create(Arrays.asList(annotations), Arrays.asList(descriptions));
    }

    public DisjointDataProperties disjointDataProperties(Collection<DataPropertyExpression> dataProperties) {
        // The disjoint-property axioms use of() and hand annotation arrays over as arrays, unlike
        // the list-wrapping create forms nearby.
        return DisjointDataPropertiesAxiom.of(dataProperties);
    }

    public DisjointDataProperties disjointDataProperties(DataPropertyExpression... dataProperties) {
        return DisjointDataPropertiesAxiom.of(dataProperties);
    }

    public DisjointDataProperties disjointDataProperties(Collection<Annotation> annotations, Collection<DataPropertyExpression> dataProperties) {
        return DisjointDataPropertiesAxiom.of(annotations, dataProperties);
    }

    public DisjointDataProperties disjointDataProperties(Annotation[] annotations, DataPropertyExpression... dataProperties) {
        return DisjointDataPropertiesAxiom.of(annotations, dataProperties);
    }

    public DisjointObjectProperties disjointObjectProperties(Collection<ObjectPropertyExpression> objectProperties) {
        return DisjointObjectPropertiesAxiom.of(objectProperties);
    }

    public DisjointObjectProperties disjointObjectProperties(ObjectPropertyExpression... objectProperties) {
        return DisjointObjectPropertiesAxiom.of(objectProperties);
    }

    public DisjointObjectProperties disjointObjectProperties(Collection<Annotation> annotations, Collection<ObjectPropertyExpression> objectProperties) {
        return DisjointObjectPropertiesAxiom.of(annotations, objectProperties);
    }

    public DisjointObjectProperties disjointObjectProperties(Annotation[] annotations, ObjectPropertyExpression... objectProperties) {
        return DisjointObjectPropertiesAxiom.of(annotations, objectProperties);
    }

    public DisjointUnion disjointUnion(OWLClass owlClass, Collection<Description> descriptions) {
        return DisjointUnionAxiom.of(owlClass, descriptions);
    }

    public DisjointUnion disjointUnion(OWLClass owlClass, Description... descriptions) {
        return DisjointUnionAxiom.of(owlClass, descriptions);
    }

    public DisjointUnion disjointUnion(Collection<Annotation> annotations, OWLClass owlClass, Collection<Description> descriptions) {
        return DisjointUnionAxiom.of(annotations, owlClass, descriptions);
    }

    public DisjointUnion disjointUnion(Annotation[] annotations, OWLClass owlClass, Description... descriptions) {
        return DisjointUnionAxiom.of(annotations, owlClass, descriptions);
    }

    public EntityAnnotation entityAnnotation(AnnotationProperty annotationProperty, OWLEntity entity, Constant constant) {
        return EntityAnnotationAxiom.create(annotationProperty, entity, constant);
    }

    public EntityAnnotation entityAnnotation(Collection<Annotation> annotations, AnnotationProperty annotationProperty, OWLEntity entity, Constant constant) {
        return EntityAnnotationAxiom.create(annotations, annotationProperty, entity, constant);
    }

    public EntityAnnotation entityAnnotation(Annotation[] annotations, AnnotationProperty annotationProperty, OWLEntity entity, Constant constant) {
        return EntityAnnotationAxiom.create(Arrays.asList(annotations), annotationProperty, entity, constant);
    }

    public PredicateSymbol equal() {
        // Equality and inequality are the reserved names "=" and "!=" with arity 2 in the current
        // predicate factory.
        return predicateSymbol(EQUAL, 2);
    }

    public EquivalentClasses equivalentClasses(Collection<Description> descriptions) {
        return EquivalentClassesAxiom.create(descriptions);
    }

    public EquivalentClasses equivalentClasses(Description... descriptions) {
        return EquivalentClassesAxiom.create(descriptions);
    }

    public EquivalentClasses equivalentClasses(Collection<Annotation> annotations, Collection<Description> descriptions) {
        return EquivalentClassesAxiom.create(annotations, descriptions);
    }

    public EquivalentClasses equivalentClasses(Annotation[] annotations, Description... descriptions) {
        return EquivalentClassesAxiom.create(Arrays.asList(annotations), Arrays.asList(descriptions));
    }

    public EquivalentDataProperties equivalentDataProperties(Collection<DataPropertyExpression> dataProperties) {
        return EquivalentDataPropertiesAxiom.create(dataProperties);
    }

    public EquivalentDataProperties equivalentDataProperties(DataPropertyExpression... dataProperties) {
        return EquivalentDataPropertiesAxiom.create(dataProperties);
    }

    public EquivalentDataProperties equivalentDataProperties(Collection<Annotation> annotations, Collection<DataPropertyExpression> dataProperties) {
        return EquivalentDataPropertiesAxiom.create(annotations, dataProperties);
    }

    public EquivalentDataProperties equivalentDataProperties(Annotation[] annotations, DataPropertyExpression... dataProperties) {
        return EquivalentDataPropertiesAxiom.create(Arrays.asList(annotations), Arrays.asList(dataProperties));
    }

    public EquivalentObjectProperties equivalentObjectProperties(Collection<ObjectPropertyExpression> objectProperties) {
        return EquivalentObjectPropertiesAxiom.of(objectProperties);
    }

    public EquivalentObjectProperties equivalentObjectProperties(ObjectPropertyExpression... objectProperties) {
        return EquivalentObjectPropertiesAxiom.of(objectProperties);
    }

    public EquivalentObjectProperties equivalentObjectProperties(Collection<Annotation> annotations, Collection<ObjectPropertyExpression> objectProperties) {
        return EquivalentObjectPropertiesAxiom.of(annotations, objectProperties);
    }

    public EquivalentObjectProperties equivalentObjectProperties(Annotation[] annotations, ObjectPropertyExpression... objectProperties) {
        return EquivalentObjectPropertiesAxiom.of(annotations, objectProperties);
    }

    public PredicateSymbol evaluate(int index) {
        // The argument becomes the arity of the reserved "evaluate" name, so evaluate(2) and
        // evaluate(3) ask for different symbols; ifTrue works the same way.
        return predicateSymbol(EVALUATE, index);
    }

    public FMethodCall fmethodCall(Term method, Term[] arguments, FMethodCallType type, Object[] values) {
        return FMethodCallImpl.create(method, arguments, type, values);
    }

    public FMethodCall fmethodCall(Term method, List<? extends Term> arguments, FMethodCallType type, List<? extends Object> values) {
        // The values list is copied with toArray into an Object array, and the arguments list into
        // a Term array.
        return FMethodCallImpl.create(method, arguments.toArray(new Term[arguments.size()]), type, values.toArray());
    }

    public FMethodCall fmethodCall(Term method, Term[] arguments, FMethodCallType type, Object value) {
        // A single value is wrapped in a one-element array, so single and multi-valued calls share
        // one constructor.
        return FMethodCallImpl.create(method, arguments, type, new Object[] { value });
    }

    public FMethodCall fmethodCall(Term method, List<? extends Term> arguments, FMethodCallType type, Object value) {
        return FMethodCallImpl.create(method, arguments.toArray(new Term[arguments.size()]), type, new Object[] { value });
    }

    public FMethodCall fmethodCall(Term method, FMethodCallType type, Object value) {
        // The method is called with an empty argument array, i.e. a method with no parameters.
        return FMethodCallImpl.create(method, new Term[0], type, new Object[] { value });
    }

    public FMolecule fmolecule(Term object, FMethodCall... methodCalls) {
        // In FMoleculeImpl.create the slots are module, object, instanceOf class, subclassOf class
        // and calls. The plain forms leave both class slots null, and the forms without a module
        // pass null for it.
        return FMoleculeImpl.create(null, object, null, null, methodCalls);
    }

    public FMolecule fmolecule(Term module, Term object, FMethodCall... methodCalls) {
        return FMoleculeImpl.create(module, object, null, null, methodCalls);
    }

    public FMolecule fmolecule(Term object, List<FMethodCall> methodCalls) {
        return FMoleculeImpl.create(null, object, null, null, methodCalls);
    }

    public FMolecule fmolecule(Term module, Term object, List<FMethodCall> methodCalls) {
        return FMoleculeImpl.create(module, object, null, null, methodCalls);
    }

    public FMolecule fmolecule(Term object, Term method, FMethodCallType type, Term value) {
        // The single method call is built first with fmethodCall and then passed as the only call
        // of the molecule.
        return FMoleculeImpl.create(null, object, null, null, fmethodCall(method, type, value));
    }

    public FMolecule fmolecule(Term module, Term object, Term method, FMethodCallType type, Term value) {
        return FMoleculeImpl.create(module, object, null, null, fmethodCall(method, type, value));
    }

    public FMolecule fmoleculeInstanceOf(Term object, Term instanceOf) {
        // An empty call array gives a molecule that only states membership; the subclass forms
        // below use the fourth slot instead.
        return FMoleculeImpl.create(null, object, instanceOf, null, new FMethodCall[0]);
    }

    public FMolecule fmoleculeInstanceOf(Term module, Term object, Term instanceOf) {
        return FMoleculeImpl.create(module, object, instanceOf, null, new FMethodCall[0]);
    }

    public FMolecule fmoleculeInstanceOf(Term object, Term instanceOf, FMethodCall... methodCalls) {
        return FMoleculeImpl.create(null, object, instanceOf, null, methodCalls);
    }

    public FMolecule fmoleculeInstanceOf(Term module, Term object, Term instanceOf, FMethodCall... methodCalls) {
        return FMoleculeImpl.create(module, object, instanceOf, null, methodCalls);
    }

    public FMolecule fmoleculeInstanceOf(Term object, Term instanceOf, List<FMethodCall> methodCalls) {
        return FMoleculeImpl.create(null, object, instanceOf, null, methodCalls);
    }

    public FMolecule fmoleculeInstanceOf(Term module, Term object, Term instanceOf, List<FMethodCall> methodCalls) {
        return FMoleculeImpl.create(module, object, instanceOf, null, methodCalls);
    }

    public FMolecule fmoleculeInstanceOf(Term object, Term instanceOf, Term method, FMethodCallType type, Term value) {
        return FMoleculeImpl.create(null, object, instanceOf, null, fmethodCall(method, type, value));
    }

    public FMolecule fmoleculeInstanceOf(Term module, Term object, Term instanceOf, Term method, FMethodCallType type, Term value) {
        return FMoleculeImpl.create(module, object, instanceOf, null, fmethodCall(method, type, value));
    }

    public FMolecule fmoleculeSubClassOf(Term object, Term subClassOf) {
        return FMoleculeImpl.create(null, object, null, subClassOf, new FMethodCall[0]);
    }

    public FMolecule fmoleculeSubClassOf(Term module, Term object, Term subClassOf) {
        return FMoleculeImpl.create(module, object, null, subClassOf, new FMethodCall[0]);
    }

    public FMolecule fmoleculeSubClassOf(Term object, Term subClassOf, FMethodCall... methodCalls) {
        return FMoleculeImpl.create(null, object, null, subClassOf, methodCalls);
    }

    public FMolecule fmoleculeSubClassOf(Term module, Term object, Term subClassOf, FMethodCall... methodCalls) {
        return FMoleculeImpl.create(module, object, null, subClassOf, methodCalls);
    }

    public FMolecule fmoleculeSubClassOf(Term object, Term subClassOf, List<FMethodCall> methodCalls) {
        return FMoleculeImpl.create(null, object, null, subClassOf, methodCalls);
    }

    public FMolecule fmoleculeSubClassOf(Term module, Term object, Term subClassOf, List<FMethodCall> methodCalls) {
        return FMoleculeImpl.create(module, object, null, subClassOf, methodCalls);
    }

    public FMolecule fmoleculeSubClassOf(Term object, Term subClassOf, Term method, FMethodCallType type, Term value) {
        return FMoleculeImpl.create(null, object, null, subClassOf, fmethodCall(method, type, value));
    }

    public FMolecule fmoleculeSubClassOf(Term module, Term object, Term subClassOf, Term method, FMethodCallType type, Term value) {
        return FMoleculeImpl.create(module, object, null, subClassOf, fmethodCall(method, type, value));
    }

    public Formula formula(String input, Namespaces namespaces) throws KAON2Exception {
        return formula(new StringReader(input), namespaces);
    }

    public Formula formula(Reader input, Namespaces namespaces) throws KAON2Exception {
        // a formula is read as the body of a query
        StringBuilder text = new StringBuilder("?- ");
        // Like the Reader form of axioms, the text is read fully in 1024-character chunks, after
        // the query prefix already placed in the buffer.
        try {
            char[] buffer = new char[1024];
            for (int n = input.read(buffer); n >= 0; n = input.read(buffer)) {
                text.append(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new KAON2Exception(e.getMessage(), e);
        }
        // Trimming before the check avoids a second stop. "p(?X)" becomes "?- p(?X).", while
        // "p(?X). " is left as "?- p(?X).".
        String body = text.toString().trim();
        if (!body.endsWith(".")) {
            body += ".";
        }
        // Parsed with axiom(), so text that compiles to more or fewer than one axiom is rejected;
        // the result is taken as a query rule.
        Rule query = (Rule) axiom(new StringReader(body), namespaces);
        Formula[] formulas = query.getBodyFormulae();
        // A single body formula is returned itself. Several are joined into one conjunction
        // without an identifier, and an empty body gives an empty conjunction.
        return formulas.length == 1 ? formulas[0] : conjunction(formulas);
    }

    public Axiom getAxiomFromURI(String uri) throws KAON2Exception {
        // Only axioms earlier handed out by getURIForAxiom on this instance can be found; any
        // other URI fails.
        Axiom axiom = axiomsByURI.get(uri);
        if (axiom == null) {
            throw new KAON2Exception("No axiom is known under " + uri);
        }
        return axiom;
    }

    public String getURIForAxiom(String ontologyURI, Axiom axiom) {
        // The URI is the ontology URI, '#', and the axiom ID: ontology "urn:o" and ID 7 give
        // "urn:o#7".
        String uri = ontologyURI + "#" + axiom.getAxiomID();
        // Registering another axiom under the same URI replaces the earlier entry.
        axiomsByURI.put(uri, axiom);
        return uri;
    }

    public PredicateSymbol hu() {
        // Reserved name HU with arity 1, obtained from the current predicate factory.
        return predicateSymbol(HU, 1);
    }

    public PredicateSymbol ifTrue(int index) {
        return predicateSymbol(IF_TRUE, index);
    }

    public Individual individual(String uri) {
        // Individuals, object properties and classes are created from their URI by the
        // implementation classes, not through the FactorySet.
        return IndividualParser.create(uri);
    }

    public InverseObjectProperties inverseObjectProperties(ObjectPropertyExpression objectProperty, ObjectPropertyExpression objectProperty2) {
        return InverseObjectPropertiesAxiom.of(objectProperty, objectProperty2);
    }

    public InverseObjectProperties inverseObjectProperties(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, ObjectPropertyExpression objectProperty2) {
        return InverseObjectPropertiesAxiom.of(annotations, objectProperty, objectProperty2);
    }

    public InverseObjectProperties inverseObjectProperties(Annotation[] annotations, ObjectPropertyExpression objectProperty, ObjectPropertyExpression objectProperty2) {
        return InverseObjectPropertiesAxiom.of(annotations, objectProperty, objectProperty2);
    }

    public InverseObjectProperty inverseObjectProperty(ObjectPropertyExpression objectProperty) {
        return InverseObjectPropertyImpl.of(objectProperty);
    }

    public PredicateSymbol namedObjects() {
        // Reserved name NO with arity 1, obtained from the current predicate factory.
        return predicateSymbol(NAMED_OBJECTS, 1);
    }

    public NegativeDataPropertyMember negativeDataPropertyMember(DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        return NegativeDataPropertyMemberAxiom.of(dataProperty, sourceIndividual, targetValue);
    }

    public NegativeDataPropertyMember negativeDataPropertyMember(Collection<Annotation> annotations, DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        return NegativeDataPropertyMemberAxiom.of(annotations, dataProperty, sourceIndividual, targetValue);
    }

    public NegativeDataPropertyMember negativeDataPropertyMember(Annotation[] annotations, DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        return NegativeDataPropertyMemberAxiom.of(annotations, dataProperty, sourceIndividual, targetValue);
    }

    public NegativeObjectPropertyMember negativeObjectPropertyMember(ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        return NegativeObjectPropertyMemberAxiom.of(objectProperty, sourceIndividual, targetIndividual);
    }

    public NegativeObjectPropertyMember negativeObjectPropertyMember(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        return NegativeObjectPropertyMemberAxiom.of(annotations, objectProperty, sourceIndividual, targetIndividual);
    }

    public NegativeObjectPropertyMember negativeObjectPropertyMember(Annotation[] annotations, ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        return NegativeObjectPropertyMemberAxiom.of(annotations, objectProperty, sourceIndividual, targetIndividual);
    }

    public PredicateSymbol notEqual() {
        return predicateSymbol(NOT_EQUAL, 2);
    }

    public OWLClass nothing() {
        // Nothing and Thing are ordinary named classes whose URIs are built from the OWL
        // namespace.
        return owlClass(OWL_NAMESPACE + "Nothing");
    }

    public ObjectAll objectAll(ObjectPropertyExpression objectProperty, Description description) {
        return ObjectAllExpression.create(objectProperty, description);
    }

    public ObjectAnd objectAnd(Collection<Description> descriptions) {
        return ObjectAndExpression.create(descriptions);
    }

    public ObjectAnd objectAnd(Description... descriptions) {
        return ObjectAndExpression.create(descriptions);
    }

    public ObjectAnd objectAnd(Description description1, Description description2) {
        return ObjectAndExpression.create(description1, description2);
    }

    public ObjectCardinality objectCardinality(int minimumCardinality, int maximumCardinality, ObjectPropertyExpression objectProperty, Description description) {
        return ObjectCardinalityImpl.create(minimumCardinality, maximumCardinality, objectProperty, description);
    }

    public ObjectHasValue objectHasValue(ObjectPropertyExpression objectProperty, Individual individual) {
        return ObjectHasValueImpl.create(objectProperty, individual);
    }

    public ObjectNot objectNot(Description description) {
        // Complements are created through ComplementFactory rather than a class named after
        // ObjectNot.
        return ComplementFactory.create(description);
    }

    public ObjectOneOf objectOneOf(Collection<Individual> individuals) {
        return ObjectOneOfImpl.create(individuals);
    }

    public ObjectOneOf objectOneOf(Individual... individuals) {
        return ObjectOneOfImpl.create(individuals);
    }

    public ObjectOr objectOr(Collection<Description> descriptions) {
        return ObjectOrImpl.of(descriptions);
    }

    public ObjectOr objectOr(Description... descriptions) {
        return ObjectOrImpl.of(descriptions);
    }

    public ObjectOr objectOr(Description description1, Description description2) {
        return ObjectOrImpl.of(description1, description2);
    }

    public ObjectProperty objectProperty(String uri) {
        return NamedObjectProperty.create(uri);
    }

    public ObjectPropertyAttribute objectPropertyAttribute(ObjectPropertyExpression objectProperty, int attribute) {
        return ObjectPropertyAttributeAxiom.create(objectProperty, attribute);
    }

    public ObjectPropertyAttribute objectPropertyAttribute(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, int attribute) {
        return ObjectPropertyAttributeAxiom.create(annotations, objectProperty, attribute);
    }

    public ObjectPropertyAttribute objectPropertyAttribute(Annotation[] annotations, ObjectPropertyExpression objectProperty, int attribute) {
        return ObjectPropertyAttributeAxiom.create(Arrays.asList(annotations), objectProperty, attribute);
    }

    public ObjectPropertyDomain objectPropertyDomain(ObjectPropertyExpression objectProperty, Description description) {
        return ObjectPropertyDomainAxiom.create(objectProperty, description);
    }

    public ObjectPropertyDomain objectPropertyDomain(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, Description description) {
        return ObjectPropertyDomainAxiom.create(annotations, objectProperty, description);
    }

    public ObjectPropertyDomain objectPropertyDomain(Annotation[] annotations, ObjectPropertyExpression objectProperty, Description description) {
        return ObjectPropertyDomainAxiom.create(Arrays.asList(annotations), objectProperty, description);
    }

    public ObjectPropertyMember objectPropertyMember(ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        return ObjectPropertyMemberAxiom.create(objectProperty, sourceIndividual, targetIndividual);
    }

    public ObjectPropertyMember objectPropertyMember(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        return ObjectPropertyMemberAxiom.create(annotations, objectProperty, sourceIndividual, targetIndividual);
    }

    public ObjectPropertyMember objectPropertyMember(Annotation[] annotations, ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        return ObjectPropertyMemberAxiom.create(Arrays.asList(annotations), objectProperty, sourceIndividual, targetIndividual);
    }

    public ObjectPropertyRange objectPropertyRange(ObjectPropertyExpression objectProperty, Description description) {
        return ObjectPropertyRangeAxiom.create(objectProperty, description);
    }

    public ObjectPropertyRange objectPropertyRange(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, Description description) {
        // The annotated range forms call separate creators for collections and arrays instead of
        // wrapping the array in a list.
        return ObjectPropertyRangeAxiom.createWithAnnotations(annotations, objectProperty, description);
    }

    public ObjectPropertyRange objectPropertyRange(Annotation[] annotations, ObjectPropertyExpression objectProperty, Description description) {
        return ObjectPropertyRangeAxiom.createWithAnnotationArray(annotations, objectProperty, description);
    }

    public ObjectExistsSelf objectSelf(ObjectPropertyExpression objectProperty) {
        return ObjectExistsSelfImpl.create(objectProperty);
    }

    public ObjectSome objectSome(ObjectPropertyExpression objectProperty, Description description) {
        return ObjectSomeImpl.of(objectProperty, description);
    }

    public OWLClass owlClass(String uri) {
        return NamedClass.create(uri);
    }

    public Datatype rdfsLiteral() {
        // The literal datatype is built from the RDFS namespace through datatype().
        return datatype(RDFS_NAMESPACE + "Literal");
    }

    public SameIndividual sameIndividual(Collection<Individual> individuals) {
        return SameIndividualAxiom.create(individuals);
    }

    public SameIndividual sameIndividual(Individual... individuals) {
        // Varargs, collection and annotated forms each use their own SameIndividualAxiom creator.
        return SameIndividualAxiom.createFromVarargs(individuals);
    }

    public SameIndividual sameIndividual(Collection<Annotation> annotations, Collection<Individual> individuals) {
        return SameIndividualAxiom.createWithAnnotations(annotations, individuals);
    }

    public SameIndividual sameIndividual(Annotation[] annotations, Individual... individuals) {
        return SameIndividualAxiom.createWithAnnotationArray(annotations, individuals);
    }

    public SubClassOf subClassOf(Description subDescription, Description superDescription) {
        return SubClassOfAxiom.create(subDescription, superDescription);
    }

    public SubClassOf subClassOf(Annotation[] annotations, Description subDescription, Description superDescription) {
        return SubClassOfAxiom.createWithAnnotationArray(annotations, subDescription, superDescription);
    }

    public SubClassOf subClassOf(Collection<Annotation> annotations, Description subDescription, Description superDescription) {
        return SubClassOfAxiom.createWithAnnotations(annotations, subDescription, superDescription);
    }

    public SubDataPropertyOf subDataPropertyOf(DataPropertyExpression subDataProperty, DataPropertyExpression superDataProperty) {
        return SubDataPropertyOfAxiom.create(subDataProperty, superDataProperty);
    }

    public SubDataPropertyOf subDataPropertyOf(Collection<Annotation> annotations, DataPropertyExpression subDataProperty, DataPropertyExpression superDataProperty) {
        return SubDataPropertyOfAxiom.createWithAnnotations(annotations, subDataProperty, superDataProperty);
    }

    public SubDataPropertyOf subDataPropertyOf(Annotation[] annotations, DataPropertyExpression subDataProperty, DataPropertyExpression superDataProperty) {
        return SubDataPropertyOfAxiom.createWithAnnotationArray(annotations, subDataProperty, superDataProperty);
    }

    public SubObjectPropertyOf subObjectPropertyOf(List<ObjectPropertyExpression> subObjectProperties, ObjectPropertyExpression subObjectProperty) {
        // The first argument is a list of properties and the second the property it is placed
        // under, so a list of several entries states a chain.
        return SubObjectPropertyOfAxiom.create(subObjectProperties, subObjectProperty);
    }

    public SubObjectPropertyOf subObjectPropertyOf(Collection<Annotation> annotations, List<ObjectPropertyExpression> subObjectProperties, ObjectPropertyExpression subObjectProperty) {
        return SubObjectPropertyOfAxiom.create(annotations, subObjectProperties, subObjectProperty);
    }

    public SubObjectPropertyOf subObjectPropertyOf(Annotation[] annotations, List<ObjectPropertyExpression> subObjectProperties, ObjectPropertyExpression subObjectProperty) {
        return SubObjectPropertyOfAxiom.create(Arrays.asList(annotations), subObjectProperties, subObjectProperty);
    }

    public SubObjectPropertyOf subObjectPropertyOf(ObjectPropertyExpression subObjectProperty, ObjectPropertyExpression superObjectProperty) {
        // A single property is wrapped in a one-element immutable list, so the single-property
        // forms share the chain creator.
        return SubObjectPropertyOfAxiom.create(Collections.singletonList(subObjectProperty), superObjectProperty);
    }

    public SubObjectPropertyOf subObjectPropertyOf(Collection<Annotation> annotations, ObjectPropertyExpression subObjectProperty, ObjectPropertyExpression superObjectProperty) {
        return SubObjectPropertyOfAxiom.create(annotations, Collections.singletonList(subObjectProperty), superObjectProperty);
    }

    public SubObjectPropertyOf subObjectPropertyOf(Annotation[] annotations, ObjectPropertyExpression subObjectProperty, ObjectPropertyExpression superObjectProperty) {
        return SubObjectPropertyOfAxiom.create(Arrays.asList(annotations), Collections.singletonList(subObjectProperty), superObjectProperty);
    }

    public OWLClass thing() {
        // Thing is the OWL namespace followed by "Thing", created through owlClass.
        return owlClass(OWL_NAMESPACE + "Thing");
    }
}
